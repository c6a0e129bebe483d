/*
 * Lists bills of the type given in the starting intent as a pull-up-to-load list, fetching five
 * rows per page from the notice-list endpoint with the session cookie. getData sends the current
 * pageNum, and praseAreaJson_get parses the reply into newbillList, stepping pageNum back whenever
 * no rows arrive. GetDataTask then waits two seconds, appends newbillList to billList, refreshes
 * the adapter and ends the refresh animation. queryData and praseAreaJson_query instead restart at
 * page 0 and refill billList in place. A "10" reply clears the session and sends the user to the
 * login screen.
 */
package com.braviria.jft.bills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.bill.WaterBillAdapter;
import com.braviria.common.MyActivityManager;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.entity.bill.WaterBillEntity;
import com.braviria.jft.R;
import com.braviria.jft.home.HomeActivity;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.pulllist.PullToRefreshBase;
import com.braviria.view.pulllist.PullToRefreshListView;
import com.braviria.view.pulllist.extras.SoundPullEventListener;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillQueryList extends Activity {
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;

	/**
	 * This is the list the adapter shows; rows reach it only through GetDataTask and
	 * praseAreaJson_query, so during paging it grows one page at a time.
	 */
	private ArrayList<WaterBillEntity> billList = new ArrayList<WaterBillEntity>();
	/**
	 * Holds only the page parsed from the latest getData reply; it is cleared at the start of each
	 * parse and merged into billList afterwards.
	 */
	private ArrayList<WaterBillEntity> newbillList = new ArrayList<WaterBillEntity>();
	private LinkedList<String> mListItems;
	public static View notice;
	private UserApp app;
	/**
	 * Sent as pageSize on every request, so each fetch asks for five rows.
	 */
	private int PageSize = 5;
	private UIAlert alert;
	private AQuery aq;
	private HashMap<String, ArrayList<WaterBillEntity>> imageInfoMap = new HashMap<String, ArrayList<WaterBillEntity>>();
	private View footer;
	private Handler mHandler;

	private int sumData;

	private UILoading loading;
	private int curDataState;
	private String curTag;
	private WaterBillAdapter adapter;

	private View.OnClickListener backClickListener, mainClickListener;
	/**
	 * UI
	 */
	protected TextView titleEdt;
	protected ImageView backBtn;
	protected ImageView mainBtn;
	private TextView tv_head;
	private TextView foot_more;
	private ProgressBar foot_progress;

	/**
	 * pageNum is raised before each pull-up fetch and lowered again when a page comes back empty,
	 * with "04" or fails, so the next pull asks for the same page. For example, with pages 0 and 1
	 * loaded, a pull asks for 2; if that is empty, pageNum returns to 1.
	 */
	private int pageNum = 0;
	
	private String mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_notice);
		mHandler = new Handler();
		app = (UserApp) getApplication();
		loading = new UILoading(this, "请稍后...", 400, 200, 1.0f);
		aq = new AQuery(this);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		mainBtn = (ImageView) findViewById(R.id.mainBtn);
		titleEdt = (TextView) findViewById(R.id.subTitle);
		titleEdt.setText(getIntent().getStringExtra("tilte"));
		// Both buttons are given HomeActivity, but back only finishes this screen, while main
		// starts HomeActivity with a fade.
		setBack(this, HomeActivity.class);
		setMain(this, HomeActivity.class);
		initList();
	}

	public void setBack(Context context, final Class<?> cls) {
		backClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		backBtn.setOnClickListener(backClickListener);
	}

	/**
	 * The listener captures context and cls, so each press starts a new instance of cls with a
	 * fade transition while this activity stays on the stack.
	 */
	public void setMain(Context context, final Class<?> cls) {
		mainClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, cls);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		};
		mainBtn.setOnClickListener(mainClickListener);
	}

	private PullToRefreshListView mPullRefreshListView;

	public void initList() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								BillQueryList.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Moves to the next page before fetching; getData or the parser steps it
						// back when that page yields nothing, so the pull can be retried.
						pageNum++;
						getData();
					}
				});
		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Shows the refreshing indicator as soon as the last row comes into view.
						mPullRefreshListView.setRefreshing(true);
					}
				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		// The first page, pageNum 0, is requested before the adapter is built; the reply arrives
		// through an asynchronous callback, by which time the adapter below has been set.
		getData();
		adapter = new WaterBillAdapter(this, billList, mHandler);

		// Add Sound Event Listener
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(
				this);
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
		mPullRefreshListView.setOnPullEventListener(soundListener);
		// Only pulling up from the bottom triggers onRefresh, so the list loads further pages but
		// never reloads from the top.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		actualListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	/**
	 * Turns null into an empty string and anything else into its toString, so the equals checks on
	 * the reply never see null.
	 */
	public String getValue(Object obj) {
		return (obj) == null ? "" : obj.toString();
	}

	/**
	 * Clears the stored session id and user fields, closes every activity the manager tracks, then
	 * opens the login screen and finishes this one; it runs when the server answers "10".
	 */
	public void doRelogin(Context context) {
		UserApp app = (UserApp) getApplication();
		app.setjSessionId(null);
		app.setUserID(null);
		app.setSiCardId(null);
		app.setCardId(null);
		app.setUsername(null);
		MyActivityManager.getAppManager().finishAllActivity();
		Intent intent = new Intent();
		intent.setClass(context, NewLoginActivity.class);
		startActivity(intent);
		this.finish();
	}

	public void getData() {
		if (app.isNetworkConnected()) {
			Map<String, Object> params = new HashMap<String, Object>();
			// pageNum is read when the request is built, so onRefresh's increment is already
			// applied here.
			params.put("pageNum", pageNum);
			params.put("pageSize", PageSize);
			params.put("billType", getIntent().getStringExtra("type"));
			String url = URLContent.getUrl(URLContent.JFT_NOTICE_LIST);
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					praseAreaJson_get(json);
				}
			};
			// The server session travels as a JSESSIONID cookie; aq.progress shows the loading
			// dialog while the request is in flight.
			cb1.cookie("JSESSIONID", app.getjSessionId());
			aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
		} else {
			BraviRiaUIHelper.toastMessage(this, "当前网络不可用。",
					R.drawable.app_block, 100);
			// Undoes the increment made by onRefresh and stops the spinner, since no callback will
			// arrive to do either.
			pageNum--;
			mPullRefreshListView.onRefreshComplete();
		}
	}

	public void praseAreaJson_get(JSONObject json) {
		// Emptying newbillList first means a failed or empty reply leaves nothing for GetDataTask
		// to append.
		if (newbillList != null && newbillList.size() > 0) {
			newbillList.clear();
		}
		if (json != null) {
			Log.d("mark", json.toString());
			try {
				// json.get throws JSONException when resCode or msg is absent, which lands in the
				// parse-error branch below.
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				// Reply codes: "00" carries rows, "04" is reported as all data loaded, "05" shows
				// the server's msg, "10" forces re-login, and anything else is reported as
				// unknown; every outcome except "00" with rows and "10" steps pageNum back.
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							// getString throws if a key is missing, so one incomplete row ends
							// parsing with the parse error toast, and the page is asked for again.
							JSONObject childJson = dataJsonArr
									.getJSONObject(i);
							WaterBillEntity entity = new WaterBillEntity();
							entity.setBillNo(getValue(childJson
									.getString("id")));
							entity.setLessFee(getValue(childJson
									.getString("cardSum")));
							entity.setMsgDate(getValue(childJson
									.getString("createTime")));
							entity.setWatorNo(childJson.getString("cardNo"));
							entity.setHouseAddr(getValue(childJson
									.getString("addr")));
							entity.setBillDesc(getValue(childJson
									.getString("billDesc")));
							newbillList.add(entity);
						}
					} else {
						pageNum--;
						BraviRiaUIHelper.toastMessage(this,
								"数据已经全部加载，没有新数据了", 200);
					}
				} else if ("04".equals(returnCode)) {
					pageNum--;
					BraviRiaUIHelper.toastMessage(this, "数据已经全部加载，没有新数据了",
							200);
				} else if ("05".equals(returnCode)) {
					pageNum--;
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					// A timed-out session leaves pageNum unchanged and hands off to doRelogin.
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!",
							R.drawable.app_block, 100);
					doRelogin(this);
				} else {
					pageNum--;
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				pageNum--;
				// Rows parsed before the failing one are dropped, so a partial page is never
				// appended.
				newbillList.clear();
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}

		} else {
			pageNum--;
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
		// Runs for every reply, success or not, so the refresh animation is always ended and the
		// adapter notified.
		new GetDataTask().execute();
	}
	
	/**
	 * Restarts from page 0 and replaces billList's contents with the first page, rather than
	 * appending as getData does.
	 */
	public void queryData(){
		if (app.isNetworkConnected()) {
			// For example, after pages 0 to 2 are loaded pageNum is 2; a query resets it to 0, so
			// the next pull-up asks for page 1.
			pageNum =0;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNum", pageNum);
			params.put("pageSize", PageSize);
			params.put("billType", getIntent().getStringExtra("type"));
			String url = URLContent.getUrl(URLContent.JFT_NOTICE_LIST);
			AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					praseAreaJson_query(json);
				}
			};
			cb1.cookie("JSESSIONID", app.getjSessionId());
			aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
		} else {
			BraviRiaUIHelper.toastMessage(this, "当前网络不可用。",
					R.drawable.app_block, 100);
		}
	}

	/**
	 * Unlike praseAreaJson_get, this fills billList directly and does not set billDesc; a "05" or
	 * unknown code leaves pageNum as it is.
	 */
	public void praseAreaJson_query(JSONObject json) {
		if (billList != null && billList.size() > 0) {
			billList.clear();
		}
		if (json != null) {
			try {
				String returnCode = getValue(json.get("resCode"));
				String returnMsg = getValue(json.get("msg"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (dataJsonArr != null && dataJsonArr.length() > 0) {
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr
									.getJSONObject(i);
							WaterBillEntity entity = new WaterBillEntity();
							entity.setBillNo(getValue(childJson
									.getString("id")));
							entity.setLessFee(getValue(childJson
									.getString("cardSum")));
							entity.setMsgDate(getValue(childJson
									.getString("createTime")));
							entity.setWatorNo(childJson.getString("cardNo"));
							entity.setHouseAddr(getValue(childJson
									.getString("addr")));
							billList.add(entity);
						}
					} else {
						pageNum--;
						BraviRiaUIHelper.toastMessage(this,
								"数据已经全部加载，没有新数据了", 200);
					}
				} else if ("04".equals(returnCode)) {
					pageNum--;
					BraviRiaUIHelper.toastMessage(this, "数据已经全部加载，没有新数据了",
							200);
				} else if ("05".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, returnMsg, 100);
				} else if ("10".equals(returnCode)) {
					BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!",
							R.drawable.app_block, 100);
					doRelogin(this);
				} else {
					BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常",
						R.drawable.app_block, 100);
			}

		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误",
					R.drawable.app_block, 100);
		}
		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<WaterBillEntity>> {

		@Override
		protected ArrayList<WaterBillEntity> doInBackground(Void... params) {
			try {
				// The two-second pause only delays the merge; the list is still changed in
				// onPostExecute on the main thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			// Returns the billList field itself, so onPostExecute appends into the same list
			// object the adapter was built with.
			return billList;
		}

		@Override
		protected void onPostExecute(ArrayList<WaterBillEntity> billList) {
			// Appends the latest page on the UI thread, together with notifying the adapter.
			if (newbillList.size() > 0) {
				billList.addAll(newbillList);
			}
			// Call onRefreshComplete when the list has been refreshed.
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(billList);
		}
	}
}
