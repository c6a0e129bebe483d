/*
 * Tests changing the login password. change opens a fresh form, fills in the old, new and
 * confirmation fields, saves and returns the toast; it keeps the form in screen for the finishing
 * checks. A successful change finishes the form, and the new password then logs in; every refusal
 * leaves the form open.
 */
package com.braviria.jft.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private ModifyPersonalPassword screen;

	private String change(String old, String fresh, String confirm) throws Exception {
		ShadowToast.reset();
		screen = Robolectric.buildActivity(ModifyPersonalPassword.class).setup().get();
		TestSupport.type(screen, R.id.oldPwdEditText_tx, old);
		TestSupport.type(screen, R.id.newPwdEditText_tx, fresh);
		TestSupport.type(screen, R.id.confirmPwdEditText_tx, confirm);
		TestSupport.click(screen, R.id.btn_house_save);
		return TestSupport.waitForToastText();
	}

	@Test
	public void theNewPasswordIsTheOneThatLogsInNext() throws Exception {
		TestSupport.login("13904000601", "secret1");
		assertEquals("密码修改成功", change("secret1", "secret9", "secret9"));
		assertTrue(screen.isFinishing());
		// This second login uses only the new password.
		TestSupport.login("13904000601", "secret9");
	}

	@Test
	public void emptyFieldsAMismatchAndAWrongOldPasswordAreRefused() throws Exception {
		TestSupport.login("13904000602", "secret2");
		assertEquals("请输入原密码", change("", "secret8", "secret8"));
		assertEquals("请输入新密码", change("secret2", "", ""));
		assertEquals("请输确定两次密码输入一致", change("secret2", "secret8", "secret7"));
		// Both new fields are valid and equal here, so only the old password can cause the
		// refusal.
		assertEquals("原密码不正确", change("wrong", "secret8", "secret8"));
		// screen holds the last form, the one refused for the wrong old password.
		assertFalse(screen.isFinishing());
	}
}
