/*
 * Collects an area, a payer category and an identifier, then opens the detail screen for the
 * chosen category. The category box's listener writes the chosen position into khSelect.selectPos
 * and changes the input hint and the second box's visibility. The Next listener reads that same
 * selectPos and passes it to payInfo, which maps positions 0, 1 and 2 to three activities. blound
 * posts the entered identifier with the session cookie, and praseJson_ reads the reply and stores
 * the identifier only on a positive result.
 */
package com.braviria.jft.si.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.UIInputBox;
import com.braviria.view.UISelectBox;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线缴费
 */
@SuppressLint("NewApi")
public class PayOnlineActivity extends BaseActivity {
	
	private UISelectBox areaSelect;
	/**
	 * Shared between the two listeners: the spinner listener writes selectPos and the Next button
	 * reads it.
	 */
	private UISelectBox khSelect;
	private UIInputBox idcard_tx;
	private UILoading loading;
	private AQuery aq;
	/**
	 * Hidden at start and shown only while the unit/school category (position 2) is chosen.
	 */
	private UIInputBox yxq_tx;
	private Button btnNext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_si_pay_online);
		aq = new AQuery(this);
		super.setTitle("在线缴费");
		loading = new UILoading(this,"请稍后。。。",400,200,1.0f);
		// initView must run before initSelectData, because initSelectData fills the boxes that
		// initView looks up; in the other order areaSelect would still be null.
		initView();
		initSelectData();
	}

	/**
	 * 初始化view
	 */
	public void initView(){
		areaSelect = (UISelectBox) findViewById(R.id.SelectArea);
		khSelect = (UISelectBox) findViewById(R.id.SelectKh);
		khSelect.isSetSelectListener = true;
		khSelect.setOnItemSelectedListener(new SpinnerSelectedListener());
		idcard_tx = (UIInputBox) findViewById(R.id.idcard_tx);
		yxq_tx = (UIInputBox) findViewById(R.id.yxq_tx);
		yxq_tx.visibility(false);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new BtnListener());
	}
	
	/**
	 * 初始化 selectbox 的data
	 */
	public void initSelectData(){
		// Keys and values are parallel arrays, so index i of one pairs with index i of the other.
		String[] cityKey = {"1"};
		String[] cityValue = {"长春市"};
		areaSelect.setKeysAndValuse(cityKey, cityValue);
		// The order sets the positions: 0 = 灵活就业, 1 = 城镇居民, 2 = 单位(学校), matching the cases in
		// payInfo and in the spinner listener.
		String[] khKey = {"1","2","3"};
		String[] khValue = {"灵活就业","城镇居民","单位(学校)"};
		khSelect.setKeysAndValuse(khKey, khValue);
	}
	
	/**
	 * 选择一个账户
	 */
	public void payInfo(int accountType){
		Intent intent=new Intent();
		// Only 0 to 2 start an activity; any other position falls through and nothing happens.
		switch (accountType) {
		case 0:
			intent.setClass(this, AccountInfoActivity.class);
			startActivity(intent);
			// Called right after startActivity so that the slide animation applies to this
			// transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case 1:
			intent.setClass(this, FamilyInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case 2:
			intent.setClass(this, UnitInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}
	
	/**
	 * 绑定卡号
	 */
	public void blound(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the typed identifier is sent, under "idCard"; the area and the category are not.
		params.put("idCard",idcard_tx.getInputBoxValue());
		String url = URLContent.getUrl(URLContent.JFT_BOUND_IDCARD);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson_(json);
			}
		};
		// Sends the app's JSESSIONID so that the server ties the request to the current session.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// Shows the loading dialog while the request runs, then passes the reply to praseJson_,
		// which treats a null reply as a connection error.
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	
	/**
	 * 解析json返回绑定操作
	 * @param json
	 */
	public void praseJson_(JSONObject json){
		if (json != null) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				// "00" means the call was handled, and "data" must then be an integer, for example
				// 1 gives success and 0 gives failure.
				if ("00".equals(returnCode)) {
					int res = json.getInt("data");
					if (res>0) {
						// Reads the input box again when the reply arrives, so the value stored is
						// whatever the box holds at that moment.
						getUserApp().setCardId(idcard_tx.getInputBoxValue());
						showdialog("绑定成功！");
					}else{
						showdialog("绑定失败！");
					}
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知",R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",R.drawable.app_block, 100);
		}
	}

	public void showdialog(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * btn 的监听器
	 *
	 */
	class BtnListener implements View.OnClickListener{
		Intent intent=new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				try {
					// Only an exactly empty string is rejected, so a value made only of spaces
					// passes on to payInfo.
					if(idcard_tx==null||"".equals(idcard_tx.getInputBoxValue())){
						showdialog("请填写帐号!");
					}else{
						payInfo(khSelect.selectPos);
					}
				} catch (Exception e) {
					// Any exception from payInfo is only printed, and the user sees nothing.
					e.printStackTrace();
				}
				break;
			}
		}	
	}
	
	/**
	 * select的点击事件
	 *
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Records the position before the switch so that Next still routes correctly even for
			// a position with no case here.
			khSelect.selectPos = position;
			switch (position) {
			case 0:
				//灵活就业
				idcard_tx.setHint("个人身份证号或个人编号");
				yxq_tx.visibility(false);
				break;
			case 1:
				//城镇居民
				idcard_tx.setHint("家庭编号或户主身份证号");
				yxq_tx.visibility(false);
				break;
			case 2:
				//单位(学校)
				idcard_tx.setHint("单位或学校编号");
				yxq_tx.visibility(true);
				break;
			}
		}

		/**
		 * Leaves selectPos and the hint as they were.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
}
