package com.braviria.jft.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void launcherWithoutSessionOpensLoginThenLoginReturnsHome() throws Exception {
		UserApp app = TestSupport.app();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent next = TestSupport.started(home);
		assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());

		TestSupport.login("13900000001", "secret1");
		Intent afterLogin = null;
		assertEquals(HomeActivity.class, app.getTagCls());
	}
}
