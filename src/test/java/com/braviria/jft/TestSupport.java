package com.braviria.jft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.braviria.common.UserApp;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.view.UIInputBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.JftServer;

/** What the tests share: the server stand-in, waiting for the app's background calls, login. */
public final class TestSupport {
	private TestSupport() {
	}

	public static UserApp app() {
		JftServer.startOnce();
		return (UserApp) RuntimeEnvironment.getApplication();
	}

	/** runs the main looper until the condition holds (the app's server calls answer on it) */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	/** the next activity the given one started, or null */
	public static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static Intent waitForStart(final Activity a) throws Exception {
		final Intent[] got = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				got[0] = started(a);
				return got[0] != null;
			}
		});
		return got[0];
	}

	public static String waitForToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity a, int inputBoxId, String text) {
		((UIInputBox) a.findViewById(inputBoxId)).setInputBoxValue(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** registers the user on the stand-in if new, and logs in through the login screen */
	public static UserApp login(String name, String password) throws Exception {
		UserApp app = app();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("loginId", name));
		form.add(new BasicNameValuePair("queryPwd", password));
		form.add(new BasicNameValuePair("realName", name));
		HttpUtil.doPost(URLContent.getUrl("mobile/doRegist", ".do"), form);
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		type(login, R.id.login_input_name, name);
		type(login, R.id.login_input_password, password);
		click(login, R.id.login_comfirm_button);
		waitForStart(login);
		return app;
	}
}
