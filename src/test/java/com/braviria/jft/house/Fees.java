/*
 * Helpers shared by the fee tests. post sends the logged-in user's own calls to the server, and
 * houseWith and newBill build houses, bindings and bills on top of it. The remaining helpers reach
 * into app widgets: the Spinner of a UISelectBox, and the UIAlert currently on screen.
 */
package com.braviria.jft.house;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.widget.UIAlert;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the fee tests share: the user's own server calls (setting up houses), selects, alerts. */
public final class Fees {
	private Fees() {
	}

	/** posts name=value pairs to the stand-in with the logged-in app's session, as the app does */
	public static JSONObject post(String endpoint, String... kv) throws Exception {
		// URLContent maps the endpoint name to a full address; the cookie uses the session of
		// TestSupport.app(), so a login must come first or the cookie reads JSESSIONID=null.
		HttpURLConnection c = (HttpURLConnection) new URL(URLContent.getUrl(endpoint)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "JSESSIONID=" + TestSupport.app().getjSessionId());
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder b = new StringBuilder();
		// kv holds name/value pairs, so it must have an even length, or kv[i + 1] goes out of
		// bounds; only values are URL-encoded, so ("a", "x y") gives a=x+y.
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		// The \A delimiter reads the whole body as one token; an empty body makes next() throw,
		// and a body that is not JSON makes the constructor throw JSONException.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** a new house of the user with one bound account; gives the houseId */
	public static String houseWith(String payType, String userNo) throws Exception {
		// The house always gets the same name, city and icon, and its houseId is read from data.
		String houseId = post("mobile/saveHouse", "houseName", "我家", "city", "220100", "cityName", "长春市",
				"imgUrl", "myHouse/zhuzhai.png").getJSONObject("data").getString("houseId");
		post("mobile/saveHouseBind", "houseId", houseId, "payType", payType, "userNo", userNo, "bindDesc", "厨房",
				"payeeUnitName", "收费单位");
		return houseId;
	}

	/** the user's unpaid bill of a fee account owing amt, as the water screen creates it; gives its billNo */
	public static String newBill(String account, String amt) throws Exception {
		// flag 1 and amt3 ask the water bill endpoint to create a bill for the amount.
		return post("mobile/queryWaterBill", "fkId", account, "flag", "1", "amt3", amt)
				.getJSONObject("data").getString("billNo");
	}

	/** the Spinner inside a UISelectBox */
	public static Spinner spinner(Activity a, int boxId) {
		return (Spinner) a.findViewById(boxId).findViewById(R.id.tx_spinner);
	}

	private static UIAlert shownAlert() {
		UIAlert a = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The loop keeps the last showing UIAlert in the list, so when more than one is
			// showing the most recent wins; with none it stays null.
			a = d instanceof UIAlert && d.isShowing() ? (UIAlert) d : a;
		}
		return a;
	}

	/** the message of the UIAlert on screen, or null */
	public static String alert() {
		UIAlert a = shownAlert();
		return a == null ? null : ((TextView) a.findViewById(R.id.alert_content)).getText().toString().trim();
	}

	/** presses the left button (确定, 知道了) of the UIAlert on screen */
	public static void confirm() {
		// Throws NullPointerException when no UIAlert is showing.
		shownAlert().findViewById(R.id.left_btn).performClick();
	}
}
