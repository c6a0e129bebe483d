/*
 * Stand-in for the UnionPay mobile payment plug-in helper (com.unionpay.UPPayAssistEx), which
 * cannot be had here. Only the members the app calls exist.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.exception.JFTException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stand-in for the UnionPay plug-in. startPay reports the plug-in as present (returns 0) and then,
 * as the plug-in does when the user leaves it, delivers the outcome to the calling Activity's
 * onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data), where data carries the String extra
 * "pay_result". No money can move here, so the outcome is "cancel" unless a test has chosen another
 * one with {@link #answerForTests(String)}. On "success" it first plays UnionPay's back end, which
 * tells the merchant's server (the app's server, URLContent) that the order tn is paid:
 * tran/unionPayNotify with tn and respCode "00". "cancel" and "fail" send nothing.
 */
public class UPPayAssistEx {

	/** Request code the plug-in answers with. */
	public static final int REQUEST_CODE = 10;

	private static volatile String payResult = "cancel";

	/**
	 * FOR TESTS ONLY: sets the "pay_result" every later startPay answers with ("success", "fail" or
	 * "cancel"). The app itself never calls this.
	 */
	public static void answerForTests(String result) {
		payResult = result;
	}

	/**
	 * Starts paying the order tn (mode "00" production, "01" test). Returns 0: the plug-in is
	 * there. The answer reaches activity.onActivityResult on the main thread, after this returns.
	 */
	public static int startPay(final Activity activity, String spId, String sysProvider,
			final String tn, String mode) {
		// This stub ignores mode and shows no payment screen, answering with payResult instead;
		// the real plug-in opens its own screen and uses mode to choose production ("00") or test
		// ("01").
		final Intent data = new Intent();
		final String result = payResult;
		data.putExtra("pay_result", result);
		final Handler main = new Handler(Looper.getMainLooper());
		final Runnable answer = new Runnable() {
			@Override
			public void run() {
				deliver(activity, data);
			}
		};
		if (!"success".equals(result)) {
			main.post(answer);
			return 0;
		}
		// the back end's notice reaches the merchant's server before the app gets the answer
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyPaid(tn);
				main.post(answer);
			}
		}).start();
		return 0;
	}

	/** UnionPay's back-end notice to the merchant's server: order tn paid (respCode "00"). */
	private static void notifyPaid(String tn) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("tn", tn));
		form.add(new BasicNameValuePair("respCode", "00"));
		try {
			HttpUtil.doPost(URLContent.getUrl("tran/unionPayNotify", ".do"), form);
		} catch (JFTException e) {
			// the merchant's server missed the notice; the app still gets the plug-in's answer
			e.printStackTrace();
		}
	}

	/** Would install the plug-in; there is nothing to install here. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}

	/** Calls the activity's (protected) onActivityResult, the most derived override. */
	private static void deliver(Activity activity, Intent data) {
		Method method = null;
		for (Class<?> c = activity.getClass(); method == null; c = c.getSuperclass()) {
			try {
				method = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			} catch (NoSuchMethodException e) {
				// declared higher up; Activity itself always has it
			}
		}
		method.setAccessible(true);
		try {
			// Reflection calls this directly on the main thread while the activity is still in
			// front; Android delivers a real activity result only as the calling activity comes
			// back, just before onResume.
			method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
