/*
 * Signs a user in with username and password and routes them to the screen that UserApp names. The
 * login button checks both fields and the network, then checkUserLogin posts them to the JFT login
 * URL with a loading dialog, and praseJsonObject handles the JSON reply. On code 00 it stores the
 * session id, user id and user name in UserApp, opens app.getTagCls() and remembers the login
 * name, which initView pre-fills on the next visit. loginSi is a separate form login that checks
 * the HTML reply and reads a JSESSIONID cookie instead.
 */
package com.braviria.jft.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class NewLoginActivity extends BaseActivity {
	private Button loginBtn,regist;
	private InputMethodManager inputManager;
	private UIInputBox userName;
	private UIInputBox passWord;
	private UserApp app;
	/**
	 * Username captured when the login button was pressed; this value, not the box's later
	 * content, is saved as CACHE_LOGIN_NAME after a successful login.
	 */
	private String userNameFill;
	
	private String pwdFill;
	private UILoading loading;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_login);
		hiddenBackBtn();
		hiddenMainBtn();
		app = (UserApp) this.getApplication();
		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		setTitle("用户登录");
		aq = new AQuery(this);
		initView();
	}

	private void initView() {
		loginBtn = (Button) this.findViewById(R.id.login_comfirm_button);
		loginBtn.setOnClickListener(loginBtnClickListener);
		userName = (UIInputBox) findViewById(R.id.login_input_name);
		passWord = (UIInputBox) findViewById(R.id.login_input_password);
		regist = (Button)findViewById(R.id.to_regist);
		regist.setOnClickListener(txtClickListener);
		// Pre-fills the last login name that succeeded.
		userName.setInputBoxValue(app.getProperty("CACHE_LOGIN_NAME"));
	}
	
	private View.OnClickListener txtClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Hides the keyboard before switching screens.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
			// Only the register button uses this listener; it swaps to RegisterActivity and
			// finishes this screen.
			case R.id.to_regist:
				Intent intent = new Intent();
				intent.setClass(NewLoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
				break;
			
			}
		}
	};
	
	
	private View.OnClickListener loginBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			userNameFill = userName.getInputBoxValue();
			pwdFill = passWord.getInputBoxValue();

			// Checks run in order (empty username, empty password, then connectivity), and a
			// request is sent only when all three pass.
			if (StringUtils.isEmpty(userNameFill)) {
				BraviRiaUIHelper.toastMessage(v.getContext(), getString(R.string.login_user_name_null),R.drawable.app_error, 100);
			} else if (StringUtils.isEmpty(pwdFill)) {
				BraviRiaUIHelper.toastMessage(v.getContext(), getString(R.string.login_pwd_null),R.drawable.app_error, 500);
			} else if (app.isNetworkConnected()) {
				// A new dialog is made for each attempt; aq.progress in checkUserLogin shows it
				// while the request runs.
				loading = new UILoading(NewLoginActivity.this, "登录中。。。", 400, 200, 1f);
				checkUserLogin();
			} else {
				BraviRiaUIHelper.toastMessage(NewLoginActivity.this, "当前网络连接不可用",R.drawable.app_warning, 200);
			}
		}
	};
	
	public void loginSi(){
		AQuery aq = new AQuery(this);
		String loginUrl = "http://203.0.113.10:7001/login.do";
		Map<String,Object> loginParam = new HashMap<String,Object>();
		loginParam.put("username",userName.getInputBoxValue());
		loginParam.put("password", passWord.getInputBoxValue());
		// Sends the form fields with an extra empty login field.
		loginParam.put("login","");
		AjaxCallback<String> cb = new AjaxCallback<String>(){
			public void callback(String url, String html, AjaxStatus status) {
				if(html == null){
					Toast.makeText(NewLoginActivity.this, "登录失败", 100).show();
					return;
				}
				// Success is detected by the word Welcome anywhere in the returned HTML. On
				// success the value of the JSESSIONID cookie is stored through setUserID.
				if(html.indexOf("Welcome")>=0){
					Log.d("mark", html);
					List<Cookie> cookieList = status.getCookies();
					for(Cookie cookie: cookieList){
						if(cookie.getName().equals("JSESSIONID")){
							Log.d("mark", "sss");
							app.setUserID(cookie.getValue());
							break;
						}
					}
				}else{
					Toast.makeText(NewLoginActivity.this, "用户名或密码错误", 100).show();
				}
			}
		};
		cb.header("Referer", "http://code.google.com/p/android-query/");
		cb.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64;" +
				" rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
		cb.header("ContentType", "text/plain");
		aq.ajax(loginUrl, loginParam, String.class, cb);
		
		
	}
	
	/** 用户登录验证 **/
	private void checkUserLogin() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Reads the input boxes again instead of userNameFill and pwdFill; all of them are taken
		// during the same click, so they match.
		params.put("username", userName.getInputBoxValue());
		params.put("password", passWord.getInputBoxValue());
		String url=URLContent.getUrl(URLContent.JFT_LOGIN,".do");
		aq.progress(loading).ajax(url, params, JSONObject.class,new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJsonObject(json, status);
			}
		});
	}
	
	public int praseJsonObject(JSONObject json,AjaxStatus status){
		// result is never reassigned, so every path returns -1, and the callback ignores the
		// return value.
		int result = -1;
		if (json != null) {
			Log.d("mark", json.optString("resCode") + " " + json.optString("msg"));
			try {
				// json.get throws JSONException on a missing key, so a reply lacking resCode or
				// msg ends in the parse-error toast.
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				// 00:正常
				if ("00".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_success, 100);
					String sessionId=getValue(json.get("sessionId"));
					// 用户保存session
					app.setjSessionId(sessionId);
					app.setUserID(getValue(json.get("userId")));
					app.setUsername(getValue(json.get("userName")));
					Intent intent = new Intent();
					// The target screen comes from app.getTagCls(), and this screen is finished so
					// Back does not return to the login form.
					intent.setClass(NewLoginActivity.this,app.getTagCls());
					NewLoginActivity.this.finish();
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					// 记住当前活动的登录名称
					app.setProperty("CACHE_LOGIN_NAME", userNameFill);

				} else if ("04".equals(returnCode)) {// 操作失败
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {// 错误
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知!",R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常!",R.drawable.app_block, 100);
			}
		} else {
			// A null reply is shown as a connection timeout.
			BraviRiaUIHelper.toastMessage(this, "与服务器连接超时,请检查网络,再重试!",R.drawable.app_block, 100);
		}
		return result;
	}
	
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu lists nothing.
		return true;
	}
	
	@Override
	public String getValue(Object obj) {
		// Maps null to an empty string and any other value to its text; a JSON null arrives as
		// JSONObject.NULL and so comes back as "null".
		return obj == null ? "" : obj.toString();
	}

}
