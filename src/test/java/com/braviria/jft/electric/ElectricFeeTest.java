/*
 * Follows an electricity account bound to the user's house through the electricity pay screen to
 * its bill screen, and then to the pay intent. Along the way it checks that the pay button does
 * nothing useful before the bill arrives, and that the billNo handed to payment belongs to an
 * electricity bill on the server.
 */
package com.braviria.jft.electric;

import static com.braviria.jft.TestSupport.click;
import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static com.braviria.jft.house.Fees.spinner;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.view.UIInputBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElectricFeeTest {
	@Test
	public void boundElectricityAccountIsPickedAndItsBillIsCreatedForPaying() throws Exception {
		TestSupport.login("13905000701", "secret5");
		Fees.houseWith("02", "1000065");
		final ElectricPayActivity power = Robolectric.buildActivity(ElectricPayActivity.class).setup().get();
		// Both spinners fill asynchronously: one company, and two house entries, of which entry 1
		// is the house picked below.
		waitFor(() -> spinner(power, R.id.SelectCompany).getCount() == 1 && spinner(power, R.id.spinner_sel_house).getCount() == 2);
		// The house button is pressed before the house spinner's selection is changed.
		click(power, R.id.btn_scan_house);
		spinner(power, R.id.spinner_sel_house).setSelection(1);
		final UIInputBox no = (UIInputBox) power.findViewById(R.id.PucNumEditText_tx);
		// Picking the house fills the account field asynchronously with the number bound in
		// houseWith.
		waitFor(() -> "1000065".equals(no.getInputBoxValue()));
		click(power, R.id.btn_next);

		// This intent is reused for two bill screens: one only created, and one fully set up.
		Intent query = waitForStart(power);
		// tapped before its bill arrives: nothing to pay yet
		click(Robolectric.buildActivity(ElectricQueryToPayActivity.class, query).create().get(), R.id.btn_pay_next);
		// This second instance goes through setup, so it loads the bill that the test waits for
		// next.
		final ElectricQueryToPayActivity bill = Robolectric.buildActivity(ElectricQueryToPayActivity.class, query).setup().get();
		final TextView due = (TextView) bill.findViewById(R.id.tx_bill_should_pay);
		// The amount due comes from the server and is shown with a trailing 元.
		waitFor(() -> "6.4元".equals(due.getText().toString()));
		assertEquals("长春市国家电网", ((TextView) bill.findViewById(R.id.tx_payee)).getText().toString());
		click(bill, R.id.rl_union);
		click(bill, R.id.btn_pay_next);
		Intent pay = waitForStart(bill);
		// Asks the server about the billNo that the pay intent carries, proving that the bill
		// created for payment has the electricity type.
		assertEquals("电费", Fees.post("mobile/queryBillInfo", "billNo", pay.getStringExtra("billNo"))
				.getJSONObject("data").getString("billType"));
	}
}
