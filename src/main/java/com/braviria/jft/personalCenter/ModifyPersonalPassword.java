/*
 * Changes the login password: the button handler reads three input boxes, checks them, and only
 * then calls commitModify, which posts them with the session cookie. The checks stop at the first
 * failure with a toast. The three String fields carry the values from onClick to commitModify. The
 * activity closes only on a "00" response.
 */
package com.braviria.jft.personalCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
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

/**
 *<p>@description:修改登录密码
 */
public class ModifyPersonalPassword extends BaseActivity{
	private AQuery aq;
	private UILoading loading;
	private UIInputBox oldPassword;
	private UIInputBox newPassword;
	private UIInputBox confirmNewPassword;
	private Button confirmBtn;
	/**
	 * Overwritten on every click before commitModify reads them, so a request always carries the
	 * values from the latest click.
	 */
	private String oldPasswordFill;
	private String newPasswordFill;
	private String confirmNewPasswordFill;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.activity_user_pwd_modify);
		super.setTitle("修改登录密码");
		aq = new AQuery(this);
		initView();
		confirmBtn.setOnClickListener(new BtnClickListener());
	}

	private void initView(){
		oldPassword = (UIInputBox) this.findViewById(R.id.oldPwdEditText_tx);
		newPassword = (UIInputBox) this.findViewById(R.id.newPwdEditText_tx);
		confirmNewPassword = (UIInputBox) this.findViewById(R.id.confirmPwdEditText_tx);
		confirmBtn = (Button) this.findViewById(R.id.btn_house_save);
	}

	private void commitModify(){
		String url = URLContent.getUrl(URLContent.JFT_MODIFY_PASSWORD);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldPassword", oldPasswordFill);
		params.put("newPassword", newPasswordFill);
		// The confirmation is sent too, even though onClick already required it to equal the new
		// password.
		params.put("confirmNewPassword", confirmNewPasswordFill);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					if(json!=null){
						String returnCode = json.get("resCode").toString();
						String returnMsg = json.get("msg").toString();
						// The server message is shown for every code. Only "00" closes the screen,
						// so a rejected old password leaves the user on the form.
						BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this, returnMsg, R.drawable.app_success, 100);
						if(returnCode.equals("00")){
							ModifyPersonalPassword.this.finish();
						}
					}else{
						BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this,"与服务器连接错误", R.drawable.app_block, 100);
					}
				} catch (JSONException e) {
					BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this,"服务器解析异常", R.drawable.app_block, 100);
				}
			}
		};
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	class BtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			oldPasswordFill = oldPassword.getInputBoxValue();
			newPasswordFill = newPassword.getInputBoxValue();
			confirmNewPasswordFill = confirmNewPassword.getInputBoxValue();
			// Checks run in order and stop at the first failure. For example, with the old
			// password filled and the new one empty, only the new-password prompt appears and no
			// request is sent.
			if(oldPasswordFill==null||StringUtils.isEmpty(oldPasswordFill)){
				BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this, "请输入原密码",R.drawable.app_block, 100);
			}else{
				if(newPasswordFill==null||StringUtils.isEmpty(newPasswordFill)){
					BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this, "请输入新密码",R.drawable.app_block, 100);
				}else{
					if(confirmNewPasswordFill==null||StringUtils.isEmpty(confirmNewPasswordFill)){
						BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this, "请输入确认新密码",R.drawable.app_block, 100);
					}else{
						// Compared only after all three are non-empty. "abc" and "abd" are
						// rejected here and commitModify is never reached.
						if(!newPasswordFill.equals(confirmNewPasswordFill)){
							BraviRiaUIHelper.toastMessage(ModifyPersonalPassword.this, "请输确定两次密码输入一致",R.drawable.app_block, 100);
						}else{
							commitModify();
						}
					}
				}
			}
		}
	}
}
