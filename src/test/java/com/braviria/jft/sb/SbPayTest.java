/*
 * Checks social insurance payment from the level choice to the pay way screen, and holds helpers
 * shared with other tests. bill builds the pay screen, chooses a level, clicks next and opens the
 * bill screen from the started intent. text reads a TextView, and alert waits for a dialog with
 * the custom alert_content view and returns its text. Tests call ShadowDialog.reset before
 * expecting a new alert, because alert returns the latest dialog and could otherwise match an old
 * one.
 */
package com.braviria.jft.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.jft.si.SiPayOnlineTest;
import com.braviria.jft.si.SiSearchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 社保缴费: level and months → the bill from the stand-in → PayWayActivity with its billNo. */
@RunWith(RobolectricTestRunner.class)
public class SbPayTest {
	/** SBQueryToPayActivity for the level at position pos and the default months 2014-01..2014-12 */
	static SBQueryToPayActivity bill(int pos) throws Exception {
		SBPayActivity pay = Robolectric.buildActivity(SBPayActivity.class).setup().get();
		SiPayOnlineTest.choose(pay, R.id.SelectArea, pos);
		TestSupport.click(pay, R.id.btn_next);
		Intent next = TestSupport.started(pay);
		// The intent's level is one-based: position 1 gives level "2".
		assertEquals(String.valueOf(pos + 1), next.getStringExtra("level"));
		return Robolectric.buildActivity(SBQueryToPayActivity.class, next).setup().get();
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String alert() throws Exception {
		// Also waiting for the content view skips any latest dialog that lacks the alert layout.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_content) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
	}

	@Test
	public void chosenLevelAndMonthsGiveTheBillThenPayWay() throws Exception {
		SiSearchTest.bound("13970000301", SiSearchTest.INSURED);
		SBQueryToPayActivity q = bill(1);
		TestSupport.waitFor(() -> text(q, R.id.tx_bill_should_pay).length() > 0);
		// For the same twelve default months, position 1 bills 7680.0 (640 a month) and position 0
		// bills 5760.0 (480 a month).
		assertEquals("7680.0元", text(q, R.id.tx_bill_should_pay));
		// The payer name is shown masked.
		assertEquals("*三", text(q, R.id.tx_payer_name));
		assertEquals("长春市社会保险事业管理局", text(q, R.id.tx_payee));
		TestSupport.click(q, R.id.rl_union);
		TestSupport.click(q, R.id.btn_pay_next);
		Intent payWay = TestSupport.waitForStart(q);
		assertEquals(PayWayActivity.class.getName(), payWay.getComponent().getClassName());
		assertTrue(payWay.getStringExtra("billNo").length() > 0);
	}

	@Test
	public void noPayWayOrNoBoundPersonIsRefused() throws Exception {
		SiSearchTest.bound("13970000302", SiSearchTest.INSURED);
		SBQueryToPayActivity q = bill(0);
		TestSupport.waitFor(() -> text(q, R.id.tx_bill_should_pay).length() > 0);
		assertEquals("5760.0元", text(q, R.id.tx_bill_should_pay));
		ShadowDialog.reset();
		// No pay way is chosen before next, so the alert asks for one.
		TestSupport.click(q, R.id.btn_pay_next);
		assertEquals("\n请选择支付方式", alert());

		// A freshly logged-in user with no bound person gets an alert saying there is no insurance
		// record.
		TestSupport.login("13970000303", "secret7");
		ShadowDialog.reset();
		bill(2);
		assertTrue(alert().contains("没有参保信息"));
	}
}
