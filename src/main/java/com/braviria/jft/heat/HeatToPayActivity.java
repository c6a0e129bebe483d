/*
 * Loads a heat account's bill and lets the user start paying it. onCreate reads the heat number
 * and branch details from the Intent, wires the buttons, and posts a query; praseJson fills the
 * bill views and stores the amount in paySum. Tapping a payment row sets the row's radio button
 * and type. Next checks paySum and type, and for "union" posts a bill request whose reply, in
 * praseJson_, opens PayWayActivity with the returned billNo. Alerts are held in the shared alert
 * field so leftClick and rightClick can dismiss them, and dismissFlag tells those handlers whether
 * to close the screen too.
 */
package com.braviria.jft.heat;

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
public class HeatToPayActivity extends BaseActivity{
	private RadioGroup group;
	private LinearLayout payLin;
	private TextView leftAlert;
	private UIAlert alert;
	private RadioButton unionRd;
	private RelativeLayout unionLayout;
	private RelativeLayout walletLayout;
	private RadioButton walletRd;
	private Button btnNext;
	private String type = null;	//支付方式："union" 或 "wallet"
	private TextView payMoney ;	//支付金额
	private AQuery aq;
	private UILoading loading;
	private TextView txUserName;
	private TextView txAddr;
	private TextView txBalance;
	private TextView txBillDesc;
	private TextView txWaterNo;
	private String areaNo;
	private String heatNo;
	private TextView txPayee;
	/**
	 * Amount string from the query reply's "amt2"; it stays null until a reply with code "00"
	 * arrives, and isLeftMoney and getWaterBillInfo both parse it.
	 */
	private String paySum;
	private String brcNo;
	private String brcDesc;
	/**
	 * Set to 1 only by a "05" query reply, so that either alert button then closes the activity;
	 * the handlers reset it to 0 when they use it.
	 */
	private int dismissFlag = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_water_query2pay);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1);
		areaNo = this.getIntent().getStringExtra("areaCode");
		heatNo = this.getIntent().getStringExtra("heatNo");
		brcNo = this.getIntent().getStringExtra("brcNo");
		brcDesc = this.getIntent().getStringExtra("brcDesc");
		setTitle("供热单");
		// initBtn must run before the query reply, because praseJson uses btnNext, payLin and
		// leftAlert, which initBtn looks up.
		initBtn();
		getWaterFeeInfo();
	}
	
	 //按钮的初始化
	 
	public void initBtn() {
		btnNext = (Button)findViewById(R.id.btn_pay_next);
		btnNext.setOnClickListener(new BtnListener());	
		unionRd = (RadioButton)findViewById(R.id.sel_uniob_rd);
		// Both radio buttons ignore direct taps; their enclosing rows take the click so the
		// checked state and type are always changed together.
		unionRd.setClickable(false);
		walletRd = (RadioButton)findViewById(R.id.sel_wallet_rd);
		walletRd.setClickable(false);
		unionLayout = (RelativeLayout)findViewById(R.id.rl_union);
		unionLayout.setOnClickListener(new BtnListener());
		
		walletLayout = (RelativeLayout)findViewById(R.id.rl_wallet);
		walletLayout.setOnClickListener(new BtnListener());
		
		payLin = (LinearLayout)findViewById(R.id.learn_ray);
		leftAlert = (TextView)findViewById(R.id.left_alert);
	}
	public void initView() {
		txPayee = (TextView)findViewById(R.id.tx_payee);
		txUserName = (TextView)findViewById(R.id.tx_payer_name);
		txWaterNo = (TextView)findViewById(R.id.tx_water_no);
		txAddr = (TextView)findViewById(R.id.tx_addr);
		txBalance = (TextView)findViewById(R.id.tx_left_sum);
		txBillDesc = (TextView)findViewById(R.id.tx_bill_desc);
		payMoney = (TextView) findViewById(R.id.tx_bill_should_pay);
	}
	
	private void getWaterFeeInfo() {
		String url = URLContent.getUrl(URLContent.JFT_HEAT_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		// The heat number from the Intent is sent as "userCode"; the reply is handled by praseJson
		// on the callback.
		params.put("userCode", heatNo);
		AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>(){			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);
			}
		};
		
		// The app's session id goes along as a cookie; a reply code of "10" is treated as an
		// expired login and leads to doRelogin.
		callback.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, callback);
	}
	/**
	 * Routes on "resCode": "00" fills the views, "05" shows a message alert that closes the screen
	 * when dismissed, and "10" asks for login again. Code "04", any other code, a missing key
	 * (json.get throws JSONException) and a null reply all show a toast and finish.
	 */
	public void praseJson(JSONObject json) {
		if (json!=null) {
			initView();
			try {
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj!=null) {
							txPayee.setText(brcDesc);
							txUserName.setText(StringUtils.dealName(jsonObj.getString("userName")));
							txWaterNo.setText(jsonObj.getString("userNo"));
							txAddr.setText(jsonObj.getString("addr"));
							txBillDesc.setText(jsonObj.getString("desc"));
							paySum = jsonObj.getString("amt2");
							// With an amount, the pay area shows the value parsed as a double, so
							// "100" shows as "100.0元". Without one, the pay area is hidden, Next
							// is disabled and the balance shows "0".
							if (paySum!=null&&!"".equals(paySum)) {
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
				} else if ("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error,100);
					finish();
				} else if ("05".equals(returnCode)) {
					// Marks this alert so that leftClick or rightClick finishes the activity after
					// dismissing it.
					dismissFlag = 1;
					WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
					int width = windowManager.getDefaultDisplay().getWidth();
					alert = new UIAlert(this, width, "提示", "\n"+returnMsg, "知道了","取消",16,true);
					alert.show();
					
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",R.drawable.app_error,100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知",R.drawable.app_block, 100);
					finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",R.drawable.app_block, 100);
				finish();
			} 
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",R.drawable.app_block, 100);
			finish();
		}
	}
	
	/**
	 * True only for a positive amount, e.g. "0" or "-5" gives false, as does no amount before the
	 * query reply.
	 */
	public boolean isLeftMoney() {
		if (paySum!=null&&Double.parseDouble(paySum)>0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Sends the bill request only when paySum parses above zero. From the Next button this always
	 * holds, because isLeftMoney has already checked it. Otherwise it shows the no-arrears alert
	 * instead.
	 */
	private void getWaterBillInfo() {
		
			String url = URLContent.getUrl(URLContent.JFT_WATER_QUERY);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("fkId", heatNo);	
			params
					.put("payeeName", "长春市水务集团");
			params.put("payeeCustNo", brcNo);
			params.put("cityName", "长春");
			params.put("flag", "1");
			
			double sum = Double.parseDouble(paySum);
		
			alert = null;
			
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = windowManager.getDefaultDisplay().getWidth();
			if (sum>0) {
				// The amount goes out as a double under "amt3"; for example, paySum "36.5" is sent
				// as 36.5.
				params.put("amt3",sum);
				AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						praseJson_(json);
					}
				};
				callback.cookie("JSESSIONID", app.getjSessionId());
				
				aq.progress(loading).ajax(url, params, JSONObject.class, callback);
			} else {
				alert = new UIAlert(this, width, "提示", "\n您的账户不欠费,暂时不能缴费!", "知道了","取消",16,true);
				alert.show();
			}
		
	}
	/**
	 * Unlike praseJson, no failure here finishes the activity, so the user stays on the bill and
	 * can press Next again. Only a "00" reply with a non-empty "billNo" moves on.
	 */
	public void praseJson_(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json!=null) {
			try {
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj!=null) {
							// PayWayActivity gets only the bill number; this screen finishes so
							// Back does not return to a bill already sent for payment.
							Intent intent = new Intent(this, PayWayActivity.class);
							String billNo = jsonObj.getString("billNo");
							if (billNo!=null&&!"".equals(billNo)) {
								intent.putExtra("billNo", billNo);
								startActivity(intent);
								finish();
							} else {
								BraviRiaUIHelper.toastMessage(this, "获取账单信息失败,请重试!", R.drawable.app_error, 100);
							}
							
					} 
				} else if ("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error,100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error,100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",R.drawable.app_error,100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知",R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",R.drawable.app_block, 100);
			} 
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",R.drawable.app_block, 100);
		}
	}
	
	/*
	 * 按钮的点击事件
	 * 
	 */
	class BtnListener implements View.OnClickListener{

		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			// Each click drops the previous alert reference before any new alert is made.
			alert = null;
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.rl_union:
				// Tapping a checked row unchecks it, and type falls back to the other row if that
				// one is still checked, else null. Tapping an unchecked row checks it and unchecks
				// the other, so at most one row is ever selected. For example, tapping union and
				// then wallet leaves only wallet checked, with type "wallet".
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
			// Next needs a positive amount first. Then a null type asks for a payment way, "union"
			// posts the bill request, and "wallet" only shows a notice.
			case R.id.btn_pay_next:
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int width_ = windowManager.getDefaultDisplay().getWidth();
				if (isLeftMoney()) {
					if (type==null) {
						alert = new UIAlert(HeatToPayActivity.this, width, "提示", "\n请选择支付方式", "知道了", "取消",16,true);
						alert.show();
					} else if("union".equals(type)){
						getWaterBillInfo();
					} else if("wallet".equals(type)){
						alert = new UIAlert(HeatToPayActivity.this, width_, "提示", "\n开发中,敬请期待", "知道了", "取消",16,true);
						alert.show();
					}
				} else {
					alert = new UIAlert(HeatToPayActivity.this, width_, "提示", "\n您的账户不欠费,暂时不能缴费!", "知道了", "取消",16,true);
					alert.show();
				}
				
				default:
				break;
			}
		}
	}
	/* 
	 * 右键点击事件
	 */
	public void rightClick(View view){
		alert.dismiss();
		if (dismissFlag==1) {
			dismissFlag = 0;
			finish();
		}
	}
	/*
	 * 左键点击事件
	 */
	
	public void leftClick(View view){
		alert.dismiss();
		if (dismissFlag==1) {
			dismissFlag = 0;
			finish();
		}
	}
}
