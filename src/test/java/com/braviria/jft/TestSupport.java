/*
 * Holds helpers the Robolectric tests share. app() must run before any server call because it
 * starts JftServer. waitFor drives the main looper so the app's callbacks run, and waitForStart,
 * waitForToast and waitForToastText build on it. call() posts straight over HttpURLConnection
 * using the app's session cookie. login() registers through HttpUtil, then works the real login
 * screen and returns once that screen starts another activity.
 */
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

	/**
	 * startOnce lets every test call this without starting the server again. The cast needs the
	 * application object to be a UserApp.
	 */
	public static UserApp app() {
		JftServer.startOnce();
		return (UserApp) RuntimeEnvironment.getApplication();
	}

	/** runs the main looper until the condition holds (the app's server calls answer on it) */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls about every 10 ms against a 15 second deadline. The condition is checked after
		// each idle, so callbacks that background threads queued get to run first. A condition
		// that throws ends the wait with that exception.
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
		// getNextStartedActivity consumes the intent it returns, so a second call gives the
		// following one or null.
		return shadowOf(a).getNextStartedActivity();
	}

	public static Intent waitForStart(final Activity a) throws Exception {
		// The one-element array lets the Callable hand back the intent it consumed, since calling
		// started() again afterwards would not return it.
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
		// Any toast counts, including one left from earlier, which is why tests call
		// ShadowToast.reset() before waiting.
		return ShadowToast.getTextOfLatestToast();
	}

	/** as waitForToast, also for the app's own toasts (BraviRiaUIHelper: text in layout_toast's toast_text) */
	public static String waitForToastText() throws Exception {
		waitForToast();
		android.view.View v = ShadowToast.getLatestToast().getView();
		// When the toast has a custom view containing toast_text, that TextView's text is
		// returned. Otherwise the plain toast text is used.
		android.widget.TextView own = v == null ? null : (android.widget.TextView) v.findViewById(R.id.toast_text);
		return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** posts name/value pairs to a stand-in endpoint (e.g. "mobile/saveHouse") with the app's session, as the app would */
	public static org.json.JSONObject call(String endpoint, String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Reads arguments two at a time. A trailing name without a value is dropped because i + 1
		// must stay in range: ("a","1","b") encodes to "a=1".
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				URLContent.getUrl(endpoint)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The cookie uses the app's stored session id, so the request acts as a logged-in user
		// only after login().
		c.setRequestProperty("Cookie", "JSESSIONID=" + app().getjSessionId());
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole body as one token, which is then
			// parsed as a JSON object.
			return new org.json.JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/**
	 * The id must name a UIInputBox, otherwise the cast fails.
	 */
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
		// The registration reply is ignored, so a name that is already registered goes straight on
		// to logging in.
		HttpUtil.doPost(URLContent.getUrl("mobile/doRegist", ".do"), form);
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		type(login, R.id.login_input_name, name);
		type(login, R.id.login_input_password, password);
		click(login, R.id.login_comfirm_button);
		// If the login starts no activity, this times out after 15 seconds with an AssertionError.
		waitForStart(login);
		return app;
	}
}
