/*
 * Runs a UnionPay payment for one bill. onCreate reads billNo and calls getTn, which posts it with
 * the session cookie. preaseJson takes bankRetSeq from the first element of the reply's data array
 * as the transaction serial number and passes it to turnToUnionPay. That method calls
 * UPPayAssistEx.startPay and offers to install the plug-in when startPay reports it missing or
 * outdated. The serial number is kept in commonTn, which onResume uses to restart the payment and
 * onActivityResult clears. A "success" result opens PaySuccessActivity with the same billNo, while
 * errors, "fail" and "cancel" finish this screen.
 */
package com.braviria.jft.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支付界面
 */
public class PayWayActivity extends BaseActivity {


	/**
	 * Activity context kept for the install dialog's listener, where this would refer to the
	 * listener.
	 */
	private Context mContext = null;
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;

	private AQuery aq;
	private UILoading loading;

	// 银联前置交易流水号
	private String commonTn;

	private final static String LOG_TAG = "UninPay";
	/**
	 * Return values of startPay compared in turnToUnionPay; -1 and PLUGIN_NEED_UPGRADE (2) both
	 * lead to the install prompt.
	 */
	private final static int PLUGIN_NOT_INSTALLED = -1;
	private final static int PLUGIN_VALID = 0;

	private String billNo;


	private final static int PLUGIN_NEED_UPGRADE = 2;

	/** 终端采用测试环境取tn方式 */
	private static final String TN_URL_01 = "http://222.66.233.198:8080/sim/gettn";

	/** "00" - 银联正式环境， */
	private String mMode = "00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_pay_waysel);


		setTitle("银联支付");
		mContext = this;

		loading = new UILoading(this,"请稍后。。。", 400, 200, 1f);
		aq = new AQuery(this);
		billNo=getIntent().getStringExtra("billNo");
		// billNo must be read before getTn, which sends it as the request parameter.
		getTn() ;

	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first start commonTn is still null, so nothing happens here. Once a serial number
		// is stored, a later resume starts the payment again with it until the plug-in answers.
		if (commonTn!=null&&!"".equals(commonTn)&&billNo!=null&&!"".equals(billNo)) {
			turnToUnionPay(commonTn) ;
		}
	}

	/**
	 * 前置流水查询
	 *
	 */
	private void getTn() {

		final String url = URLContent.getUrl(URLContent.JFT_UION_TN, ".cp");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billNo", billNo);


		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				preaseJson(json);
			}
		};
		// The session id goes along as the JSESSIONID cookie, and a "10" reply sends the user to
		// doRelogin instead of closing the screen.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);

	}

	/**
	 * 解析json字串
	 *
	 * @param json
	 */
	public void preaseJson(JSONObject json) {
		if (json != null) {
			try {
				// This reply uses return_code and return_msg, and success is "0", unlike the "00"
				// resCode of the other services.
				String returnCode = json.get("return_code").toString();
				String returnMsg = json.get("return_msg").toString();
				if ("0".equals(returnCode)) {// 成功
					JSONArray jsonArr = json.getJSONArray("data");
					// Only the first element is read; an empty array leaves commonTn unset and the
					// screen open with no message.
					if (jsonArr != null && jsonArr.length() > 0) {
						commonTn = jsonArr.getJSONObject(0).getString(
								"bankRetSeq");

						// A blank serial number such as "  " trims to empty and closes the screen
						// with a notice instead of starting payment.
						if (commonTn != null && !"".equals(commonTn.trim())) {
							// 跳转银联支付
							turnToUnionPay(commonTn);
						} else {
							BraviRiaUIHelper.toastMessage(this, "未获取到账单信息",
									R.drawable.app_block, 100);
							finish();
						}

					}
				} else if ("1".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					finish();
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					finish();
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					finish();
				} else if ("10".equals(returnCode)) {
					// sesion异常
					doRelogin(this);
				} else {
					// Unknown codes still show the server's return_msg, with the app_block icon.
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_block, 100);
					finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常,不能完成支付",
						R.drawable.app_block, 100);
				finish();
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器链接异常,不能完成支付",
					R.drawable.app_error, 100);
			finish();
		}
	}

	/**
	 * 进行支付
	 */
	public void turnToUnionPay(String orderTn) {
		// 流水号获取失败，提示
		commonTn = orderTn;
		// The serial number is stored before this check, so onResume can reuse it; an empty value
		// only shows a retry dialog.
		if (orderTn == null || orderTn.length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			StringBuffer sbParam = new StringBuffer();
			// startPay gets null for its two middle arguments and mMode "00"; it returns a status
			// code at once, and the plug-in's outcome comes back later through onActivityResult.
			int ret = UPPayAssistEx.startPay(PayWayActivity.this, null, null,
					orderTn, mMode);
			// Only the missing and outdated cases are handled here; any other return value shows
			// nothing.
			if (ret == PLUGIN_NEED_UPGRADE
					|| ret == PLUGIN_NOT_INSTALLED) {
				// 需要重新安装控件
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("完成支付需要安装银联支付控件，是否安装？");

				dialog.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog1,
									int which) {
								// Starts the plug-in install; payment is not retried from this
								// dialog, but commonTn still holds the serial number for the next
								// onResume.
								UPPayAssistEx.installUPPayPlugin(mContext);

								dialog1.dismiss();
							}

						});
				dialog.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog1,
									int which) {

								dialog1.dismiss();
							}

						});
				dialog.create().show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clearing commonTn first stops onResume, which Android calls after this result, from
		// starting the same payment again.
		commonTn = null;
		if (data != null) {
			Bundle extras = data.getExtras();
			// pay_result holds the plug-in's outcome; the values handled are success, fail and
			// cancel, compared without regard to case.
			String payResult = extras.getString("pay_result");
			Intent in = new Intent();

			if (payResult.equalsIgnoreCase("success")) {
				// The same billNo is forwarded so PaySuccessActivity can fetch the receipt, and
				// this screen finishes so Back does not return to it.
				in.setClass(PayWayActivity.this, PaySuccessActivity.class);
				in.putExtra("billNo", billNo);
				startActivity(in);
				finish();
			}
			else if (payResult.equalsIgnoreCase("fail")) {
				finish();
			} else if (payResult.equalsIgnoreCase("cancel")) {
				finish();
			}
		}
	}

	/**
	 * Returns 0 for any arguments.
	 */
	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;

	}
}
