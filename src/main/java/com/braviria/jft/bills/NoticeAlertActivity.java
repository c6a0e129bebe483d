/*
 * Shows a pushed bill notice as a dialog-style screen, taking the bill number from the launching
 * intent. onCreate sends that number with the session cookie to the notice-bill endpoint behind a
 * loading indicator, and praseJson handles the reply. Only result code "00" builds a NoticeBill
 * and calls initView to fill and wire the views. Every other outcome shows a toast and closes the
 * screen; code "10" also clears the stored login through doRelogin and opens the login screen.
 * Bill text and the pay button act only for pay type "01", which opens water payment with the card
 * number.
 */
package com.braviria.jft.bills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.MyActivityManager;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.entity.bill.NoticeBill;
import com.braviria.jft.R;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.jft.waterFee.NewWaterPayActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 接收到更费推送信息后的提示界面
 */
public class NoticeAlertActivity extends Activity {
	private AQuery aq;
	/**
	 * Stays null until a "00" reply is parsed, and initView does nothing while it is null, so the
	 * views are only wired after a successful lookup.
	 */
	private NoticeBill entity;
	private String billNo;
	private UILoading loading;
	private UserApp app;
	private ImageButton close;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_dialog);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		app = (UserApp) getApplication();

		Intent intent = getIntent();
		this.billNo = (String) intent.getCharSequenceExtra("billNo");
		// The request is asynchronous, so onCreate returns before any bill data exists and the
		// views are filled later from the callback.
		getInfo();
	}

	public void initView() {
		if (entity != null) {
			RelativeLayout toPay = (RelativeLayout) findViewById(R.id.btn_to_pay);
			TextView billTitle = (TextView) findViewById(R.id.tx_bill_title);
			TextView billDesc = (TextView) findViewById(R.id.tx_bill_info);
			TextView billTime = (TextView) findViewById(R.id.tx_bill_date);
			// Only pay type "01" gets a title and description; for any other type these text views
			// keep their existing text and only the date is set.
			if ("01".equals(entity.getPayType())) {
				billTitle.setText("水费缴存通知");
				billDesc.setText("您好,您的房子:" + entity.getAddr() + ",长水号"
						+ entity.getCardNo() + ",已欠费,欠费金额为"
						+ entity.getCardSum() + "," + entity.getBillDesc());
			}

			billTime.setText(entity.getCreateTime());
			toPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// For any pay type other than "01" the click does nothing and the screen stays
					// open.
					if ("01".equals(entity.getPayType())) {
						intent.setClass(NoticeAlertActivity.this,
								NewWaterPayActivity.class);
						intent.putExtra("waterNo", entity.getCardNo());
						startActivity(intent);
						// Closing here keeps this notice from reappearing when the user backs out
						// of the payment screen.
						NoticeAlertActivity.this.finish();
					}
				}
			});
			
			close = (ImageButton) findViewById(R.id.login_close_button);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NoticeAlertActivity.this.finish();
				}
			});
		}
	}

	private void getInfo() {
		String url = URLContent.getUrl(URLContent.JFT_NOTICE_BILL);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billNo", billNo);
		// praseJson treats a null result as a connection error, so a failed request still closes
		// the screen with a toast.
		AjaxCallback<JSONObject> jsonCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				NoticeAlertActivity.this.praseJson(json);
			}
		};
		// The session id from the application object authenticates the request; doRelogin clears
		// it when the server reports an expired login.
		jsonCallback.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class,
				jsonCallback);
	}

	public void praseJson(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			try {
				// json.get throws JSONException when the key is missing, which lands in the catch
				// below as a server parse error.
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				if ("00".equals(returnCode)) {
					// 查询成功
					JSONObject childJson = json.getJSONObject("data");
					if (childJson != null) {
						entity = new NoticeBill();
						// getString throws on a missing key, so one absent field aborts the whole
						// entity and no view is wired.
						entity.setId(getValue(childJson.getString("id")));
						entity.setCardNo(getValue(childJson.getString("cardNo")));
						entity.setCardSum(getValue(childJson
								.getString("cardSum")));
						entity.setBillDesc(getValue(childJson
								.getString("billDesc")));
						entity.setCreateTime(getValue(childJson
								.getString("createTime")));
						entity.setIsNotice(getValue(childJson
								.getString("isNotice")));
						entity.setNoticeTime(getValue(childJson
								.getString("noticeTime")));
						entity.setPayType(getValue(childJson
								.getString("payType")));
						entity.setAddr(getValue(childJson.getString("addr")));
						initView();
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					finish();
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					finish();
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",
							R.drawable.app_error, 100);
					// 跳转到登陆界面
					doRelogin(NoticeAlertActivity.this);
				} else {
					BraviRiaUIHelper.toastMessage(NoticeAlertActivity.this,
							"返回码未知", R.drawable.app_block, 100);
					finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(NoticeAlertActivity.this,
						"服务器解析异常", R.drawable.app_block, 100);
				finish();
			}
		} else {
			BraviRiaUIHelper.toastMessage(NoticeAlertActivity.this, "与服务器连接错误",
					R.drawable.app_block, 100);
			finish();
		}
	}

	/**
	 * Clears the session and user fields first so no later request carries the stale session. It
	 * then closes every activity tracked by MyActivityManager and starts the login screen.
	 */
	public void doRelogin(Context context) {
		// 改变全局变量中的登陆状态
		UserApp app = (UserApp) getApplication();
		app.setjSessionId(null);
		app.setUserID(null);
		app.setSiCardId(null);
		app.setCardId(null);
		app.setUsername(null);
		MyActivityManager.getAppManager().finishAllActivity();
		Intent intent = new Intent();
		intent.setClass(context, NewLoginActivity.class);
		startActivity(intent);
		finish();
	}

	// 判断字段是否为空
	public String getValue(Object obj) {
		// Turns null into an empty string; any other object is returned as its toString text.
		return (obj == null ? "" : obj.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onDestroy();
		}
		return super.onKeyDown(keyCode, event);
	}
}
