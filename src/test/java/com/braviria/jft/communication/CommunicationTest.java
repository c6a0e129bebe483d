/*
 * Checks that the phone fee screen rejects an empty number and a malformed one through the app's
 * own alert dialog. It also checks that the net fee screen loads its company spinner and that its
 * history button opens a popup window.
 */
package com.braviria.jft.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.netFee.NetFeeIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 话费缴费 checks the number; 网费 fills its companies and opens the history list. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
	/**
	 * Reads the text of the latest dialog and then closes it with its left button, so the next
	 * check meets a new dialog; it assumes that dialog has an alert_content view.
	 */
	static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
		d.findViewById(R.id.left_btn).performClick();
		return text;
	}

	@Test
	public void phoneFeeNextChecksTheNumber() {
		TestSupport.app();
		CommunicationFeeActivity fee = Robolectric.buildActivity(CommunicationFeeActivity.class).setup().get();
		TestSupport.click(fee, R.id.btn_next);
		// Next with an empty number field.
		assertEquals("\n请输入手机号码", alert());
		// Seven digits are too short to count as a valid phone number, so the next press gives the
		// format message.
		TestSupport.type(fee, R.id.PucNumEditText_tx, "1390600");
		TestSupport.click(fee, R.id.btn_next);
		assertEquals("\n手机号码格式不正确", alert());
	}

	@Test
	public void netFeeCompaniesAndHistory() throws Exception {
		TestSupport.app();
		NetFeeIndexActivity net = Robolectric.buildActivity(NetFeeIndexActivity.class).setup().get();
		final Spinner companies = (Spinner) net.findViewById(R.id.SelectCompany).findViewById(R.id.tx_spinner);
		// The companies load asynchronously, so the test waits until all three are present.
		TestSupport.waitFor(() -> companies.getCount() == 3);
		assertEquals("吉林联通宽带", companies.getItemAtPosition(0));
		TestSupport.click(net, R.id.historyButton);
		// The history list is a popup window, found through the application shadow's most recent
		// popup.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
