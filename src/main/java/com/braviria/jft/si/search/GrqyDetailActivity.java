/*
 * Fetches a more detailed record for the current person and shows it as a two-column list. The
 * flow matches the summary screen: onCreate binds the list and sends the request, and the callback
 * passes the response to praseJson, which branches on resCode. Unlike the summary screen, the
 * request carries an idCard parameter, and rows are built with GrqyItem.detail rather than
 * listItem. The id is stored only after MainMenuActivity receives a successful response, and that
 * menu opens the summary screen leading here only once flag is 1.
 */
package com.braviria.jft.si.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
 * 个人信息详情
 */
@SuppressLint("NewApi")
public class GrqyDetailActivity extends BaseActivity{
	
	private ListView listView;
	private Column2Adapter listItemAdapter;
	private ArrayList<HashMap<String, String>> listItem;
	/** 
	 * 加载提示框
	 */
	private UILoading loading;
	
	/**声明全局变量*/
	private AQuery aq;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide listView1, which initView binds without a null check.
		super.setContent(R.layout.activity_si_grqy_xx);
		aq = new AQuery(this);
		setTitle("个人信息");
		loading =new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		initView();
		// initView runs before the request, because praseJson writes into listView.
		getGrqy();
	}
	/** 
	 * 设置组件 
	 */
	public void initView(){
		listView=(ListView) findViewById(R.id.listView1);
	}
	/** 
	 * 获取个人信息
	 */
	public void getGrqy(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Unlike the summary screen, this request names the person by the person id that
		// MainMenuActivity keeps on the app object.
		params.put("idCard", getUserApp().getSiCardId());
		// Uses a different endpoint from the summary screen (JFT_SI_QYXX rather than JFT_SI_GRQY).
		String url = URLContent.getUrl(URLContent.JFT_SI_QYXX,URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){  
        	@Override  
        	public void callback(String url, JSONObject json, AjaxStatus status){  
        		// A failed request reaches praseJson with json set to null and is reported as a
        		// connection error.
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
					// getJSONObject throws when "data" is missing or not an object, so that case
					// shows the parse-error toast.
					JSONObject dataJson=json.getJSONObject("data");
				    if(dataJson!=null&&!"".equals(dataJson)){
				    	// detail(), not listItem(), builds the rows, so the list differs from the
				    	// summary screen for the same kind of data object.
				    	listItem= new GrqyItem().detail(dataJson);
				    	listItemAdapter = new Column2Adapter(listItem,this);  
						listView.setAdapter(listItemAdapter);
						Util.setListViewHeightBasedOnChildren(listView);
				    }
				}else if("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("10".equals(returnCode)){
					// Code "10" goes straight to relogin without a toast.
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

}
