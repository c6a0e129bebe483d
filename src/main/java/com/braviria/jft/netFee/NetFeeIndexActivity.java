/*
 * Builds the net-fee payment start screen. onCreate binds the city box, company box and account
 * input, and wires the history button to open the bill-number spinner. It then sends two requests
 * whose JSON replies fill the two select boxes. Each reply goes through a parser that checks
 * resCode: "00" turns the data array into parallel key and value arrays for its select box, "04"
 * and "05" toast the server message, any other code toasts an unknown-code notice, and a null
 * reply or parse failure toasts an error. Nothing links the two replies, so each box is filled on
 * its own.
 */
package com.braviria.jft.netFee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网费缴纳首页
 */
public class NetFeeIndexActivity extends BaseActivity implements IBaseActivity {


	/**
	 * AQuery helper bound to this activity; it sends both select-box requests.
	 */
	private AQuery aq;
	private InputMethodManager inputManager;// 软键盘管理类
	private UILoading loading;

	private UISelectBox areaSelect;// 城市选择框
	private UISelectBox companySelect;// 网费公司选择框
	private UIInputBox idInputEx;// 用户id/账号(输入框)


	//历史账单选择
	private Button btnHistory;
	/**
	 * Spinner of past bill numbers, opened from the history button; its selection handlers are
	 * empty, so picking an entry changes nothing else on this screen.
	 */
	private Spinner hisBillNoSelect;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_net_fee);
		setTitle("网费");

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);

		// Views must be bound before loadDatas runs, because the reply parsers write into
		// areaSelect and companySelect.
		initViews();
		initButtons();
		loadDatas();
		initViewValue();
	}


	public void initViews() {
		areaSelect=(UISelectBox) findViewById(R.id.SelectArea);
		companySelect=(UISelectBox) findViewById(R.id.SelectCompany);
		idInputEx=(UIInputBox) findViewById(R.id.PucNumEditText_tx);

	}


	public void initButtons() {
		btnHistory = (Button) findViewById(R.id.historyButton);
		// BtnListener dispatches on the clicked view's id, so more buttons can share it by adding
		// cases to its switch.
		btnHistory.setOnClickListener(new BtnListener());

		hisBillNoSelect = (Spinner) findViewById(R.id.select_history_bill_no);
		hisBillNoSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Starts both requests back to back; each fills its own box when its reply arrives.
	 */
	public void loadDatas() {
		initAreaSpinner() ;
		initCompanySpinner() ;
	}

	public void initViewValue() {


	}
	/**
	 * 初始化城市下拉
	 * 
	 */
	public void initAreaSpinner() {
		// Fixed value sent as the "code" request parameter; no user input goes into this request.
		final String provinceCode="220000";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", provinceCode);
		String url = URLContent.getUrl(URLContent.JFT_AREA_QUERY);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson(json) ;
			}
		};
		// The reply reaches praseAreaJson through the callback, and AQuery passes a null json when
		// the request fails.
		aq.ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 解析地区json
	 * 
	 * @param json
	 */
	public void praseAreaJson(JSONObject json) {
		if (json!=null) {
			try {
				JSONArray dataJsonArr;
				// json.get throws JSONException when resCode or msg is missing, so such a reply
				// ends in the catch below.
				String returnCode=super.getValue(json.get("resCode"));
				String returnMsg=super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					//成功
					dataJsonArr = json.getJSONArray("data");
					// An empty array leaves the select box unchanged and shows no message.
					if (dataJsonArr!=null&&dataJsonArr.length()>0) {
						// Codes and names are kept in parallel arrays: entry i's code goes to
						// cityKey[i] and its name to cityValue[i], so a reply of three cities
						// gives two arrays of length three in server order.
						String[] cityKey=new String[dataJsonArr.length()];
						String[] cityValue=new String[dataJsonArr.length()];
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson= dataJsonArr.getJSONObject(i);
							cityKey[i]=super.getValue(childJson.get("code"));
							cityValue[i]=super.getValue(childJson.get("name"));
						}
						areaSelect.setKeysAndValuse(cityKey, cityValue);
					}
				}else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,returnMsg, 100);
				}else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,returnMsg, 100);
				}else {
					// Any other resCode, such as "10", shows a fixed unknown-code notice instead
					// of msg.
					BraviRiaUIHelper.toastMessage(this,"返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this,"服务器解析异常", 100);
			} 
		}else {
			// A null json means no usable reply reached the callback.
			BraviRiaUIHelper.toastMessage(this,"与服务器连接错误",  100);
		}
	}

	/**
	 * 初始化网费公司下拉
	 * 
	 */
	public void initCompanySpinner() {
		//网费公司名称

		final String code = "jft_net_company";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", code);
		String url = URLContent.getUrl(URLContent.JFT_DICT_QUERY);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The company dictionary reply goes through praseCompanyJson, which follows the same
				// return-code rules as the city reply.
				praseCompanyJson(json) ;
			}
		};
		aq.ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 解析缴费单位json
	 * 
	 * @param json
	 */
	public void praseCompanyJson(JSONObject json) {
		if (json!=null) {
			try {
				JSONArray dataJsonArr;
				String returnCode=super.getValue(json.get("resCode"));
				String returnMsg=super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					//成功
					dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr!=null&&dataJsonArr.length()>0) {
						String[] keys=new String[dataJsonArr.length()];
						String[] valuse=new String[dataJsonArr.length()];
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson= dataJsonArr.getJSONObject(i);
							// Company entries use "value" as the key and "label" as the display
							// text, unlike the city reply's "code" and "name".
							keys[i]=super.getValue(childJson.get("value") );
							valuse[i]=super.getValue(childJson.get("label"));
						}
						companySelect.setKeysAndValuse(keys, valuse);
					}
				}else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,returnMsg, 100);
				}else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,returnMsg, 100);
				}else {
					BraviRiaUIHelper.toastMessage(this,"返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this,"服务器解析异常", 100);
			} 
		}else {
			BraviRiaUIHelper.toastMessage(this,"与服务器连接错误",  100);
		}
	}



	/*********************************************************内部类**********************************************************************/

	class BtnListener implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.historyButton:
				// performClick opens the spinner's dropdown, letting a plain button show the
				// history list.
				hisBillNoSelect.performClick();
				break;


			}



		}
	}

}
