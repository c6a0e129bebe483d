/*
 * Shows a paged list of bill records fetched from the server and opens a detail screen when a row
 * is tapped. A popup panel lets the user choose a date range, bill type and bill state. Opening
 * the screen, pull-down refresh and the panel's search button all go through getData, whose
 * callback clears allBillList and refills it. Pull-up goes through loadMoreData, whose callback
 * appends the next page to the same list. Both callbacks read the same response codes, and a
 * session timeout code clears the session and returns to the login screen.
 */
package com.braviria.jft.trans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.bill.TransBillAdapter;
import com.braviria.common.IBaseActivity;
import com.braviria.common.MyActivityManager;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.entity.bill.BillEntity;
import com.braviria.jft.R;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.util.DateUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.UISelectBox;
import com.braviria.view.refreshListView.UIRefreshListView;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UIDatePicker;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bill search screen. It shows the trade records for the chosen date range, bill type and bill
 * state page by page, and opens a detail screen when a row is tapped.
 */
@SuppressLint("NewApi") public class TransSearchActivity extends Activity implements IBaseActivity,UIRefreshListView.IXListViewListener ,AdapterView.OnItemClickListener{
	private static int refreshCnt = 0;
	private ImageView searchBtn;
	/**
	 * Cleared or created by the refresh and load handlers, but the adapter is built over
	 * allBillList, so this list never affects what is shown.
	 */
	private ArrayList<BillEntity> billList;
	private AQuery aq;//异步
	private Handler mHandler;
	private TransBillAdapter transAdapter;
	private UILoading loading;
	private UserApp app;
	private UIAlert alert;  //提示框
	//popupwindow 加载该界面
	private PopupWindow popupWindow;
	private TextView txStart;
	private TextView txEnd;
	private Button doSearchBtn ;
	private String startDate;
	private String endDate;
	private UISelectBox slBillType;
	private UISelectBox slBillState;
	private View popupView;
	private String[]  billTypeKey;//付款类型键
	private String[]  billTypeValue;//付款类型值
	/**
	 * Holds the rows the list shows; the adapter is built over it and told to redraw with
	 * notifyDataSetChanged after each change.
	 */
	private ArrayList<BillEntity> allBillList=new ArrayList<BillEntity>();
	/**
	 * Sent as the "Start" request parameter; onRefresh sets it back to 0 and onLoadMore adds 1
	 * before each append request.
	 */
	private int pageNum=0;//当前页数
	/**
	 * Sent as "PageSize", so each request asks the server for up to 200 rows.
	 */
	private int PageSize = 200;//请求数据条数
	private UIDatePicker datePick;//日期控件弹窗
	private UIRefreshListView mListView;
	/**
	 * Parallel to billStateValue by index; the empty key at index 0 goes with the "all" entry.
	 */
	private String[]  billStateKey = {"","0","1","2","3","4","5","6","9"};//账单状态码
	private String[]  billStateValue = {"全部","待确认","未支付","部分支付","已支付","已对账","已回传","交易关闭","取消"};//账单状态描述
	private int pageNums= 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_center);
		mHandler = new Handler();
		app = (UserApp)getApplication();
		loading = new UILoading(this, "请稍后...", 400, 200,1.0F);// 请稍后的等待框框
		aq=new AQuery(this);
		// Must run before initViews, because initViews calls getData, and until the popup exists
		// getData sends these default dates.
		this.initViewValue();// 初始化start_time end_time值
		this.initViews();
		this.initButtons();
		
	}
	
	@Override
	public void initViews() {
		mListView = (UIRefreshListView)findViewById(R.id.xListView);//加载控件
		// Pull-down refresh reloads the first page, pull-up loads the next one.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The list shows a pull-to-refresh header at position 0, which is why onItemClick
		// subtracts 1 from the tapped position.
		transAdapter  = new TransBillAdapter(this, allBillList,mHandler);
		mListView.setAdapter(transAdapter);
		
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new BtnListener());
		
		// First request, sent with pageNum 0 and no type or state filter, because the popup's
		// select boxes are still null.
		this.getData();//请求网络获取数据
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//刷新
		this.onRefresh();
	}
	
	/**
	 * Called right after a request is started, so the refresh and load-more indicators stop before
	 * the asynchronous response arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getFullDate());

	}
	
	@Override
	public void initButtons() {

	}

	public void leftClick(View view) {
		// 点击退出
		alert.dismiss();

	}

	public void rightClick(View view) {
		alert.dismiss();

	}
	
	@Override
	public void loadDatas() {
		// Does not touch pageNum, so it requests the current page again, and getData's callback
		// replaces the list with that page.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 清空原有历史数据
				if (billList != null) {
					billList.clear();
				} else {
					billList = new ArrayList<BillEntity>();
				}
				if(allBillList == null){
					allBillList = new ArrayList<BillEntity>();
				}
				
				getData(); // 重新加载数据
				onLoad();
			}
		});
		
	}

	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//清空原有历史数据
				pageNum = 0;// 重置页面
				if (billList != null && billList.size()>0) {
					billList.clear();
				} else {
					billList = new ArrayList<BillEntity>();
				}
				if(allBillList != null ){
					allBillList.clear();
					transAdapter.notifyDataSetChanged();
				}
				
				getData(); // 重新加载数据
				onLoad();
			}
		});
		
	}

	@Override
	public void onLoadMore() {
		// The next page is requested 2000 ms after the pull-up gesture.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//清空原有历史数据
				pageNum = pageNum+1;// 翻到下一页
				if (billList != null) {
					billList.clear();
				} else {
					billList = new ArrayList<BillEntity>();
				}
				if(allBillList == null){
					allBillList = new ArrayList<BillEntity>();
				}
				
				// Its callback appends rows, so earlier pages stay on screen below the pull-up
				// result.
				loadMoreData(); // 加载更多数据
				onLoad();
			}
		}, 2000);
	}

	/**
	 * listview item 点击事件
	 */
	public void onItemClick(AdapterView<?> viewHold, View view, int postion,
			long id) {
		//下拉刷新头部占用了列表首位，点击的下标从1开始，所以减1
		BillEntity entity = transAdapter.getItem(postion-1);
		//点击之后的跳转
		Intent in = new Intent();
		Bundle bundle = new Bundle();  
		// The detail screen receives the whole BillEntity under the key "bill".
		bundle.putSerializable("bill", entity);
		in.putExtras(bundle);
		in.setClass(TransSearchActivity.this, TransDetailActivity.class);
		TransSearchActivity.this.startActivity(in);
	}

	@Override
	public void initViewValue() {
		
		/**开始时间：一周前*/
		startDate = DateUtils.getFullDateValSingle(-7, 0);
		/**结束时间：当前时间*/
		endDate = DateUtils.getFullDateValSingle(0, 0);
		
	}

	/**
	 * 获取数据  (上拉加载更多)
	 */
	public void loadMoreData(){
		// Builds the same parameters as getData but shows no loading dialog, and its callback
		// appends rows instead of replacing them.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("Start", pageNum);//当前页
		if (slBillType != null)
			params.put("billType",slBillType.getSelectBoxValue());//账单类型
		// Once the popup exists, the dates in the request come from its text views, not from the
		// earlier default values.
		if(txStart != null){
			startDate = txStart.getText().toString();
		}
		if(txEnd != null){
			endDate = txEnd.getText().toString();
		}
		params.put("PageSize",PageSize);//账单显示行数
		params.put("startDate",startDate);
		params.put("endDate",endDate);
		if(slBillState != null)
			params.put("billStat",slBillState.getSelectBoxValue());
		
		String url= URLContent.getUrl(URLContent.JFT_BILL_LIST);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson_load(json);//抽取内部方法处理返回的json
		    }

		};
		// The server session id from UserApp is sent as the JSESSIONID cookie so the request runs
		// under the logged-in session.
		cb1.cookie("JSESSIONID", app.getjSessionId());
		aq.ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * 提取处理列表信息
	 * @param json
	 */
	public void praseAreaJson_load(JSONObject json){
		// Parses an append response: "00" adds each data row to allBillList, "04" and "05" mean no
		// more data, "10" forces a new login, and any other code shows an unknown-code toast.
		if(json != null) {
			//存值objectList
			try {
				String returnCode = getValue(json.get("resCode"));//操作码
				String returnMsg = getValue(json.get("msg"));//操作码信息
				if("00".equals(returnCode)) {//交易码返回成功
					JSONArray dataJsonArr = json.getJSONArray("data");
					// A "00" response with an empty data array adds nothing and does not redraw
					// the list.
					if(dataJsonArr != null && dataJsonArr.length() > 0) {
						for(int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							BillEntity trans = new BillEntity();
							// getString throws JSONException when a key is missing, so one
							// incomplete row ends the loop in the catch, and rows added before it
							// stay in the list.
							trans.setBillNo(getValue(childJson.getString("billNo")));
							trans.setAmt(getValue(childJson.getString("amt")));
							trans.setBillDate(getValue(childJson.getString("billDate")));
							trans.setBillDesc(getValue(childJson.getString("billDesc")));
							trans.setBillTime(getValue(childJson.getString("billTime")));
							trans.setBillType(getValue(childJson.getString("billType")));
							trans.setBillTypeCode(getValue(childJson.getString("billTypeCode")));
							trans.setPayeeName(getValue(childJson.getString("payeeName")));
							trans.setStatus(getValue(childJson.getString("status")));
							allBillList.add(trans);//将data的json存入数据源
							
						}
						//加载数据源
						transAdapter.notifyDataSetChanged();
					}
				} else if("04".equals(returnCode)) {//缺省,右赖加载之后数据全部刷出，表示已经查询完
					transAdapter.notifyDataSetChanged();
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "数据已经全部加载，没有新数据了", 200);
				} else if("05".equals(returnCode)) {//缺省,右上刷新之后历史数据全部刷出，表示已经查询完
					transAdapter.notifyDataSetChanged();
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, returnMsg, 100);
				}  else if("10".equals(returnCode)) {//用户超时,跳转到登陆界面
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "用户已超时,请重新登陆!", R.drawable.app_block, 100);
					// Inside this method, this is the activity itself, so doRelogin runs on it.
					this.doRelogin(TransSearchActivity.this);
				} else {
					transAdapter.notifyDataSetChanged();
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "返回码未知", 100);
				}
				
			} catch (JSONException e) {
				transAdapter.notifyDataSetChanged();
				BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}
	
	/**
	 * 按键监听类
	 */
	class BtnListener implements View.OnClickListener {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:
				showWindow(v);
				break;
			case R.id.do_search_btn:
				//点击搜索时要加条件转入model搜索方法
				popupWindow.dismiss();//先关闭pop window
				// Sends the current pageNum together with the dates and filters now set in the
				// popup; the callback replaces the list with the result.
				getData();//请求网络获取数据
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 请求网络加载数据
	 */
	public void getData(){
		Map<String,Object> params = new HashMap<String,Object>();
		// A null select box leaves its filter out of the request entirely.
		params.put("Start", pageNum);//当前页
		if (slBillType != null)
			params.put("billType",slBillType.getSelectBoxValue());//账单类型
		if(txStart != null){
			startDate = txStart.getText().toString();
		}
		if(txEnd != null){
			endDate = txEnd.getText().toString();
		}
		params.put("PageSize",PageSize);//账单显示行数
		params.put("startDate",startDate);
		params.put("endDate",endDate);
		if(slBillState != null)
			params.put("billStat",slBillState.getSelectBoxValue());
		
		String url= URLContent.getUrl(URLContent.JFT_BILL_LIST);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {

			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseAreaJson_get(json);//抽取内部方法处理返回的json
		    }

		};
		cb1.cookie("JSESSIONID", app.getjSessionId());//cookie设置sessionid
		// The progress call shows the loading dialog while this request is running.
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}

	/**
	 * 提取处理列表信息
	 * @param json
	 */
	public void praseAreaJson_get(JSONObject json){
		// The list is cleared before the response is checked, so a failed or empty reply leaves
		// the screen empty.
		if(allBillList != null ){
			allBillList.clear();
			transAdapter.notifyDataSetChanged();
		}
		if(json != null) {
			//存值objectList
			try {
				String returnCode = getValue(json.get("resCode"));//操作码
				String returnMsg = getValue(json.get("msg"));//操作码信息
				if("00".equals(returnCode)) {//交易码返回成功
					JSONArray dataJsonArr = json.getJSONArray("data");
					if(dataJsonArr != null && dataJsonArr.length() > 0) {
						for(int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							BillEntity trans = new BillEntity();
							trans.setBillNo(getValue(childJson.getString("billNo")));
							trans.setAmt(getValue(childJson.getString("amt")));
							trans.setBillDate(getValue(childJson.getString("billDate")));
							trans.setBillDesc(getValue(childJson.getString("billDesc")));
							trans.setBillTime(getValue(childJson.getString("billTime")));
							trans.setBillType(getValue(childJson.getString("billType")));
							trans.setBillTypeCode(getValue(childJson.getString("billTypeCode")));
							trans.setPayeeName(getValue(childJson.getString("payeeName")));
							trans.setStatus(getValue(childJson.getString("status")));
							allBillList.add(trans);//将data的json存入数据源
							
						}
						//加载数据源
						transAdapter.notifyDataSetChanged();
					}
				} else if("04".equals(returnCode)) {//缺省,右赖加载之后数据全部刷出，表示已经查询完
					transAdapter.notifyDataSetChanged();
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, returnMsg, 100);
				} else if("05".equals(returnCode)) {//缺省,右上刷新之后历史数据全部刷出，表示已经查询完
					transAdapter.notifyDataSetChanged();
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, returnMsg, 100);
				}  else if("10".equals(returnCode)) {//用户超时,跳转到登陆界面
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "用户已超时,请重新登陆!", R.drawable.app_block, 100);
					this.doRelogin(TransSearchActivity.this);
				} else {
					transAdapter.notifyDataSetChanged();
					BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "返回码未知", 100);
				}
				
			} catch (JSONException e) {
				transAdapter.notifyDataSetChanged();
				BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}
	
	/**
	 * 加载popupwindow
	 * @param parent
	 */
	@SuppressWarnings("deprecation") 
	private void showWindow(View parent) {
		// Tapping the search icon while the panel is open closes it instead of reopening it.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();//关闭页面
			return;
		} else {
			
			// The panel layout is inflated only once, and its views are kept in fields so getData
			// and loadMoreData can read the chosen values later.
			if (null == popupWindow) {
				//映射布局文件
				popupView = LayoutInflater.from(this).inflate(
						R.layout.activity_trans_search, null);
				// 设置Popupwindow的宽和高
				popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				
				//初始化条件
				/** 初始化日期*/
				startDate = DateUtils.getFullDateValSingle(-7, 0);
				// On first open the dates go back to the default range of the last seven days up
				// to today.
				endDate = DateUtils.getFullDateValSingle(0, 0);
				txStart = (TextView) popupView.findViewById(R.id.tx_start);
				txStart.setText(startDate);
				txStart.setOnClickListener(new childViewClick());//给日期加点击事件
				txEnd = (TextView) popupView.findViewById(R.id.tx_end);
				txEnd.setText(endDate);
				txEnd.setOnClickListener(new childViewClick());
				// Once these fields are set, the next requests start sending billType and
				// billStat.
				slBillType = (UISelectBox) popupView.findViewById(R.id.SelectBillType);
				slBillState = (UISelectBox) popupView.findViewById(R.id.SelectBillState);
				doSearchBtn =  (Button) popupView.findViewById(R.id.do_search_btn);//查询按钮
				doSearchBtn.setOnClickListener(new BtnListener());//抽取内部类实现
				/** 初始化业务类型*/
				this.initBillTypeSpinner();
				/** 初始化账单状态*/
				this.initSpinnerBillState();
				
			}
			
			// 获取窗口大小
			int widthPixels = parent.getResources().getDisplayMetrics().widthPixels;
			int heightPixels = parent.getResources().getDisplayMetrics().heightPixels;
			// 显示在Button控件下方
			popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			// The panel opens just below the view that was tapped, which is the search icon.
			popupWindow.showAsDropDown(parent);
			
			popupWindow.setOutsideTouchable(false);//点击外部不消失
			// When focusable, the popup takes key and touch input, so its date fields and select
			// boxes can be used.
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景
			// Applies the property changes made after the popup was already shown.
			popupWindow.update();//更新
		}

	}
	
	/**
	 * 加载对应的数据到页面
	 */
	public void initBillTypeSpinner(){
		// Asks the server for the bill type list with no parameters; the select box is filled
		// later, in the callback.
		Map<String,Object> params = new HashMap<String,Object>();
		String url=URLContent.getUrl(URLContent.JFT_BILL_TYPE, URLContent.URL_END);
		AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				praseJson(json);//抽取内部方法处理返回的json
		    }

		};
		cb1.cookie("JSESSIONID", app.getjSessionId());//cookie设置sessionid
		aq.progress(loading).ajax(url, params, JSONObject.class, cb1);
	}
	
	/**
	 * 解析json 设置业务类型select
	 * @param json
	 */
	public void praseJson(JSONObject json){
		
		if(json != null) {
			//存值objectList
			try {
				String returnCode = getValue(json.get("resCode"));//操作码
				if("00".equals(returnCode)) {//交易码返回成功
					JSONArray dataJsonArr = json.getJSONArray("data");
					if(dataJsonArr != null && dataJsonArr.length() > 0) {
						// One extra slot is kept for the "all" entry; for example, 3 types from
						// the server give arrays of length 4, with the server entries at indexes 1
						// to 3.
						billTypeKey = new String[dataJsonArr.length()+1];
						billTypeValue = new String[dataJsonArr.length()+1];
						
						billTypeKey[0]="";
						billTypeValue[0] = "全部";
						for(int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							
							billTypeKey[i+1]=getValue(childJson.get("key"));
							billTypeValue[i+1]=getValue(childJson.get("value"));
						}
						//设置业务类型下拉框
						slBillType.setKeysAndValuse(billTypeKey, billTypeValue);
					}
				} 
				
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(TransSearchActivity.this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}
	
	/**
	 * 加载对应的账单状态到select
	 */
	public void initSpinnerBillState(){
		// The state options are fixed in the field arrays, so no request is needed here.
		slBillState.setKeysAndValuse(billStateKey, billStateValue);
	}
	
	/**
	 * 日期选择监听类
	 */
	class childViewClick implements View.OnClickListener {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			// The date picker dialog is given the full screen width and a fixed height of 510.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			switch (v.getId()) {
			case R.id.tx_start:
				// The picker is given the tapped TextView and the current start date; later
				// requests read the date from that TextView's text.
				datePick = new UIDatePicker(TransSearchActivity.this,
						"开始日期", "确认", "取消", width, 510, txStart,
						mHandler, startDate);// 弹出日期选择框
				datePick.show();

				break;
			case R.id.tx_end:
				datePick = new UIDatePicker(TransSearchActivity.this,
						"结束日期", "确认", "取消", width, 510, txEnd, mHandler,
						endDate);// 弹出日期选择框
				datePick.show();

				break;
			default:
				break;
			}
		}
	}
	
	/*------------------------特别方法--------------------------*/
	public String getValue(Object obj) {
		// Turns a null JSON value into an empty string and any other value into its toString text.
		return obj == null ? "" : obj.toString();
	}
	
	public void doRelogin(Context context){
		// Clears the stored session id and user fields so that no later request sends the old
		// session.
		UserApp app = (UserApp)getApplication();
		app.setjSessionId(null);
		app.setUserID(null);
		app.setSiCardId(null);
		app.setCardId(null);
		app.setUsername(null);
		// Closes every activity known to the shared activity manager, then opens the login screen
		// as the new starting point.
		MyActivityManager.getAppManager().finishAllActivity();
		Intent intent = new Intent();
		intent.setClass(context, NewLoginActivity.class);
		startActivity(intent);
		// Android applies a custom transition only when this call comes right after startActivity
		// or finish, so it sits between them.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);//切换动画
		finish();
	}

}
