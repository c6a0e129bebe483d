/*
 * Robolectric tests of the water-fee flow. NewWaterPayActivity takes a user number, typed or
 * filled from a bound house, and its next button starts WaterQueryToPayActivity with "waterNo" and
 * "brcNo" extras. That screen fetches the bill and then opens PayWayActivity with a new bill
 * number. The last test calls WaterBusiDaoImpl directly to see how server failures reach the
 * caller.
 */
package com.braviria.jft.waterFee;

import static com.braviria.jft.TestSupport.click;
import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static com.braviria.jft.house.Fees.spinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.dao.impl.WaterBusiDaoImpl;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.view.UIInputBox;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WaterFeeTest {
	@Test
	public void pickedBoundAccountShowsItsBillAndUnionPayCreatesTheBill() throws Exception {
		TestSupport.login("13905000401", "secret5");
		Fees.houseWith("01", "8012216");
		final NewWaterPayActivity water = Robolectric.buildActivity(NewWaterPayActivity.class).setup().get();
		// Both spinners fill asynchronously, and the house spinner's two entries are what make
		// position 1 below the bound house.
		waitFor(() -> spinner(water, R.id.SelectCompany).getCount() == 1 && spinner(water, R.id.spinner_sel_house).getCount() == 2);
		click(water, R.id.btn_scan_house);
		// Picking the house fills the number box asynchronously, which the next line waits for.
		spinner(water, R.id.spinner_sel_house).setSelection(1);
		final UIInputBox no = (UIInputBox) water.findViewById(R.id.PucNumEditText_tx);
		waitFor(() -> "8012216".equals(no.getInputBoxValue()));
		click(water, R.id.btn_next);
		Intent query = waitForStart(water);
		assertEquals("U043200000000010", query.getStringExtra("brcNo"));

		// tapped before its bill arrives: nothing to pay yet
		click(Robolectric.buildActivity(WaterQueryToPayActivity.class, query).create().get(), R.id.btn_pay_next);
		final WaterQueryToPayActivity bill = Robolectric.buildActivity(WaterQueryToPayActivity.class, query).setup().get();
		final TextView due = (TextView) bill.findViewById(R.id.tx_bill_should_pay);
		waitFor(() -> "36.5元".equals(due.getText().toString()));
		assertEquals("长春市水务集团", ((TextView) bill.findViewById(R.id.tx_payee)).getText().toString());
		click(bill, R.id.rl_union);
		click(bill, R.id.btn_pay_next);
		Intent pay = waitForStart(bill);
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		// The number comes from a bill created on this tap, so only its "B" prefix is fixed.
		assertTrue(pay.getStringExtra("billNo").startsWith("B"));
	}

	@Test
	public void emptyOrNonNumericNumberIsRefusedAndNothingOwedHidesPaying() throws Exception {
		TestSupport.login("13905000402", "secret5");
		// The screen is only created here, so the checkbox can be cleared before start and resume
		// run.
		ActivityController<NewWaterPayActivity> c = Robolectric.buildActivity(NewWaterPayActivity.class).create();
		final NewWaterPayActivity water = c.get();
		((CheckBox) water.findViewById(R.id.PucCheckBox)).setChecked(false);
		c.start().resume().visible();
		waitFor(() -> spinner(water, R.id.SelectCompany).getCount() == 1);
		// With the checkbox cleared, the next button is disabled.
		assertFalse(water.findViewById(R.id.btn_next).isEnabled());
		((CheckBox) water.findViewById(R.id.PucCheckBox)).setChecked(true);
		click(water, R.id.btn_next);
		assertEquals("请输入用户编号", Fees.alert());
		// A single letter among the digits is enough to give the format message instead of the
		// empty-number one.
		TestSupport.type(water, R.id.PucNumEditText_tx, "80122a6");
		click(water, R.id.btn_next);
		assertEquals("用户编号格式不正确", Fees.alert());
		click(water, R.id.btn_scan_house);
		assertEquals("您还没有添加房屋或房屋没有绑定水费凭证", Fees.alert());

		// The screen is built straight from an intent, for an account that owes nothing.
		final WaterQueryToPayActivity bill = Robolectric.buildActivity(WaterQueryToPayActivity.class, new Intent()
				.putExtra("waterNo", "8012217").putExtra("brcNo", "U043200000000010")).setup().get();
		waitFor(() -> bill.findViewById(R.id.left_alert).getVisibility() == View.VISIBLE);
		// The alert replaces the bill area, and paying stays disabled.
		assertEquals(View.GONE, bill.findViewById(R.id.learn_ray).getVisibility());
		assertFalse(bill.findViewById(R.id.btn_pay_next).isEnabled());
	}

	@Test
	public void failedHouseQueryPaymentAndLaterOrderReachTheCaller() throws Exception {
		UserApp app = TestSupport.login("13905000403", "secret5");
		WaterBusiDaoImpl dao = new WaterBusiDaoImpl();
		// the stand-in answers these three old endpoints 404
		assertThrows(JSONException.class, () -> dao.queryUserBindHouse(app.getUserID()));
		assertThrows(JSONException.class, () -> dao.payWaterMoney(dao.packagePayBill("王小明", "U043200000000010", "8012216", "36.5"),
				"8012216", "U043200000000010", app.getUserID()));
		assertFalse(dao.saveWaterOrderPayLater("8012216", app.getUserID(), "U043200000000010", "长春市水务集团", "36.5"));
	}
}
