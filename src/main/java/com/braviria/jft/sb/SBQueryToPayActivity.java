/*
 * Shows a social security bill fetched from the query service and lets the user pay it. onCreate
 * reads the payee extras, binds the views and starts getWaterFeeInfo, whose reply praseJson turns
 * into labels, paySum and an enabled Next button. BtnListener tracks the chosen payment row in
 * type. On Next, an amount above zero with "union" requests a bill through getWaterBillInfo, and
 * praseJson_ passes its billNo to PayWayActivity, while "wallet" opens PaySuccessActivity. Dialogs
 * are kept in alert and closed through leftClick or rightClick, which also finish the screen when
 * dismissFlag is set.
 */
package com.braviria.jft.sb;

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
import com.braviria.jft.pay.PaySuccessActivity;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社保业务查询结果缴费信息
 */
@SuppressLint("NewApi")
public class SBQueryToPayActivity extends BaseActivity {
	private TextView txPayee;
	private TextView txUserName;
	private TextView txWaterNo;
	private TextView txAddr;
	private TextView txBalance;
	private TextView txBillDesc;
	private TextView payMoney;
	private RadioGroup group;
	private RadioButton unionRd;
	private RadioButton walletRd;
	private LinearLayout payLin;
	private TextView leftAlert;
	private RelativeLayout unionLayout;
	private RelativeLayout walletLayout;
	private UILoading loading;
	/**
	 * Most recently shown dialog; leftClick and rightClick dismiss it, and BtnListener and
	 * getWaterBillInfo reset it to null before possibly creating a new one.
	 */
	private UIAlert alert;
	private AQuery aq;
	private String areaNo;
	/**
	 * Chosen payment method: "union", "wallet", or null when neither row is selected; only
	 * BtnListener changes it and the Next branch reads it.
	 */
	private String type = null;
	private Button btnNext;
	private String waterNo;
	/**
	 * Amount due as text, taken from the query's amt2 field; null until praseJson succeeds, and
	 * both isLeftMoney and getWaterBillInfo parse it as a double.
	 */
	private String paySum;
	private String brcNo;// 收费机构号
	private String brcDesc;// 收费机构名称
	/**
	 * Set to 1 only after the first query returns code 05; whichever alert button is then pressed
	 * resets it to 0 and closes the screen.
	 */
	private int dismissFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_sb_query2pay);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);

		brcNo = getIntent().getStringExtra("brcNo");
		brcDesc = getIntent().getStringExtra("brcDesc");
		setTitle("社保");
		unionRd = (RadioButton) findViewById(R.id.sel_uniob_rd);
		// The radio buttons are display-only; taps land on the surrounding rows, whose listener
		// sets the checked state and type.
		unionRd.setClickable(false);
		walletRd = (RadioButton) findViewById(R.id.sel_wallet_rd);
		walletRd.setClickable(false);
		unionLayout = (RelativeLayout) findViewById(R.id.rl_union);
		unionLayout.setOnClickListener(new BtnListener());
		walletLayout = (RelativeLayout) findViewById(R.id.rl_wallet);
		walletLayout.setOnClickListener(new BtnListener());
		payLin = (LinearLayout) findViewById(R.id.learn_ray);
		leftAlert = (TextView) findViewById(R.id.left_alert);

		btnNext = (Button) findViewById(R.id.btn_pay_next);
		btnNext.setOnClickListener(new BtnListener());
		// Enabled again only once a bill with an amount is shown, as isLeftMoney needs paySum.
		btnNext.setEnabled(false);
		initView();
		// Called last so that every view praseJson fills has already been bound above.
		getWaterFeeInfo();
	}

	/**
	 * Looks up the same Next button, radio buttons, rows and amount views as onCreate and gives
	 * each clickable one a new BtnListener.
	 */
	public void initBtn() {
		btnNext = (Button) findViewById(R.id.btn_pay_next);
		btnNext.setOnClickListener(new BtnListener());
		unionRd = (RadioButton) findViewById(R.id.sel_uniob_rd);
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

	/**
	 * Queries the bill for the level and months chosen on SBPayActivity (flag "0", as the water
	 * screen does); praseJson shows it.
	 */
	private void getWaterFeeInfo() {
		String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("payeeName", brcDesc);
		params.put("payeeCustNo", brcNo);
		params.put("cityName", "长春");
		params.put("flag", "0");
		params.put("level", getIntent().getStringExtra("level"));
		params.put("startDate", getIntent().getStringExtra("startDate"));
		params.put("endDate", getIntent().getStringExtra("endDate"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// praseJson treats a null json as a connection error.
				praseJson(json);
			}
		};
		// Sends the stored session id as the JSESSIONID cookie; AQuery shows the loading dialog
		// while the request runs, then invokes the callback.
		cb.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb);
	}

	public void praseJson(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			String returnCode;
			String returnMsg;
			/**
			 * 返回信息正常
			 */
			try {
				// json.get throws JSONException for a missing resCode or msg, as do the getString
				// calls below for missing data fields, and each such case ends in the parse-error
				// toast.
				returnCode = json.get("resCode").toString();
				returnMsg = json.get("msg").toString();
				/**
				 * 返回码00=余额查询成功
				 */
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						txPayee.setText(brcDesc);
						txUserName.setText(StringUtils.dealName(jsonObj
								.getString("userName")));
						txWaterNo.setText(jsonObj.getString("userNo"));
						txAddr.setText(jsonObj.getString("addr"));
						txBillDesc.setText(jsonObj.getString("desc"));
						// amt2 is the amount due; for "100" the labels show "100.0元" and "100.0",
						// because the text comes from the parsed double.
						paySum = jsonObj.getString("amt2");
						if (paySum != null && !"".equals(paySum)) {
							btnNext.setEnabled(true);
							payLin.setVisibility(View.VISIBLE);
							leftAlert.setVisibility(View.GONE);
							double sum = Double.parseDouble(paySum);
							payMoney.setText(sum + "元");
							txBalance.setText(sum + "");
						} else {
							// With no amount the payment block is hidden, the balance shows 0, the
							// left_alert text appears and Next stays disabled.
							payLin.setVisibility(View.GONE);
							btnNext.setEnabled(false);
							txBalance.setText("0");
							leftAlert.setVisibility(View.VISIBLE);

						}
					}
				}
				/**
				 * 返回码04，处理异常，提示语由下一行的参数传入
				 */
				else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				}
				/**
				 * 返回码05，业务办理，提示语由下一行的参数传入
				 */
				else if ("05".equals(returnCode)) {
					// Marks this alert so that dismissing it also closes the screen through
					// leftClick or rightClick.
					dismissFlag = 1;
					WindowManager wm = (WindowManager) this
							.getSystemService(Context.WINDOW_SERVICE);
					// The alert is sized from the current screen width in pixels.
					int screenWidth = wm.getDefaultDisplay().getWidth();
					alert = new UIAlert(this, screenWidth, "提示", "\n"
							+ returnMsg, "知道了", "取消", 16, true);
					alert.show();
				}
				/**
				 * 返回码10，用户失效，重新登陆
				 */
				else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					// After the toast, hands over to BaseActivity's relogin handling.
					this.doRelogin(this);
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

	public boolean isLeftMoney() {
		// Only called from Next, which is enabled only when paySum is non-empty; an amount such as
		// "0.00" parses to 0.0 and returns false, so the caller shows the not-in-arrears alert.
		return Double.parseDouble(paySum) > 0 ? true : false;
	}

	/**
	 * 获取交易账单号接口 mobile/queryWaterBill
	 */
	private void getWaterBillInfo() {
		String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fkId", waterNo);// 户号
		params.put("payeeName", brcDesc);// 收费机构名称
		params.put("payeeCustNo", brcNo);// 收费机构代码
		params.put("cityName", "长春");
		// flag "1" plus amt3 turns the same query URL into the bill request, whose reply carries
		// the billNo read by praseJson_.
		params.put("flag", "1");
		double sum = Double.parseDouble(paySum);
		alert = null;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// With an amount due, e.g. paySum "35.5", amt3 is sent as the double 35.5; a zero or
		// negative amount shows the not-in-arrears alert and sends nothing.
		if (sum > 0) {
			params.put("amt3", sum);
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					praseJson_(json);
				}
			};
			cb.cookie("JSESSIONID", app.getjSessionId());
			aq.progress(loading).ajax(url, params, JSONObject.class, cb);
		} else {
			alert = new UIAlert(this, screenWidth, "提示","\n您的账户不欠费,暂时不能缴费!", "知道了", "取消", 16,
					true);
			alert.show();
		}

	}

	public void praseJson_(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			String returnCode;
			String returnMsg;
			/**
			 * 返回信息正常
			 */
			try {
				returnCode = json.get("resCode").toString();
				returnMsg = json.get("msg").toString();
				/**
				 * 返回码00=账单获取成功
				 */
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						/**
						 * 获取交易需要的参数billNo，传给下一页面
						 */
						Intent intent = new Intent(this, PayWayActivity.class);
						// getString throws JSONException if billNo is absent, which ends in the
						// parse-error toast; an empty billNo only asks the user to retry and keeps
						// the screen open.
						String billNo = jsonObj.getString("billNo");
						if (billNo != null && !"".equals(billNo)) {
							intent.putExtra("billNo", billNo);
							startActivity(intent);
							// Finishing removes this screen, so going back from the payment page
							// does not return here.
							finish();
						} else {
							BraviRiaUIHelper.toastMessage(this, "获取账单信息失败,请重试!",
									R.drawable.app_error, 100);
						}
					}
				}
				/**
				 * 返回码04，处理异常，提示语由下一行的参数传入
				 */
				else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				}
				/**
				 * 返回码05，业务办理，提示语由下一行的参数传入
				 */
				else if ("05".equals(returnCode)) {
					// Unlike the first query, code 05 here is only a toast and leaves the screen
					// open.
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				}
				/**
				 * 返回码10，用户失效，重新登陆
				 */
				else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					this.doRelogin(this);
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
	 * Closes the current alert, and after a code 05 reply also closes the screen; it relies on
	 * alert being set, as it is whenever a dialog is shown.
	 */
	public void leftClick(View v) {
		alert.dismiss();
		if (dismissFlag == 1) {
			dismissFlag = 0;
			finish();
		}
	}

	/**
	 * Behaves exactly like leftClick, so both dialog buttons act alike.
	 */
	public void rightClick(View v) {
		alert.dismiss();
		if (dismissFlag == 1) {
			dismissFlag = 0;
			finish();
		}
	}

	/**
	 * Shared by both payment rows and the Next button; the rows act as a pair in which at most one
	 * is checked and a checked row can be cleared again.
	 */
	class BtnListener implements View.OnClickListener {
		Intent intent = new Intent();

		public void onClick(View v) {
			alert = null;
			WindowManager wm = (WindowManager) SBQueryToPayActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.rl_union:
				// Tapping a selected row clears it and type falls back to the other row or null;
				// tapping an unselected row selects it and unchecks the other. E.g. union chosen,
				// tap wallet gives "wallet", tap wallet again gives null.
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
				// Next is enabled only with a non-empty paySum, so the parse here has a value to
				// work on; a zero amount leads to the not-in-arrears alert.
				if (isLeftMoney()) {
					if (type == null) {
						alert = new UIAlert(SBQueryToPayActivity.this,
								screenWidth, "提示", "\n请选择支付方式", "知道了", "取消",
								16, true);
						alert.show();
					} else if ("union".equals(type)) {
						// Creates the bill; praseJson_ hands its billNo to PayWayActivity.
						getWaterBillInfo();

					} else if ("wallet".equals(type)) {
						// 跳转到交易成功的界面
						Intent in = new Intent();
						// No request is made on this path; PaySuccessActivity is opened directly
						// and this screen is closed.
						in.setClass(SBQueryToPayActivity.this,
								PaySuccessActivity.class);
						startActivity(in);
						finish();
					}

				} else {
					alert = new UIAlert(SBQueryToPayActivity.this, screenWidth,
							"提示", "\n您的账户不欠费,暂时不能缴费!", "知道了", "取消", 16,
							true);
					alert.show();
				}
				break;
			}
		}
	}
}
