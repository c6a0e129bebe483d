/*
 * Tests phone top-up: the product box filled for the login's own number, the next button held back
 * until the agreement box is checked, refusals for a short number and for a number no carrier
 * matches, and the confirm screen passing its billNo on to PayWayActivity. alertText() reads the
 * message of the latest dialog shown.
 */
package com.braviria.jft.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.jft.trans.TransData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 话费充值: the login number's products, a bill for the chosen one, PayWayActivity with its billNo. */
@RunWith(RobolectricTestRunner.class)
public class TelephoneTest {
	static String alertText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString();
	}

	@Test
	public void loginNumberProductsThenOrderOpensPayWay() throws Exception {
		TestSupport.login("13906000101", "pw6101");
		final TelephoneQueryActivity tel = Robolectric.buildActivity(TelephoneQueryActivity.class).setup().get();
		final Spinner products = (Spinner) tel.findViewById(R.id.pay_product).findViewById(R.id.tx_spinner);
		// Products and the carrier description both arrive from the server, so the wait covers
		// both: three products and a visible description.
		TestSupport.waitFor(() -> products.getCount() == 3 && tel.findViewById(R.id.proc_desc).isShown());
		assertEquals("29.90元", products.getSelectedItem());
		assertEquals("运营商:吉林-中国移动 到账时间:即时到账", ((TextView) tel.findViewById(R.id.proc_desc)).getText().toString());
		// the agreement not yet accepted: no next step
		assertFalse(tel.findViewById(R.id.btn_next).isEnabled());

		// TransData.topUp builds a second top-up screen, checks the agreement, presses next and
		// returns the PayWayActivity intent that starts.
		Intent pay = TransData.topUp();
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("billNo").startsWith("B"));
	}

	@Test
	public void wrongNumbersAndUnknownCarrier() throws Exception {
		TestSupport.login("13906000102", "pw6102");
		final TelephoneQueryActivity tel = Robolectric.buildActivity(TelephoneQueryActivity.class).setup().get();
		TestSupport.waitFor(() -> tel.findViewById(R.id.proc_desc).isShown());
		((CheckBox) tel.findViewById(R.id.PucCheckBox)).setChecked(true);
		// Seven digits fail the format check, which shows a dialog rather than a toast, and the
		// dialog text begins with a newline.
		TestSupport.type(tel, R.id.mobile_tx, "1390600");
		TestSupport.click(tel, R.id.btn_search_prodoct);
		assertEquals("\n手机号码格式不正确", alertText());

		// a well-formed number no carrier has: the server's message, an emptied box, no next step
		ShadowToast.reset();
		TestSupport.type(tel, R.id.mobile_tx, "19006000102");
		TestSupport.click(tel, R.id.btn_search_prodoct);
		assertEquals("无法识别该号码的运营商", TestSupport.waitForToastText());
		// The unknown carrier empties the product box, and next stays disabled even though the
		// agreement is checked.
		assertEquals(0, ((Spinner) tel.findViewById(R.id.pay_product).findViewById(R.id.tx_spinner)).getCount());
		assertFalse(tel.findViewById(R.id.btn_next).isEnabled());
	}

	@Test
	public void payConfirmPassesTheBillOn() {
		TelPayConfirmActivity confirm = Robolectric.buildActivity(TelPayConfirmActivity.class,
				new Intent().putExtra("billNo", "B00000042")).setup().get();
		// The confirm screen starts PayWayActivity while it is being set up, without a click, and
		// passes the same billNo on.
		Intent pay = TestSupport.started(confirm);
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("B00000042", pay.getStringExtra("billNo"));
	}
}
