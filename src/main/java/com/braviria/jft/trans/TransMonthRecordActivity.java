/*
 * Fetches the member's transactions grouped by month and shows them as an expandable list, with
 * one group per month and that month's transactions as its children. onCreate runs the
 * IBaseActivity steps, and only loadDatas does work. It sends an AQuery request whose callback
 * passes the JSON reply to praseResultJson. That method branches on the reply's resCode: on
 * success it builds parallel group and child lists for the adapter, and every other outcome is
 * reported in a toast.
 */
package com.braviria.jft.trans;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.widget.Button;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.payment.TransTypeExpandableListViewAdapter;
import com.braviria.common.IBaseActivity;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.jft.R;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransMonthRecordActivity extends ExpandableListActivity implements
		IBaseActivity {
	private UserApp app;
	// 工具类
	private AQuery aq;
	// loading
	private UILoading loading;

	private Button typeSearchBtn;
	private Button monthSearchBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_month);

		aq = new AQuery(this);
		app = (UserApp) this.getApplication();
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1.0f);

		// 初始化界面
		initViews();
		initButtons();
		loadDatas();
		initViewValue();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initButtons() {
	}

	@Override
	public void loadDatas() {
		getTypeData();
	}

	@Override
	public void initViewValue() {

	}

	public void getTypeData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", app.getUserID());
		// The member ID and selectType "2" both go as request parameters, and loading is passed to
		// AQuery as the request's progress indicator.
		params.put("selectType", "2");

		String url = URLContent.getUrl(URLContent.JFT_TRANS_LIST);
		aq.progress(loading).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The JSON is passed on even when it is null, and praseResultJson reports
						// a null reply as a connection error.
						praseResultJson(json);
					}
				});
	}

	public void praseResultJson(JSONObject json) {
		JSONArray jsonChild;
		JSONArray jsonGroup;

		TransTypeExpandableListViewAdapter adapter;

		if (json != null) {
			try {
				// A missing resCode or msg key throws JSONException, which ends in the parse-error
				// toast below.
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					jsonGroup = json.getJSONArray("data");

					if (jsonGroup != null && jsonGroup.length() > 0) {
						List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
						List<Map<String, Object>> children;
						List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();

						for (int i = 0; i < jsonGroup.length(); i++) {
							JSONObject childJson = jsonGroup.getJSONObject(i);

							Map<String, String> groupDataChild = new HashMap<String, String>();
							// Group counts and sums get unit suffixes appended; for example, a
							// total of 3 and money of 120.5 display as 3条 and 120.5元.
							groupDataChild.put("groupTextView", getValue(childJson.getString("month")));
							groupDataChild.put("groupTotalNums", getValue(childJson.getString("total")) + "条");
							groupDataChild.put("groupTotalSums", getValue(childJson.getString("money")) + "元");
							groupData.add(groupDataChild);
							
							jsonChild = childJson.getJSONArray("data");

							// Every group gets its child list, an empty one when the month has no rows.
							children = new ArrayList<Map<String, Object>>();
							if (jsonChild != null && jsonChild.length() > 0) {
								for (int k = 0; k < jsonChild.length(); k++) {
									JSONObject groupChildJson = jsonChild
											.getJSONObject(k);
									Map<String, Object> childMap = new HashMap<String, Object>();
									// payType is stored in each child map but is not one of the
									// four keys listed for child views in the adapter call.
									childMap.put("payType",
											getValue(groupChildJson
													.getString("transType")));
									childMap.put("childTextView",
											getValue(groupChildJson
													.getString("transNote")));
									childMap.put(
											"childTextViewTime",
											getValue(groupChildJson
													.getString("transTime")));
									childMap.put(
											"childPaySum",
											getValue(groupChildJson
													.getString("money")));
									childMap.put(
											"childPayStatus",
											getValue(groupChildJson
													.getString("transStatus")));
									children.add(childMap);
								}
							}
							// childData stays the same length as groupData, and position i in each
							// list describes the same month.
							childData.add(children);
						}

						// The key arrays line up in order with the view ID arrays beside them:
						// three group fields and four child fields.
						adapter = new TransTypeExpandableListViewAdapter(
								getApplicationContext(), groupData, // 组列表
								R.layout.item_group, new String[] {
										"groupTextView", "groupTotalNums",
										"groupTotalSums" }, new int[] {
										R.id.groupTextView, R.id.groupTotalNums,
										R.id.groupTotalSums },
								childData, R.layout.item_child, new String[] {
										"childTextView", "childTextViewTime",
										"childPaySum", "childPayStatus" },
								new int[] { R.id.childTextView,
										R.id.childTextViewTime,
										R.id.childPaySum, R.id.childPayStatus });

						setListAdapter(adapter);
					}
					// The toast also shows on success, including when the data array was empty and
					// no adapter was set.
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("04".equals(returnCode)) {
					// Code "04" replaces the whole content view with the empty-list layout.
					setContentView(R.layout.activity_list_null);
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
		}
	}

	/**
	 * Turns null into an empty string and any other value into its toString text.
	 */
	public String getValue(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
