/*
 * Shows the signed-in user's houses in a grid during registration and lets them add more houses or
 * move on to login. On every resume it requests the house list with the stored session cookie. The
 * JSON callback rebuilds myHouseList and rebinds the grid through initView. initView and the
 * parser put a placeholder entry with id "0000" at the end of the list, and a click on the last
 * grid position opens NewHouseActivity in "reg" mode. The next button leaves for NewLoginActivity
 * and closes this screen.
 */
package com.braviria.jft.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.MyHouseAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.dao.IUserHouseDao;
import com.braviria.entity.HouseEntity;
import com.braviria.jft.R;
import com.braviria.jft.house.NewHouseActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BindHouseActivity extends BaseActivity {
	private GridView gridView;
	
	/**
	 * Holds the houses from the last successful response plus the trailing placeholder. It is the
	 * only data initView hands to the adapter, and it keeps its entries across refreshes unless a
	 * non-empty response clears it.
	 */
	private ArrayList<HouseEntity> myHouseList=new ArrayList<HouseEntity>();
	private Button nextBtn;
	private UserApp app;
	private AQuery aq;
	private UILoading loading;
	/**房屋数据接口 **/
	public static IUserHouseDao houseDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_registe_bindhouse);
		setTitle("绑定房屋");
		hiddenMainBtn();
		hiddenBackBtn();
		aq=new AQuery(this);
		app=super.getUserApp();
		// Passed to aq.progress so the dialog shows while the list request runs.
		loading = new UILoading(this, "加载中...", 300, 150, 0.7f);
		// Binds the grid at once; the list is still empty here, so initView adds the placeholder
		// and the grid holds only that entry until the first response.
		initView();
		
	}
	
	
	/** 获取我的房屋列表**/
	public void getMyHouseList(){
		// No request parameters are sent; the server identifies the user only by the JSESSIONID
		// cookie set below, which holds the session id saved at login.
		Map<String, Object> params=new HashMap<String, Object>();
		String url=URLContent.getUrl(URLContent.JFT_HOUSE_LIST);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json is reported by praseHouseJson as a connection error.
				praseHouseJson(json);
			}
		};
		cb.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb);
	}
	
	/** 解析房屋 列表数据 **/
	public void praseHouseJson(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (json != null) {
			try {
				// json.get throws JSONException for a missing key, so a response without resCode
				// or msg ends in the parse-error toast.
				String returnCode =super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr=json.getJSONArray("data");
					// An empty array leaves the old list and grid untouched and shows no toast.
					if(null!=dataJsonArr&&dataJsonArr.length()>0){
						// The list is cleared only once data has arrived. Example: two houses in
						// data give a list of three entries (house, house, placeholder), and grid
						// position 2 is the placeholder.
						myHouseList.clear();
						for(int i=0;i<dataJsonArr.length();i++){
							JSONObject childJson=dataJsonArr.getJSONObject(i);
							HouseEntity house=new HouseEntity();
							house.setHouseId(getValue(childJson.get("houseId")));
							house.setHouseName(getValue(childJson.get("houseName")));
							house.setHouseCity(getValue(childJson.get("cityName")));
							house.setHouseIcon(getValue(childJson.get("imgUrl")));
							house.setCityCode(getValue(childJson.get("city")));
							myHouseList.add(house);
						}
						//增加一条
						HouseEntity house = new HouseEntity();
						house.setHouseId("0000");
						house.setHouseName("");
						myHouseList.add(house);
						initView();
					}
				} else if ("04".equals(returnCode)) {
					// For code 04 the list is not cleared; initView rebinds what is already there
					// and adds the placeholder only if the list is empty.
					initView();
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this,returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this,"返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this,"服务器解析异常", 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
		}
	}
	
	public void initView(){
		// Called at creation and after each successful parse. Every call builds a new adapter and
		// sets both listeners again, so repeated calls replace them rather than stacking them.
		gridView=(GridView)this.findViewById(R.id.house_grid);
		//增加一条 
		if(myHouseList.size()==0){
			HouseEntity house = new HouseEntity();
			house.setHouseId("0000");
			house.setHouseName("");
			myHouseList.add(house);
		}
		MyHouseAdapter adpter=new MyHouseAdapter(this,myHouseList);
		gridView.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new ItemClickListener());
		nextBtn=(Button)findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextBtnClickListener);
	}
	
	private View.OnClickListener nextBtnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Leaves registration for the login screen whether or not any house was bound;
				// finish removes this screen from the back stack.
				Intent intent=new Intent(BindHouseActivity.this,NewLoginActivity.class);
				startActivity(intent);
				finish();
		}
	};
	
	  
    class ItemClickListener implements AdapterView.OnItemClickListener{  
          
        @Override  
        public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened  
                View view,//The view within the AdapterView that was clicked  
                int position,//The position of the view in the adapter  
                long arg3//The row id of the item that was clicked  
                ) {  
        	TextView text=(TextView)view.findViewById(R.id.houseId);
        	String houseId=text.getText().toString();
        	
        	// Only the last position reacts, and clicks on real houses do nothing. Example: with
        	// three entries, only position 2 (count 3 minus 1) opens NewHouseActivity.
        	if(position==(parent.getCount()-1)){
        		Intent intent=new Intent(BindHouseActivity.this,NewHouseActivity.class);
            	intent.putExtra("type", "reg");
        		startActivity(intent);
        		
        	}
        }  
    }
    
    @Override
	public void onResume() {
		super.onResume();

		//重新进行房屋数据显示
		getMyHouseList();
	}
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Appends the returned house after the placeholder. onResume runs after this and replaces
		// the list whenever the server returns houses.
		if(resultCode==RESULT_OK){
			HouseEntity house=(HouseEntity)data.getSerializableExtra("newHouse");
			myHouseList.add(house);
		}

	}

}
