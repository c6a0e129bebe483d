/*
 * Entry screen for paying a water bill. The user types, scans or picks a water number, picks a
 * city and company, and must tick the agreement box; the Next button then starts
 * WaterQueryToPayActivity with the number and the chosen company. onCreate wires the buttons,
 * starts two requests (the area/company tree and the bound-house list), then looks up the
 * remaining views. Both requests carry the JSESSIONID cookie and share one loading indicator. The
 * area reply is kept in areaJson and read again whenever a city is selected, to fill the company
 * select. houseClick gates the house picker, so that a house only fills the number field after the
 * history button has been pressed.
 */
package com.braviria.jft.waterFee;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 水费支付
 */
public class NewWaterPayActivity extends BaseActivity implements IBaseActivity {
	private AQuery aq;

	private UISelectBox areaSelect; // 市区
	private UISelectBox companySelect; // 公司
	/**
	 * Filled from the bound-house reply; index 0 is a "请选择" placeholder with an empty key.
	 */
	private UISelectBox houseSpinner; // 房屋列表选择

	private Spinner hisBillNoSelect; // 历史准账号

	private Button btnScanQCode; // 扫码
	private Button selHouse; // 历史选择按钮

	private UIInputBox idInputEx; // 水号输入框

	private Button doQueryBtn; // 查询
	
	private Button btnHistory;
	
	private UILoading loading;

	/**
	 * Parallel arrays: the position reported by areaSelect indexes cityKey to find the CityCode in
	 * areaJson.
	 */
	private String[] cityKey, cityValue; // 城市
	private String[] houseKey, houseValue; // 房屋列表键值对

	private UIAlert alert;
	private InputMethodManager inputManager;

	private CheckBox check;
	/**
	 * The whole area reply, kept so the city listener can look up that city's companies without
	 * another request.
	 */
	private JSONObject areaJson;
	private TextView readProtecol; // 阅读声明
	
	/**
	 * Water number handed in by the starting intent; when non-null it prefills the input box in
	 * initViews.
	 */
	private String waterNo;
	private ArrayList<HouseEntity> houseList = new ArrayList<HouseEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_water_fee);
		setTitle("水费");

		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1);
		showelpBtn();
		waterNo = getIntent().getStringExtra("waterNo");
		// Looked up before the requests start because praseMyHouseJson fills it directly.
		houseSpinner = (UISelectBox) findViewById(R.id.spinner_sel_house);
		
		// initButtons must run before loadDatas, because praseAreaJson reads doQueryBtn and check.
		// initViews runs last, yet the request callbacks use areaSelect and idInputEx, so they
		// rely on it having run by the time they fire.
		this.initButtons();
		this.loadDatas();
		this.initViewValue();
		this.initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK) {
			// requestCode is not checked, so any RESULT_OK result is read as a scan carrying a
			// "result" extra.
			String scanResult = data.getExtras().getString("result");

			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();

			// A scan that StringUtils.isNoNum rejects gets an alert and never reaches the input
			// box.
			if (!StringUtils.isNoNum(scanResult)) {
				alert = new UIAlert(NewWaterPayActivity.this, screenWidth, "提示", "\n" + "您扫描的二维码或条码不是规则的长水号。",
						"知道了", "取消", 16f, true);
				alert.show();
				return;
			}

			// Only 7- or 15-character scans are accepted; an 8-character code gets the same alert
			// as a malformed one.
			if (scanResult.length() == 7 || scanResult.length() == 15) {
				idInputEx.setInputBoxValue(scanResult);
			} else {
				alert = new UIAlert(NewWaterPayActivity.this, screenWidth, "提示", "\n"
						+ "您扫描的二维码或条码不是规则的长水号。", "知道了", "取消", 16f, true);
				alert.show();
			}
		}
	}

	/** Activity 基类接口的方法 */

	@Override
	public void initViews() {
		// 选择市区
		areaSelect = (UISelectBox) findViewById(R.id.SelectArea);
		areaSelect.setSetSelectListener(true);
		areaSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 选择城市后，加载该城市的公司
				JSONObject object = areaJson;

				try {
					if (object != null) {
						JSONArray dataJsonArr = areaJson.getJSONArray("Citys");
						if (dataJsonArr != null && dataJsonArr.length() > 0) {
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject jsonObj = dataJsonArr.getJSONObject(i);
								if (cityKey[position].equals(jsonObj.getString("CityCode"))) {
									JSONArray jsonArr = jsonObj.getJSONArray("Users");
									if (jsonArr != null && jsonArr.length() > 0) {
										String[] comKey = new String[jsonArr.length()];
										String[] comValue = new String[jsonArr.length()];

										for (int j = 0; j < jsonArr.length(); j++) {
											JSONObject childJson = jsonArr.getJSONObject(j);
											comKey[j] = childJson.get("CustNo").toString();
											comValue[j] = childJson.get("CustName").toString();
										}

										// When a city has no Users, setKeysAndValuse is not called
										// and companySelect keeps whatever it showed before.
										companySelect.setKeysAndValuse(comKey, comValue);
									}
									// Stops at the first matching city code, even if Users was
									// empty.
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

		companySelect = (UISelectBox) findViewById(R.id.SelectCompany);
		idInputEx = (UIInputBox) findViewById(R.id.PucNumEditText_tx);
		
		
		if (waterNo!=null) {
			idInputEx.setInputBoxValue(waterNo);
		}

		readProtecol = (TextView) findViewById(R.id.PucRead);
		// Underlines the agreement link; its click opens PayProtecolActivity through BtnListener.
		readProtecol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		readProtecol.setOnClickListener(new BtnListener());
	}

	@Override
	public void initButtons() {
		// 扫码
		btnScanQCode = (Button) findViewById(R.id.btn_scan_qcode);
		btnScanQCode.setOnClickListener(new BtnListener());

		// 历史选择
		selHouse = (Button) findViewById(R.id.btn_scan_house);
		selHouse.setOnClickListener(new BtnListener());

		// 查询按钮
		doQueryBtn = (Button) findViewById(R.id.btn_next);
		doQueryBtn.setOnClickListener(new BtnListener());

		// 是否同意协议，决定查询按钮是否可用
		check = (CheckBox) findViewById(R.id.PucCheckBox);

		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isCheck) {
				// Query is allowed only while the agreement box is checked. praseAreaJson also
				// follows the box when the city reply arrives.
				if (isCheck) {
					doQueryBtn.setEnabled(true);
				} else {
					doQueryBtn.setEnabled(false);
				}
			}
		});
		
		// The help button opens HelpDetail, passing a title and a relative page path as extras.
		helpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("titleStr", "如何缴水费?");
				intent.putExtra("contentStr", "mobile/help/HowToPay.jsp");
				intent.setClass(NewWaterPayActivity.this, HelpDetail.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void loadDatas() {
		// Both requests go out together and share the same loading indicator; their callbacks may
		// arrive in either order.
		this.initAreaSpinner();
		this.getMyHouseList();
		
	}

	@Override
	public void initViewValue() {
	}

	// 获取已绑定房屋列表
	public void getMyHouseList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billType", "01");

		String url = URLContent.getUrl(URLContent.JFT_HOUSE_BIND_LIST, URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseMyHouseJson(json);
			}
		};
		// The session id from the application object is sent as the JSESSIONID cookie.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	@SuppressWarnings("unused")
	public void praseMyHouseJson(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));

				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						// One extra slot holds the placeholder, so two bound houses give arrays of
						// length 3: index 0 is "" / "请选择" and indexes 1 and 2 are the houses.
						houseKey = new String[dataJsonArr.length() + 1];
						houseValue = new String[dataJsonArr.length() + 1];
						houseKey[0] = "";
						houseValue[0] = "请选择";

						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);

							houseKey[i + 1] = getValue(childJson.get("key"));
							houseValue[i + 1] = getValue(childJson.get("value"));
						}

						// The listener is attached only after the keys are set, and only when the
						// reply has at least one house.
						houseSpinner.setSetSelectListener(true);
						houseSpinner.setKeysAndValuse(houseKey, houseValue);
						houseSpinner.setOnItemSelectedListener(sellistener);
						
					}
				} else if ("04".equals(returnCode)) {

				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error,100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block,100);
					// A "10" reply shows the timeout toast and then calls doRelogin.
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block,100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block,100);
		}
	}

	public void initAreaSpinner() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billType", "01");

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

	@SuppressWarnings("unused")
	public void praseAreaJson(JSONObject json) {
		if (json != null) {
			Log.d("mark", json.toString());
			// A non-null city reply enables the query button while the agreement box is checked.
			doQueryBtn.setEnabled(check.isChecked());
			// Stored before parsing, so the city listener still sees this reply even if reading
			// Citys throws below.
			areaJson = json;
			try {
				JSONArray dataJsonArr = json.getJSONArray("Citys");
				if (dataJsonArr != null && dataJsonArr.length() > 0) {
					// Only one city is kept. The last Citys entry named "长春" fills it; if none
					// matches, both slots stay null and the area select is left empty.
					cityKey = new String[1];
					cityValue = new String[1];

					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject childJson = dataJsonArr.getJSONObject(i);
						if("长春".equals(getValue(childJson.get("CityName")))){
							cityKey[0] = super.getValue(childJson.get("CityCode"));
							cityValue[0] = super.getValue(childJson.get("CityName"));
						}
					}

					// areaSelect is filled only when a matching city was found; otherwise it keeps
					// whatever it showed before.
					if (cityKey[0] != null) {
						areaSelect.setKeysAndValuse(cityKey, cityValue);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block,100);
			}
		} else {
			// A failed area request leaves the query button disabled, whatever the checkbox says.
			doQueryBtn.setEnabled(false);
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block,100);
		}
	}
	
	// 房屋列表
	public AdapterView.OnItemSelectedListener sellistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Selections reported before the history button sets houseClick to 0 leave the input
			// alone. Afterwards, picking the placeholder at position 0 writes an empty string into
			// the number field.
			if(houseClick!=-1){
				idInputEx.setInputBoxValue(houseKey[position]);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// With nothing selected, the select box's current value is copied into the number
			// field instead.
			idInputEx.setInputBoxValue(houseSpinner.getSelectBoxValue());
			
		}
	};
	
	/**
	 * Starts at -1 and is set to 0 by the history button; nothing shown here sets it back.
	 */
	private int houseClick = -1;
	
	public void leftClick(View v) {
		alert.dismiss();
	}

	/**
	 * Dismisses the alert, closes this screen and opens NewHouseActivity so that a house can be
	 * added.
	 */
	public void rightClick(View v) {
		alert.dismiss();
		finish();
		Intent intent = new Intent(NewWaterPayActivity.this, NewHouseActivity.class);
		NewWaterPayActivity.this.startActivity(intent);
	}

	// 按钮监听
	class BtnListener implements View.OnClickListener {
		/**
		 * Each BtnListener owns one Intent that is reused across clicks, so every Next press
		 * overwrites the same three extras.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			WindowManager wm = (WindowManager) NewWaterPayActivity.this.getSystemService(WINDOW_SERVICE);
			// The screen width is read on each click and passed to every UIAlert built below.
			int screenWidth = wm.getDefaultDisplay().getWidth();

			switch (v.getId()) {
			// 阅读声明
			case R.id.PucRead: {
				Intent intent = new Intent(NewWaterPayActivity.this, PayProtecolActivity.class);
				startActivity(intent);
				break;
			}

			// 下一步
			case R.id.btn_next:
				// Cleared so that only an alert built on this press is held in the field.
				alert = null;

				// The checks run in order: first empty input, then the StringUtils.isNoNum check;
				// each failure shows an alert and stops.
				if (StringUtils.isEmpty(idInputEx.getInputBoxValue())) {
					alert = new UIAlert(NewWaterPayActivity.this, screenWidth, "提示", "\n"
							+ getString(R.string.water_no_not_fill), "知道了", "取消", 16f, true);
					alert.show();
					return;
				}

				if (!StringUtils.isNoNum(idInputEx.getInputBoxValue())) {
					alert = new UIAlert(NewWaterPayActivity.this, screenWidth, "提示", "\n"
							+ getString(R.string.water_no_format_error), "知道了", "取消", 16f, true);
					alert.show();
					return;
				}

				intent.putExtra("waterNo", idInputEx.getInputBoxValue());
				// The company's key and display text are passed on as brcNo and brcDesc, taken
				// from whatever companySelect currently shows.
				intent.putExtra("brcNo", companySelect.getSelectBoxValue());
				intent.putExtra("brcDesc", companySelect.getSelectBoxString());
				intent.setClass(NewWaterPayActivity.this, WaterQueryToPayActivity.class);
				startActivity(intent);
				break;

			// 扫码
			case R.id.btn_scan_qcode: // 扫码按钮
				Intent openCameraIntent = new Intent(NewWaterPayActivity.this, CaptureActivity.class);
				// Uses request code 0, and the result is handled in onActivityResult.
				startActivityForResult(openCameraIntent, 0);
				break;

			// 历史按钮
			case R.id.btn_scan_house:
				// houseKey stays null unless the house reply was "00" with a non-empty data array,
				// so any other reply leads to the bind-a-house alert.
				if(houseKey==null || houseKey.length==0 ){
					alert = new UIAlert(NewWaterPayActivity.this, screenWidth, "提示", "\n您还没有添加房屋或房屋没有绑定水费凭证", "知道了", "现在去绑定",
							16f, "1");
					alert.show();
				}else{
					// houseClick is armed before the picker opens, so the selection made in it
					// fills the water number field.
					houseClick = 0;
					houseSpinner.onClick();
				}
				break;
			
			}

		}
	}
}
