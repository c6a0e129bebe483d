/*
 * Handles new-user sign-up. The phone number is checked on the server when its field loses focus
 * and again when the register button is pressed. Only the button path can run checkParam and then
 * doRegist. A registration reply with resCode "00" caches the number and logs in at once with the
 * same credentials. A "00" login reply stores the session, user id and user name on UserApp and
 * moves on to BindHouseActivity. Every request goes through AQuery, and its reply is handled by
 * the matching parse method, keyed on resCode.
 */
package com.braviria.jft.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity {

	private Button registerBtn;
	private UserApp app;
	private AQuery aq;
	private UIInputBox userName;
	private UIInputBox passWord;
	private UIInputBox passWord2;
	private TextView readProtecol;
	private CheckBox check;
	private UILoading loading;
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_new_regist);
		setTitle("注册用户");
		hiddenMainBtn();
		hiddenBackBtn();
		app = getUserApp();
		aq = new AQuery(this);
		// Shared progress dialog for the register and login requests; the name check builds its
		// own.
		this.loading = new UILoading(this, "加载中...", 300, 200, 0.7f);
		initView();
	}

	/**
	 * A null or blank number is rejected locally; otherwise the server check runs with regist
	 * true, so a "00" reply can go on to registration.
	 */
	private OnClickListener loginBtnClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (userName.getInputBoxValue() == null
					|| "".equals(userName.getInputBoxValue().toString().trim())) {
				BraviRiaUIHelper.toastMessage(RegisterActivity.this,
						"请填写手机号码", R.drawable.app_warning, 200);
			} else {
				checkUserName(true);
			}
		}
	};

	/**
	 * The phone number is sent as login id, account name and real name together with the trimmed
	 * password; the reply goes to praseResultJson.
	 */
	public void doRegist() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginId", userName.getInputBoxValue());
		params.put("accName", userName.getInputBoxValue());
		params.put("realName", userName.getInputBoxValue());
		params.put("queryPwd", passWord.getInputBoxValue().toString().trim());
		String url = URLContent.getUrl(URLContent.JFT_REGIST_NEW_USER, ".do");
		aq.progress(this.loading).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						praseResultJson(json);
					}
				});
	}

	/**
	 * "00" shows the server message, caches the number under CACHE_LOGIN_NAME and chains into
	 * doLogin. "05" shows the server message, and any other code shows a fixed unknown-code toast.
	 * A missing resCode or msg key makes JSONObject.get throw, which ends in the parse-error
	 * toast, while a null reply means the request failed.
	 */
	public void praseResultJson(JSONObject json) {

		if (json != null) {
			try {
				String returnCode = this.getValue(json.get("resCode"));
				String returnMsg = this.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, R.drawable.app_success, 100);
					app.setProperty("CACHE_LOGIN_NAME",
							userName.getInputBoxValue());
					doLogin();
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, 100);
				} else {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							"返回码未知", 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BraviRiaUIHelper.toastMessage(RegisterActivity.this, "服务器解析异常",
						100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(RegisterActivity.this, "与服务器连接错误",
					100);
		}

	}

	private void initView() {
		registerBtn = (Button) findViewById(R.id.regiset_comfirm_button);
		registerBtn.setOnClickListener(loginBtnClickListener);
		userName = (UIInputBox) findViewById(R.id.ex_login_id);
		// Leaving the phone field triggers a check-only lookup with regist false.
		userName.setOnFocusChangeListener(lostFocus);
		passWord = (UIInputBox) findViewById(R.id.ex_login_pwd);
		passWord2 = (UIInputBox) findViewById(R.id.ex_login_pwd_confirm);
		readProtecol = (TextView) this.findViewById(R.id.PucRead);
		readProtecol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		readProtecol.setOnClickListener(new BtnListener());
		check = (CheckBox) findViewById(R.id.PucCheckBox);
		// The register button follows the agreement box; its state before the first toggle comes
		// from the layout.
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isCheck) {
				if (isCheck) {
					registerBtn.setEnabled(true);
				} else {
					registerBtn.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 登录
	 */
	private void doLogin() {

		// Logs in with the number and password just registered; the reply goes to
		// praseLogInJsonObject.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName.getInputBoxValue());
		params.put("password", passWord.getInputBoxValue());

		String url = URLContent.getUrl(URLContent.JFT_LOGIN, ".do");
		aq.progress(this.loading).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						praseLogInJsonObject(json);
					}
				});

	}

	/**
	 * "00" saves sessionId, userId and userName on UserApp, opens BindHouseActivity and caches the
	 * login name. "04" and "05" show the server message with an error icon. Other codes, parse
	 * errors and a null reply show fixed messages, and result is returned as -1 on every path.
	 */
	public int praseLogInJsonObject(JSONObject json) {
		int result = -1;
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					String sessionId = this.getValue(json.get("sessionId"));
					app.setjSessionId(sessionId);
					app.setUserID(this.getValue(json.get("userId")));
					app.setUsername(this.getValue(json.get("userName")));
					Intent intent = new Intent(RegisterActivity.this,
							BindHouseActivity.class);
					// finish only schedules teardown, so startActivity below still launches the
					// next screen while this one leaves the back stack.
					RegisterActivity.this.finish();
					RegisterActivity.this.startActivity(intent);
					app.setProperty("CACHE_LOGIN_NAME",
							userName.getInputBoxValue());
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, R.drawable.app_error, 100);
				} else {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							"返回码未知!", R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(RegisterActivity.this, "服务器解析异常!",
						R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(RegisterActivity.this,
					"与服务器连接超时,请检查网络,再重试!", R.drawable.app_block, 100);
		}

		return result;
	}

	/**
	 * Stops at the first failing rule and shows one toast. The rules run in order: phone format,
	 * flag == 0, empty password, length under six, and mismatch with the confirmation. A null
	 * phone value skips the format test. Example: "12345" has length 5 < 6 and is rejected, while
	 * "123456" goes on to the match check.
	 */
	public boolean checkParam() {
		boolean result = false;
		if (userName.getInputBoxValue() != null
				&& !StringUtils.isMobileNO(userName.getInputBoxValue()
						.toString().trim())) {
			BraviRiaUIHelper.toastMessage(RegisterActivity.this, "输入的手机号码格式不正确",
					R.drawable.app_warning, 200);
		} else if (flag == 0) {
			BraviRiaUIHelper.toastMessage(RegisterActivity.this, "该手机号码已经被注册",
					R.drawable.app_warning, 200);
		} else if (passWord.getInputBoxValue() == null
				|| "".equals(passWord.getInputBoxValue())) {
			BraviRiaUIHelper.toastMessage(RegisterActivity.this, "请填写登录密码",
					R.drawable.app_warning, 200);
		} else {
			if (passWord.getInputBoxValue()!=null&&passWord.getInputBoxValue().length()<6) {
				BraviRiaUIHelper.toastMessage(RegisterActivity.this, "密码长度不能小于六位",
						R.drawable.app_warning, 200);
			} else if (!passWord.getInputBoxValue().equals(
					passWord2.getInputBoxValue())) {
				BraviRiaUIHelper.toastMessage(RegisterActivity.this, "两次输入的密码不相同",
						R.drawable.app_warning, 200);
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Called on both focus loss and button click; only a click's "00" reply may go on to register.
	 */
	public void checkUserName(final boolean regist) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", userName.getInputBoxValue());
		String url = URLContent.getUrl(URLContent.JFT_REGIST_CHECK_USERNAME, ".html");
		// Each check creates its own dialog instead of reusing the loading field.
		UILoading tloading = new UILoading(this, "账号检测中。。。", 300, 200, 0.7f);
		aq.progress(tloading).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						praseCheckNameJsonObject(json, regist);
					}
				});

	}

	/**
	 * 账号检测JSON解析
	 */
	public int praseCheckNameJsonObject(JSONObject json, boolean regist) {
		int result = -1;
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, R.drawable.app_block, 100);
				}
				else if ("00".equals(returnCode)) {
					// checkParam is evaluated before regist, so a "00" reply on focus loss still
					// runs validation and can show its toasts, but only a button-triggered check
					// reaches doRegist.
					if (checkParam() && regist)
						doRegist();
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							returnMsg, R.drawable.app_error, 100);
				} else {
					result = 3;
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							"返回码未知!", R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(RegisterActivity.this, "服务器解析异常!",
						R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(RegisterActivity.this,
					"与服务器连接超时,请检查网络,再重试!", R.drawable.app_block, 100);
		}

		return result;
	}

	/**
	 * Reacts only when focus leaves the phone field; an empty value gets a toast instead of a
	 * server request.
	 */
	private OnFocusChangeListener lostFocus = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (StringUtils.isEmpty(userName.getInputBoxValue())) {
					BraviRiaUIHelper.toastMessage(RegisterActivity.this,
							"请填写手机号码", R.drawable.app_warning, 200);
				} else {
					checkUserName(false);
				}
			}
		}

	};

	/**
	 * Handles only the agreement link, opening RegistProtecolActivity; other view ids are ignored.
	 */
	class BtnListener implements OnClickListener {
		Intent intent = new Intent();

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.PucRead:
				Intent intent = new Intent(RegisterActivity.this,
						RegistProtecolActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	
}
