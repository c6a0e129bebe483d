/*
 * Shows an electricity bill for the customer number passed in the launching intent and lets the
 * user choose a payment method and go on to pay. onCreate reads the intent extras, binds the
 * views, then posts a query with flag "0". praseJson fills in the bill fields and keeps the owed
 * amount in paySum. The next button checks paySum through isLeftMoney and the chosen type. For
 * "union", getWaterBillInfo posts to the same URL with flag "1" and amt3, and praseJson_ opens
 * PayWayActivity with the returned billNo. dismissFlag links the "05" reply of the first query to
 * the alert buttons, so the screen closes once that alert is dismissed.
 */
package com.braviria.jft.electric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ElectricQueryToPayActivity extends BaseActivity {
	private AQuery aq;
	private UILoading loading;
	private TextView txPayee;
	private TextView txAddr;
	private TextView txBalance;
	private TextView txBillDesc;
	private TextView payMoney;
	private Button btnNext;
	private String waterNo;
	private String areaNo;
	private LinearLayout payLin;
	private TextView leftAlert;
	private TextView txUserName;
	private TextView txWaterNo;
	private String paySum;
	private RadioGroup group;
	private RadioButton unionRd;
	private RadioButton walletRd;
	private RelativeLayout unionLayout;
	private RelativeLayout walletLayout;
	/**
	 * Holds null, "union" or "wallet". Only the two payment-row clicks in BtnListener change it,
	 * and it always matches whichever radio button is checked.
	 */
	private String type = null;
	private String brcNo;
	private String brcDesc;
	private UIAlert alert;
	/**
	 * Set to 1 only by a "05" reply to the bill query. leftClick and rightClick reset it to 0 and
	 * then finish the activity.
	 */
	private int dismissFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_electric_query2pay);
		aq = new AQuery(this);
		// Passed to aq.progress, so this dialog is shown while each request is in flight.
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		areaNo = getIntent().getStringExtra("areaCode");
		waterNo = getIntent().getStringExtra("waterNo");
		brcNo = getIntent().getStringExtra("brcNo");
		brcDesc = getIntent().getStringExtra("brcDesc");
		setTitle("电费单");
		initView();
		initBtn();
		// The query has to run after initView and initBtn, because praseJson writes into those
		// views and may disable btnNext.
		getWaterFeeInfo();
	}

	public void initBtn() {
		btnNext = (Button) findViewById(R.id.btn_pay_next);
		btnNext.setOnClickListener(new BtnListener());
		unionRd = (RadioButton) findViewById(R.id.sel_uniob_rd);
		// Neither radio button is clickable, so the selection can only change through the row
		// layouts' listener, which keeps type in step with it.
		unionRd.setClickable(false);
		walletRd = (RadioButton) findViewById(R.id.sel_wallet_rd);
		walletRd.setClickable(false);
		unionLayout = (RelativeLayout) findViewById(R.id.rl_union);
		unionLayout.setOnClickListener(new BtnListener());
		walletLayout = (RelativeLayout) findViewById(R.id.rl_wallet);
		walletLayout.setOnClickListener(new BtnListener());
		payLin = (LinearLayout) findViewById(R.id.learn_ray);
		leftAlert = (TextView) findViewById(R.id.left_alert);

	}

	public void initView() {
		txPayee = (TextView) findViewById(R.id.tx_payee);
		txUserName = (TextView) findViewById(R.id.tx_payer_name);
		txWaterNo = (TextView) findViewById(R.id.tx_water_no);
		txAddr = (TextView) findViewById(R.id.tx_addr);
		txBalance = (TextView) findViewById(R.id.tx_left_sum);
		txBillDesc = (TextView) findViewById(R.id.tx_bill_desc);
		payMoney = (TextView) findViewById(R.id.tx_bill_should_pay);
	}

	private void getWaterFeeInfo() {
		String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fkId", waterNo);
		params.put("payeeName", "长春市国家电网");
		params.put("payeeCustNo", brcNo);
		params.put("cityName", "长春");
		// Both requests send the same payee and city. This one uses flag "0" and its reply goes to
		// praseJson; getWaterBillInfo uses flag "1" and adds amt3.
		params.put("flag", "0");
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);
			}
		};
		// Sends the session cookie with the request. A "10" reply means the session has lapsed and
		// triggers a relogin.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	public void praseJson(JSONObject json) {
		// AQuery hands over a null result when the request fails, so null is reported as a
		// connection error.
		if (json != null) {
			Log.d("mark", json.toString());
			String returnCode;
			try {
				// json.get throws JSONException if resCode or msg is missing, which ends up in the
				// parse-error toast below.
				returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						txPayee.setText(brcDesc);
						txUserName.setText(StringUtils.dealName(jsonObj
								.getString("userName")));
						txWaterNo.setText(jsonObj.getString("userNo"));
						txAddr.setText(jsonObj.getString("addr"));
						txBillDesc.setText(jsonObj.getString("desc"));
						paySum = jsonObj.getString("amt2");
						// An empty amount hides the payment area, disables the next button and
						// shows leftAlert. For example, amt2 "35.50" parses to 35.5 and is shown
						// as "35.5元" and "35.5".
						if (paySum != null && !"".equals(paySum)) {
							payLin.setVisibility(View.VISIBLE);
							leftAlert.setVisibility(View.GONE);
							double sum = Double.parseDouble(paySum);
							payMoney.setText(sum + "元");
							txBalance.setText(sum + "");
						} else {
							payLin.setVisibility(View.GONE);
							btnNext.setEnabled(false);
							txBalance.setText("0");
							leftAlert.setVisibility(View.VISIBLE);
						}
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					// Setting the flag makes either button of this alert close the whole screen,
					// because there is no bill to pay.
					dismissFlag = 1;
					WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int screenWidth1 = wm1.getDefaultDisplay().getWidth();
					alert = new UIAlert(this, screenWidth1, "提示", "\n" + returnMsg,
							"知道了", "取消", 16, true);
					alert.show();
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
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
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}

	/**
	 * True only when amt2 parses above zero. With "0", or no amount before the query reply, the
	 * next button shows the no-arrears alert instead of paying.
	 */
	public boolean isLeftMoney() {
		return paySum != null && Double.parseDouble(paySum) > 0;
	}
	
	private void getWaterBillInfo() {
		String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fkId", waterNo);
		params.put("payeeName", "长春市国家电网");
		params.put("payeeCustNo", brcNo);
		params.put("cityName", "长春");
		params.put("flag", "1");
		// Only the next button calls this, after isLeftMoney is true and type is "union", so the
		// positive branch is the usual one. The else branch shows the same no-arrears notice as
		// the button does.
		double sum = Double.parseDouble(paySum);
		alert = null;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		if (sum > 0) {
			// Sent as a Double. For example, paySum "120" goes out as 120.0.
			params.put("amt3", sum);

			@SuppressWarnings("serial")
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					praseJson_(json);
				}

			};
			cb1.cookie("JSESSIONID", app.getjSessionId());
			aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
		} else {
			alert = new UIAlert(this, screenWidth, "提示", "\n您的账户不欠费,暂时不能缴费!",
					"知道了", "取消", 16, true);
			alert.show();
		}
	}

	/**
	 * Handles the reply to the bill-creation request. It moves on only when data holds a non-empty
	 * billNo. Unlike praseJson, a "05" reply here only shows a toast and leaves dismissFlag at 0,
	 * so the screen stays open.
	 */
	public void praseJson_(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			String returnCode;
			try {
				returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						Intent intent = new Intent(this, PayWayActivity.class);
						String billNo = jsonObj.getString("billNo");
						if (billNo != null && !"".equals(billNo)) {
							intent.putExtra("billNo", billNo);
							// finish() removes this screen, so going back from PayWayActivity
							// skips the bill query.
							startActivity(intent);
							finish();
						} else {
							BraviRiaUIHelper.toastMessage(this, "获取账单信息失败,请重试!",
									R.drawable.app_error, 100);
						}
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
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
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}

	/**
	 * leftClick and rightClick behave the same way. Each dismisses the current alert and closes
	 * the activity only after the "05" query reply.
	 */
	public void leftClick(View v) {
		alert.dismiss();
		if (dismissFlag == 1) {
			dismissFlag = 0;
			finish();
		}
	}

	public void rightClick(View v) {
		alert.dismiss();
		if (dismissFlag == 1) {
			dismissFlag = 0;
			finish();
		}
	}

	/**
	 * A separate instance is attached to each of the two payment rows and to the next button.
	 * Every click first clears alert, so the alert buttons always act on the alert created most
	 * recently.
	 */
	class BtnListener implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			alert = null;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.rl_union:
				// Tapping a checked row unchecks it, and type then follows the other button, which
				// is already unchecked, so type becomes null. Tapping an unchecked row checks it
				// and clears the other. For example, with "union" selected, tapping wallet gives
				// "wallet", and tapping wallet again gives null.
				if (unionRd.isChecked()) {
					unionRd.setChecked(false);
					if (walletRd.isChecked()) {
						type = "wallet";
					} else {
						type = null;
					}
				} else {
					unionRd.setChecked(true);
					type = "union";
					walletRd.setChecked(false);
				}
				break;
			case R.id.rl_wallet:
				if (walletRd.isChecked()) {
					walletRd.setChecked(false);
					if (unionRd.isChecked()) {
						type = "union";
					} else {
						type = null;
					}
				} else {
					walletRd.setChecked(true);
					type = "wallet";
					unionRd.setChecked(false);
				}
				break;
			case R.id.btn_pay_next:
				WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenWidth1 = wm1.getDefaultDisplay().getWidth();
				// Paying needs both a positive amount and a chosen method. Only "union" goes on to
				// create the bill; "wallet" just shows a notice.
				if (isLeftMoney()) {
					if (type == null) {
						alert = new UIAlert(ElectricQueryToPayActivity.this,
								screenWidth, "提示", "\n请选择支付方式", "知道了", "取消", 16,
								true);
						alert.show();
					} else if ("union".equals(type)) {
						getWaterBillInfo();
					} else if ("wallet".equals(type)) {
						alert = new UIAlert(ElectricQueryToPayActivity.this, screenWidth1, "提示",
								"\n开发中,敬请期待", "知道了", "取消", 16, true);
						alert.show();
					}
				} else {
					alert = new UIAlert(ElectricQueryToPayActivity.this,
							screenWidth1, "提示", "\n您的账户不欠费,暂时不能缴费!", "知道了",
							"取消", 16, true);
					alert.show();
				}
				break;
			default:
				break;
			}

		}

	}

}
