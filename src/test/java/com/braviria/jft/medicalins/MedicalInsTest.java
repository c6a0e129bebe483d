/*
 * Covers the medical insurance payment screens. The select boxes load their payee and area, the
 * user number is validated before the bill query, and the bill is carried into the water pay
 * screen and on to the pay way choice. The second test drives the direct UnionPay screen with the
 * payment plugin told to answer success, then sets it back to cancel in a finally block. Alert
 * texts are read through SbPayTest.alert, which waits for the custom alert layout.
 */
package com.braviria.jft.medicalins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.jft.sb.SbPayTest;
import com.braviria.jft.trans.TransIndexActivity;
import com.braviria.jft.waterFee.WaterQueryToPayActivity;
import com.braviria.view.UISelectBox;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 医保缴费: the medical number's bill through the water pay screen, and the direct UnionPay screen. */
@RunWith(RobolectricTestRunner.class)
public class MedicalInsTest {
	@Test
	public void selectsFromStandInNumberCheckedThenBillAndPayWay() throws Exception {
		TestSupport.login("13970000401", "secret7");
		MedicalInsuranceActivity m = Robolectric.buildActivity(MedicalInsuranceActivity.class).setup().get();
		UISelectBox payee = (UISelectBox) m.findViewById(R.id.SelectCompany);
		// The payee box fills asynchronously; the wait ends once its spinner has an adapter.
		TestSupport.waitFor(() -> ((Spinner) payee.findViewById(R.id.tx_spinner)).getAdapter() != null);
		assertEquals("长春市社会医疗保险管理局", payee.getSelectBoxString());
		assertEquals("长春市", ((UISelectBox) m.findViewById(R.id.SelectArea)).getSelectBoxString());

		TestSupport.click(m, R.id.btn_next);
		assertEquals("\n请输入用户编号", SbPayTest.alert());
		// Dialog tracking is reset so the next alert call cannot return this same dialog.
		ShadowDialog.reset();
		// The dash fails the format check, while the eight digits used next pass it.
		TestSupport.type(m, R.id.PucNumEditText_tx, "8800-01");
		TestSupport.click(m, R.id.btn_next);
		assertEquals("\n用户编号格式不正确", SbPayTest.alert());

		TestSupport.type(m, R.id.PucNumEditText_tx, "88000001");
		TestSupport.click(m, R.id.btn_next);
		Intent next = TestSupport.started(m);
		assertEquals(WaterQueryToPayActivity.class.getName(), next.getComponent().getClassName());
		WaterQueryToPayActivity w = Robolectric.buildActivity(WaterQueryToPayActivity.class, next).setup().get();
		// The bill amount arrives asynchronously, so the test waits for non-empty text before
		// reading it.
		TestSupport.waitFor(() -> SbPayTest.text(w, R.id.tx_bill_should_pay).length() > 0);
		assertEquals("2314.8元", SbPayTest.text(w, R.id.tx_bill_should_pay));
		assertEquals("长春市社会医疗保险管理局", SbPayTest.text(w, R.id.tx_payee));
		// A pay way must be chosen before next; without it the screen alerts instead of moving on.
		TestSupport.click(w, R.id.rl_union);
		TestSupport.click(w, R.id.btn_pay_next);
		Intent payWay = TestSupport.waitForStart(w);
		assertEquals(PayWayActivity.class.getName(), payWay.getComponent().getClassName());
		assertTrue(payWay.getStringExtra("billNo").length() > 0);
	}

	@Test
	public void unionPayPaysThenTransactionsOpen() throws Exception {
		TestSupport.login("13970000402", "secret7");
		MedicalInsQueryToPayActivity p = Robolectric.buildActivity(MedicalInsQueryToPayActivity.class).setup().get();
		TestSupport.click(p, R.id.rl_union);
		// The plugin answer persists beyond this test, hence the finally block that sets it back
		// to cancel.
		UPPayAssistEx.answerForTests("success");
		try {
			TestSupport.click(p, R.id.btn_water_pay);
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			UPPayAssistEx.answerForTests("cancel");
		}
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ok", shadowOf(result).getMessage().toString());
		// The negative button of the result dialog leads to the transactions screen.
		result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(TransIndexActivity.class.getName(), TestSupport.waitForStart(p).getComponent().getClassName());
	}
}
