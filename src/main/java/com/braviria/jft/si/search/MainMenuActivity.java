/*
 * Menu grid with six entries. On creation it asks the server whether the logged-in user has an
 * insurance record, and it keeps the answer in flag. A successful response sets flag to 0 for
 * "no-data", or to 1 after storing the returned id on the app object. GrqyDetailActivity later
 * sends that stored id. The first three grid entries open only when flag is 1. Entries 3 and 4
 * open payment screens without that check. Entry 5 opens the phone dialer when the device has
 * telephony.
 */
package com.braviria.jft.si.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.GridViewAdapter;
import com.braviria.animation.RotateAnimation;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.jft.si.pay.FamilyMemberInfoActivity;
import com.braviria.jft.si.pay.PayOnlineActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人医保页
 */
@TargetApi(5)
public class MainMenuActivity extends BaseActivity implements RotateAnimation.InterpolatedTimeListener {
	
	private static final String TAG = MainMenuActivity.class.getSimpleName();
	/**声明全局变量*/
	private AQuery aq;
	/**定义网格布局*/
	private GridView gridView;
	
	/**加载提示框*/
	private UILoading loading;
	
	/** 
	 * 网格顺序
	 * 0：个人信息
	 * 1：变更情况
	 * 2：消费明细
	 * 3:家庭成员缴费
	 * 4：在线缴费
	 * 5：联系客服
	 * 
	 */
	private int[] imgAttr = {
			 R.drawable.si_quanyi,
			 R.drawable.si_biangeng,
			 R.drawable.si_xiaofei,
			 R.drawable.si_jiating,
			 R.drawable.si_jiaofei,
			 R.drawable.si_kefu
	};
	/**
	 * Must have the same length and order as imgAttr; both go to GridViewAdapter.
	 */
	private String[] titleAttr={
			"个人信息",
			"变更情况",
			"消费明细",
			"家庭成员缴费",
			"在线缴费",
			"联系客服"
	};
	/*判断是否有绑定个人信息 1：有0：没有**/
	private int flag=-1;
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_grid_view);
		setTitle("个人医保");
		
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new GridViewAdapter(this, imgAttr,titleAttr));
		gridView.setOnItemClickListener(new GridItemClickListener());
		aq = new AQuery(this);
		loading =new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		
		//判断是否有绑定个人信息
		getPersonId();
	}

	/**
	 * Required by RotateAnimation.InterpolatedTimeListener; the empty body ignores every animation
	 * tick.
	 */
	@Override
	public void interpolatedTime(float interpolatedTime) {
		
	}

	
	/**
	 *获取是否有绑定个人信息的个人医保卡 
	 */
	public void getPersonId(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the one-argument getUrl, unlike the other screens, which pass URLContent.URL_END.
		String url = URLContent.getUrl(URLContent.JFT_SI_PERSON_ID);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){  
        	@Override  
        	public void callback(String url, JSONObject json, AjaxStatus status){  
        		praseJson(json);
        	}  
	
		};  
		// The session cookie is what ties this request to the logged-in user; params is empty.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}	
	
	public void praseJson(JSONObject json){
		if(json != null){
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					String  personid =json.getString("data");
				    // The literal "no-data" marks a user with no record. Any other string is taken
				    // as the id, so flag becomes 1.
				    if("no-data".equals(personid)){
				    	flag=0;
				    	this.showdialog("无参保信息！");
				    }else{
				    	flag=1;
				    	// Stored on the app object, where GrqyDetailActivity reads it back as its
				    	// idCard parameter.
				    	this.getUserApp().setSiCardId(personid);
				    }
										    
				}else if("04".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("05".equals(returnCode)){
					BraviRiaUIHelper.toastMessage(this, returnMsg,R.drawable.app_error, 100);
				}else if("10".equals(returnCode)){
					// Unlike the other screens, code "10" shows an expired-login toast before
					// relogging in.
					BraviRiaUIHelper.toastMessage(this, "用户登陆失效,请重新登陆！",R.drawable.app_error, 100);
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
	 * 
	 *  消息提示
	 */
	public void showdialog(String msg){
		//提示
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	

	  
	/**
	 * Grid View 单击处理内部类
	 * 
	 */
	class GridItemClickListener implements AdapterView.OnItemClickListener{

		/**
		 * position indexes the same order as imgAttr and titleAttr.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// 创建Intent，表示将要打开的新的Activity
	        Intent intent = new Intent();  
	        // Only positions 0–2 check flag; 3 (family payment), 4 (online payment) and 5 (call
	        // service) open whether or not insurance info was found.
	        switch(position){  
	         case 0:  
	        	 // Entries 0, 1 and 2 share this guard, so a missing or pending record shows
	        	 // "无参保信息" instead of opening the screen.
	        	 if(flag==1){
	        		 intent.setClass(MainMenuActivity.this,GrqyActivity.class);  
	        		 MainMenuActivity.this.startActivity(intent);  
		        	 MainMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
	        	 }else{
	        		 BraviRiaUIHelper.toastMessage(MainMenuActivity.this, "无参保信息",R.drawable.app_block, 100);
	        	 }
	           break;
	          
	         case 1:  
	        	 if(flag==1){
	        		 intent.setClass(MainMenuActivity.this,BgActivity.class);  
	        		 MainMenuActivity.this.startActivity(intent);   
		        	 MainMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
	        	 }else{
	        		 BraviRiaUIHelper.toastMessage(MainMenuActivity.this, "无参保信息",R.drawable.app_block, 100);
	        	 } 
	           break; 
	          
	         case 2:   
	        	 if(flag==1){
	          		intent.setClass(MainMenuActivity.this, XfmxActivity.class);  
	          		MainMenuActivity.this.startActivity(intent);   
	          		MainMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
	        	 }else{
	        		 BraviRiaUIHelper.toastMessage(MainMenuActivity.this, "无参保信息",R.drawable.app_block, 100);
	        	 }
	           break; 
	          
	         case 3:
	           intent.setClass(MainMenuActivity.this, FamilyMemberInfoActivity.class);
	           // Passes the extra "from" with the value "payHistory" to the family-member screen.
	           intent.putExtra("from", "payHistory");
	           MainMenuActivity.this.startActivity(intent);
	           MainMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	           break;

	         case 4:   
	           intent.setClass(MainMenuActivity.this, PayOnlineActivity.class);  
	           MainMenuActivity.this.startActivity(intent);   
	           MainMenuActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
	           break;
	        
	         case 5:
	        	//检查设备是否具备电话功能   
	        	TelephonyManager telephony = (TelephonyManager)MainMenuActivity.this.getSystemService(Context.TELEPHONY_SERVICE); //取得相关系统服务   
	      		// PHONE_TYPE_NONE means the device has no telephony radio, so dialing is skipped
	      		// and a toast is shown.
	      		int phoneType = telephony.getPhoneType();
	      		
	      		if(phoneType == TelephonyManager.PHONE_TYPE_NONE){   		
	      			//弹出Toast提示信息   
	      			Toast.makeText(MainMenuActivity.this.getApplicationContext(), "非手机客户端", Toast.LENGTH_SHORT).show();   
	          	}else{   
	          		// ACTION_DIAL only opens the dialer with the number filled in; the user must
	          		// still place the call.
	          		Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));   
	          		MainMenuActivity.this.startActivity(intent1);    
	          	}   
	           break; 
	       }  
		}
	}

	
}
