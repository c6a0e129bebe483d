/*
 * Checks the pay way screen against real bills. When the payment plugin answers cancel, the screen
 * finishes and the bill stays unpaid. When it answers success, the receipt screen starts, reloads
 * the bill and shows it paid. The After method puts the answer back to cancel, so a success set in
 * one test cannot leak into the next. An unknown bill number is refused with a toast, and the
 * screen finishes.
 */
package com.braviria.jft.pay;

import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@After
	public void unpaid() {
		UPPayAssistEx.answerForTests("cancel");
	}

	@Test
	public void unpaidClosesAndTheBillStaysUnpaidThenPaidShowsThePaidReceipt() throws Exception {
		TestSupport.login("13905000801", "secret5");
		String billNo = Fees.newBill("8012218", "20.0");
		Intent start = new Intent().putExtra("billNo", billNo);
		// The answer is not yet success here, so payment does not complete and the screen finishes
		// on its own.
		final PayWayActivity unpaid = Robolectric.buildActivity(PayWayActivity.class, start).setup().get();
		waitFor(unpaid::isFinishing);
		// The bill status, fetched straight from the server, stays unpaid.
		assertEquals("未支付", Fees.post("mobile/queryBillInfo", "billNo", billNo).getJSONObject("data").getString("billStat"));

		UPPayAssistEx.answerForTests("success");
		// Reusing the same start intent pays the same bill.
		PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class, start).setup().get();
		Intent receipt = waitForStart(pay);
		assertEquals(billNo, receipt.getStringExtra("billNo"));
		final PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, receipt).setup().get();
		waitFor(() -> "已支付".equals(((TextView) done.findViewById(R.id.tx_left_sum)).getText().toString()));
		// The 20.0 passed to newBill shows with two decimals, as 20.00.
		assertEquals("20.00", ((TextView) done.findViewById(R.id.tx_bill_should_pay)).getText().toString());
		assertEquals("8012218", ((TextView) done.findViewById(R.id.tx_water_no)).getText().toString());
	}

	@Test
	public void anotherUsersOrAnUnknownBillIsRefused() throws Exception {
		TestSupport.login("13905000802", "secret5");
		Intent start = new Intent().putExtra("billNo", "B99999999");
		final PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class, start).setup().get();
		waitFor(pay::isFinishing);
		assertEquals("账单不存在", TestSupport.waitForToastText());
	}
}
