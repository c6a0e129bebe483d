/*
 * Checks login through the real form: it types the name and password, clicks confirm, and follows
 * the started intents into the home tabs and the one-time guide. The login helper resets toasts
 * first, so waitForToastText reads only that attempt's toast. Each test first creates the account
 * through TestSupport.login, so refusals come from the input and not from an unknown user.
 */
package com.braviria.jft.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.Whatsnew;
import com.braviria.jft.home.HomeActivity;
import com.braviria.jft.home.HomeGroupActivity;
import com.braviria.jft.home.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LoginTest {
	private static final String NAME = "13904000001";

	private static Intent login(String name, String password) throws Exception {
		ShadowToast.reset();
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		TestSupport.type(login, R.id.login_input_name, name);
		TestSupport.type(login, R.id.login_input_password, password);
		TestSupport.click(login, R.id.login_comfirm_button);
		// For cases expected to fail (an empty field or a password starting with wrong), the
		// helper returns null without waiting, since no screen should start.
		return name.isEmpty() || password.isEmpty() || password.startsWith("wrong") ? null : TestSupport.waitForStart(login);
	}

	@Test
	public void loginKeepsTheUserAndOpensHomeWhoseIndexTabShowsTheGuideOnce() throws Exception {
		UserApp app = TestSupport.app();
		HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Before any login, opening home sends the user straight to the login screen.
		assertEquals(NewLoginActivity.class.getName(), TestSupport.started(first).getComponent().getClassName());

		TestSupport.login(NAME, "secret1");
		// The user ID is cleared after the setup login, so the form login below must set it again.
		app.setUserID(null);
		Intent next = login(NAME, "secret1");
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(app.getjSessionId());
		assertNotNull(app.getUserID());
		assertEquals(NAME, app.getUsername());
		assertEquals(NAME, app.getProperty("CACHE_LOGIN_NAME"));
		// No log message may contain the session id.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg.contains(app.getjSessionId()));
		}

		TestSupport.waitForStart(Robolectric.buildActivity(HomeActivity.class).setup().get()); // its push bind
		// tab_host is a static field, so it holds the host of the home screen built just above.
		TabHost tabs = HomeActivity.tab_host;
		assertEquals("TAB_INDEX", tabs.getCurrentTabTag());
		for (String tab : new String[] { "TAB_BILL", "TAB_TRAIL", "TAB_MINE", "TAB_SETTING" }) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tab));
		}
		Intent index = shadowOf(shadowOf(tabs).getSpecByTag("TAB_INDEX")).getContentAsIntent();
		assertEquals(HomeGroupActivity.class.getName(), index.getComponent().getClassName());

		HomeGroupActivity group = Robolectric.buildActivity(HomeGroupActivity.class, index).setup().get();
		// The first time the index tab's group opens, it starts the guide screen.
		Intent guide = TestSupport.waitForStart(group);
		assertEquals(Whatsnew.class.getName(), guide.getComponent().getClassName());
		Whatsnew whatsnew = Robolectric.buildActivity(Whatsnew.class, guide).setup().get();
		TestSupport.click(whatsnew, R.id.startBtn);
		// Pressing start in the guide stores the flag under loginFlag. With it stored, a second
		// group start launches nothing and hosts firstView locally instead.
		assertEquals("one", app.getSharedPreferences("loginFlag", Context.MODE_PRIVATE).getString("loginFlag", ""));
		assertEquals(HomeActivity.class.getName(), TestSupport.started(whatsnew).getComponent().getClassName());
		group = Robolectric.buildActivity(HomeGroupActivity.class, index).setup().get();
		assertNull(TestSupport.started(group));
		assertNotNull(group.getLocalActivityManager().getActivity("firstView"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		TestSupport.login("13904000002", "secret2");
		login("", "secret2");
		assertEquals("请输入用户名", TestSupport.waitForToastText());
		login("13904000002", "");
		assertEquals("请输入密码", TestSupport.waitForToastText());
		login("13904000002", "wrong-password");
		// The account exists, so only the password can explain this refusal.
		assertEquals("用户名或密码错误", TestSupport.waitForToastText());
	}
}
