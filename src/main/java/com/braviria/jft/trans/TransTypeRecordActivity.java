/*
 * Loads the signed-in member's transactions from the server, grouped by type, and shows them in an
 * expandable list. onCreate runs the IBaseActivity hooks, and only loadDatas does any work: it
 * sends one request. The AQuery callback passes the reply to praseResultJson. That method turns
 * each group into a header map and a list of child maps, at matching indexes, and binds them
 * through TransTypeExpandableListViewAdapter. Every other outcome ends in a toast, and reply code
 * "04" also swaps in the empty-list layout.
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

/**
 * 交易流水
 */
public class TransTypeRecordActivity extends ExpandableListActivity implements IBaseActivity {
	private UserApp app;
	private AQuery aq;
	/**
	 * Passed to aq.progress so it is shown while the request is in flight.
	 */
	private UILoading loading;
	// 选择月份或缴费项目

	private Button typeSearchBtn; // 缴费项目
	private Button monthSearchBtn; // 年份月份

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_record);
		aq = new AQuery(this);
		app = (UserApp) getApplication();
		loading = new UILoading(this, "请稍后。。。", 400, 200, 1);

		// The hooks run in the fixed IBaseActivity order; only loadDatas has a body here.
		this.initViews();
		this.initButtons();
		this.loadDatas();
		this.initViewValue();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initButtons() {
	}

	@Override
	public void loadDatas() {
		this.getTypeData();
	}

	@Override
	public void initViewValue() {
	}

	public void getTypeData() {
		// 封装参数
		Map<String, Object> params = new HashMap<String, Object>();
		// The member id comes from the application object, and selectType is always sent as "1".
		params.put("memberId", app.getUserID());
		params.put("selectType", "1");

		String url = URLContent.getUrl(URLContent.JFT_TRANS_LIST);

		// The callback gets a null json when the request fails, and praseResultJson turns that
		// into the connection-error toast.
		aq.progress(loading).ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseResultJson(json);
			}
		});
	}

	@SuppressWarnings("unused")
	public void praseResultJson(JSONObject json) {
		if (json != null) {
			try {

				// json.get throws JSONException for a missing key, so a reply without resCode or
				// msg ends in the parse-error toast rather than in an empty code.
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					// 获取到按分类分组的交易json串数据
					JSONArray jsonGroup = json.getJSONArray("data");

					// With an empty or absent data array no adapter is set, but the success toast
					// below is still shown.
					if (jsonGroup != null && jsonGroup.length() > 0) {
						// 组装外层列表的数据
						List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

						// 组装内层列表的数据，并通过一个List对象来封装
						List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();

						// 外层循环，普通的循环List对象
						for (int i = 0; i < jsonGroup.length(); i++) {
							// 获取分组的json对象
							JSONObject childJson = jsonGroup.getJSONObject(i);

							// 设置组信息
							Map<String, String> groupDataChild = new HashMap<String, String>();
							groupDataChild.put("groupTextView", getValue(childJson.getString("typeName")));
							// The count and amount get their unit suffixes here, so a group with
							// total "3" and money "12.5" shows "3条" and "12.5元".
							groupDataChild.put("groupTotalNums", getValue(childJson.getString("total")) + "条");
							groupDataChild.put("groupTotalSums", getValue(childJson.getString("money")) + "元");
							groupData.add(groupDataChild);

							// getJSONArray throws if a group has no data key, which aborts the
							// whole parse and leaves the list unset.
							JSONArray jsonChild = childJson.getJSONArray("data");
							// 设置子节点信息 (every group gets its list, an empty one when it has no rows)
							List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
							if (jsonChild != null && jsonChild.length() > 0) {

								// 内层循环：子item
								for (int k = 0; k < jsonChild.length(); k++) {
									// 获取子节点
									JSONObject groupChildJson = jsonChild.getJSONObject(k);

									Map<String, Object> childMap = new HashMap<String, Object>();
									childMap.put("payType", getValue(groupChildJson.getString("transType")));
									childMap.put("childTextView", getValue(groupChildJson.getString("transNote")));
									childMap.put("childTextViewTime", getValue(groupChildJson.getString("transTime")));
									childMap.put("childPaySum", getValue(groupChildJson.getString("money")));
									childMap.put("childPayStatus", getValue(groupChildJson.getString("transStatus")));

									children.add(childMap);
								}

							}
							// The child list is added even when empty, so childData.get(i) always
							// belongs to groupData.get(i).
							childData.add(children);

						}

						// The key arrays and view-id arrays are paired by position, so they must
						// keep the same length and order.
						TransTypeExpandableListViewAdapter adapter = new TransTypeExpandableListViewAdapter(
								getApplicationContext(), groupData, R.layout.item_group, new String[] { "groupTextView",
										"groupTotalNums", "groupTotalSums" }, new int[] { R.id.groupTextView,
										R.id.groupTotalNums, R.id.groupTotalSums }, childData, R.layout.item_child,
								new String[] { "childTextView", "childTextViewTime", "childPaySum", "childPayStatus" },
								new int[] { R.id.childTextView, R.id.childTextViewTime, R.id.childPaySum,
										R.id.childPayStatus });

						setListAdapter(adapter);

					}

					// The server message is toasted on success too, whether or not any rows were
					// bound.
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("04".equals(returnCode)) {
					// Replaces the whole content view, so the expandable list is no longer on
					// screen after this branch.
					setContentView(R.layout.activity_list_null);
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// This covers any missing key or wrong type met anywhere in the reply.
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", 100);
		}
	}

	/**
	 * Returns "" for a Java null. JSONObject.NULL is not a Java null, so it comes back as the text
	 * "null".
	 */
	public String getValue(Object obj) {
		return (obj == null) ? "" : obj.toString();
	}
}
