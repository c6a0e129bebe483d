/*
 * Walks the phone top-up flow across TongXunActivity, TongXunDDActivity, ZFTActivity and
 * TongXunCZMXActivity. Each screen is opened with the intent the previous one started. ZFTActivity
 * also pays from the static Variable fields, which the third test sets by hand. Payment outcomes
 * are found by polling the newest AlertDialog's message. The pay password is the password used at
 * login.
 */
package com.braviria.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.common.Variable;
import com.braviria.jft.trans.TransData;
import com.braviria.jft.trans.TransIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** 通讯费: products of a number, the order, the pay password (支付通), the recharge's result. */
@RunWith(RobolectricTestRunner.class)
public class TongXunTest {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the newest dialog is examined, so an older dialog with the same message stops matching
	 * once another dialog appears. ShadowAlertDialog.reset() clears it between payments.
	 */
	static void waitForDialog(final String msg) throws Exception {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& msg.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** ZFTActivity after its loading pause */
	static ZFTActivity zft(Intent intent) {
		ZFTActivity zft = Robolectric.buildActivity(ZFTActivity.class, intent).setup().get();
		// Moves the main looper's clock forward three seconds so the screen's delayed loading work
		// has run before fields are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return zft;
	}

	static void pay(ZFTActivity zft, String password) {
		((EditText) zft.findViewById(R.id.editText3)).setText(password);
		TestSupport.click(zft, R.id.button1);
	}

	@Test
	public void productOrderPaidWithThePayPasswordOpensRecords() throws Exception {
		TestSupport.login("13906000601", "pw6601");
		TongXunActivity tx = Robolectric.buildActivity(TongXunActivity.class).setup().get();
		((EditText) tx.findViewById(R.id.editText1)).setText("13906000601");
		// An 11-digit mobile number is grouped 3-4-4 in queren: "13906000601" becomes
		// "139-0600-0601".
		assertEquals("139-0600-0601", text(tx, R.id.queren));
		TestSupport.click(tx, R.id.wancheng);
		final ListView products = (ListView) tx.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 3);
		// Of the three products listed, position 1 is the one whose order intent carries "50元" and
		// the number's carrier.
		products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);
		Intent order = TestSupport.started(tx);
		assertEquals("50元", order.getStringExtra("miane"));
		assertEquals("吉林 中国移动", order.getStringExtra("yys"));

		TongXunDDActivity dd = Robolectric.buildActivity(TongXunDDActivity.class, order).setup().get();
		TestSupport.click(dd, R.id.button1);
		// Confirming the order dialog makes dd start ZFTActivity, and waitForStart returns that
		// intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ZFTActivity zft = zft(TestSupport.waitForStart(dd));
		assertEquals("49.80", text(zft, R.id.textView7));
		assertEquals(9, ((Spinner) zft.findViewById(R.id.spinner_sel_bank)).getAdapter().getCount());
		pay(zft, "pw6601");
		waitForDialog("支付成功！");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(TransIndexActivity.class.getName(), TestSupport.waitForStart(zft).getComponent().getClassName());

		// the same product again for the same number is a new order with a recharge of its own
		String first = Variable.orderID;
		ShadowAlertDialog.reset();
		pay(zft(new Intent()), "pw6601");
		waitForDialog("支付成功！");
		assertNotEquals(first, Variable.orderID);
	}

	@Test
	public void typeChosenAfterTheNumberFormatsTheLookupAndTheOrder() throws Exception {
		TestSupport.app();
		TongXunActivity tx = Robolectric.buildActivity(TongXunActivity.class).setup().get();
		((EditText) tx.findViewById(R.id.editText1)).setText("04318888666");
		((Spinner) tx.findViewById(R.id.spinner1)).setSelection(1);
		TestSupport.click(tx, R.id.wancheng);
		TestSupport.waitFor(() -> text(tx, R.id.yanzheng).length() > 0);
		assertEquals(" √", text(tx, R.id.yanzheng));
		ListView products = (ListView) tx.findViewById(R.id.listView1);
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		assertEquals("0431-8888666", TestSupport.started(tx).getStringExtra("sjh"));
	}

	@Test
	public void unknownCarrierWrongPayPasswordAndTheResult() throws Exception {
		UserApp app = TestSupport.login("13906000602", "pw6602");
		TongXunActivity tx = Robolectric.buildActivity(TongXunActivity.class).setup().get();
		((EditText) tx.findViewById(R.id.editText1)).setText("19006000602");
		TestSupport.click(tx, R.id.wancheng);
		TestSupport.waitFor(() -> text(tx, R.id.yanzheng).equals("× 未知运营商"));

		// These statics are what ZFTActivity pays for. They are set here because no order screen
		// ran for this number.
		Variable.payMoney = "49.80";
		Variable.proID = "P50";
		Variable.mobileNum = "19006000602";
		ZFTActivity zft = zft(new Intent());
		// The wrong password is refused first. The same screen is then reused, so the correct
		// password reaches the recharge step.
		pay(zft, "wrong");
		waitForDialog("支付密码错误！");
		// the right password, but no carrier recharges the number
		pay(zft, "pw6602");
		waitForDialog("充值失败！");

		Variable.mobileNum = "13906000602";
		// Records a paid top-up for this user under order id "O6602", which the result screen then
		// loads through its orderId extra.
		TransData.paidTopUp(app.getUserID(), "13906000602", "O6602");
		TongXunCZMXActivity result = Robolectric.buildActivity(TongXunCZMXActivity.class,
				new Intent().putExtra("orderId", "O6602")).setup().get();
		TestSupport.waitFor(() -> text(result, R.id.textView10).equals("充值成功"));
		assertEquals("49.80", text(result, R.id.textView9));
		assertEquals("O6602", text(result, R.id.textView8));
	}
}
