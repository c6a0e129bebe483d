/*
 * Covers the heat fee flow under Robolectric. In the first test, a heat account bound to the
 * user's house is picked on HeatMainActivity, its bill opens on HeatToPayActivity, and the billNo
 * passed on to payment is confirmed on the server as a heat bill. The second test checks three
 * things: the area and company spinners, that next is disabled while the agreement box is
 * unchecked, and that a bill screen tapped before its bill loads still goes on to show the amount.
 */
package com.braviria.jft.heat;

import static com.braviria.jft.TestSupport.click;
import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static com.braviria.jft.house.Fees.spinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.view.UIInputBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HeatFeeTest {
	@Test
	public void boundHeatAccountIsPickedAndItsBillIsCreatedForPaying() throws Exception {
		TestSupport.login("13905000601", "secret5");
		Fees.houseWith("04", "220010012345678");
		final HeatMainActivity heat = Robolectric.buildActivity(HeatMainActivity.class).setup().get();
		// One company and two house entries must be loaded before entry 1 can be selected.
		waitFor(() -> spinner(heat, R.id.SelectCompany).getCount() == 1 && spinner(heat, R.id.spinner_sel_house).getCount() == 2);
		click(heat, R.id.btn_scan_house);
		spinner(heat, R.id.spinner_sel_house).setSelection(1);
		final UIInputBox no = (UIInputBox) heat.findViewById(R.id.PucNumEditText_tx);
		// Selecting the house fills the account number asynchronously.
		waitFor(() -> "220010012345678".equals(no.getInputBoxValue()));
		click(heat, R.id.btn_next);

		// The intent started by HeatMainActivity carries the account to the bill screen.
		final HeatToPayActivity bill = Robolectric.buildActivity(HeatToPayActivity.class, waitForStart(heat)).setup().get();
		final TextView due = (TextView) bill.findViewById(R.id.tx_bill_should_pay);
		waitFor(() -> "1260.0元".equals(due.getText().toString()));
		assertEquals("长春市供热集团", ((TextView) bill.findViewById(R.id.tx_payee)).getText().toString());
		click(bill, R.id.rl_union);
		click(bill, R.id.btn_pay_next);
		Intent pay = waitForStart(bill);
		// The server's billType for the billNo in the pay intent shows that a heat bill was
		// created.
		assertEquals("供热费", Fees.post("mobile/queryBillInfo", "billNo", pay.getStringExtra("billNo"))
				.getJSONObject("data").getString("billType"));
	}

	@Test
	public void everyCityIsOfferedTheAgreementGatesNextAndNextBeforeTheBillArrivesWaits() throws Exception {
		TestSupport.login("13905000602", "secret5");
		// Only create() is run here so the agreement box can be unchecked before start and resume,
		// which run next.
		ActivityController<HeatMainActivity> c = Robolectric.buildActivity(HeatMainActivity.class).create();
		final HeatMainActivity heat = c.get();
		((CheckBox) heat.findViewById(R.id.PucCheckBox)).setChecked(false);
		c.start().resume().visible();
		waitFor(() -> spinner(heat, R.id.SelectArea).getCount() == 2);
		// With the agreement unchecked, next stays disabled.
		assertFalse(heat.findViewById(R.id.btn_next).isEnabled());
		// Switching to the second area changes the selected company once the company list reloads.
		spinner(heat, R.id.SelectArea).setSelection(1);
		waitFor(() -> "吉林市热力集团".equals(spinner(heat, R.id.SelectCompany).getSelectedItem()));

		// Built with only create() and given the account as the heatNo extra, so the pay tap below
		// happens before any bill has loaded.
		final HeatToPayActivity bill = Robolectric.buildActivity(HeatToPayActivity.class,
				new Intent().putExtra("heatNo", "220010012345678")).create().get();
		click(bill, R.id.btn_pay_next);
		final TextView due = (TextView) bill.findViewById(R.id.tx_bill_should_pay);
		// The bill still arrives and shows its amount after the early tap.
		waitFor(() -> "1260.0元".equals(due.getText().toString()));
	}
}
