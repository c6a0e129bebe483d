/*
 * Shows the receipt screen after a payment. onCreate reads billNo from the starting intent and
 * sends it, with the session cookie, to the payment-result service. It also binds the text views
 * and a close button that finishes the activity. preaseJson fills the eight fields from the
 * reply's data object when resCode is "00". Codes "04" and "05" toast the server message, "10"
 * hands over to doRelogin, and any other code, a parse failure or a null reply toasts a fixed
 * error.
 */
package com.braviria.jft.pay;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {

	private AQuery aq;
	private Button btn;
	private UserApp app;
	private UILoading loading;

	private InputMethodManager inputManager;// 软键盘管理类

	/**
	 * Bill number from the "billNo" intent extra, which PayWayActivity sets on success; it is null
	 * if the starting intent lacks that extra.
	 */
	private String billNo;

	// 缴费成功需显示字段
	private TextView txPayee;// 收费单位
	private TextView txUserName;// 缴费人姓名
	private TextView txWaterNo;// 缴费账号
	private TextView txAddr;
	private TextView txBalance;// 账户结余
	private TextView txBillDesc;// 本月欠费描述
	private TextView payMoney;// 实付金额
	private TextView payTime;// 缴费时间



	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_pay_sucess);

		super.setTitle("支付成功");
		app = (UserApp) getApplication();

		loading = new UILoading(this,"请稍后...", 400, 200, 1f);
		aq = new AQuery(this);

		// getBill reads this field, so it has to be set before the call.
		billNo = getIntent().getStringExtra("billNo");
		getBill();

		txPayee = (TextView) findViewById(R.id.tx_payee);
		txUserName = (TextView) findViewById(R.id.tx_payer_name);
		txWaterNo = (TextView)findViewById(R.id.tx_water_no);
		txAddr = (TextView)findViewById(R.id.tx_addr);
		txBalance =  (TextView)findViewById(R.id.tx_left_sum);
		txBillDesc =  (TextView)findViewById(R.id.tx_bill_desc);
		payMoney =  (TextView)findViewById(R.id.tx_bill_should_pay);
		payTime =  (TextView)findViewById(R.id.tx_jft_time);

		btn = (Button)findViewById(R.id.btn_close);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 缴费账单详细信息查询
	 * 
	 */
	private void getBill() {

		final String url = URLContent.getUrl(URLContent.JFT_UNION_PAY_SUCESS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billNo", billNo);

		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				preaseJson(json);
			}
		};
		// The session id from UserApp goes along as the JSESSIONID cookie; a reply with resCode
		// "10" is treated as a lost session and leads to doRelogin.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// progress(loading) shows the loading widget while the request runs.
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);

	}

	/**
	 * 解析json字串
	 * 
	 * @param json
	 */
	public void preaseJson(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				// json.get throws JSONException when resCode or msg is missing, so such a reply
				// ends in the catch below.
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {// 成功

					// A missing or non-object data value throws JSONException here and reaches the
					// catch.
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						
						txPayee.setText(jsonObj.getString("payeeName"));
						txUserName.setText(jsonObj.getString("payerName"));
						// Each view shows the key named on its line: the account view takes fkId,
						// the address view billType and the balance view billStat.
						txWaterNo.setText(jsonObj.getString("fkId"));
						txAddr.setText(jsonObj.getString("billType"));
						txBalance.setText(jsonObj.getString("billStat"));
						txBillDesc.setText(jsonObj.getString("billDesc"));
						payMoney.setText(jsonObj.getString("billAmt"));
						payTime.setText(jsonObj.getString("settleDate"));

					} 

				} else if ("04".equals(returnCode)) {
					// The drawable passed with each toast is app_error for server-reported
					// failures and a null reply, and app_block for unknown codes and parse errors.
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("10".equals(returnCode)) {
					// sesion异常
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知",
							R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器链接异常",
					R.drawable.app_error, 100);
		}
	}

}
