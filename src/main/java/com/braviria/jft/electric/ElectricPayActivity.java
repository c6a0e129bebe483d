/*
 * Electricity bill entry screen: onCreate wires the views, then fires two AQuery requests whose
 * callbacks fill the area select and the bound-house select. Picking an area fills the company
 * select from the stored area JSON. The account number can be typed, scanned through
 * CaptureActivity and checked in onActivityResult, or copied from a chosen house. Next validates
 * the number and starts ElectricQueryToPayActivity with it and the chosen company, and several
 * handlers share one alert field that leftClick and rightClick later dismiss.
 */
package com.braviria.jft.electric;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.jft.house.NewHouseActivity;
import com.braviria.jft.qCodeScan.CaptureActivity;
import com.braviria.jft.setting.HelpDetail;
import com.braviria.jft.setting.PayProtecolActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电费缴费界面
 * 
 */
public class ElectricPayActivity extends BaseActivity implements IBaseActivity{
	private Button doQueryBtn = null;// 下一步按钮
	private UISelectBox areaSelect;//地区
	private UISelectBox companySelect;//单位
	private CheckBox check;// 是否选择缴费协议
	private TextView readProtecol;// 查看缴费协议
	private UIInputBox idInputEx;// 户号
	private Spinner hisBillNoSelect;// 历史账单

	private Button btnHistory, btnScanQCode;// 缴费历史按钮、扫一扫按钮

	private InputMethodManager inputManager;
	private UIAlert alert; // 提示
	private  UILoading loading;
	/**
	 * Whole area response kept by praseAreaJson so the area listener can look up each city's
	 * company list later.
	 */
	private JSONObject areaJson;  //区划json
	private AQuery aq;
	/**
	 * Filled by praseAreaJson with exactly one entry; the area listener indexes it by the selected
	 * position.
	 */
	private String[] cityKey;  //区划代码
	private String[] cityValue; //区划名称	
	private Button selHouse;
	private UISelectBox houseSpinner; //房屋
	private ArrayList<HouseEntity> houseList = new ArrayList<HouseEntity>(); 
	/**
	 * Index 0 is an empty placeholder, so spinner positions map straight onto this array; stays
	 * null when the server returns no houses.
	 */
	private String[] houseKey; //户号
	private String[] houseValue; //房屋名称
	/**
	 * Stays -1 until the house button is pressed, so sellistener ignores the selection the spinner
	 * reports when its data is first set and does not overwrite the account number.
	 */
	private int houseClick = -1;// 控制点击时候进入不响应监听
	/**
	 * Account number passed in by the caller; used only to prefill the input box.
	 */
	private String waterNo;// 户号
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_electric_fee);
		setTitle("电费");
		inputManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。",400,200,1.0f);
		showelpBtn();
		// Read before initViews because initViews copies it into the input box.
		waterNo = getIntent().getStringExtra("waterNo");
		houseSpinner = (UISelectBox) findViewById(R.id.spinner_sel_house); //小区、房号、表号
		initViews();
		initButtons();
		// Runs after initButtons because praseAreaJson enables or disables doQueryBtn.
		loadDatas();
		initViewValue();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Switches on resultCode alone; the only activity started for a result here is the
		// scanner, with request code 0.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = intent.getExtras();
			String scanResult = bundle.getString("result");
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			// A scan is accepted only if it passes StringUtils.isNoNum and is 7 or 15 characters
			// long; a 15-character code fills the input, a 10-character one shows the alert.
			if(StringUtils.isNoNum(scanResult)){
				if(scanResult.length()==7||scanResult.length()==15){
					idInputEx.setInputBoxValue(scanResult);
				}else{
					alert = new UIAlert(ElectricPayActivity.this, screenWidth,"提示","\n您扫描的二维码或条码不是规则的用户电号。","知道了","取消",16,true);	
					alert.show();
				}
			}else{
				alert = new UIAlert(ElectricPayActivity.this, screenWidth,"提示","\n您扫描的二维码或条码不是规则的用户电号。","知道了","取消",16,true);	
				alert.show();
			}
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}
	@Override
	public void initViews() {
		areaSelect=(UISelectBox)findViewById(R.id.SelectArea);
		areaSelect.setSetSelectListener(true);
		areaSelect.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long position_id) {
				// Finds the city whose CityCode equals cityKey[position], then builds the company
				// keys from CustNo and the labels from CustName; if that city has no Users, the
				// company select keeps its earlier contents.
				JSONObject object = areaJson;
				try {
					if (object != null) {
						JSONArray dataJsonArr = areaJson.getJSONArray("Citys");
						if (dataJsonArr != null && dataJsonArr.length() > 0) {
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject jsonObj = dataJsonArr
										.getJSONObject(i);
								if (cityKey[position].equals(jsonObj
										.getString("CityCode"))){
									JSONArray jsonArr = jsonObj
											.getJSONArray("Users");
									if (jsonArr != null && jsonArr.length() > 0) {
										String[] comKey  = new String[jsonArr.length()];
										String[] comValue  = new String[jsonArr.length()];
										for (int j = 0; j < jsonArr
												.length(); j++) {
											JSONObject childJson = jsonArr
													.getJSONObject(j);
											comKey[j]=childJson
													.get("CustNo").toString();
											comValue[j]=childJson
													.get("CustName").toString();
										}
										companySelect.setKeysAndValuse(comKey, comValue);
									}
									// Stops at the first matching city.
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Assigned after the area listener is registered; the listener only uses it once a
		// selection arrives, which needs the area request to have returned.
		companySelect=(UISelectBox)findViewById(R.id.SelectCompany);
		idInputEx = (UIInputBox) findViewById(R.id.PucNumEditText_tx);
		if(waterNo != null){
			idInputEx.setInputBoxValue(waterNo); 
		}
		readProtecol = (TextView) findViewById(R.id.PucRead);
		readProtecol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 文本添加下划线
		readProtecol.setOnClickListener(new BtnListener()); // 查看支付协议

	}

	@Override
	public void initButtons() {
		btnScanQCode = (Button) findViewById(R.id.btn_scan_qcode);
		btnScanQCode.setOnClickListener(new BtnListener());
		//选择户号
		selHouse = (Button) findViewById(R.id.btn_scan_house);
		selHouse.setOnClickListener(new BtnListener());

		// 下一步按键
		doQueryBtn = (Button) findViewById(R.id.btn_next);
		doQueryBtn.setOnClickListener(new BtnListener());
		// 是否阅读缴费协议checkBox
		check = (CheckBox) findViewById(R.id.PucCheckBox);
		// Next is usable only while the agreement box is checked, although praseAreaJson also sets
		// the same button's enabled state.
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				if (isCheck) {
					doQueryBtn.setEnabled(true);
				} else {
					doQueryBtn.setEnabled(false);
				}
			}
		});
		// 帮助按钮
		helpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("titleStr", "帮助?");
				intent.putExtra("contentStr", "mobile/help/HowToPay.jsp");
				intent.setClass(ElectricPayActivity.this, HelpDetail.class);
				startActivity(intent);

			}
		});
	}

	@Override
	public void loadDatas() {
		initAreaSpinner();
		//获取我的小区、房号、表号
		getMyHouseList();
	}

	@Override
	public void initViewValue() {
		
	}
	/**
	 * 获取自己的小区、房号、表号
	 * */
	public void getMyHouseList(){
		// billType "02" is sent by both requests on this screen.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billType", "02");
		String url = URLContent.getUrl(URLContent.JFT_HOUSE_BIND_LIST, URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseMyHouseJson(json);
			}
		};
		// Sends the session id as a cookie so the server ties the request to the logged-in user;
		// the loading dialog shows while it runs.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	/**
	 * 解析jsonobject
	 * */
	public void praseMyHouseJson(JSONObject json){
		if(json!=null){
			try{
				String returnCode = getValue(json.get("resCode")); //返回码
				String returnMsg = getValue(json.get("msg"));
				// Code "00" builds the house arrays with a placeholder first, e.g. two houses give
				// arrays of length 3 with "" and "请选择" at index 0; "04" is ignored, "05" shows the
				// server message, "10" forces a new login, any other code shows an unknown-code
				// toast.
				if("00".equals(returnCode)){
					JSONArray dataJsonArr=json.getJSONArray("data");
					if(dataJsonArr!=null&&dataJsonArr.length()>0){
						houseKey=new String[dataJsonArr.length()+1];
						houseValue=new String[dataJsonArr.length()+1];
						houseKey[0]="";
						houseValue[0]="请选择";
						for(int i=0;i<dataJsonArr.length();i++){
							JSONObject childJson=dataJsonArr.getJSONObject(i);
							houseKey[i+1]=getValue(childJson.get("key"));
							houseValue[i+1]=getValue(childJson.get("value"));
						}
						houseSpinner.setSetSelectListener(true);
						houseSpinner.setKeysAndValuse(houseKey, houseValue);
						houseSpinner.setOnItemSelectedListener(sellistener);
					}else{
						// Leaves houseKey null, so the house button later shows the bind prompt.
						return;
					}
				}else if ("04".equals(returnCode)) {
					return;
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,
							returnMsg, R.drawable.app_error, 100);
				} else if("10".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this,
							"用户已超时,请重新登陆!", R.drawable.app_block, 100);
					doRelogin(this);
				}else{
					BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block,
							100);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else{
			// A null response reaches the callback when the request fails, so it is reported as a
			// connection error.
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}
	public OnItemSelectedListener sellistener=new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				final int position, long arg3) {
			if(houseClick != -1){
				// Position indexes houseKey directly because the spinner was built from the same
				// arrays; choosing the placeholder puts "" into the input.
				idInputEx.setInputBoxValue(houseKey[position]);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			idInputEx.setInputBoxValue(houseSpinner.getSelectBoxValue());
			
		}
	};
	/**
	 * 区划下拉初始化
	 * */
	public void initAreaSpinner() {
		// Same request pattern as getMyHouseList, against the area query address.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billType", "02");
		String url = URLContent.getUrl(URLContent.JFT_AREA_QUERY, URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson(json);
			}
		};
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	/**
	 * 解析区划json，获取下拉
	 * */
	public void praseAreaJson(JSONObject json) {
		if (json != null) {
			// The next button is enabled as soon as any area response arrives, whatever the
			// checkbox state.
			doQueryBtn.setEnabled(true);
			areaJson=json;
			try {
				JSONArray dataJsonArr = json.getJSONArray("Citys");
				if (dataJsonArr != null && dataJsonArr.length() > 0) {
					// Only the city named "长春" is kept; if none matches, the single entry stays
					// null.
					cityKey=new String[1];
					cityValue=new String[1];
					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject childJson = dataJsonArr.getJSONObject(i);
						if("长春".equals(getValue(childJson.get("CityName")))){
							cityKey[0]=super.getValue(childJson.get("CityCode"));
							cityValue[0]=super.getValue(childJson.get("CityName"));
						}
					}
					areaSelect.setKeysAndValuse(cityKey, cityValue);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			doQueryBtn.setEnabled(false);
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}
	class BtnListener implements OnClickListener {
		/**
		 * Each button gets its own BtnListener, so this intent is reused across clicks on one
		 * button and its extras are overwritten on every successful next.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.PucRead:
				Intent intent = new Intent(ElectricPayActivity.this,
						PayProtecolActivity.class);
				startActivity(intent);
				break;

			// 账号扫一扫
			case R.id.btn_scan_qcode:
				Intent openCameraIntent = new Intent(
						ElectricPayActivity.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
				break;
			case R.id.btn_next:
				// 校验户号后进入查询缴费
				alert = null;
				// An empty number and a number failing StringUtils.isNoNum each show an alert;
				// otherwise the number, the company key and the company label go to the query
				// screen.
				if (StringUtils.isEmpty(idInputEx.getInputBoxValue())) {
					alert = new UIAlert(
							ElectricPayActivity.this,
							screenWidth,"提示","\n"+getString(R.string.ele_no_not_fill),"知道了","取消",16,true);
							
							alert.show();
				}else if (!StringUtils.isNoNum(idInputEx.getInputBoxValue())) {
					alert = new UIAlert(
							ElectricPayActivity.this,
							screenWidth,"提示","\n"+getString(R.string.ele_no_format_error),"知道了","取消",16,true);
							alert.show();
				} else {
					this.intent.putExtra("waterNo",
							idInputEx.getInputBoxValue());// 户号
					this.intent.putExtra("brcNo",
							companySelect.getSelectBoxValue());
					this.intent.putExtra("brcDesc",
							companySelect.getSelectBoxString()); 

					this.intent.setClass(ElectricPayActivity.this,
							ElectricQueryToPayActivity.class);
					startActivity(this.intent);
				}
				break;
			case R.id.btn_scan_house:
				// houseKey is non-null only after a non-empty house list, and then holds at least
				// the placeholder; houseClick is set before opening the spinner so the selection
				// the user makes is copied.
				if(houseKey!=null&&houseKey.length!=0){
					houseClick = 0;
					houseSpinner.onClick();
				}else{
					// This alert's right button "现在去绑定" leads to rightClick, which opens the house
					// binding screen.
					alert = new UIAlert(ElectricPayActivity.this, screenWidth,"提示","\n您还没有添加房屋或房屋没有绑定水费凭证","知道了","现在去绑定",16,"1");	
					alert.show();
				}
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Dismisses whichever alert was last assigned; it relies on an alert having been shown first.
	 */
	public void leftClick(View v){
		alert.dismiss();
	}
	/**
	 * Closes this screen before opening NewHouseActivity, so binding a house does not return here.
	 */
	public void rightClick(View v){
		alert.dismiss();
		finish();
		Intent intent = new Intent(ElectricPayActivity.this,NewHouseActivity.class);
		startActivity(intent);
	}
}
