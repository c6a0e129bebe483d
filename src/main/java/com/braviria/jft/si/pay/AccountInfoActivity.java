/*
 * Shows an account screen whose two-column list is filled from rows that SiAccountItem builds,
 * with buttons that lead to other screens. onCreate sets the layout and title, then initView finds
 * the views, gives each clickable view a BtnListener and binds the rows to a Column2NoLineAdapter.
 * BtnListener switches on the clicked view's id and starts InfoOkActivity or PayHistoryActivity
 * with a right-push animation. praseJson_ turns a server reply carrying resCode, msg and data into
 * a toast chosen by the return code.
 */
package com.braviria.jft.si.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.braviria.adapter.Column2NoLineAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.item.SiAccountItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.Util;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AccountInfoActivity extends BaseActivity{

	private AQuery aq;
	private Button btnNext;
	private TextView payMoney;
	private RelativeLayout payHistoryBtn;
	private ArrayList<HashMap<String, String>> listItem;
	private ListView listView;
	private Column2NoLineAdapter listItemAdapter;
	
	private UILoading loading;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
				
		super.setContent(R.layout.activity_si_pay_accountinfo);
		
		aq = new AQuery(this);
		
		setTitle("账户信息");
		
		loading = new  UILoading(this, "请稍后。。。",  400, 200, 1.0f);
		
		// initView runs last because its findViewById lookups need the layout passed to setContent
		// to be in place.
		initView();
	}

	public void initView() {
		
		listView = (ListView) findViewById(R.id.listView1);
		payMoney = (TextView) findViewById(R.id.payMoney);
		payHistoryBtn = (RelativeLayout) findViewById(R.id.payHistoryBtn);
		payHistoryBtn.setOnClickListener(new BtnListener());

		btnNext = (Button) findViewById(R.id.btn_next);
		// Each view gets its own BtnListener instance. The listener switches on the view id, so
		// one class serves both the history row and the next button.
		btnNext.setOnClickListener(  new BtnListener());
		
		/***模拟数据***/
		listItem = new SiAccountItem().listItem(new JSONObject());
		
		listItemAdapter = new Column2NoLineAdapter(listItem,this); 
		listView.setAdapter(listItemAdapter);
		// Called after setAdapter, so the list view handed to the helper already holds the adapter
		// and its rows.
		Util.setListViewHeightBasedOnChildren(listView);
	}
	
	public void blound() {

	}
	
	/**
	 * A null reply is reported as a connection error. Otherwise resCode picks the outcome. "00"
	 * reads data as an int and shows success when it is above zero (data 3) or failure when it is
	 * zero or below. "04" and "05" show the server's msg with the error icon. Any other code shows
	 * an unknown-code toast with the block icon.
	 */
	public void praseJson_(JSONObject json) {

		if (json != null) {
			try {

				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				
				 if ("00".equals(returnCode)) {/** 成功 **/

					/***示例：成功返回int数据***/
					int res = json.getInt("data");
					
					if (res > 0) {
						
						showdialog("绑定成功！");
						
					} else {
						
						showdialog("绑定失败！");
					}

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

				// org.json throws JSONException when resCode, msg or data is missing, or when data
				// cannot be read as an int, so such replies end up here.
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {/** 与服务器连接出错 **/
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}
	
	
	
	class BtnListener implements View.OnClickListener 
	{
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_next:


				intent.setClass(AccountInfoActivity.this,  InfoOkActivity.class);

				AccountInfoActivity.this.startActivity(intent);
				// Called straight after startActivity so that the push-right animations replace
				// the default transition for this launch.
				AccountInfoActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				
				
				break;
			case R.id.payHistoryBtn:
				intent.setClass(AccountInfoActivity.this,  PayHistoryActivity.class);

				AccountInfoActivity.this.startActivity(intent);
				AccountInfoActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}
		}

	}
	
	public void showdialog(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
