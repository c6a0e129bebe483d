/*
 * Tests house management. NewHouseActivity saves a house and opens NewHouseFeeActivity to bind a
 * fee account, and NewHouseInfoActivity edits, changes the bill subscription of, and deletes a
 * house built on the server. Another test covers UserHouseDaoImpl's failing endpoints. The last
 * test covers a fee screen tapped before it loads and a house deleted on the server while its page
 * is open. Server state is set up and read back through Fees.post, and screen changes are awaited
 * because loads run asynchronously.
 */
package com.braviria.jft.house;

import static com.braviria.jft.TestSupport.click;
import static com.braviria.jft.TestSupport.type;
import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static com.braviria.jft.house.Fees.alert;
import static com.braviria.jft.house.Fees.spinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.dao.impl.UserHouseDaoImpl;
import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HouseTest {
	private static View row(ListView list) {
		// Builds row 0 fresh, with no convertView, so it reflects the adapter's current data; the
		// adapter must hold at least one row.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void savedHouseListsTheAccountBoundToItWhoseDeleteAsksFirst() throws Exception {
		TestSupport.login("13905000101", "secret5");
		ActivityController<NewHouseActivity> c = Robolectric.buildActivity(NewHouseActivity.class).setup();
		final NewHouseActivity house = c.get();
		assertTrue(house.resultState(new JSONObject().put("resCode", "00"))); // success without a msg field
		click(house, R.id.btn_house_save);
		// Saving with no description stops at the toast.
		assertEquals("请填写房屋的描述!", TestSupport.waitForToastText());
		// The area spinner loads five entries, and entry 1 is the one whose city is then shown.
		waitFor(() -> spinner(house, R.id.SelectHouseArea).getCount() == 5);
		type(house, R.id.PucNumEditText_tx, "我家");
		spinner(house, R.id.SelectHouseArea).setSelection(1);
		click(house, R.id.btn_house_save);
		waitFor(() -> house.findViewById(R.id.house_info_lay).getVisibility() == View.VISIBLE);
		assertEquals("吉林市", ((TextView) house.findViewById(R.id.house_addr_show_tx)).getText().toString());

		click(house, R.id.btn_house_fee);
		// The intent from the house screen carries what the fee screen needs.
		final NewHouseFeeActivity fee = Robolectric.buildActivity(NewHouseFeeActivity.class, waitForStart(house)).setup().get();
		waitFor(() -> spinner(fee, R.id.SelectHouseType).getCount() == 6 && spinner(fee, R.id.SelectHouseComp).getCount() == 1);
		// Type entry 2 selects heat, and the company list reloads to the matching single company.
		spinner(fee, R.id.SelectHouseType).setSelection(2);
		waitFor(() -> "长春市供热集团".equals(spinner(fee, R.id.SelectHouseComp).getSelectedItem()));
		type(fee, R.id.ex_bill_no, "220010012345678");
		type(fee, R.id.ex_bill_desc, "暖气");
		click(fee, R.id.ok_btn);
		// The fee screen finishes once the binding is saved.
		waitFor(fee::isFinishing);
		// The server lists the new binding under bill type 04, keyed by the account number.
		JSONObject heat = Fees.post("mobile/getHouseBindList", "billType", "04");
		assertEquals("220010012345678", heat.getJSONArray("data").getJSONObject(0).getString("key"));

		// Pausing and resuming makes the house screen reload its list of bound accounts.
		c.pause().resume();
		final ListView list = (ListView) house.findViewById(R.id.house_fee_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("暖气", ((TextView) row(list).findViewById(R.id.companyName)).getText().toString());
		// Delete first asks for confirmation; the row goes away only after confirm.
		row(list).findViewById(R.id.fee_del_btn).performClick();
		waitFor(() -> alert() != null);
		assertEquals("请确认是否要删除该账号的绑定", alert());
		Fees.confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void housePageEditsWithItsAreaPreselectedSwitchesTheBillAndDeletes() throws Exception {
		TestSupport.login("13905000102", "secret5");
		// The entity is filled in by hand to match what the server just saved, because the info
		// screen works from the passed house.
		HouseEntity h = new HouseEntity();
		h.setHouseId(Fees.post("mobile/saveHouse", "houseName", "父母家", "city", "220200", "cityName", "吉林市",
				"imgUrl", "myHouse/bieshu.png").getJSONObject("data").getString("houseId"));
		Fees.post("mobile/saveHouseBind", "houseId", h.getHouseId(), "payType", "01", "userNo", "8012220", "bindDesc", "厨房");
		h.setHouseName("父母家");
		h.setHouseCity("吉林市");
		h.setHouseIcon("myHouse/bieshu.png");
		h.setCityCode("220200");
		final NewHouseInfoActivity info = Robolectric.buildActivity(NewHouseInfoActivity.class,
				new Intent().putExtra("house", h)).setup().get();
		final ListView list = (ListView) info.findViewById(R.id.house_fee_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& spinner(info, R.id.SelectHouseArea).getCount() == 5);
		// A freshly bound account starts out subscribed.
		assertEquals("已订阅账单", ((TextView) row(list).findViewById(R.id.notice_alert)).getText().toString());
		// Tapping the notice asks first, and confirming switches it to unsubscribed.
		row(list).findViewById(R.id.rl_notice_bill).performClick();
		waitFor(() -> alert() != null);
		Fees.confirm();
		waitFor(() -> "未订阅账单".equals(((TextView) row(list).findViewById(R.id.notice_alert)).getText().toString()));

		click(info, R.id.btn_house_modify);
		// Edit mode preselects area position 1, which matches city code 220200.
		waitFor(() -> spinner(info, R.id.SelectHouseArea).getSelectedItemPosition() == 1);
		type(info, R.id.PucNumEditText_tx, "爸妈家");
		click(info, R.id.btn_house_modify_save);
		waitFor(() -> "爸妈家".equals(((TextView) info.findViewById(R.id.house_name_show_tx)).getText().toString()));
		// The saved house keeps its city while its name changes.
		JSONObject saved = Fees.post("mobile/houseList").getJSONArray("data").getJSONObject(0);
		assertEquals("220200", saved.getString("city"));

		click(info, R.id.btn_house_del);
		// The delete question is already showing when the click returns.
		assertEquals("请确认是否要删除该房屋?", alert());
		Fees.confirm();
		waitFor(info::isFinishing);
		// With the user's only house deleted, houseList answers with resCode 04.
		assertEquals("04", Fees.post("mobile/houseList").getString("resCode"));
	}

	@Test
	public void failedHouseListSaveEditAndDeleteReachTheCaller() throws Exception {
		UserApp app = TestSupport.login("13905000103", "secret5");
		UserHouseDaoImpl dao = new UserHouseDaoImpl();
		HouseEntity h = new HouseEntity();
		h.setHouseName("我家");
		h.setUserId(app.getUserID());
		// the stand-in answers the old house endpoints 404
		assertThrows(JSONException.class, () -> dao.myHouse(app.getUserID()));
		assertThrows(JSONException.class, () -> dao.addHouse(h));
		assertThrows(JSONException.class, () -> dao.updateHouse(h));
		assertThrows(JSONException.class, () -> dao.deleteHouse("1"));
	}

	@Test
	public void okBeforeTheFeeTypesLoadSavesNothingAndAFailedReloadEmptiesTheShownRows() throws Exception {
		TestSupport.login("13905000103", "secret5");
		String houseId = Fees.houseWith("01", "8012216");
		NewHouseFeeActivity fee = Robolectric.buildActivity(NewHouseFeeActivity.class,
				new Intent().putExtra("houseId", houseId)).create().get();
		click(fee, R.id.ok_btn);
		assertFalse(fee.isFinishing());

		HouseEntity h = new HouseEntity();
		h.setHouseId(houseId);
		h.setHouseIcon("myHouse/zhuzhai.png");
		ActivityController<NewHouseInfoActivity> c = Robolectric.buildActivity(NewHouseInfoActivity.class,
				new Intent().putExtra("house", h)).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.house_fee_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		// The house is deleted on the server behind the open screen.
		Fees.post("mobile/deleteHouse", "houseId", houseId);
		// Clears earlier toasts so the text read next comes from the reload.
		ShadowToast.reset();
		// The reload triggered by resume fails, which toasts that the house does not exist and
		// empties the shown rows.
		c.pause().resume();
		assertEquals("房屋不存在", TestSupport.waitForToastText());
		assertEquals(0, list.getCount());
	}
}
