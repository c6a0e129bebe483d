/*
 * Fetches the help list from the server when the screen opens and shows it in a list, where
 * tapping a row opens a detail screen for that entry. Control runs from onCreate to loadDatas to
 * initHelpList. initHelpList posts an AQuery request with the session cookie while the loading
 * dialog shows, and its callback hands the reply to praseListJson. That parser fills helpList, the
 * list the click listener also reads, so a row's position picks the same entity the adapter shows.
 */
package com.braviria.jft.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.TableListAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.core.URLContent;
import com.braviria.entity.HelpEntity;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements IBaseActivity {

	private ListView helpListView;
	/**
	 * Appended to only by praseListJson and read by position in the click listener; nothing here
	 * clears it.
	 */
	private ArrayList<HelpEntity> helpList = new ArrayList<HelpEntity>();
	private TableListAdapter helpAdapter;
	private UILoading loading;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_help);
		setTitle("帮助");

		aq = new AQuery(this);
		// Passed to aq.progress, so it is shown while the help request runs.
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);
		
		helpListView = (ListView) findViewById(R.id.help_list);
		helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes helpList directly because the adapter is built over this same list.
				HelpEntity entity = helpList.get(pos);
				Intent intent = new Intent();
				intent.putExtra("titleStr", entity.getHelpTitle());
				intent.putExtra("contentStr", entity.getHelpContent());
				intent.setClass(HelpActivity.this, HelpDetail.class);
				startActivity(intent);
			}
		});
		loadDatas();
	}

	public void initViews() {

	}

	public void initButtons() {

	}

	public void loadDatas() {
		initHelpList();
	}

	public void initViewValue() {

	}

	/**
	 * 获取帮助列表
	 */
	public void initHelpList() {
		// Empty map: the help list request sends no parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = URLContent.getUrl(URLContent.JFT_HELP_LIST);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseListJson(json);
			}
		};
		// Sends the session id held by the app as the JSESSIONID cookie so the request is tied to
		// the current session.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		// AQuery runs the callback on the UI thread, so praseListJson may touch views and show
		// toasts.
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	public void praseListJson(JSONObject json) {
		if (json != null) {
			try {
				// resCode picks the outcome: "00" builds the list, "04" does nothing, "05" toasts
				// the server msg, "10" calls doRelogin, and any other code shows a generic toast.
				String returnCode = super.getValue(json.get("resCode"));
				String returnMsg = super.getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					// A missing data key makes getJSONArray throw, which lands in the catch below.
					JSONArray dataJsonArr = json.getJSONArray("data");
					// An empty array adds no rows and sets no adapter, so the list stays as it
					// was.
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							HelpEntity entity = new HelpEntity();
							entity.setId(super.getValue(childJson.get("id")));
							entity.setHelpTitle(super.getValue(childJson.get("helpTitle")));
							entity.setHelpNo(super.getValue(childJson.get("helpNo")));
							entity.setHelpContent(super.getValue(childJson.get("helpContent")));
							entity.setHelpType(super.getValue(childJson.get("helpType")));
							helpList.add(entity);
						}
						// A new adapter over the whole list is built and set on each successful
						// load.
						helpAdapter = new TableListAdapter(this, helpList,handler);
						helpAdapter.notifyDataSetChanged();
						helpListView.setAdapter(helpAdapter);
					} else {
						// 暂无数据
					}
				} else if ("04".equals(returnCode)) {
					// 未登录
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					// 超时
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException je) {
				// 解析异常
				je.printStackTrace();
				// Any malformed field in the reply or in a row also ends here, after earlier rows
				// may already have been added.
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
			}
		} else {
			// 没有返回数据
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
		}

	}
}
