/*
 * Exercises the registration form, its agreement link and the house-binding step that follows.
 * register builds a fresh screen for each attempt, resets toasts, fills in the phone, password and
 * confirmation, clicks the button and returns the toast text. It leaves the screen field on the
 * last screen, so tests can keep using it. The tests walk the success path into house binding, the
 * phone check run when the phone field loses focus, each validation message in turn, and the bind
 * grid with its add tile.
 */
package com.braviria.jft.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.NewHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private RegisterActivity screen;

	private String register(String phone, String password, String confirm) throws Exception {
		ShadowToast.reset();
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TestSupport.type(screen, R.id.ex_login_id, phone);
		TestSupport.type(screen, R.id.ex_login_pwd, password);
		TestSupport.type(screen, R.id.ex_login_pwd_confirm, confirm);
		TestSupport.click(screen, R.id.regiset_comfirm_button);
		// Every attempt waits for a toast, including a successful one whose text the caller may
		// ignore.
		return TestSupport.waitForToastText();
	}

	@Test
	public void registeringLogsInAndOpensBindHouse() throws Exception {
		UserApp app = TestSupport.app();
		register("13904000101", "secret1", "secret1");
		Intent next = TestSupport.waitForStart(screen);
		assertEquals(BindHouseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13904000101", app.getUsername());
		assertFalse(app.getUserID().isEmpty());
		assertFalse(app.getjSessionId().isEmpty());

		// The agreement link is clicked on the same screen after registering.
		TestSupport.click(screen, R.id.PucRead);
		Intent agreement = TestSupport.waitForStart(screen);
		assertEquals(RegistProtecolActivity.class.getName(), agreement.getComponent().getClassName());
		RegistProtecolActivity page = Robolectric.buildActivity(RegistProtecolActivity.class, agreement).setup().get();
		// The agreement page loads content type 1 from the server prefix; the payment agreement in
		// settings uses type 3.
		assertEquals(URLContent.URL_PRE + "mobile/content.do?type=1",
				shadowOf((WebView) page.findViewById(R.id.protecol_web_view)).getLastLoadedUrl());
	}

	@Test
	public void leavingThePhoneFieldOnlyChecksTheNumber() throws Exception {
		TestSupport.app();
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TestSupport.type(screen, R.id.ex_login_id, "13904000105");
		TestSupport.type(screen, R.id.ex_login_pwd, "secret5");
		TestSupport.type(screen, R.id.ex_login_pwd_confirm, "secret5");
		((CheckBox) screen.findViewById(R.id.PucCheckBox)).setChecked(false);
		screen.findViewById(R.id.ex_login_id).requestFocus();
		// Focus moves to the inner content view of the password box, which takes it off the phone
		// field.
		screen.findViewById(R.id.ex_login_pwd).findViewById(R.id.content).requestFocus(); // the check runs on focus loss
		// The check shows a dialog while it runs. The test waits until the latest dialog is no
		// longer showing, then expects nothing to have started.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(TestSupport.started(screen));
	}

	@Test
	public void registrationChecksTheNumberAndThePasswords() throws Exception {
		TestSupport.login("13904000102", "secret2");
		// The login above already registered this number.
		assertEquals("该手机号码已经被注册", register("13904000102", "secret2", "secret2"));
		assertEquals("请填写手机号码", register("", "secret2", "secret2"));
		assertEquals("输入的手机号码格式不正确", register("1390400", "secret2", "secret2"));
		// Five characters fall below the six-character minimum.
		assertEquals("密码长度不能小于六位", register("13904000103", "12345", "12345"));
		assertEquals("两次输入的密码不相同", register("13904000103", "secret3", "secret4"));
		((CheckBox) screen.findViewById(R.id.PucCheckBox)).setChecked(false);
		assertFalse(screen.findViewById(R.id.regiset_comfirm_button).isEnabled());
	}

	@Test
	public void bindHouseListsTheHousesAndTheAddTileThenNextLogsIn() throws Exception {
		TestSupport.login("13904000104", "secret4");
		// One house is saved, so the grid shows it plus the add tile, two items in all.
		TestSupport.call("mobile/saveHouse", "houseName", "我的家", "city", "220100", "cityName", "长春市",
				"imgUrl", "myHouse/zhuzhai.png");
		BindHouseActivity bind = Robolectric.buildActivity(BindHouseActivity.class).setup().get();
		final GridView grid = (GridView) bind.findViewById(R.id.house_grid);
		TestSupport.waitFor(() -> grid.getCount() == 2);
		// Position 1 is the add tile after the single house. It opens the new-house screen with
		// type reg.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent add = TestSupport.waitForStart(bind);
		assertEquals(NewHouseActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("reg", add.getStringExtra("type"));
		TestSupport.click(bind, R.id.next_btn);
		// Next leads to the login screen rather than home.
		assertEquals(NewLoginActivity.class.getName(), TestSupport.waitForStart(bind).getComponent().getClassName());
	}
}
