/*
 * Tests that the confirm screen for an unpaid water bill goes straight to PayWayActivity with that
 * bill's number. Once another bill on the same account has been paid through PayWayActivity,
 * confirming the first bill shows the "owes nothing" alert instead.
 */
package com.braviria.jft.waterFee;

import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.jft.pay.PayWayActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterPayConfirmTest {
	private static WaterPayConfirmActivity confirm(String billNo) {
		return Robolectric.buildActivity(WaterPayConfirmActivity.class, new Intent().putExtra("billNo", billNo)).setup().get();
	}

	@Test
	public void unpaidBillGoesToPayingUntilItsAccountOwesNothing() throws Exception {
		TestSupport.login("13905000901", "secret5");
		String first = Fees.newBill("8012219", "18.2");
		Intent pay = waitForStart(confirm(first));
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(first, pay.getStringExtra("billNo"));

		String second = Fees.newBill("8012219", "18.2");
		UPPayAssistEx.answerForTests("success");
		try {
			waitForStart(Robolectric.buildActivity(PayWayActivity.class, new Intent().putExtra("billNo", second)).setup().get());
		} finally {
			UPPayAssistEx.answerForTests("cancel");
		}
		confirm(first);
		waitFor(() -> Fees.alert() != null);
		assertEquals("您的长水号[8012219]不欠费,无需缴费", Fees.alert());
	}
}
