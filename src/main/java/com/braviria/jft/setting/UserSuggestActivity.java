/*
 * Collects a suggestion and a contact detail and sends both to the server. onCreate inflates the
 * layout, binds the two inputs and the send button, then creates the AQuery and loading dialog
 * that the click handler uses. Clicking send first checks that neither field is empty, then posts
 * both with the session cookie. praseAreaJson shows the outcome and closes the screen on success.
 */
package com.braviria.jft.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSuggestActivity extends BaseActivity implements IBaseActivity {
	private Button sendBtn;
	private EditText exSuggest;
	private EditText exCommunication;
	private AQuery aq;
	private UILoading loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.activity_user_suggest);
		initViews();
		initButtons();
		super.setTitle("用户反馈");
		// Created after the listener is attached, but still inside onCreate, so it exists before
		// any click can reach the handler.
		aq = new AQuery(this);
		loading = new UILoading(this, "发送中...", 300, 150, 0.7f);
	}

	public void initViews() {
		exSuggest = (EditText) findViewById(R.id.suggest_content);
		exCommunication = (EditText) findViewById(R.id.user_communication);
	}

	public void initButtons() {
		sendBtn = (Button) findViewById(R.id.send_suggest);
		sendBtn.setOnClickListener(new settingClickListener());
	}

	public void praseAreaJson(JSONObject json) {
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				// "00" toasts the server message with the success icon and closes the screen; "04"
				// and "05" toast it with the error icon.
				if ("00".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_success, 100);
					finish();
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block, 100);
				}
			} catch (JSONException je) {
				// 解析异常
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			// 没有返回数据
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}

	public void loadDatas() {

	}

	public void initViewValue() {

	}

	class settingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only an exactly empty string is rejected, so input made only of spaces is sent.
			if("".equals(exSuggest.getText().toString())){
				BraviRiaUIHelper.toastMessage(UserSuggestActivity.this, "您还没有输入建议内容！", R.drawable.app_error, 100);
			}
			else if("".equals(exCommunication.getText().toString())){
				BraviRiaUIHelper.toastMessage(UserSuggestActivity.this, "您还没有输入联系方式！", R.drawable.app_error, 100);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				// The Editable objects themselves are put into the map, not string copies.
				params.put("content", exSuggest.getText());
				params.put("contact", exCommunication.getText());
				String url = URLContent.getUrl(URLContent.JFT_USER_SUGGEST, ".do");
				AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						praseAreaJson(json);
					}
				};
				// Attaches the app's session id as the JSESSIONID cookie so the feedback is tied
				// to the current session.
				cb1.cookie("JSESSIONID", getUserApp().getjSessionId());
				// The loading dialog shows while the request runs; the reply goes to
				// praseAreaJson.
				aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
			}
		}
	}

}
