/*
 * Takes a number for a phone-fee top-up, with its type chosen in a spinner. Each edit rebuilds a
 * hyphenated confirmation string in queren and clears the previous lookup. The button posts the
 * number and type to TX_SJ_YYS on a worker thread, which fills productList and posts code 0, or
 * posts 1 on an empty or failed result; switchDo's cases match these codes. A product tap is
 * accepted only while flag is 1 and forwards the row, the number and the carrier text to
 * TongXunDDActivity.
 */
package com.braviria.jft;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braviria.common.BaseActivity;
import com.braviria.common.CommAdapter;
import com.braviria.core.HttpUtil;
import com.braviria.core.URLContent;
import com.braviria.item.CZChanPinItem;
import com.braviria.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TongXunActivity extends BaseActivity {
	private EditText editText;
	private TextView queRenText, yzText;
	private ArrayList<HashMap<String, Object>> productList;
	private ListView listView;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	private DataAdapter adapter;
	/**
	 * Holds the last product parsed in the lookup loop, so the yys extra comes from that product
	 * whichever row is tapped.
	 */
	private JSONObject jsonItem;
	/**
	 * Hyphenated number from queRenStr; it is sent in place of the typed text when the type is not
	 * 移动电话.
	 */
	private String queren = "";
	private Button wanCheng;
	private Spinner spinner;
	/**
	 * Set to 1 only after a successful lookup; every edit and every failed lookup reset it to 0,
	 * which blocks row clicks.
	 */
	private int flag = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tongxunfei);
		setTitle("通讯费");
		editText = (EditText) findViewById(R.id.editText1);
		editText.addTextChangedListener(textWatcher);
		intView();
		
		listView = (ListView) findViewById(R.id.listView1);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new ClickListener());
	}

	class ClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			if(flag==0){
				Util.dialog(TongXunActivity.this, "未知运营商，请稍后再试！");
			}else{
				String miane = ((TextView) view.findViewById(R.id.textView1))
						.getText().toString();
				String jiage = ((TextView) view.findViewById(R.id.textView2))
						.getText().toString();
				String daozhang = ((TextView) view.findViewById(R.id.textView3))
						.getText().toString();
				String id = ((TextView) view.findViewById(R.id.cpid)).getText()
						.toString();
				Intent intent = new Intent();
				intent.putExtra("miane", miane);
				intent.putExtra("jiage", jiage);
				intent.putExtra("daozhang", daozhang);
				intent.putExtra("id", id);
				// Mobile numbers are forwarded as typed, and other types as the hyphenated queren,
				// the same value the lookup sent.
				if("移动电话".equals(spinner.getSelectedItem().toString())){
					intent.putExtra("sjh", editText.getText().toString());
				}else{
					intent.putExtra("sjh", queren);
				}
				
				// A missing key only logs the exception, and the order screen then opens without a
				// yys extra.
				try {
					intent.putExtra("yys", jsonItem.getString("prodProvinceid")+" "+jsonItem.getString("prodIsptype"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.setClass(TongXunActivity.this, TongXunDDActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
	}

	/**
	 * Binds product maps to czcp_item rows: item0 holds the product id, item1 the content, item2
	 * the price and item3 the delay, read back by the click listener from the same TextViews.
	 */
	class DataAdapter extends CommAdapter<CZChanPinItem> {
		public DataAdapter(ListView listView,
				List<HashMap<String, Object>> dataList, Context context,
				int resource) {
			super(listView, dataList, context, resource);
		}

		@Override
		public void setComp(View convertView) {
			holder = new CZChanPinItem();
			holder.setCpid((TextView) convertView
					.findViewById(R.id.cpid));
			holder.setMiane((TextView) convertView
					.findViewById(R.id.textView1));
			holder.setJiage((TextView) convertView
					.findViewById(R.id.textView2));
			holder.setDaozhang((TextView) convertView
					.findViewById(R.id.textView3));
		}

		@Override
		public void setCompValue(int position) {
			// String.valueOf turns a missing key into the text "null" instead of throwing.
			String item0 = String.valueOf(dataList.get(position).get("item0"));
			String item1 = String.valueOf(dataList.get(position).get("item1"));
			String item2 = String.valueOf(dataList.get(position).get("item2"));
			String item3 = String.valueOf(dataList.get(position).get("item3"));

			holder.getCpid().setText(item0);
			holder.getMiane().setText(item1);
			holder.getJiage().setText(item2);
			holder.getDaozhang().setText(item3);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		// The length cap follows the spinner: 11 characters for 移动电话, 12 otherwise. It is set
		// after each edit, so a change of type applies from the next keystroke.
		public void afterTextChanged(Editable s) {
			if("移动电话".equals(spinner.getSelectedItem().toString())){
				editText.setFilters(new InputFilter[] { 
						new InputFilter.LengthFilter(11) }); 
			}else{
				editText.setFilters(new InputFilter[] { 
						new InputFilter.LengthFilter(12) }); 
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An edit invalidates the earlier lookup: the confirmation text is rebuilt, the check
			// mark is cleared and flag goes back to 0, so stale products can't be ordered.
			if (editText.getText() != null || !"".equals(editText.getText().toString().trim())) {
				queRenStr();
				yzText.setText("");
				flag = 0;
				progressBar.setVisibility(View.GONE);
				queRenText.setText(queren);
			} else {
				queRenText.setText("");
			}
		}
	};

	/**
	 * Writes the formatted number into queren and always returns an empty string, so callers read
	 * the field. Mobile numbers split 3-4-rest: 13812345678 becomes 138-1234-5678 and 13812
	 * becomes 138-12. For other types, a second digit of 1 or 2 gives a three-digit area code and
	 * any other a four-digit one: 0101234 becomes 010-1234 and 05711234 becomes 0571-1234. Inputs
	 * shorter than four characters are copied unchanged.
	 */
	public String queRenStr() {
		String num = editText.getText().toString();
		if("移动电话".equals(spinner.getSelectedItem().toString())){
			if(num.length()<4){
				queren = num;
			}else if(num.length()>=4 && num.length()<8){
				queren = num.substring(0, 3)+"-"+num.substring(3);
			}else if(num.length()>=8){
				queren = num.substring(0, 3)+"-"+num.substring(3, 7)+"-"+num.substring(7);
			}
		}else{
			// When the first of two or more digits is not 0, a toast asks for an area code, but
			// formatting still goes on.
			if(num.length()>1&& !"0".equals(num.substring(0, 1))){
				Toast.makeText(getApplicationContext(), "请输入电话区号！", Toast.LENGTH_SHORT).show();
			}
			if(num.length()<4){
				queren = num;
			}else if(num.length()>=4){
				if("12".indexOf(num.substring(1, 2))!=-1){
					queren = num.substring(0, 3)+"-"+num.substring(3);
				}else{
					queren = num.substring(0, 4)+"-"+num.substring(4);
				}
			}
		}
		return "";
	}

	/**
	 * Rejects a blank number, then shows the progress UI and posts a runnable that starts the
	 * lookup thread.
	 */
	private View.OnClickListener cxEvent = new View.OnClickListener() {
		public void onClick(View v) {
			if (editText.getText() != null) {
				String text = editText.getText().toString().trim();
				if ("".equals(text)) {
					Util.dialog(TongXunActivity.this, "请输入充值号码！");
					return;
				}
				// 按当前号码类型重新格式化，类型可能在输入之后才选
				queRenStr();
				progressBar.setVisibility(View.VISIBLE);
				// 显示
				progressDialog = ProgressDialog.show(TongXunActivity.this,
						null, "正在加载数据,请稍候！");
				new Handler().post(new Runnable() {
					public void run() {
						// If the previous lookup thread is still alive, the tap starts no new
						// request.
						if (mThread == null || !mThread.isAlive()) {
							mThread = new Thread() {
								public void run() {
									try {
										try {
											List<NameValuePair> params = new ArrayList<NameValuePair>();
											if("移动电话".equals(spinner.getSelectedItem().toString())){
												params.add(new BasicNameValuePair("mobileNum",editText.getText().toString()));
											}else{
												params.add(new BasicNameValuePair("mobileNum",queren));
											}
											params.add(new BasicNameValuePair("prodType",spinner.getSelectedItem().toString()));
											JSONObject json = HttpUtil.doPost(URLContent.getUrl(URLContent.TX_SJ_YYS),params);
											// A missing body or products key throws JSONException,
											// which the catch below reports as code 1.
											JSONArray array = json.getJSONObject("body").getJSONArray("products");
											if (array != null&& array.length() != 0) {
												// A new list is built for each successful request;
												// an empty array leaves the old list in place and
												// posts 1.
												productList = new ArrayList<HashMap<String, Object>>();
												for (int i = 0; i < array.length(); i++) {
													jsonItem = array.getJSONObject(i);
													HashMap<String, Object> map = new HashMap<String, Object>();
													map.put("item0", jsonItem.getString("prodId"));
													map.put("item1", jsonItem.getString("prodContent"));
													map.put("item2", jsonItem.getString("prodPrice"));
													map.put("item3", jsonItem.getString("prodDelaytimes"));
													productList.add(map);
												}
												Message mes = handler
														.obtainMessage(0);
												handler.sendMessage(mes);
											} else {
												Message mes = handler
														.obtainMessage(1);
												handler.sendMessage(mes);
											}
										} catch (Exception e) {
											e.printStackTrace();
											Message mes = handler
													.obtainMessage(1);
											handler.sendMessage(mes);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							mThread.start();
						}
					}
				});
			}
		}
	};

	/**
	 * Both cases dismiss the dialog that cxEvent opened. Case 0 binds a new adapter to the latest
	 * productList and enables clicks, and case 1 marks the carrier as unknown.
	 */
	protected void switchDo(int witch) {
		switch (witch) {
		case 0:
			progressDialog.dismiss();
			progressBar.setVisibility(View.GONE);
			adapter = new DataAdapter(listView, productList, this, R.layout.czcp_item);
			listView.setAdapter(adapter);
			flag = 1;
			try {
				yzText.setText(" √");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			progressDialog.dismiss();
			progressBar.setVisibility(View.GONE);
			flag = 0;
			yzText.setText("× 未知运营商");
			break;
		}
	}

	/**
	 * The text watcher added just before this call uses spinner, yzText, progressBar and
	 * queRenText, so these lookups must run before the user can type.
	 */
	private void intView() {
		editText = (EditText) findViewById(R.id.editText1);
		queRenText = (TextView) findViewById(R.id.queren);
		yzText = (TextView) findViewById(R.id.yanzheng);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		spinner = (Spinner) this.findViewById(R.id.spinner1);
		wanCheng = (Button) findViewById(R.id.wancheng);
		wanCheng.setOnClickListener(cxEvent);
	}
}
