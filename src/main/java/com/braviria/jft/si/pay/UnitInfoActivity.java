/*
 * Shows a two-column list of unit details and moves on to the unit payment screen when Next is
 * pressed. initView builds the rows from SiUnitItem.listItem, wraps them in Column2NoLineAdapter
 * and sets the list height. praseJson_ maps reply codes to toasts in the same way as the online
 * payment screen, but it stores nothing on success.
 */
package com.braviria.jft.si.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.braviria.adapter.Column2NoLineAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.item.SiUnitItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.Util;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位信息
 *
 */
@SuppressLint("NewApi")
public class UnitInfoActivity extends BaseActivity {
	private UILoading loading;
	private AQuery aq;
	private ListView listView;
	private Button btnNext;
	/**
	 * Rows as string maps built by SiUnitItem and held by the adapter.
	 */
	private ArrayList<HashMap<String, String>> listItem;
	private Column2NoLineAdapter listItemAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_si_pay_unitinfo);
		aq = new AQuery(this);
		super.setTitle("单位信息");
		loading = new UILoading(this,"请稍后。。。",400,200,1.0f);
		initView();
	}

	/**
	 * 初始化view
	 */
	public void initView(){
		listView = (ListView) findViewById(R.id.listView1);
		btnNext =  (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new BtnListener());
		SiUnitItem item = new SiUnitItem();
		// A new empty JSONObject is passed in, so the rows depend only on what listItem returns
		// for an object with no fields.
		listItem = item.listItem(new JSONObject());
		listItemAdapter = new Column2NoLineAdapter(listItem, this);
		listView.setAdapter(listItemAdapter);
		// Called after setAdapter so that the list already holds the adapter's rows.
		Util.setListViewHeightBasedOnChildren(listView);
	}
	
	public void blound(){
				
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
				// "00" needs an integer "data"; above 0 gives the success toast, and 0 or below
				// gives the failure toast.
				if ("00".equals(returnCode)) {
					int res = json.getInt("data");
					if (res>0) {
						// Unlike PayOnlineActivity, a successful result saves no card id here.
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
				// Raised when resCode, msg or data is missing, or when data is not an integer.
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
			// A new Intent is built on each click; this local one hides the field of the same
			// name.
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.btn_next:
				//下一步
				intent.setClass(UnitInfoActivity.this, UnitInfoOkActivity.class);
				startActivity(intent);
				// Applied right after startActivity so that the slide animation belongs to this
				// transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			}
		}	
	}
}
