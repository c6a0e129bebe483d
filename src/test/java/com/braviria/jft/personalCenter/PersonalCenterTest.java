/*
 * Tests the personal centre and the profile form. opens clicks a centre button and returns the
 * class of the screen started; value reads a custom input box. The first test checks the masked
 * phone, the house gallery fed by a house saved on the server, each navigation button, and exit
 * with its confirm dialog. The second saves a profile and reopens the form to see the saved values
 * loaded.
 */
package com.braviria.jft.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.NewHouseActivity;
import com.braviria.jft.house.NewHouseInfoActivity;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	private static String opens(NewPersonalCenterActivity centre, int id) throws Exception {
		TestSupport.click(centre, id);
		return TestSupport.waitForStart(centre).getComponent().getClassName();
	}

	private static String value(android.app.Activity a, int inputBox) {
		return ((UIInputBox) a.findViewById(inputBox)).getInputBoxValue();
	}

	@Test
	public void theCentreShowsTheUserAndHousesAndLeadsToItsScreensAndExit() throws Exception {
		UserApp app = TestSupport.login("13904000501", "secret1");
		TestSupport.call("mobile/saveHouse", "houseName", "我的家", "city", "220100", "cityName", "长春市",
				"imgUrl", "myHouse/zhuzhai.png");
		NewPersonalCenterActivity centre = Robolectric.buildActivity(NewPersonalCenterActivity.class).setup().get();
		// The phone keeps its first three and last four digits, with four asterisks between them.
		assertEquals("139****0501", ((TextView) centre.findViewById(R.id.user_info_area_data_balance)).getText().toString());
		final Gallery houses = (Gallery) centre.findViewById(R.id.house_gallery);
		// Both counts are awaited: the adapter count shows the data arrived, and the child count
		// shows a view was laid out to click.
		TestSupport.waitFor(() -> houses.getCount() == 1 && houses.getChildCount() == 1);
		houses.performItemClick(houses.getChildAt(0), 0, 0);
		Intent info = TestSupport.waitForStart(centre);
		assertEquals(NewHouseInfoActivity.class.getName(), info.getComponent().getClassName());
		// The clicked house reaches the info screen as a serializable extra.
		assertEquals("我的家", ((HouseEntity) info.getSerializableExtra("house")).getHouseName());

		assertEquals(NewHouseActivity.class.getName(), opens(centre, R.id.add_new_house_btn));
		assertEquals(ModifyPersonalInfo.class.getName(), opens(centre, R.id.person_info_modify));
		assertEquals(ModifyPersonalPassword.class.getName(), opens(centre, R.id.modify_login_pwd));

		TestSupport.click(centre, R.id.btn_exit_app);
		// left_btn confirms the exit. The centre then finishes and the session id is cleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		assertTrue(centre.isFinishing());
		assertNull(app.getjSessionId());
	}

	@Test
	public void theSavedProfileIsWhatTheNextVisitShows() throws Exception {
		TestSupport.login("13904000502", "secret1");
		// The id number is set on the server first, so seeing it in the form proves the form
		// loaded the profile.
		TestSupport.call("mobile/modifyUserInfo", "idNo", "220102199001010011");
		final ModifyPersonalInfo form = Robolectric.buildActivity(ModifyPersonalInfo.class).setup().get();
		TestSupport.waitFor(() -> "220102199001010011".equals(value(form, R.id.idNoEditText_tx))); // cities, then profile
		// The name field is empty after registration.
		assertEquals("", value(form, R.id.nameEditText_tx)); // the registered name is the phone number
		final UISelectBox city = (UISelectBox) form.findViewById(R.id.cityArea);
		TestSupport.type(form, R.id.nameEditText_tx, "李雷");
		TestSupport.type(form, R.id.addressEditText_tx, "吉林市船营区1号");
		final UISelectBox sex = (UISelectBox) form.findViewById(R.id.sexArea);
		sex.setSelectBoxValue("1");
		city.setSelectBoxValue("220200");
		// Select box values are codes. The wait confirms both took effect before saving.
		TestSupport.waitFor(() -> "220200".equals(city.getSelectBoxValue()) && "1".equals(sex.getSelectBoxValue()));
		// Toasts are reset just before saving, so the toast read is the save result.
		ShadowToast.reset();
		TestSupport.click(form, R.id.btn_person_save);
		assertEquals("个人信息修改成功", TestSupport.waitForToastText());
		assertTrue(form.isFinishing());

		final ModifyPersonalInfo again = Robolectric.buildActivity(ModifyPersonalInfo.class).setup().get();
		TestSupport.waitFor(() -> "李雷".equals(value(again, R.id.nameEditText_tx)));
		assertEquals("吉林市船营区1号", value(again, R.id.addressEditText_tx));
		// The city value is awaited on its own instead of being asserted at once with the text
		// fields.
		TestSupport.waitFor(() -> "220200".equals(((UISelectBox) again.findViewById(R.id.cityArea)).getSelectBoxValue()));
		// Sex code 1, saved above, reads back as its label.
		assertEquals("女", ((UISelectBox) again.findViewById(R.id.sexArea)).getSelectBoxString());
	}
}
