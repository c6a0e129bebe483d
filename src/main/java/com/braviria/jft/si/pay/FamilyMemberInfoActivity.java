/*
 * Lists family members from SiFamilyItem rows in a SimpleAdapter and routes a tapped member
 * according to the "from" extra put in the launching Intent. onCreate sets the layout and title,
 * then initView binds the rows and installs BtnListener as the item-click listener. Each row's
 * "id" value is bound into an itemId view so the click handler can read it back from the tapped
 * row. praseJson_ handles a server reply by its return code.
 */
package com.braviria.jft.si.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.braviria.common.BaseActivity;
import com.braviria.item.SiFamilyItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FamilyMemberInfoActivity extends BaseActivity{

	private AQuery aq;
	private ArrayList<HashMap<String, String>> listItem;
	private ListView listView;
	private SimpleAdapter adapter;
	
	private UILoading loading;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
				
		super.setContent(R.layout.activity_si_pay_family_member);
		
		aq = new AQuery(this);
		
		setTitle("家庭成员");
		
		loading = new  UILoading(this, "请稍后。。。",  400, 200, 1.0f);
		
		initView();
	}

	public void initView() {
		
		listView = (ListView) findViewById(R.id.listView1);
		
		/***模拟数据***/
		listItem = new SiFamilyItem().memberItem(null);
		
		// getAdapter also stores the adapter in the field and returns it, so this assignment and
		// the field refer to the same object.
		adapter = getAdapter();
		listView.setAdapter(adapter);	
		listView.setOnItemClickListener(new BtnListener());
	}
	
	public void blound() {

	}
	
	public void praseJson_(JSONObject json) {

		if (json != null) {
			try {

				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				
				 // On "00", data is only read with getInt. A missing or non-int value throws and
				 // ends in the parse-error toast, while a valid one shows nothing.
				 if ("00".equals(returnCode)) {/** 成功 **/

					json.getInt("data");

				} else if ("04".equals(returnCode)) {/** 错误 **/
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {/** 异常 **/
					BraviRiaUIHelper.toastMessage(this, returnMsg,
							R.drawable.app_error, 100);
				} else {/** 返回码未知异常 **/
					BraviRiaUIHelper.toastMessage(this, "返回码未知",
							R.drawable.app_block, 100);
				}

			} catch (JSONException e) {/** 数据解析异常 **/

				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {/** 与服务器连接出错 **/
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}
	
	/**
	 * Keys in the first array pair by position with the view ids in the second: "textView1" fills
	 * R.id.textView1, and "id" fills R.id.itemId. SimpleAdapter binds an empty string when a row
	 * map lacks a key.
	 */
	private SimpleAdapter getAdapter(){
		adapter = new SimpleAdapter(
				this, 
				listItem, 
				R.layout.activity_si_pay_family_member_item, 
				new String[]{"textView1", "textView2", "textView3", "textView4","id"}, 
				new int[]{R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,R.id.itemId});
		
		return adapter;
	}
	class BtnListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

			// Read on every tap from the Intent that started this screen. It is null when the
			// screen was launched without the extra; then no branch matches and nothing starts,
			// because each comparison calls equals on the literal.
			String from = FamilyMemberInfoActivity.this.getIntent().getStringExtra("from");  

			TextView idText = (TextView)view.findViewById(R.id.itemId);
			String id = idText.getText().toString();
			
			Intent intent = new Intent();

			if("memberInfo".equals(from)){

			}else if("payDetail".equals(from)){

				intent.setClass(FamilyMemberInfoActivity.this,  PayHistoryActivity.class);
				FamilyMemberInfoActivity.this.startActivity(intent);
				FamilyMemberInfoActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				
			}else if("payHistory".equals(from)){
				
				intent.setClass(FamilyMemberInfoActivity.this,  FamilyInfoActivity.class);
				FamilyMemberInfoActivity.this.startActivity(intent);
				FamilyMemberInfoActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		}

	}
}
