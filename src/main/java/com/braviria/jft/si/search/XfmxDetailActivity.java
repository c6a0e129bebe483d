/*
 * Shows the fields of one consumption record as a two-column list. onCreate binds the ListView and
 * then immediately requests the record whose id arrived as the "id" intent extra. The JSON reply
 * goes through the same resCode dispatch as the list screen, and on success XfmxItem turns the
 * "data" object into rows for Column2Adapter.
 */
package com.braviria.jft.si.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.Column2Adapter;
import com.braviria.common.BaseActivity;
import com.braviria.core.URLContent;
import com.braviria.item.XfmxItem;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.util.Util;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class XfmxDetailActivity extends BaseActivity {

	private ListView listView;
	private AQuery aq;
	private UILoading loading;
	private ArrayList<HashMap<String, String>> listItem;
	private Column2Adapter listItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_list);
		aq = new AQuery(this);
		setTitle("消费明细");
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1f);
		initView();
		// Must follow initView, because praseJson writes into listView when the reply arrives.
		getXfmx();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listView1);
	}

	/**
	 * On the next button it opens GrqyDetailActivity with the push-right animation.
	 */
	class BtnListener implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_next:
				Intent intent = new Intent();
				intent.setClass(XfmxDetailActivity.this,
						GrqyDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	}

	public void getXfmx() {
		// The "id" extra is sent unchanged as "xfId". If the starter supplied no such extra, it is
		// null.
		String id = getIntent().getStringExtra("id");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("xfId", id);
		String url = URLContent.getUrl(URLContent.JFT_SI_XFINFO, URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);
			}
		};
		// The session cookie is needed here as well, and a "10" reply triggers doRelogin.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	public void praseJson(JSONObject json) {
		if (null != json) {
			try {
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					// "data" must be a JSON object here. A missing or non-object value throws
					// JSONException, which is reported as a server parse error.
					JSONObject jsonItem = json.getJSONObject("data");
					if (null == jsonItem || "".equals(jsonItem)) {
						return;
					}
					// XfmxItem.listItem converts the object into the row maps that Column2Adapter
					// displays.
					listItem = new XfmxItem().listItem(jsonItem);
					listItemAdapter = new Column2Adapter(listItem,
							XfmxDetailActivity.this);
					listView.setAdapter(listItemAdapter);
					Util.setListViewHeightBasedOnChildren(listView);
				} else if ("04".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(XfmxDetailActivity.this,
							returnMsg, R.drawable.app_error, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(XfmxDetailActivity.this,
							returnMsg, R.drawable.app_error, 100);
				} else if ("10".equals(returnCode)) {
					super.doRelogin(XfmxDetailActivity.this);
				} else {
					BraviRiaUIHelper.toastMessage(XfmxDetailActivity.this,
							"返回码未知", R.drawable.app_block, 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(XfmxDetailActivity.this,
						"服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(XfmxDetailActivity.this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
	}
}
