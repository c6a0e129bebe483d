/*
 * Lists rows from SiAccountItem.historyItem in a SimpleAdapter with eight text fields per row.
 * AccountInfoActivity and FamilyInfoActivity open it from their history rows, and
 * FamilyMemberInfoActivity opens it when a member is tapped with "from" set to "payDetail".
 * onCreate sets the layout and title, then initView binds the rows and passes the list view to the
 * height helper. praseJson_ maps a server reply's resCode to a toast.
 */
package com.braviria.jft.si.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.androidquery.AQuery;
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
public class PayHistoryActivity extends BaseActivity{

	private AQuery aq;
	private Button btnNext;
	private ArrayList<HashMap<String, String>> listItem;
	private ListView listView;
	private SimpleAdapter adapter;
	
	private UILoading loading;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		super.setContent(R.layout.activity_si_pay_history_list);
		
		aq = new AQuery(this);
		
		setTitle("历史缴费");
		
		loading = new  UILoading(this, "请稍后。。。",  400, 200, 1.0f);
		
		initView();
	}

	public void initView() {
		
		listView = (ListView) findViewById(R.id.listView1);
		
		/***模拟数据***/
		listItem = new SiAccountItem().historyItem(null);
		
		adapter = getAdapter();
		listView.setAdapter(adapter);	
		// Follows setAdapter, so the helper gets a list view that already carries the adapter and
		// its rows.
		Util.setListViewHeightBasedOnChildren(listView);
	}
	
	public void blound() {

	}
	
	/**
	 * A null reply shows a connection-error toast. "00" reads data as an int and shows success
	 * above zero (data 5) or failure otherwise. "04" and "05" show the server's msg with the error
	 * icon. Any other code shows an unknown-code toast.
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

				// org.json throws JSONException for a missing resCode, msg or data, or for a data
				// value that is not an int, and this branch reports it.
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {/** 与服务器连接出错 **/
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}
	
	/**
	 * The eight keys pair by position with the eight view ids, so "textView5" fills
	 * R.id.textView5. A key missing from a row map shows empty text, since SimpleAdapter binds an
	 * empty string for absent values.
	 */
	private SimpleAdapter getAdapter(){
		adapter = new SimpleAdapter(
				this, 
				listItem, 
				R.layout.activity_si_pay_history_item, 
				new String[]{"textView1", "textView2", "textView3", "textView4", "textView5", "textView6","textView7", "textView8"}, 
				new int[]{R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,R.id.textView6,R.id.textView7, R.id.textView8});
		
		return adapter;
	}
	class BtnListener implements View.OnClickListener 
	{
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:

				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Shows msg as a long Toast for the two outcomes of a "00" reply.
	 */
	public void showdialog(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
