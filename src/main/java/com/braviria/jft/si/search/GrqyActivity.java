/*
 * Shows one JSON object from the server as a two-column list, with a button that opens
 * GrqyDetailActivity. onCreate sets the layout, creates the loading dialog and wires the list and
 * button in initView, then calls getGrqy. getGrqy sends the request with only the session cookie
 * attached. Its callback hands the response to praseJson, which either turns the "data" object
 * into rows through GrqyItem.listItem or reacts to the result code with a toast or a relogin. The
 * button works as soon as the screen opens, whether or not the response has arrived.
 */
package com.braviria.jft.si.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.Column2Adapter;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.item.GrqyItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.Util;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人权益
 */
@SuppressLint("NewApi")
public class GrqyActivity  extends BaseActivity{
	
	private ListView listView;
	private Column2Adapter listItemAdapter;
	private ArrayList<HashMap<String, String>> listItem;
	private Button btnNext;
	/** 
	 * 加载提示框
	 */
	private UILoading loading;
	
	/**声明全局变量*/
	private AQuery aq;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must contain both listView1 and btn_next, because initView looks them up and
		// attaches the button listener with no null check.
		super.setContent(R.layout.activity_si_grqy);
		aq = new AQuery(this);
		setTitle("个人信息");
		loading =new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		// Views are bound before the request is sent, so praseJson can fill listView when the
		// response comes back.
		initView();
		getGrqy();
	}
	/** 
	 * 设置组件 
	 */
	public void initView(){
		listView=(ListView) findViewById(R.id.listView1);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new BtnListener());
	}
	/** 
	 * 获取个人信息
	 */
	public void getGrqy(){
		// The map stays empty, so no parameters go with the request, only the JSESSIONID cookie.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = URLContent.getUrl(URLContent.JFT_SI_GRQY,URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){  
        	@Override  
        	public void callback(String url, JSONObject json, AjaxStatus status){  
        		praseJson(json);
        	}
		};  
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}	
	
	/** 
	 * 解析json
	 * @param json
	 */
	public void praseJson(JSONObject json){
		if(json != null){
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					// getJSONObject throws a JSONException when "data" is absent or is not an
					// object, which shows the parse-error toast.
					JSONObject dataJson=json.getJSONObject("data");
				    if(dataJson!=null&&!"".equals(dataJson)){
				    	listItem= new GrqyItem().listItem(dataJson);
				    	listItemAdapter = new Column2Adapter(listItem,this);  
						listView.setAdapter(listItemAdapter);
						// Called only after the adapter is attached, so it operates on the
						// populated list.
						Util.setListViewHeightBasedOnChildren(listView);
				    }
				}else if("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("10".equals(returnCode)){
					// On code "10" the session is handed to BaseActivity's relogin, with no toast
					// first.
					super.doRelogin(this);
				}else{
					BraviRiaUIHelper.toastMessage(this, "返回码未知",R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",R.drawable.app_block, 100);
			}
		}else{
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",R.drawable.app_block, 100);
		}
	}

	/** 
	 * 按钮单击处理内部类
	 */
	class BtnListener implements View.OnClickListener {
		
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; only btn_next does anything.
			switch (v.getId()) {
				case R.id.btn_next:
					Intent intent = new Intent();   
					intent.setClass(GrqyActivity.this,GrqyDetailActivity.class);
					// 启动   
					GrqyActivity.this.startActivity(intent);   
					// Applies the slide animations to the activity just started; it must follow
					// startActivity.
					GrqyActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
					break;
				default:
					break;
			}

		}
	}
}
