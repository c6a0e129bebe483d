/*
 * Shows a water bill fetched for the account number passed in the launching intent, and lets the
 * user pick a payment method and start payment. onCreate reads the extras, binds the buttons, then
 * posts a query with flag 0, and praseJson fills the screen and keeps the amount in paySum.
 * Tapping next checks that amount and the chosen method, then posts to the same endpoint with flag
 * 1 and the amount. praseJson_ passes the returned bill number on to PayWayActivity. All dialogs
 * share the alert field, and dismissFlag makes leftClick or rightClick close the page after a
 * business error from the first query.
 */
package com.braviria.jft.waterFee;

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

@SuppressLint("NewApi") public class WaterQueryToPayActivity extends BaseActivity {
	// 区域编码
	private String areaNo;
	// 收款单位
	private TextView txPayee;
	// 用户名
	private TextView txUserName;
	// 户号
	private TextView txWaterNo;
	// 用水地址
	private TextView txAddr;
	// 当前余额
	private TextView txBalance;
	// 交费项目
	private TextView txBillDesc;
	
	
	// 本次缴费金额
	private TextView payMoney;
	private String waterNo;
	// 通联支付
	private RadioButton unionRd;
	// 钱包支付
	private RadioButton walletRd;
	
	/**
	 * Selected payment method, which is null, "union" or "wallet"; only BtnListener sets it, and
	 * the next button reads it.
	 */
	private String type = null;
	
	private RadioGroup group;
	private Button btnNext;
	
	private AQuery aq;
	private UILoading loading;
	/**
	 * Set to 1 only when the first query returns code 05, so dismissing that alert also closes the
	 * page; the click handlers reset it to 0.
	 */
	private int dismissFlag = 0;
	private UIAlert alert;
	
	// 通联支付
	private RelativeLayout unionLayout;
	// 钱包支付
	private RelativeLayout walletLayout;
	// 支付layout
	private LinearLayout payLin;
	private TextView leftAlert;
	//客户号
    private String brcNo;
    private String brcDesc;
    /**
     * Raw amt2 string from the first query; it stays null until a successful response, and
     * isLeftMoney and getWaterBillInfo parse it.
     */
    private String paySum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_water_query2pay);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		areaNo = getIntent().getStringExtra("areaCode");
		waterNo = getIntent().getStringExtra("waterNo");
		brcNo= getIntent().getStringExtra("brcNo");
        brcDesc = getIntent().getStringExtra("brcDesc");
		setTitle("水单");
		// Buttons and the pay layout must be bound before the query, because praseJson hides them
		// or disables the next button.
		initBtn();
		getWaterFeeInfo();
	}
	
	public void initBtn() {
		// 按钮控件
		btnNext = (Button) findViewById(R.id.btn_pay_next);
		btnNext.setOnClickListener(new BtnListener()); // 添加按钮监听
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

	/**
	 *  初始化显示Id
     *
	 */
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
     * 根据水费号获取水费详情
     *
	 */
	private void getWaterFeeInfo() {
		String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fkId", waterNo);
	    params.put("payeeName", "长春市水务集团");
		params.put("payeeCustNo", brcNo);
        params.put("cityName", "长春");
        params.put("flag", "0");
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				praseJson(json);
			}

		};
		// Sends the app's session id as the JSESSIONID cookie; the loading dialog set by progress
		// shows while the request runs.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class,
				cb1);
	}
	
	public void praseJson(JSONObject json) {
		if (json != null) {
			// Text views are looked up only once a response arrives, so they stay null if the
			// request fails.
			initView();
			try {
				// A missing resCode or msg key throws JSONException, which the catch below turns
				// into a toast and closes the page.
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						// 收款单位
						txPayee.setText(brcDesc);
						// 用户名
						txUserName.setText(StringUtils.dealName(jsonObj.getString("userName")));
						// 水费号
						txWaterNo.setText(jsonObj.getString("userNo"));
						// 用水地址
						txAddr.setText(jsonObj.getString("addr"));
						// 交费项目
						txBillDesc.setText(jsonObj.getString("desc"));
						// 当前余额
						paySum = jsonObj.getString("amt2");
						// With amt2 "12", sum is 12.0, so the amount reads "12.0元" and the balance
						// "12.0". An empty amt2 hides the pay area, disables next and shows the
						// notice.
						if (paySum != null && !"".equals(paySum)) {
							payLin.setVisibility(View.VISIBLE);
							leftAlert.setVisibility(View.GONE);
							double sum = Double.parseDouble(paySum);
							payMoney.setText(sum+"元");
							txBalance.setText(sum+"");
						} else {
							payLin.setVisibility(View.GONE);
							btnNext.setEnabled(false);
							txBalance.setText("0");
							leftAlert.setVisibility(View.VISIBLE);
						}
					}
				} else if ("04".equals(returnCode)) {// 数据验证错误
					// Unlike praseJson_, every failure here except 05 and 10 closes the page,
					// since there is no bill to show.
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
					finish();
				} else if ("05".equals(returnCode)) {// 业务处理错误
					// The page stays open until the user dismisses this alert; then leftClick or
					// rightClick sees the flag and finishes.
					dismissFlag = 1;
					WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
					int screenWidth1 = wm1.getDefaultDisplay().getWidth();
					alert = new UIAlert(this, screenWidth1, "提示", "\n"
							+ returnMsg, "知道了", "取消", 16, true);
					alert.show();
				} else if ("10".equals(returnCode)) {// 用户登陆状态失效
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block,
							100);
					finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
				finish();
			}
		}else{
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
			finish();
		}
	}
	
	/**
	 * Returns true only for an amount above zero, so 0 or negative amounts, or no amount before a
	 * successful query, block payment.
	 */
	public boolean isLeftMoney() {
		double sum = paySum == null ? 0 : Double.parseDouble(paySum);
		if (sum > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 生成水费账单
	 */
	private void getWaterBillInfo() {
		String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fkId", waterNo);
		params.put("payeeName", "长春市水务集团");
        params.put("payeeCustNo", brcNo);
        params.put("cityName", "长春");
        params.put("flag", "1");
		// paySum must already parse as a number; the only caller runs after isLeftMoney returned
		// true, so sum is above zero here.
		double sum = Double.parseDouble(paySum);
		alert = null;
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		if (sum > 0) {
			// Flag 1 with amt3 asks the same endpoint to create a bill for this amount instead of
			// just querying.
			params.put("amt3", sum);
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					praseJson_(json);
				}

			};
			cb1.cookie("JSESSIONID", app.getjSessionId());
			aq.progress(loading).ajax(url, params,
					JSONObject.class, cb1);
		} else {
			alert = new UIAlert(this, screenWidth, "提示", "\n您的账户不欠费,暂时不能缴费!",
					"知道了", "取消", 16, true);
			alert.show();
		}
	}
	
	/**
	 * Handles the bill-creation response. Failures only toast and keep the page open, so the user
	 * can tap next again.
	 */
	public void praseJson_(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {
						Intent intent = new Intent(this, PayWayActivity.class);
						String billNo = jsonObj.getString("billNo");
						// Moves on and closes this page only when a non-empty billNo comes back;
						// otherwise the user stays here to retry.
						if (billNo != null && !"".equals(billNo)) {
							intent.putExtra("billNo", billNo);
							startActivity(intent);
							finish();
						}else{
							BraviRiaUIHelper.toastMessage(this, "获取账单信息失败,请重试!",
									R.drawable.app_error, 100);
						}
					}
				} else if ("04".equals(returnCode)) {// 数据验证错误
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {// 业务处理错误
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
				} else if ("10".equals(returnCode)) {// 用户登陆状态失效
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block,
							100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else{
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}
	
	/**
	 * Both buttons act the same: they dismiss whichever dialog is in alert and close the page only
	 * after a code 05 query error.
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

	class BtnListener implements View.OnClickListener {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			// Clearing alert on every click means a later leftClick only dismisses a dialog this
			// click shows.
			alert = null;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			// The radio buttons are not clickable, so tapping a row toggles them. Choosing one row
			// unchecks the other, so deselecting a row normally leaves type null.
			case R.id.rl_union:
				if (unionRd.isChecked()) {
					unionRd.setChecked(false);
					if (walletRd.isChecked()) {
						type = "wallet";
					}else{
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
					}else{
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
				// The amount is checked first, so with no amount or a zero amount the method
				// choice is never looked at.
				if (isLeftMoney()) {
					if (type == null) {
						alert = new UIAlert(WaterQueryToPayActivity.this,screenWidth, "提示", "\n请选择支付方式", "知道了",
								"取消", 16, true);
						alert.show();
					} else {
						if ("union".equals(type)) {
							// Only this branch reaches the server; the wallet branch only shows a
							// notice.
							getWaterBillInfo();
						} else if ("wallet".equals(type)) {
							alert = new UIAlert(WaterQueryToPayActivity.this, screenWidth1, "提示","\n开发中,敬请期待", "知道了", "取消", 16, true);
							alert.show();
						}
					}
				}else{
					alert = new UIAlert(WaterQueryToPayActivity.this, screenWidth1, "提示","\n您的账户不欠费,暂时不能缴费!", "知道了", "取消", 16, true);
					alert.show();
				}
				break;
			}
		}
	}
}
