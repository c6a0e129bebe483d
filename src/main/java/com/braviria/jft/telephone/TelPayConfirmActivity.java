/*
 * Takes the bill number from the launching intent, passes it straight to the payment-method screen
 * and closes itself. The class also holds a bill request and its response parser. The request
 * posts the bill number with the session cookie. The parser stores the payee fields from a "00"
 * reply; on any other reply it shows a toast and closes the screen, except for "10", which starts
 * a re-login.
 */
package com.braviria.jft.telephone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class TelPayConfirmActivity extends BaseActivity {

	private UIAlert alert;
	
	private InputMethodManager inputManager;
	
	private AQuery aq;
	private UserApp app;	
	private UILoading loading;
	private String billNo;
	private String fkId;
	private String payeeCustNo;
	private String payeeName;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_pay_comfirm);
		
		super.setTitle("账单确认");
		app = (UserApp)getApplication();
		
		loading = new UILoading(this, "请稍后...", 400, 200, 1.0f);
		aq = new AQuery(this);
		// The bill number is read from the "billNo" extra, and the value is forwarded unchanged to
		// the payment screen even when it is null.
		billNo = getIntent().getStringExtra("billNo");
		
		Intent intent = new Intent(this,PayWayActivity.class);
		intent.putExtra("billNo", billNo);
		startActivity(intent);
		
		// Finishing right after the new screen starts removes this screen from the back stack, so
		// pressing back on the payment screen goes to the screen that opened this one.
		finish();
	}
	
	private void getBill(){
		String url = URLContent.getUrl(URLContent.JFT_UNION_PAY_SUCESS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billNo", billNo);
		
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){
	        @Override
	        public void callback(String url, JSONObject json, AjaxStatus status) {
	        	preaseJson(json);
	        }
	    };
	    
	    // The session id held by the application object goes out as the JSESSIONID cookie with the
	    // request.
	    cb1.cookie("JSESSIONID", app.getjSessionId());
		// progress(loading) shows the loading dialog while the call runs. When the request fails
		// the callback gets a null json, and preaseJson reports that as a connection error.
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	
	public void preaseJson(JSONObject json){
		Log.d("mark", String.valueOf(json));
		if(json!=null){
			try {
				String returnCode = json.get("resCode").toString();
				String returnMsg = json.get("msg").toString();
				// "00" stores the payee details. "04" and "05" show the server's own msg and
				// close. "10" starts a re-login without closing. Any other code closes with an
				// unknown-code toast.
				if("00".equals(returnCode)){
					// getJSONObject throws when "data" is missing or is not an object, so that
					// case ends in the catch block with the parse-error toast.
					JSONObject jsonObj = json.getJSONObject("data");
					if(jsonObj!=null){
						fkId = jsonObj.getString("fkId");
						payeeCustNo = jsonObj.getString("payeeCustNo");
						payeeName = jsonObj.getString("payeeName");
					}else{
						BraviRiaUIHelper.toastMessage(this, "未查询到账单信息", R.drawable.app_error, 100);
						finish();
					}

				}else if("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
					finish();
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
					finish();
				}else if("10".equals(returnCode)){
					doRelogin(this);
				}else{
					BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block, 100);
					finish();
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
				finish();
			}
		}else{
			BraviRiaUIHelper.toastMessage(this, "与服务器链接异常", R.drawable.app_error, 100);
			finish();
		}
	}
	
	
	public void leftClick(View v) {
		alert.dismiss();
		this.finish();
	}

	public void rightClick(View v) {
		alert.dismiss();
		this.finish();
	}
}
