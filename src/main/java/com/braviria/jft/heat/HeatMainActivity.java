/*
 * Runs the heating-fee entry screen, where the user picks a city and company, enters, scans or
 * picks a bill number from their bound houses, accepts the agreement and moves on to
 * HeatToPayActivity. onCreate wires the views and starts two AQuery requests whose callbacks fill
 * the city and house select boxes. The city response is kept in areaJson and read again each time
 * a city is chosen, to rebuild the company list. The cityKey and houseKey arrays link parsed data
 * to selection listeners by position, and one alert field holds whichever dialog leftClick or
 * rightClick later dismisses.
 */
package com.braviria.jft.heat;

import android.content.Context;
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
 * 缴费入口页面
 */
public class HeatMainActivity extends BaseActivity implements IBaseActivity{
	
	/**
	 * Codes and names of the cities, built by praseAreaJson in the order of the response's Citys
	 * array, so that a position in areaSelect indexes cityKey directly.
	 */
	private String[] cityKey;
    private String[] cityValue;
    /**
     * Keys and labels of the bound houses. Index 0 is a placeholder, so any non-null array holds
     * at least one real house.
     */
    private String[] houseKey;
    private String[] houseValue;
    private UISelectBox areaSelect;
    private UISelectBox companySelect;
    private UISelectBox houseSpinner;
    private Spinner hisBillNoSelect;
    //输入欠费通知单号
    private UIInputBox idInputEx;
    private Button btnScanQCode;
    private Button selHouse;
    private Button btnHistory;
    private Button doQueryBtn;
    private CheckBox check;
    private TextView readProtecol;
    private AQuery aq;
    //带进度条
    private UILoading loading;
    /**
     * Not filled by anything in this class; the house list lives only in houseKey and houseValue.
     */
    private ArrayList<HouseEntity> houseList = new ArrayList<HouseEntity>();
    /**
     * Whole city response, kept so the city listener can find the chosen city's Users without a
     * second request.
     */
    private JSONObject areaJson;
    private InputMethodManager inputManager;
    private UIAlert alert;
    /**
     * Bill number passed in by the starting Intent. It is read before initViews runs so it can
     * prefill the input box.
     */
    private String heatNo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContent has to run before any findViewById call below, or those lookups find no
        // views.
        super.onCreate(savedInstanceState);
        super.setContent(R.layout.activity_heat_fee);
        //设置TITLE标题
        this.setTitle("供热费");
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        aq = new AQuery(this);
        loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
        //设置帮助按钮
        showelpBtn();
        Intent intent = this.getIntent();
        heatNo = intent.getStringExtra("heatNo");
        // Looked up before loadDatas because the house callback fills this box.
        houseSpinner = (UISelectBox) findViewById(R.id.spinner_sel_house);
        //初始化按钮
        initButtons();
        //加载网络数据
        loadDatas();
        //赋值
        initViewValue();
        //初始化控件
        initViews();
    }
    
    /**
     * The request code is not checked; the scan started from BtnListener is the only activity this
     * class starts for a result. A result is accepted only when it passes StringUtils.isNoNum and
     * is 7 or 15 characters long, so a 10-character code still shows the alert.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            if(StringUtils.isNoNum(scanResult)){
                if(scanResult.length() == 7 || scanResult.length() == 15) {
                    idInputEx.setInputBoxValue(scanResult);
                } else {
                	alert = new UIAlert(this, screenWidth, "提示", "\n"+"您扫描的二维码或条码不是规则的长水号。", "知道了", "取消", 16.0f, true);
                	alert.show();
                }
            } else {
            	alert = new UIAlert(this, screenWidth, "提示", "\n"+"您扫描的二维码或条码不是规则的长水号。", "知道了", "取消", 16.0f, true);
            	alert.show();
            }
        }
    }

    @Override
    public void initViews() {
        //小区下拉框
        areaSelect = (UISelectBox)findViewById(R.id.SelectArea);
        areaSelect.setSetSelectListener(true);
        AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener(){ 
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Until the city response arrives areaJson is null, so a selection made before
                // then leaves the company box unchanged.
                JSONObject object = areaJson;
                try {
                    if(object != null){
                        JSONArray dataJsonArr = areaJson.getJSONArray("Citys");
                        if(dataJsonArr != null && dataJsonArr.length() > 0){
                            for (int i = 0; i < dataJsonArr.length(); i++) {
                                JSONObject jsonObj = dataJsonArr.getJSONObject(i);
                                // Example: if pos is 1, the chosen city is the one whose CityCode
                                // equals cityKey[1]. Its Users become the company options, with
                                // CustNo as key and CustName as label.
                                if(cityKey[pos].equals(jsonObj.getString("CityCode"))){
                                	JSONArray jsonArr = jsonObj.getJSONArray("Users");
                                    // A city with no Users leaves the company box showing the
                                    // previous city's companies.
                                    if(jsonArr != null && jsonArr.length() > 0){
                                    	String[] comKey = new String[jsonArr.length()];
                                    	String[] comValue = new String[jsonArr.length()];
                                        for (int j = 0; j < jsonArr.length(); j++) {
                                        	
                                            JSONObject childJson = jsonArr.getJSONObject(j);
                                            comKey[j] = childJson.get("CustNo").toString();
                                            comValue[j] = childJson.get("CustName").toString();
                                        }
                                        companySelect.setKeysAndValuse(comKey, comValue);
                                    }
                                    // Stops at the first matching CityCode, so later duplicates
                                    // are ignored.
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
          };
          areaSelect.setOnItemSelectedListener(selectListener);
        companySelect = (UISelectBox)findViewById(R.id.SelectCompany);
        idInputEx = (UIInputBox)findViewById(R.id.PucNumEditText_tx);
        // Only a non-null extra overwrites the box; otherwise the layout's value stays.
        if(heatNo!=null){
        	idInputEx.setInputBoxValue(heatNo);
        }
        readProtecol = (TextView)this.findViewById(R.id.PucRead);
        // Adds the underline flag to the text's paint so the agreement text looks like a link.
        readProtecol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        readProtecol.setOnClickListener(new BtnListener());
    }

    @Override
    public void initButtons() {
        // The scan, house, next and agreement controls each get their own BtnListener, and onClick
        // tells them apart by view id.
        btnScanQCode = (Button) this.findViewById(R.id.btn_scan_qcode);
        btnScanQCode.setOnClickListener(new BtnListener());
        selHouse = (Button) this.findViewById(R.id.btn_scan_house);
        selHouse.setOnClickListener(new BtnListener());
        doQueryBtn = (Button) findViewById(R.id.btn_next);
        doQueryBtn.setOnClickListener(new BtnListener());
        check = (CheckBox)this.findViewById(R.id.PucCheckBox);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
              public void onCheckedChanged( CompoundButton view, boolean isCheck)
              {
                  // Keeps the next button usable only while the agreement box is ticked.
                  // praseAreaJson applies the same rule once the city list loads.
                  if(isCheck == true)
                	  doQueryBtn.setEnabled(true);
                  else
                	  doQueryBtn.setEnabled(false);
              }
          });
        //跳转到帮助详情页面
        helpBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
            	Intent intent = new Intent();
            	intent.putExtra("titleStr", "如何缴供热费?");
            	intent.putExtra("contentStr", "mobile/help/HowToPay.jsp");
            	intent.setClass(HeatMainActivity.this, HelpDetail.class);
        		startActivity(intent);
            }
        });
        
    }

    /**
     * 页面加载执行加载方法
     */
    @Override
    public void loadDatas() {
        // The requests are only started here and their responses are handled after onCreate
        // returns, by which time initViews has set areaSelect and the other views the parsers touch.
        initAreaSpinner();
        getMyHouseList();
    }

    @Override
    public void initViewValue() {
    }
    
	/**
	 * billType "04" and the JSESSIONID cookie go with the request. The shared loading dialog shows
	 * while it runs, and the reply is handed to praseMyHouseJson.
	 */
	public void getMyHouseList(){
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("billType", "04");
        //请求路径
        String url = URLContent.getUrl(URLContent.JFT_HOUSE_BIND_LIST, URLContent.URL_END);
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                praseMyHouseJson(json);
            }
        };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	
    /**
     * 我的房屋列表
     * @param json
     */
    public void praseMyHouseJson(JSONObject json){
        // A null json, when no usable reply came back, gets a connection-error toast instead of
        // parsing.
        if(json != null){
            Log.d("mark", json.toString());
            try {
                String returnCode = super.getValue(json.get("resCode"));
                String returnMsg = super.getValue(json.get("msg"));
                // resCode "00" means success. "04" is silently ignored, "05" shows the server's
                // msg, "10" forces a new login, and any other code shows an unknown-code toast.
                if("00".equals(returnCode)){
                    JSONArray dataJsonArr = json.getJSONArray("data");
                    if(dataJsonArr != null && dataJsonArr.length() > 0){
                    	// Example: a data array of 2 houses gives arrays of length 3, with the
                    	// "please choose" entry at 0 and the houses at 1 and 2. Picking entry 0
                    	// writes the empty key into the input box.
                    	houseKey = new String[dataJsonArr.length()+1];
                    	houseValue = new String[dataJsonArr.length()+1];
                    	houseKey[0] = "";
                    	houseValue[0] = "请选择";
                        for (int i = 0; i < dataJsonArr.length(); i++) {
                            JSONObject childJson = dataJsonArr.getJSONObject(i);
                            houseKey[i+1] = super.getValue(childJson.get("key"));
                            houseValue[i+1] = super.getValue(childJson.get("value"));
                        }
                        houseSpinner.setSetSelectListener(true);
                        houseSpinner.setKeysAndValuse(houseKey, houseValue);
                        // The listener is attached only after keys are set, so it always indexes a
                        // filled houseKey.
                        houseSpinner.setOnItemSelectedListener(sellistener);
                    }
                }else if("04".equals(returnCode)){
                }else if("05".equals(returnCode)){
                    BraviRiaUIHelper.toastMessage(this, returnMsg, R.drawable.app_error, 100);
                }else if("10".equals(returnCode)){
                    BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block, 100);
                    //登陆超时重新登陆
                    doRelogin(this);
                }else{
                    BraviRiaUIHelper.toastMessage(this, "返回码未知", R.drawable.app_block, 100);
                }
            } catch (JSONException e) {   
                e.printStackTrace();
            }
        }else{
            BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
        }
    }
    
    /**
     * 获取缴费城市
     */
    public void initAreaSpinner(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("billType", "04");
        //请求路径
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
    public void praseAreaJson(JSONObject json){
        if(json != null){
            Log.d("mark", json.toString());
            // A non-null response enables the next button while the agreement box is checked; a
            // null response disables it along with the error toast.
            doQueryBtn.setEnabled(check.isChecked());
            // Stored before parsing, so the city listener can still read it even if Citys is
            // missing and parsing fails.
            areaJson = json;
            try {
                // A missing Citys array throws JSONException, which ends in the parse-error toast
                // below.
                JSONArray dataJsonArr = json.getJSONArray("Citys");
                if(dataJsonArr != null && dataJsonArr.length() > 0){
                    cityKey = new String[dataJsonArr.length()];
                    cityValue = new String[dataJsonArr.length()];
                    for (int i = 0; i < dataJsonArr.length(); i++) {
                        JSONObject childJson = dataJsonArr.getJSONObject(i);
                        cityKey[i] = super.getValue(childJson.get("CityCode"));
                        cityValue[i] = super.getValue(childJson.get("CityName"));
                    }
                    // Filling the box may trigger the city listener, which then builds the first
                    // company list.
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
    
    /**
     * Stays -1 until the user presses the house button. Selection events raised while the box is
     * being filled therefore leave the bill number alone.
     */
    private int houseClick = -1;
    
    public AdapterView.OnItemSelectedListener sellistener = new AdapterView.OnItemSelectedListener(){   
       public void onItemSelected(AdapterView<?> arg0, View view, int selItem, long arg3) {
           if(houseClick != -1){
        	   // selItem indexes houseKey directly because the box was given houseKey and
        	   // houseValue in the same order.
        	   idInputEx.setInputBoxValue(houseKey[selItem]);
           }
       }
       public void onNothingSelected(AdapterView<?> arg0) {
    	   idInputEx.setInputBoxValue(houseSpinner.getSelectBoxValue());
       }
    };
	
    class BtnListener implements android.view.View.OnClickListener {

        /**
         * One Intent per listener, reused across clicks; each click to the next step overwrites
         * the same three extras.
         */
        Intent intent = new Intent();

        public void onClick(View v) {
        	WindowManager wm = (WindowManager) HeatMainActivity.this.getSystemService(Context.WINDOW_SERVICE);
            // The screen width is read on every click and used to size whichever alert gets built.
            int screenWidth = wm.getDefaultDisplay().getWidth();
            switch (v.getId()) {
            case R.id.btn_scan_qcode:
                //扫描二维码
                Intent openCameraIntent = new Intent(HeatMainActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.btn_scan_house:
            	// Non-null here means praseMyHouseJson found at least one house. Otherwise the
            	// alert's right button offers to go and bind one.
            	if(houseKey !=null && houseKey.length != 0){
            		// Setting this opens the house listener, so selections after the box is opened
            		// copy their key into the input.
            		houseClick = 0;
            		houseSpinner.onClick();
            	} else{
        			//房屋列表为空，提示添加或者相关提示
        			alert = new UIAlert(HeatMainActivity.this, screenWidth, "提示", "\n您还没有添加房屋或房屋没有绑定水费凭证",
        					"知道了", "现在去绑定", 16.0f, "1");
        			alert.show();
        		}
                break;
            case R.id.btn_next:
            	// Cleared first so a dialog from an earlier click is no longer referenced.
            	alert = null;
                if(StringUtils.isEmpty(idInputEx.getInputBoxValue())){
                	alert = new UIAlert(HeatMainActivity.this, screenWidth, "提示", "\n"+getString(R.string.water_no_not_fill), "知道了", "取消", 16.0f, true);
                	alert.show();
                } else if(!StringUtils.isNoNum(idInputEx.getInputBoxValue())){
                	alert = new UIAlert(HeatMainActivity.this, screenWidth, "提示", "\n"+getString(R.string.water_no_format_error), "知道了", "取消", 16.0f, true);
                	alert.show();
                }else {
            		// The bill number, plus the chosen company's key and label, go to
            		// HeatToPayActivity.
            		intent.putExtra("heatNo", idInputEx.getInputBoxValue());
            		intent.putExtra("brcNo", companySelect.getSelectBoxValue());
            		intent.putExtra("brcDesc", companySelect.getSelectBoxString());
            		intent.setClass(HeatMainActivity.this, HeatToPayActivity.class);
            		startActivity(intent);
            	}
            	break;
            case R.id.PucRead:
                // This local intent hides the listener's reused field, so the agreement page
                // always starts from a fresh Intent.
                Intent intent = new Intent(HeatMainActivity.this, PayProtecolActivity.class);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    }

	//左
	public void leftClick(View v) {
		// Dismisses whichever dialog the alert field holds at the time.
		alert.dismiss();
	}
	
	//右
	public void rightClick(View v) {
		// Closes this screen before opening NewHouseActivity, so returning from there does not
		// land here again.
		alert.dismiss();
		this.finish();
		Intent intent = new Intent(this, NewHouseActivity.class);
        startActivity(intent);
	}
}
