/*
 * Makes bills for the transaction tests. topUp() runs the top-up screen through to an unpaid bill.
 * paidTopUp() posts directly to the pay002 and savePhoneOF endpoints through HttpUtil, passing the
 * order id from the first reply to the second. form() turns alternating names and values into the
 * post body.
 */
package com.braviria.jft.trans;

import android.content.Intent;
import android.widget.CheckBox;

import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.telephone.TelephoneQueryActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Bills for the transaction tests, made the way the app's own top-up paths make them. */
public final class TransData {
	private TransData() {
	}

	/** an unpaid phone bill of the logged-in user from the top-up screen; the PayWayActivity intent */
	public static Intent topUp() throws Exception {
		// This needs a logged-in user, and the screen is usable only once the product description
		// is shown.
		final TelephoneQueryActivity tel = Robolectric.buildActivity(TelephoneQueryActivity.class).setup().get();
		TestSupport.waitFor(() -> tel.findViewById(R.id.proc_desc).isShown());
		((CheckBox) tel.findViewById(R.id.PucCheckBox)).setChecked(true);
		TestSupport.click(tel, R.id.btn_next);
		return TestSupport.waitForStart(tel);
	}

	/** a paid 49.80 phone bill of user userId, filed as ZFTActivity files a recharge (pay002, savePhoneOF) */
	public static void paidTopUp(String userId, String number, String orderId) throws Exception {
		JSONObject order = HttpUtil.doPost(URLContent.getUrl("pay002"),
				form("prodId", "P50", "orderId", orderId, "mobileNum", number)).getJSONObject("body");
		HttpUtil.doPost(URLContent.getUrl("savePhoneOF"), form("userID", userId, "orderID", order.getString("orderId"),
				"prodId", "P50", "payMoney", "49.80", "mobileNum", number, "yunYS", "吉林 中国移动"));
	}

	private static List<NameValuePair> form(String... pairs) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// An odd number of arguments makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return form;
	}
}
