/*
 * Checks three flows of the main screen. The push bind reply and a pushed message both reach
 * HomeActivity as started intents, which the test feeds back through newIntent. ConnectFailed,
 * closed before its countdown ends, starts nothing. An ended session sends the user to login and
 * back to HomeActivity, where a single back press only warns and a second one finishes the screen
 * and clears the session.
 */
package com.braviria.jft.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.braviria.common.UserApp;
import com.braviria.jft.ConnectFailed;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.jft.setting.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Test
	public void theBindReplyAndAPushedMessageReachHomeThroughThePushReceiver() throws Exception {
		UserApp app = TestSupport.login("13904000401", "secret1");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Setting up home starts an intent carrying the push bind reply; Robolectric only records
		// it, so it is delivered by hand through newIntent.
		Intent bind = TestSupport.waitForStart(home.get());
		assertEquals("bccsclient.action.RESPONSE", bind.getAction());
		home.newIntent(bind);
		assertEquals("Bind Success", ShadowToast.getTextOfLatestToast());
		// After the bind reply, the three push ids must be stored, non-empty, in the default
		// shared preferences.
		SharedPreferences ids = PreferenceManager.getDefaultSharedPreferences(app);
		for (String id : new String[] { "appid", "channel_id", "user_id" }) {
			assertFalse(ids.getString(id, "").isEmpty());
		}

		// The broadcast is limited to the app's own package; the receiver answers it by starting
		// home again, and that intent is fed back below.
		app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra("message_string", "{\"title\":\"水费账单\"}"));
		home.newIntent(TestSupport.waitForStart(home.get()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the pushed JSON laid out again, so the title appears with a space after
		// the colon.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\"title\": \"水费账单\""));
	}

	@Test
	public void theConnectFailedScreenClosedBeforeItsCountdownEndsOpensNothing() throws Exception {
		ActivityController<ConnectFailed> failed = Robolectric.buildActivity(ConnectFailed.class).setup();
		// The screen is destroyed right away, and the six seconds of idling below let any pending
		// countdown run out.
		failed.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Null means no activity was started once the screen was gone.
		assertNull(TestSupport.started(failed.get()));
	}

	@Test
	public void anEndedSessionLeadsToLoginAndBackAndBackTwiceLeavesHome() throws Exception {
		UserApp app = TestSupport.login("13904000402", "secret1");
		// A session id the server does not accept, so the first call from HelpActivity ends in a
		// relogin.
		app.setjSessionId("ENDED");
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Intent relogin = TestSupport.waitForStart(help);
		assertEquals(NewLoginActivity.class.getName(), relogin.getComponent().getClassName());
		assertTrue(help.isFinishing());
		// Leaving for login clears both the session id and the user id.
		assertNull(app.getjSessionId());
		assertNull(app.getUserID());

		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, relogin).setup().get();
		TestSupport.type(login, R.id.login_input_password, "secret1");
		TestSupport.click(login, R.id.login_comfirm_button);
		// After login the app opens its target class, which must be HomeActivity.
		assertEquals(app.getTagCls().getName(), TestSupport.waitForStart(login).getComponent().getClassName());
		assertEquals(HomeActivity.class, app.getTagCls());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the warning toast and keeps home open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// The second back press finishes home and clears the session.
		assertNull(app.getjSessionId());
	}
}
