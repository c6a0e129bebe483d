/*
 * Lists consumption records for a year-month range and opens a detail screen for a chosen row. On
 * creation the range defaults to January of the current year through the current month, and a
 * first query runs at once. Each date field opens a year-month picker that writes back into that
 * field. The next button clears the list and queries again from page 1 with size 10. getXfmx posts
 * the range and paging with the session cookie, and praseJson rebuilds the list from the reply's
 * "data" array, one XfmxItem key/value per element.
 */
package com.braviria.jft.si.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.Column2DownBtnAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.item.XfmxItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.KeyValue;
import com.braviria.util.Util;
import com.braviria.widget.UIDateYMPicker;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class XfmxActivity extends BaseActivity {

	private Button btnNext;
	/**
	 * Made non-focusable in initView so a tap opens the picker instead of the keyboard.
	 */
	private EditText startdate_tx;
	private EditText enddate_tx;
	private UIDateYMPicker datePick;
	private ListView listView;
	private List<KeyValue> listItem;
	private Column2DownBtnAdapter listItemAdapter;
	private int mYear;
	/**
	 * Holds the month as 1 to 12, since Calendar.MONTH is zero-based and initView adds 1.
	 */
	private int mMonth;
	private AQuery aq;
	private UILoading loading;
	/**
	 * Sent as "currentPage". Only the next button writes it, resetting it to 1.
	 */
	private int currentPage = 1;
    /**
     * Sent as "size". It is reset to 10 together with the page.
     */
    private int size = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_si_xfmx);
		aq = new AQuery(this);
		setTitle("消费明细");
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);
		// Runs before getXfmx because the request reads its dates from the fields that initView
		// fills.
		initView();
		getXfmx();
	}

	public void initView() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so for example a value of 2 becomes month 3, which getMonth
		// later formats as "03".
		mMonth = c.get(Calendar.MONTH) + 1;
		startdate_tx = (EditText) findViewById(R.id.startdate_tx);
		startdate_tx.setFocusable(false);
		startdate_tx.setOnClickListener(new BtnListener());
		// The start of the range is always January of the current year.
		startdate_tx.setText(new StringBuilder().append(mYear).append("-01"));
		enddate_tx = (EditText) findViewById(R.id.enddate_tx);
		enddate_tx.setFocusable(false);
		enddate_tx.setOnClickListener(new BtnListener());
		enddate_tx.setText(new StringBuilder().append(mYear).append("-")
				.append(getMonth(mMonth)));
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new BtnListener());
		listView = (ListView) findViewById(R.id.listView1);
	}

	class BtnListener implements Button.OnClickListener {

		Intent intent = new Intent();
		WindowManager wm = (WindowManager) XfmxActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		/**
		 * Captured when each listener is built. initView builds three instances, so the display
		 * width is read three times and used as the picker width.
		 */
		int width = wm.getDefaultDisplay().getWidth();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				currentPage = 1;
                size=10;
                // Swaps in an empty adapter before the request, so old rows disappear even if the
                // reply is empty or fails.
                listItem = new ArrayList<KeyValue>();
                listItemAdapter = new Column2DownBtnAdapter(listItem,
                        XfmxActivity.this, XfmxDetailActivity.class);
                listView.setAdapter(listItemAdapter);
                Util.setListViewHeightBasedOnChildren(listView);
				getXfmx();
				break;
			case R.id.startdate_tx:
				datePick = new UIDateYMPicker(XfmxActivity.this, "日期选择", "确认",
						"取消", width, 510, startdate_tx, handler,
						startdate_tx.getText().toString());
				datePick.show();
				break;
			case R.id.enddate_tx:
				datePick = new UIDateYMPicker(XfmxActivity.this, "日期选择", "确认",
						"取消", width, 510, enddate_tx, handler,
						enddate_tx.getText().toString());
				datePick.show();
				break;
			default:
				break;
			}
		}
	}

	public void getXfmx() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startdate_tx.getText().toString());
		params.put("endDate", enddate_tx.getText().toString());
		// The pair currentPage and size asks the server for one page, 10 records by default.
		params.put("currentPage", currentPage);
		params.put("size", size);
		String url = URLContent.getUrl(URLContent.JFT_SI_XF, URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);
			}
		};
		// The JSESSIONID cookie ties the query to the logged-in session, and a "10" reply leads to
		// doRelogin.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * Uses the same resCode dispatch as the other screens, with "00" meaning that "data" holds a
	 * JSON array of records.
	 */
	public void praseJson(JSONObject json) {
		Log.d("mark", String.valueOf(json));
		if (null != json) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray array = json.getJSONArray("data");
					// An empty page returns without touching the list, which keeps whatever is
					// shown. After a button press that is the empty list set there.
					if (null == array || 0 == array.length()) {
						return;
					}
					// Each reply replaces the list rather than appending to it, so only the latest
					// page is shown.
					listItem = new ArrayList<KeyValue>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json_ = array.getJSONObject(i);
						KeyValue keyValue_ = new XfmxItem().keyValue(json_);
						listItem.add(keyValue_);
					}
					// The adapter is given XfmxDetailActivity.class as the screen a row opens.
					listItemAdapter = new Column2DownBtnAdapter(listItem,
							XfmxActivity.this, XfmxDetailActivity.class);
					listView.setAdapter(listItemAdapter);
					// Recomputes the ListView height from its rows after every adapter change.
					Util.setListViewHeightBasedOnChildren(listView);
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(XfmxActivity.this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(XfmxActivity.this, returnMsg,
							R.drawable.app_error, 100);
				} else if ("10".equals(returnCode)) {
					super.doRelogin(XfmxActivity.this);
				} else {
					BraviRiaUIHelper.toastMessage(XfmxActivity.this, "返回码未知",
							R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(XfmxActivity.this, "服务器解析异常",
						R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(XfmxActivity.this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}

	/**
	 * Zero-pads single-digit months, so 3 becomes "03" and 11 stays "11", to keep the yyyy-MM text
	 * shape.
	 */
	private String getMonth(int month) {
		return month < 10 ? "0" + month : new StringBuilder().append(
				month).toString();
	}
}
