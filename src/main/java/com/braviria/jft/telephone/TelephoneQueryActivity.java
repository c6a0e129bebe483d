/*
 * Recharges a mobile number. The user types a number or picks one from the contacts list, the
 * screen fetches the recharge products offered for it, and selecting a product shows its carrier
 * and arrival time. Once the agreement box is ticked, the next button creates an order and opens
 * the payment-method screen with the returned bill number. getProcList records the queried number
 * in telNum, and praseJson keeps the reply in productJson and fills procKey/procValue for the
 * select box. The selection listener sets pId from procKey, and getBillMap looks pId up in
 * productJson. An order therefore needs a loaded product list and an unchanged number.
 */
package com.braviria.jft.telephone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.pay.PayWayActivity;
import com.braviria.jft.setting.PayProtecolActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.StringUtils;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：话费充值
 *
 */
public class TelephoneQueryActivity extends BaseActivity implements
		IBaseActivity {

	private InputMethodManager inputManager;

	private UIAlert alert;
	private AQuery aq;
	private UILoading loading;

	private TextView readProtecol;
	private UIInputBox mobileNum;
	private UISelectBox procSelect;
	private TextView procDesc;
	private Button getProcBtn;
	private Button toPayBtn;
	private CheckBox check;
	/**
	 * This is the number sent with the latest product-list request. The next button compares the
	 * current input against it before building an order.
	 */
	private String telNum;

	/**
	 * Holds the prodId of the current selection and is set by the select listener. It is empty
	 * when the selected position matches no product in productJson.
	 */
	private String pId;
	/**
	 * procKey holds product ids and procValue the matching price labels at the same index. A
	 * select box position indexes procKey.
	 */
	private String[] procKey;
	private String[] procValue;

	/**
	 * Holds the latest non-null product-list reply, including error replies, which have no "data"
	 * array.
	 */
	private JSONObject productJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_telephone_fee);
		setTitle("话费");
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		aq = new AQuery(this);
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		super.showBookBtn();
		initViews();
		initButtons();
		// This must run after initViews, because getProcList reads mobileNum at once to request
		// products for the prefilled number.
		loadDatas();
		initViewValue();
	}

	@Override
	public void initViews() {
		procDesc = (TextView) findViewById(R.id.proc_desc);
		procDesc.setVisibility(View.GONE);
		readProtecol = (TextView) findViewById(R.id.PucRead);
		readProtecol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		readProtecol.setOnClickListener(new BtnListener());
		mobileNum = (UIInputBox) findViewById(R.id.mobile_tx);
		// The box is prefilled from the application property CACHE_LOGIN_NAME.
		mobileNum.setInputBoxValue(app.getProperty("CACHE_LOGIN_NAME"));

		procSelect = (UISelectBox) findViewById(R.id.pay_product);
		procSelect.setSetSelectListener(true);
		
		procSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,	
						int pos, long arg3) {
					try {
						if(productJson!=null){
							JSONArray dataJsonArr = productJson.getJSONArray("data");
							if(dataJsonArr!=null&&dataJsonArr.length()>0){
								// The loop walks the products until one has prodId equal to
								// procKey[pos]. Example: with procKey {"A","B"} and pos 1, i=0
								// does not match, so pId becomes "" and the description hides; i=1
								// matches, so pId becomes "B", the description shows and the loop
								// breaks. With no match, pId ends as "".
								for(int i=0;i<dataJsonArr.length();i++){
									JSONObject jsonObj = dataJsonArr.getJSONObject(i);
									String proId = jsonObj.getString("prodId");
									// pId is set again on each pass because the mismatch branch
									// below clears it.
									pId = procKey[pos];
									if(proId!=null&&proId.equals(pId)){
										procDesc.setText("运营商:"+jsonObj.getString("prodProvinceid")+"-"+jsonObj.getString("prodIspType")+
												" 到账时间:"+jsonObj.getString("prodDelayTimes"));
										procDesc.setVisibility(View.VISIBLE);
										break;
									}else{
										pId = "";
										procDesc.setVisibility(View.GONE);
									}
								}
							}
						}
					} catch (JSONException e) {
						procDesc.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
	
				public void onNothingSelected(AdapterView<?> arg0) {
					procDesc.setVisibility(View.GONE);
				}
	
			});
	}

	@Override
	public void initButtons() {

		getProcBtn = (Button) findViewById(R.id.btn_search_prodoct);
		getProcBtn.setOnClickListener(new BtnListener());

		toPayBtn = (Button) findViewById(R.id.btn_next);
		toPayBtn.setOnClickListener(new BtnListener());
		// Starts disabled. The agreement checkbox enables or disables it, and a successful product
		// load enables it only when the agreement is checked.
		toPayBtn.setEnabled(false);

		check = (CheckBox) findViewById(R.id.PucCheckBox);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton view, boolean isCheck) {
				if (isCheck) {
					toPayBtn.setEnabled(true);
				} else {

					toPayBtn.setEnabled(false);
				}
			}
		});
		bookBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				/*启用系统通讯录*/
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the contact pick started by the contacts button.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && null != data) {
				String phoneNumber = "";
				Uri contactData = data.getData();
				// The last segment of the picked contact URI is its id, and it selects that
				// contact's phone rows below.
				String contactId =contactData.getLastPathSegment();
				Cursor c = managedQuery(contactData, null, null, null, null);
				
				String hasPhone ="";
				if (c.moveToFirst()) {
					 c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					 hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// HAS_PHONE_NUMBER is "1" when the contact has a number. It is mapped to
					// "true" or "false" and then parsed.
					if (hasPhone.equalsIgnoreCase("1")) {  
						hasPhone = "true";  
					} else {  
						hasPhone = "false";  
					}  
					if (Boolean.parseBoolean(hasPhone)) {  
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);   
						// Each row overwrites phoneNumber, so when a contact has several numbers
						// the last row returned is used.
						while (phones.moveToNext()) {  
						          phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							  }   
					    phones.close();   
					}  

				}
				// With a number found, clicking the search button runs its checks and reloads
				// products for that number, which also updates telNum.
				if(!"".equals(phoneNumber)){
					mobileNum.setInputBoxValue(phoneNumber);
					getProcBtn.performClick();
				}
			}
		}
	}
	
	
	/**
	 * Reads a contact's name by id from the older Contacts.People table. Any exception gives "",
	 * and the cursor is closed in finally either way.
	 */
	private String getPhoneContacts(String contactId) {
		String name = "";
		Cursor cursor = null;
		try {
			Uri uri = Contacts.People.CONTENT_URI;
			cursor = getContentResolver().query(uri, null, "_id=?",
					new String[] { contactId }, null);
			if (cursor.moveToFirst())
				name = cursor.getString(cursor.getColumnIndex(Contacts.People.NAME));
		} catch (Exception e) {
			name = "";
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	@Override
	public void loadDatas() {
		getProcList();
	}

	@Override
	public void initViewValue() {
		
	}
	
	
	

	/**
	 * Each button gets its own instance, and onClick branches on the clicked view's id.
	 */
	class BtnListener implements View.OnClickListener {

		Intent intent = new Intent();

		public void onClick(View v) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The screen width is passed to every UIAlert built below.
			int screenWidth = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.btn_search_prodoct:
				// Cleared first so that leftClick/rightClick act on the dialog built by this
				// click.
				alert = null;

				if (StringUtils.isEmpty(mobileNum.getInputBoxValue())) {
					alert = new UIAlert(
							TelephoneQueryActivity.this,
							screenWidth,
							"提示",
							"\n"
									+ getString(R.string.sys_pay_input_commnication_phone_not_null),
							"知道了", "取消", 16.0f, true);
					alert.show();
				} else if (!StringUtils.isMobileNO(mobileNum
						.getInputBoxValue())) {
					
					alert = new UIAlert(
							TelephoneQueryActivity.this,
							screenWidth,
							"提示",
							"\n"
									+ getString(R.string.sys_pay_input_commnication_phone_not_formath),
							"知道了", "取消", 16.0f, true);
					alert.show();
				} else {
						getProcList();

				}
				break;
			case R.id.btn_next:
				alert = null;
				if (StringUtils.isEmpty(mobileNum.getInputBoxValue())) {
					alert = new UIAlert(TelephoneQueryActivity.this, screenWidth, "提示", "\n"+getString(R.string.sys_pay_input_commnication_phone_not_null),
							"知道了", "取消", 16.0f, true);
					alert.show();
				} else if (!StringUtils.isMobileNO(mobileNum.getInputBoxValue())) {
					alert = new UIAlert(
							TelephoneQueryActivity.this,
							screenWidth,
							"提示",
							"\n"
									+ getString(R.string.sys_pay_input_commnication_phone_not_formath),
							"知道了", "取消", 16.0f, true);
					alert.show();
				} else if(!telNum.equals(mobileNum.getInputBoxValue())){
					alert = new UIAlert(TelephoneQueryActivity.this, screenWidth,
							"提示","\n"+getString(R.string.sys_pay_input_commnication_phone_not_same),
							"知道了", "取消", 16.0f, true);
					alert.show();
				}else {
					createBill();
				}
				break;
			case R.id.PucRead:
				intent = new Intent(TelephoneQueryActivity.this,
						PayProtecolActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/** 取得产品列表 **/
	public void getProcList() {

		Map<String, Object> params = new HashMap<String, Object>();

		// telNum is set before sending, so it holds the last queried number even when the request
		// fails.
		telNum = mobileNum.getInputBoxValue();
		params.put("mobileNum", mobileNum.getInputBoxValue());

		String url = URLContent.getUrl(URLContent.JFT_MOBILE_PROC_LIST, URLContent.URL_END);
		
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){
	        @Override
	        public void callback(String url, JSONObject json, AjaxStatus status) {
	        	praseJson(json);
	        }
	    };
	    cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * procKey and procValue are cleared before parsing. On "04" or "05" the select box is
	 * therefore given empty arrays and emptied. productJson keeps the whole response, and later
	 * selection and order building read product details from it.
	 */
	public void praseJson(JSONObject json) {
		if (json != null) {
			productJson = json;
			procKey = new String[0];
			procValue = new String[0];
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {

					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						procKey = new String[dataJsonArr.length()];
						procValue = new String[dataJsonArr.length()];
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							procKey[i] = super.getValue(childJson.get("prodId"));
							// "元" is appended before getValue. A prodPrice of 50 shows as "50元".
							procValue[i] = super.getValue(childJson.get("prodPrice")+"元");
						}
						procSelect.setKeysAndValuse(procKey, procValue);
						// Loaded products enable the button only when the agreement is already
						// ticked. Otherwise ticking the box enables it later.
						toPayBtn.setEnabled(check.isChecked());
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					toPayBtn.setEnabled(false);
					procSelect.setKeysAndValuse(procKey, procValue);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					toPayBtn.setEnabled(false);
					procSelect.setKeysAndValuse(procKey, procValue);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!",
							R.drawable.app_block, 100);
					// "10" means the session timed out, so the user is sent to log in again.
					doRelogin(this);
				} else {
					// With an unknown code, the select box and button keep their earlier state,
					// although procKey and productJson already hold this reply.
					BraviRiaUIHelper
							.toastMessage(this, "返回码未知", R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper
					.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
			// The products loaded before are not the new number's.
			productJson = null;
			toPayBtn.setEnabled(false);
		}
	}

	/** 获取订单信息 **/
	public Map<String, Object> getBillMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		if (productJson == null) {
			params = null;
		} else {
			try {
				// getJSONArray throws when productJson is an error reply without "data", and the
				// catch then returns null.
				JSONArray dataJsonArr = productJson.getJSONArray("data");
				if (dataJsonArr != null && dataJsonArr.length() > 0) {
					for (int i = 0; i < dataJsonArr.length(); i++) {
						JSONObject jsonObj = dataJsonArr.getJSONObject(i);
						String proId = jsonObj.getString("prodId");
						if (proId != null && proId.equals(pId)) {
							params.put("mobileNum", mobileNum.getInputBoxValue());
							params.put("prodId", proId);
							params.put("price", jsonObj.getString("prodPrice"));
							params.put("billType", jsonObj.getString("prodIspType"));
							params.put("prodName", "");
							break;
						}
					}
				} else {
					params = null;
				}
			} catch (JSONException e) {

				e.printStackTrace();
				params = null;
			}
		}
		return params;
	}
	/**
	 * 生成订单信息网络请求方法
	 */

	public void createBill() {

		Map<String, Object> params = getBillMap();

		// Only a null map stops the request. The toast below covers the case where no list or
		// product data was available.
		if (params != null) {
			String url = URLContent.getUrl(URLContent.JFT_MOBILE_NEW_BILL, URLContent.URL_END);
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){
		        @Override
		        public void callback(String url, JSONObject json, AjaxStatus status) {
		        	praseJson_(json);
		        }
		    };
		    cb1.cookie("JSESSIONID", app.getjSessionId());
			aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
		} else {
			BraviRiaUIHelper.toastMessage(this, "未获取到充值面额!",
					R.drawable.app_error, 100);

		}
	}

	
	/**
	 * Handles the order-creation reply. Only a "00" reply with a non-empty billNo opens the
	 * payment screen and closes this one. Other failures disable the next button, which ticking
	 * the agreement box or a new product load can enable again.
	 */
	public void praseJson_(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONObject jsonObj = json.getJSONObject("data");
					if (jsonObj != null) {

						Intent intent = new Intent(this, PayWayActivity.class);
						String billNo = jsonObj.getString("billNo");	
						// getString throws when billNo is absent, so this check only catches a
						// present but empty value.
						if(billNo!=null&&!"".equals(billNo)){
							intent.putExtra("billNo",billNo);
							startActivity(intent);
							finish();			
						}else{
							BraviRiaUIHelper.toastMessage(this, "获取账单信息失败,请重试!",
									R.drawable.app_error, 100);
						}
					} else {
						BraviRiaUIHelper.toastMessage(this, "获取账单信息失败,请重试!",
								R.drawable.app_error, 100);
					}
				} else if ("04".equals(returnCode)) {
					toPayBtn.setEnabled(false);
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
					toPayBtn.setEnabled(false);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!",
							R.drawable.app_block, 100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper
							.toastMessage(this, "返回码未知", R.drawable.app_block, 100);
					toPayBtn.setEnabled(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
				toPayBtn.setEnabled(false);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
			toPayBtn.setEnabled(false);
		}
	}

	/**
	 * Both dialog buttons only dismiss the alert most recently built by a click.
	 */
	public void leftClick(View v) {
		alert.dismiss();
	}

	public void rightClick(View v) {
		alert.dismiss();
	}

}
