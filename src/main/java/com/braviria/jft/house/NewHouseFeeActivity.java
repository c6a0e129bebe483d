/*
 * Lets the user bind a new fee account to a house. On create it requests the list of fee types.
 * When a reply is accepted, its key/label pairs fill the fee-type box, and initViews binds the
 * input boxes and a selection listener. Picking a fee type stores its key in catCode and requests
 * that type's payee organisations for the second box. The OK button checks that both text fields
 * are filled, then posts the selections, the house id and the inputs. An accepted reply closes the
 * screen. Every request sends the session cookie as JSESSIONID and shows the shared loading
 * dialog.
 */
package com.braviria.jft.house;

import android.os.Bundle;
import android.view.View;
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
 * 新增房屋费种
 */
public class NewHouseFeeActivity extends BaseActivity implements
		IBaseActivity {
	private AQuery aq;
	private UILoading loading;
	/**
	 * Read from the "houseId" intent extra in onCreate and sent unchanged by saveHouseFee; it is
	 * null if the extra is absent.
	 */
	private String houseId; 
	private UISelectBox feeTypeSpinner;
	/**
	 * Parallel arrays built from the fee-type reply: index i in both describes one entry. They
	 * stay null until a non-empty reply arrives.
	 */
	private String[] feeTypekeys;
	private String[] feeTypevaluse;
	private UISelectBox compSpinner;
	private String cityCode;
	/**
	 * Key of the fee type picked last; initCompanySpinner sends it as the "catCode" parameter.
	 */
	private String catCode;
	/**
	 * Null until initViews runs, and initViews runs only after a non-empty fee-type reply; the OK
	 * handler tests this before reading the box.
	 */
	private UIInputBox billNo; 
	private UIInputBox feeDesc; 
	private Button okBtn;
	private Button canceBtn;
	private Button hisBillBtn;
	private Spinner hisBillNoSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_new_house_fee);
		this.hiddenMainBtn();
		this.setTitle("新增房屋费种");
		this.houseId = this.getIntent().getStringExtra("houseId");
		this.cityCode = this.getIntent().getStringExtra("city");
		this.aq = new AQuery(this);
		// One dialog instance is passed to aq.progress by all three requests.
		this.loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		this.feeTypeSpinner = (UISelectBox)this.findViewById(R.id.SelectHouseType);
		this.compSpinner = (UISelectBox)this.findViewById(R.id.SelectHouseComp);
		// Both select boxes are looked up before the request starts, because its handler and the
		// selection listener write into them.
		this.initPayTypeSp();
		this.initButtons();
		this.loadDatas();
		this.initViewValue();
		
	}
	@Override
	public void initViews() { 
		//费种账号
		this.billNo = (UIInputBox)this.findViewById(R.id.ex_bill_no);
		//费种描述
		this.feeDesc = (UIInputBox)this.findViewById(R.id.ex_bill_desc);
		this.feeTypeSpinner.setSetSelectListener(true);
		//费种选择监听器
		this.feeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long key) {
				// The spinner was given feeTypekeys and feeTypevaluse as parallel arrays, so the
				// selected position indexes the matching key directly. This listener replaces
				// UISelectBox's own, so it keeps selectPos, which saveHouseFee sends.
				NewHouseFeeActivity.this.feeTypeSpinner.selectPos = index;
				NewHouseFeeActivity.this.catCode = NewHouseFeeActivity.this.feeTypekeys[index];
				//加载该费种的机构
				NewHouseFeeActivity.this.initCompanySpinner();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
	/**
	 * 加载费种
	 */
	@SuppressWarnings("unchecked")
	public void initPayTypeSp() {
		// The fee-type query sends no parameters; only the session cookie goes with it.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = URLContent.getUrl(URLContent.JFT_PAY_TYPE_QUERY);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				NewHouseFeeActivity.this.prasePayTypeJson(json); 
			}
		};
		cb1.cookie("JSESSIONID", this.app.getjSessionId());
		this.aq.progress(this.loading).ajax(url, params, JSONObject.class, cb1);
	}
	/**
	 * Fills the fee-type box from the first request's reply. Take data
	 * [{key:"A",value:"x"},{key:"B",value:"y"}]: the keys become ["A","B"] and the labels
	 * ["x","y"], set in that order. A rejected or empty reply leaves everything untouched and
	 * initViews never runs. Any exception is only printed.
	 */
	public void prasePayTypeJson(JSONObject json) {
		try {
			if (this.resultState(json)) {
				JSONArray dataJsonArr = json.getJSONArray("data");
				if(dataJsonArr!=null && dataJsonArr.length()>0){
					this.feeTypekeys = new String[dataJsonArr.length()];
					this.feeTypevaluse = new String[dataJsonArr.length()];
					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject childJson = dataJsonArr.getJSONObject(i);
						this.feeTypekeys[i] = this.getValue(childJson.get("key"));
						this.feeTypevaluse[i] = this.getValue(childJson.get("value"));
					}	
					this.feeTypeSpinner.setKeysAndValuse(feeTypekeys,feeTypevaluse);
					// Listener binding is done here, after the box has entries, so that a
					// selection can index feeTypekeys safely.
					this.initViews();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@SuppressWarnings("unchecked")
	public void initCompanySpinner() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("catCode", this.catCode); 
		String url = URLContent.getUrl(URLContent.JFT_COMPANY_QUERY_CATCODE);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				NewHouseFeeActivity.this.praseCompanyJson(json); 
			}
		};
		cb1.cookie("JSESSIONID", this.app.getjSessionId());
		this.aq.progress(this.loading).ajax(url, params, JSONObject.class, cb1);
	}
	/**
	 * Reads resCode itself instead of calling resultState, because several codes need their own
	 * handling. "00" fills the box from data. "04" sets one entry with an empty key labelled
	 * "无机构". "05" shows the server's msg. "10" starts a re-login. Any other code shows an
	 * unknown-code toast. A null reply means the connection failed.
	 */
	public void praseCompanyJson(JSONObject json) {
		if (json != null){
			try {
				String returnCode = this.getValue(json.get("resCode"));
				String returnMsg = this.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					// On "00" with an empty data array, the box keeps whatever entries it already
					// had.
					if(dataJsonArr!=null && dataJsonArr.length()>0){
						String [] compkeys = new String[dataJsonArr.length()];
						String [] compvaluse = new String[dataJsonArr.length()];
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							compkeys[i] = this.getValue(childJson.get("key"));
							compvaluse[i] = this.getValue(childJson.get("value"));
						}	
						this.compSpinner.setKeysAndValuse(compkeys,compvaluse);
					}
				}else if ("04".equals(returnCode)) {
					String [] compkeys = new String[1];
					String [] compvaluse = new String[1];
					compkeys[0] = this.getValue("");
					compvaluse[0] = this.getValue("无机构");
					this.compSpinner.setKeysAndValuse(compkeys,compvaluse);
				}else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				}else if ("10".equals(returnCode)) {
					this.doRelogin(this);
				}else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
			}
		}else{
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
		}
	}
	@Override
	public void initButtons() { 
		this.okBtn = (Button)this.findViewById(R.id.ok_btn);
		// Both buttons share one listener class, which dispatches on the view id.
		this.okBtn.setOnClickListener(new BtnClickListener());
		this.canceBtn = (Button)this.findViewById(R.id.cancel_btn);
		this.canceBtn.setOnClickListener(new BtnClickListener());
		this.hisBillNoSelect = (Spinner)this.findViewById(R.id.select_history_bill_no);
		// Selections in the history spinner are received but nothing is done with them.
		this.hisBillNoSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) { 
			}
		});
	}

	
	@Override
	public void loadDatas() {
		
		
	}

	@Override
	public void initViewValue() {
		
	}
	/**
	 * 添加房屋费种
	 */
	@SuppressWarnings("unchecked")
	public void saveHouseFee(){
		// Posts the organisation and fee type as key plus label, taken from the two select boxes'
		// current values, together with the account number and description as typed. area,
		// areaName and userName are always sent as empty strings.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("payeeUnit", this.compSpinner.getSelectBoxValue()); 
		params.put("payeeUnitName", this.compSpinner.getSelectBoxString()); 
		params.put("area", ""); 
		params.put("areaName", ""); 
		params.put("houseId", this.houseId); 
		params.put("payType", this.feeTypeSpinner.getSelectBoxValue()); 
		params.put("payTypeName", this.feeTypeSpinner.getSelectBoxString()); 
		params.put("userNo", this.billNo.getInputBoxValue()); 
		params.put("bindDesc", this.feeDesc.getInputBoxValue()); 
		params.put("userName", ""); 
		String url = URLContent.getUrl(URLContent.JFT_ADD_HOUSE_FEE);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				NewHouseFeeActivity.this.praseAddFeeJson(json); 
			}
		};
		cb1.cookie("JSESSIONID", this.app.getjSessionId());
		this.aq.progress(this.loading).ajax(url, params, JSONObject.class, cb1);
	}
	/**
	 * 解析添加房屋费种结果信息
	 * @param json
	 */
	public void praseAddFeeJson(JSONObject json) {
		// Closes the screen only when resultState accepts the reply. Otherwise the form stays open
		// with its values, so the user can try again. A parsing exception is printed and reported
		// with a toast.
		try {
			if (this.resultState(json)) {
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
		}
	}
	class BtnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.ok_btn:
				// The input boxes are bound only once the fee types have loaded; until then there is
				// nothing to save. Only an exact empty string is rejected; a value of spaces passes.
				if(NewHouseFeeActivity.this.billNo == null){
					return;
				}if("".equals(NewHouseFeeActivity.this.billNo.getInputBoxValue())){
					BraviRiaUIHelper.toastMessage(NewHouseFeeActivity.this,"费种账号不能为空", 100);
					return;
				}if("".equals(NewHouseFeeActivity.this.feeDesc.getInputBoxValue())){
					BraviRiaUIHelper.toastMessage(NewHouseFeeActivity.this,"费种描述不能为空", 100);
					return;
				}
				// Reached only after both fields pass the empty check; the screen closes later,
				// from praseAddFeeJson.
				NewHouseFeeActivity.this.saveHouseFee();
			
				break;
			case R.id.cancel_btn:
				// Cancel closes the screen without sending anything.
				NewHouseFeeActivity.this.finish();
				
				break;
			}
		}
	}
}
