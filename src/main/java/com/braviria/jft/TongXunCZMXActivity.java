/*
 * Shows the outcome of a phone-fee top-up through two chained requests. onCreate posts
 * Variable.proID, the orderId extra and Variable.mobileNum to TX_SJ_JF. Code 1 makes switchDo call
 * ddCX, which sends the same fields to TX_SJ_DD and stores the body in jsonItem before posting 0,
 * so case 0 can show the order id, amount and status. Code 2 comes from an empty body or any
 * exception in either request and shows a failure toast.
 */
package com.braviria.jft;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.braviria.common.BaseActivity;
import com.braviria.common.Variable;
import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TongXunCZMXActivity extends BaseActivity {
	/**
	 * Written only on ddCX's worker thread before code 0 is posted, and read only in case 0.
	 */
	private JSONObject jsonItem;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tongxunfei_czmx);
		setTitle("充值结果");
		setBack(this, TongXunActivity.class);

		// No request is made while a thread stored in mThread is still running.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {
					try {
						try {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("prodId",Variable.proID));
							params.add(new BasicNameValuePair("orderId",getIntent().getStringExtra("orderId")));
							params.add(new BasicNameValuePair("mobileNum",Variable.mobileNum));
							JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.TX_SJ_JF), params);
							JSONObject body = json.getJSONObject("body");
							// Message 1 is posted once for a non-empty body, and ddCX queries the order.
							if (body != null && body.length() != 0) {
								Message mes = handler.obtainMessage(1);
								handler.sendMessage(mes);
							} else {
								Message mes = handler.obtainMessage(2);
								handler.sendMessage(mes);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message mes = handler.obtainMessage(2);
							handler.sendMessage(mes);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mThread.start();
		}
	}

	protected void switchDo(int witch) {
		switch (witch) {
		case 0:
			try {
				TextView text = (TextView) findViewById(R.id.textView8);
				text.setText(getIntent().getStringExtra("orderId"));
				text = (TextView) findViewById(R.id.textView9);
				// A missing orderMoney or status key throws JSONException and leaves the remaining
				// fields unset.
				text.setText(jsonItem.getString("orderMoney"));
				
				TextView textView = (TextView) findViewById(R.id.textView10);
				// Status 1 means in progress, 2 success and 3 partial success, and any other
				// number shows failure.
				int status = Integer.parseInt(jsonItem.getString("status"));
				if(status==1){
					textView.setText("充值中");
				}else if(status==2){
					textView.setText("充值成功");
				}else if(status==3){
					textView.setText("部分成功");
				}else{
					textView.setText("充值失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			ddCX();
			break;
		case 2:
			Toast.makeText(this, "充值失败!", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Queries the order details through pay003. Message 0 shows them when the body is non-empty;
	 * an empty body or any error posts 2, the failure toast.
	 */
	public void ddCX() {
		// Replaces mThread without the alive check that onCreate uses, so each call starts a new
		// request.
		mThread = new Thread() {
			public void run() {
				try {
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("prodId",Variable.proID));
						params.add(new BasicNameValuePair("orderId",getIntent().getStringExtra("orderId")));
						params.add(new BasicNameValuePair("mobileNum",Variable.mobileNum));
						JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.TX_SJ_DD), params);
						JSONObject body = json.getJSONObject("body");
						if (body != null && body.length() != 0) {
							jsonItem = body;
							Message mes = handler.obtainMessage(0);
							handler.sendMessage(mes);
						} else {
							Message mes = handler.obtainMessage(2);
							handler.sendMessage(mes);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message mes = handler.obtainMessage(2);
						handler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}
}
