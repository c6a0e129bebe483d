/*
 * Confirms a bill before payment by chaining two server queries. onCreate reads billNo from the
 * intent and getBill posts it. preaseJson stores fkId, payeeCustNo and payeeName from the reply,
 * then calls getWaterFeeInfo, which sends those values to the water query. praseJson checks the
 * owed amount "amt2": a non-empty amount forwards billNo to PayWayActivity, and an empty one shows
 * a no-arrears alert. Both requests carry the session cookie, and every error path toasts and
 * finishes the screen except code "10", which calls doRelogin.
 */
package com.braviria.jft.waterFee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterPayConfirmActivity extends BaseActivity {

	/*绑定实例*/
	private AQuery aq;
	private UserApp app;
	private UILoading loading;
	private UIAlert alert;
	private InputMethodManager inputManager;

	/*参数*/
	private String billNo;
	/**
	 * Filled by preaseJson from the first reply and read by getWaterFeeInfo and by the no-arrears
	 * message, so they hold values only after the first request succeeds.
	 */
	private String fkId;
	private String payeeName;
	private String payeeCustNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_pay_comfirm);
		super.setTitle("账单确认");
		app=(UserApp)super.getApplication();
		loading = new UILoading(this, "请稍后...", 400, 200, 1.0f);
		aq=new AQuery(this);
		// billNo from the intent is the only input. It is sent in the first request and passed on
		// to PayWayActivity.
		billNo=super.getIntent().getStringExtra("billNo");
		getBill();
	}

	/**
	 * 获取该账单信息
	 */
	private void getBill(){
		String url = URLContent.getUrl(URLContent.JFT_UNION_PAY_SUCESS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billNo", billNo);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				preaseJson(json);
			}
		};
		// Attaching the stored JSESSIONID ties the request to the logged-in session.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class,
				cb1);
	}

	/**
	 * 解析查询账单信息
	 * @param json
	 */
	public void preaseJson(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			try {
				// resCode and msg are read before branching; if either key is missing, the
				// JSONException branch toasts and finishes.
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if(jsonObj != null){
						fkId = jsonObj.getString("fkId");
						payeeCustNo = jsonObj.getString("payeeCustNo");
						payeeName = jsonObj.getString("payeeName");
						// The second query starts only after the first reply has supplied all
						// three values.
						getWaterFeeInfo();
					}else{
						BraviRiaUIHelper.toastMessage(this, "未查询到账单信息",
								R.drawable.app_error, 100);
						this.finish();
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					this.finish();
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					this.finish();
				} else if ("10".equals(returnCode)) {
					// In this method code "10" calls doRelogin without a toast and without
					// finishing this screen.
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知",
							R.drawable.app_block, 100);
					this.finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
				this.finish();
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器链接异常",
					R.drawable.app_error, 100);
			this.finish();
		}
	}

	/**
	 * 获取该户主的信息
	 */
	private void getWaterFeeInfo(){
		String url=URLContent.getUrl(URLContent.JFT_WATER_QUERY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fkId", fkId);
		params.put("payeeName",payeeName);
		params.put("payeeCustNo", payeeCustNo);
		params.put("cityName", "长春");
		// cityName and flag are fixed values sent with every query.
		params.put("flag", "2");
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);
			}
		};
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class,
				cb1);
	}

	public void praseJson(JSONObject json){
		if (json != null) {
			Log.d("mark", json.toString());
			try {
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					JSONObject jsonObj=json.getJSONObject("data");
					if(jsonObj!=null){
						String paySum = jsonObj.getString("amt2");
						// The bill counts as owing only when amt2 is present and non-empty. In
						// that case the screen hands billNo to PayWayActivity and finishes.
						if(paySum!=null&&!"".equals(paySum)){
							Intent intent=new Intent(this,PayWayActivity.class);
							intent.putExtra("billNo", billNo);
							startActivity(intent);
							WaterPayConfirmActivity.this.finish();
						}else{
							// Otherwise the screen stays open behind the alert; leftClick and
							// rightClick both dismiss it and finish.
							WindowManager wm1 = (WindowManager) this
									.getSystemService(Context.WINDOW_SERVICE);
							int screenWidth1 = wm1.getDefaultDisplay().getWidth();
							alert = new UIAlert(this, screenWidth1, "提示",
									"\n您的长水号["+fkId+"]不欠费,无需缴费", "知道了", "取消", 16,
									true);
							alert.show();
						}
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					this.finish();
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					this.finish();
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知",
							R.drawable.app_block, 100);
					this.finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
				this.finish();
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
			this.finish();
		}
	}



	/**
	 * 左边按钮设置
	 * 
	 * @param v
	 */
	public void leftClick(View v) {
		// Both buttons behave the same: the alert shown for a settled bill is closed and the
		// screen finishes.
		alert.dismiss();
		this.finish();
	}

	/**
	 * 右边按钮设置
	 * 
	 * @param v
	 */
	public void rightClick(View v) {
		alert.dismiss();
		this.finish();
	}
}
