/*
 * Fetches one list of records from the server when the screen is created and shows it in a list
 * view whose rows have six text fields. onCreate sets the layout and title, builds the loading
 * dialog and finds the list view, then sends the request. The asynchronous callback passes the
 * response to praseJson, which branches on resCode. On success it fills listItem through BgItem
 * and attaches the adapter that getAdapter builds from that list. On any other outcome it shows a
 * toast or starts a relogin.
 */
package com.braviria.jft.si.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.item.BgItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更
 */
@SuppressLint("NewApi")
public class BgActivity extends BaseActivity{
	//声明全局变量
	private AQuery aq;
	
	/**加载提示框*/
	private UILoading loading;
	private ListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String,String>> listItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_list);
		//初始化对象
		aq = new AQuery(this);
		setTitle("变更情况");
		
		// The dialog is handed to aq.progress in bianGeng, so it stays visible while the request
		// is in flight.
		loading =new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		//初始化控件
		initView();
		// initView must come first, because praseJson writes into listView when the response
		// arrives.
		bianGeng();
	}
	/** 
	 * 设置组件 
	 */
	public void initView(){
		listView=(ListView) findViewById(R.id.listView1);
	}

	/** 
	 * 变更情况
	 */
	public void bianGeng(){
		Map<String, Object> params = new HashMap<String, Object>();
		// start 0 with limit Integer.MAX_VALUE asks for every row in a single page.
		params.put("start", 0);
		params.put("limit", Integer.MAX_VALUE);
		String url = URLContent.getUrl(URLContent.JFT_SI_BG,URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){  
        	@Override  
        	public void callback(String url, JSONObject json, AjaxStatus status){  
        		// AQuery delivers a null json when the request fails, and praseJson reports that
        		// case as a connection error.
        		praseJson(json);
        	}
		};  
		// Sends the session id held by the app object, so the request runs under the logged-in
		// session.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}	
	
	/** 
	 * 解析json
	 * @param json
	 */
	public void praseJson(JSONObject json){
		Log.d("mark", String.valueOf(json));
		if(json != null){
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				// "00" is success, "04" and "05" show the server's own msg, "10" triggers a
				// relogin, and any other code shows an unknown-code toast.
				if ("00".equals(returnCode)) {
					//JSONArray
					JSONArray array =json.getJSONArray("data");
				    // org.json's getJSONArray throws instead of returning null when "data" is
				    // missing or not an array, so that case lands in the catch below.
				    if(array!=null){
				    	listItem= new BgItem().listItem(array);
						adapter = getAdapter();
						listView.setAdapter(adapter); 
				    }
				}else if("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("10".equals(returnCode)){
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
	 * Binds map keys textView1 to textView6 of each row to the views with the same ids in the item
	 * layout. It reads listItem, so call it only after that field is set; it also stores the new
	 * adapter in the field.
	 */
	private SimpleAdapter getAdapter(){
		adapter = new SimpleAdapter(this,
			listItem,
			R.layout.activity_si_bg_item,
			new String[] {"textView1", "textView2","textView3","textView4","textView5","textView6"},
			new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6} 
		);
		return adapter;
	}
}
