/*
 * Shows a paged list of bill records fetched from the server with AQuery, plus a popup search
 * panel that filters by date range, bill type and bill status. Paging starts from a pull-up
 * gesture that calls getData, whose JSON reply praseAreaJson_get stages in newbillList;
 * GetDataTask then appends that page to billList, refreshes the adapter and ends the refresh
 * state. A search from the panel goes through queryData and praseAreaJson_query, which reset
 * pageNum to 0 and replace billList outright. Both paths share pageNum, the date fields and the
 * panel's widgets, which stay null until the panel is first opened, so early requests send only
 * paging and the default dates. A timeout code from the server clears the session and returns to
 * the login screen.
 */
package com.braviria.jft.trans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.braviria.adapter.bill.TransBillAdapter;
import com.braviria.common.MyActivityManager;
import com.braviria.common.UserApp;
import com.braviria.core.URLContent;
import com.braviria.entity.bill.BillEntity;
import com.braviria.jft.R;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.util.DateUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.UISelectBox;
import com.braviria.view.pulllist.PullToRefreshBase;
import com.braviria.view.pulllist.PullToRefreshListView;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UIDatePicker;
import com.braviria.widget.UILoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransQueryList extends Activity {

	private LinkedList<String> mListItems;

	static final int MENU_MANUAL_REFRESH = 0;

	static final int MENU_DISABLE_SCROLL = 1;

	static final int MENU_SET_MODE = 2;

	static final int MENU_DEMO = 3;
	/**
	 * Shared with the adapter and with both date pickers; it is created in onCreate before
	 * initList builds the adapter.
	 */
	private Handler mHandler;

	private PullToRefreshListView mPullRefreshListView;

	private HashMap<String, ArrayList<BillEntity>> imageInfoMap = new HashMap<String, ArrayList<BillEntity>>();

	/**
	 * The list the adapter displays. It is the same object handed to TransBillAdapter in initList
	 * and is never reassigned, only cleared or appended to.
	 */
	private ArrayList<BillEntity> billList = new ArrayList<BillEntity>();
	/**
	 * Staging area for one page from praseAreaJson_get; it is emptied at the start of each parse
	 * and merged into billList by GetDataTask.
	 */
	private ArrayList<BillEntity> newbillList = new ArrayList<BillEntity>();
	/**
	 * Zero-based page index sent as Start. onRefresh raises it before requesting, an empty or 04
	 * reply lowers it again, and queryData resets it to 0.
	 */
	private int pageNum = 0;
	private int PageSize = 10;


	private String mType;
	private int sumData;

	/**
	 * Date filter values; set to defaults in onCreate and overwritten from the panel's text views
	 * on every request once the panel exists.
	 */
	private String startDate;
	private String endDate;
	
	private TransBillAdapter adapter;
	private UIAlert alert;
	private UserApp app;
	private AQuery aq;

	private UILoading loading;

	private TextView tv_head;
	public static View notice;
	private TextView foot_more;
	private ProgressBar foot_progress;

	private int curDataState; // 当前的状态

	private String curTag;

	private View footer;

	private ImageView searchBtn;
    /**
     * Inflated once, on the first showWindow call, and reused by every later PopupWindow, so
     * picked dates and selections survive closing the panel.
     */
    private View popupView;   
    private PopupWindow popupWindow; 
    
	private TextView txStart;
	private TextView txEnd;
	private Button doSearchBtn;
	
	private UISelectBox slBillType;   //款项类型下拉选择框
	private UISelectBox slBillState;   //款项状态下拉选择框
	
	private String[] billTypeKey;
	private String[] billTypeValue;                            //款项类型信息
	/**
	 * Parallel to billStateValue: the key at index i is sent for the label at index i, both eight
	 * long, with the empty key paired with 全部 (all).
	 */
	private String[] billStateKey = {"","0","1",  "2","3","4"   , "5", "9" };     
	private String[] billStateValue = {"全部","待确认","未支付",  "部分支付","已支付","已对账"   , "已回传", "取消" };                            //款项状态信息
	

	private UIDatePicker datePick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_trans);
		mHandler = new Handler();
		app = (UserApp) getApplication();//获得当前application
		loading = new UILoading(this, "请稍后...", 400, 200, 1.0f);
		aq = new AQuery(this);
		
		// The first getData call sends these defaults, because the search panel's date fields do
		// not exist yet.
		startDate = DateUtils.getFullDateValSingle(-7,0);
        endDate = DateUtils.getFullDateValSingle(0,0);
		
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new BtnListener());
		// Issues the first page request as well as wiring the list.
		initList();
	}
	
	
	
	
	
	
	/**
	 * Toggles the search panel: a click while it is showing closes it, otherwise it is built if
	 * needed and shown below parent at full screen size.
	 */
	private void showWindow(View parent) { 
		
        if (popupWindow != null && popupWindow.isShowing()) {  
            popupWindow.dismiss();  
        } else {  
            // popupWindow stays non-null after the first opening, so inflation, listener wiring
            // and the bill type request happen only once.
            if (popupWindow == null) {  
                  LayoutInflater lay = LayoutInflater.from(TransQueryList.this);  
                  popupView = lay.inflate(R.layout.activity_trans_search, null);  
                  popupWindow = new PopupWindow(popupView,  
                                LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT); 
                  
                  // Dates are reset to the defaults only on this first build; later openings keep
                  // whatever the fields show.
                  startDate = DateUtils.getFullDateValSingle(-7,0);
                  endDate = DateUtils.getFullDateValSingle(0,0);
                  txStart = (TextView) popupView.findViewById(R.id.tx_start);
                  txStart.setText(startDate);
                  txStart.setOnClickListener(new childViewClick());
                  txEnd = (TextView) popupView.findViewById(R.id.tx_end);
                  txEnd.setText(endDate);
                  txEnd.setOnClickListener(new childViewClick());
                  
                  slBillType = (UISelectBox)popupView.findViewById(R.id.SelectBillType);
                  slBillState = (UISelectBox)popupView.findViewById(R.id.SelectBillState);
                  doSearchBtn = (Button) popupView.findViewById(R.id.do_search_btn);
                  doSearchBtn.setOnClickListener(new BtnListener());
                 
                  
                  // 设置弹出菜单的背景  
                  popupWindow.setBackgroundDrawable(new BitmapDrawable());  
                  
                  // Bill types come from the server asynchronously, so that box fills in after the
                  // reply, while the state options are set at once from fixed arrays.
                  initBillTypeSpinner();
 				  initSpinnerBillState();
                
                                          
            }  

            // 获取屏幕尺寸   
            int screenWidth = parent.getResources().getDisplayMetrics().widthPixels;  
            int screenHeight = parent.getResources().getDisplayMetrics().heightPixels;  
           
            
            // 以屏幕的大小作为菜单大小  
            popupWindow = new PopupWindow(popupView, screenWidth,  
                            screenHeight);  
            // 为popupWindow设置动画效果  
            popupWindow.showAsDropDown(parent); 
            // Each opening wraps the same popupView in a new PopupWindow sized to the screen,
            // replacing the field. Animation and background are set after showAsDropDown, and
            // update() applies them to the window already on screen.
            popupWindow.setAnimationStyle(R.style.PopupAnimation);  
            popupWindow.setBackgroundDrawable(new BitmapDrawable());  
            popupWindow.update();  
        }  
	}
	
	
	/**
	 * Requests the bill type options with the session cookie; praseJson fills slBillType from the
	 * reply.
	 */
	public void initBillTypeSpinner(){//查询款项类型
		
        Map<String ,Object> params = new HashMap<String ,Object>();
        String url = URLContent.getUrl(URLContent.JFT_BILL_TYPE, URLContent.URL_END);  
        AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>(){
               @Override
               public void callback(String url, JSONObject json, AjaxStatus status) {
            	  praseJson(json);
               }
             };
        cb1.cookie("JSESSIONID", app.getjSessionId());
        // Unlike getData, this request shows the loading dialog while it runs.
        aq.progress(loading).ajax(url,params, JSONObject.class, cb1);
	}
	
	/**
	 * Builds the bill type arrays with an extra leading entry: empty key and label 全部. For three
	 * server items both arrays get length 4 and item i lands at index i + 1. An empty data array
	 * or a code other than 00 leaves the select box untouched with no message.
	 */
	public void praseJson(JSONObject json) {
		if (null != json) {
			try {
				// json.get throws JSONException when resCode is absent, so a reply without it ends
				// in the parse-error toast.
				String returnCode = getValue(json.get("resCode"));
				if ("00".equals(returnCode)) {
					JSONArray dataJsonArr = json.getJSONArray("data");
					if (null != dataJsonArr && dataJsonArr.length() > 0) {
						billTypeKey = new String[dataJsonArr.length() + 1];      //帐单 类型 key
						billTypeValue = new String[dataJsonArr.length() + 1];    //帐单 类型 value
						billTypeKey[0] = "";
						billTypeValue[0] = "全部";
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject childJson = dataJsonArr.getJSONObject(i);
							billTypeKey[i + 1] = getValue(childJson.get("key"));
							billTypeValue[i + 1] = getValue(childJson.get("value"));
						}
						slBillType.setKeysAndValuse(billTypeKey, billTypeValue);
					}
				}
			} catch (JSONException e) {
				BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
			}
		} else {
			BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
		}
	}
	
	/**
	 * Sets the fixed bill state options; needs slBillState, so it runs only from showWindow after
	 * the panel view is inflated.
	 */
	public void initSpinnerBillState() {                                      //查询账单状态
        slBillState.setKeysAndValuse(billStateKey, billStateValue);
	}
	

	

    /**
     * Wires the pull-to-refresh list, requests the first page and attaches the adapter over
     * billList.
     */
    public void initList() 
    {
       
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

    			@Override
    			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    				String label = android.text.format.DateUtils.formatDateTime(
    						TransQueryList.this,
    						System.currentTimeMillis(),
    						android.text.format.DateUtils.FORMAT_SHOW_TIME
    								| android.text.format.DateUtils.FORMAT_SHOW_DATE
    								| android.text.format.DateUtils.FORMAT_ABBREV_ALL);

    				// Update the LastUpdatedLabel
    				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    				// The page index is raised before the request; the reply handler lowers it
    				// again when no data comes back, so a repeated pull asks for the same page.
    				pageNum++;
    				getData();
    			}
    		});

    		// Add an end-of-list listener
    		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

    			@Override
    			public void onLastItemVisible() {
    				// Reaching the last item puts the list into its refreshing state, the same
    				// state a pull-up gesture produces.
    				mPullRefreshListView.setRefreshing(true);
    			}
    		});

    		ListView actualListView = mPullRefreshListView.getRefreshableView();
    		// Called before the adapter exists; the AQuery callback arrives later on the UI
    		// thread, after initList has assigned adapter, which the reply path uses.
    		getData();
            adapter=new TransBillAdapter(this, billList, mHandler);

    		// Only pulling up from the bottom triggers a refresh, matching the append-next-page
    		// behaviour.
    		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    		// You can also just use setListAdapter(mAdapter) or
    		// mPullRefreshListView.setAdapter(mAdapter)
    		actualListView.setAdapter(adapter);

    		// 设置listview的点击事件
    		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1,
    					int postion, long arg3) {
    				// The click position is one ahead of the adapter index, so the first data row,
    				// position 1, maps to billList entry 0.
    				BillEntity entity = adapter.getItem(postion - 1);
    			    Intent in = new Intent();
                    Bundle bundle = new Bundle();
                    // The selected BillEntity is passed whole to TransDetailActivity as a
                    // serializable extra under the key bill.
                    bundle.putSerializable("bill", entity);
                    in.putExtras(bundle);
                    in.setClass(TransQueryList.this, TransDetailActivity.class);
                    TransQueryList.this.startActivity(in);
    			}
    		});
    }
    
	/**
	 * Turns a JSON value into text, with Java null giving an empty string. A JSON null is
	 * JSONObject.NULL rather than Java null, so it comes back as the text null.
	 */
	public String getValue(Object obj) {
		return obj == null ? "" : obj.toString();
	}
    
    

	/**
	 * Clears the stored session and user fields on the application, closes every activity through
	 * MyActivityManager and opens the login screen; context is used only as the source of the
	 * login intent.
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
	

	
	 /**
	  * Requests the page at pageNum with the current filters and no loading dialog. When offline
	  * it only shows a toast, so no reply reaches praseAreaJson_get.
	  */
	 public void getData() {
	        if (app.isNetworkConnected()) {
	            Map<String, Object> params = new HashMap<String, Object>();
	            params.put("Start", pageNum);
	            // The panel widgets are null until showWindow first runs, so before that only
	            // Start, PageSize and the default dates are sent.
	            if(slBillType !=null){
	            	params.put("billType",slBillType.getSelectBoxValue());
	            }
	            if(txStart !=null)
	            	startDate =txStart.getText().toString();
	            if(txEnd !=null)
	            	endDate =txEnd.getText().toString();
	            params.put("PageSize",PageSize);
	            params.put("startDate", startDate);
	            params.put("endDate", endDate);
	            if(slBillState !=null)
	              params.put("billStat", slBillState.getSelectBoxValue());

	            String url = URLContent.getUrl(URLContent.JFT_BILL_LIST);

	            AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
	                @Override
	                public void callback(String url, JSONObject json, AjaxStatus status) {

	                    praseAreaJson_get(json);
	                }
	            };
	            cb1.cookie("JSESSIONID", app.getjSessionId());

	            aq.ajax(url, params, JSONObject.class, cb1);

	        } else {
	            BraviRiaUIHelper.toastMessage(this, "当前网络不可用。", R.drawable.app_block, 100);
	        }
	    }
	 /**
	  * Parses one page of bills into newbillList and reacts to the result code, then always starts
	  * GetDataTask, which appends the staged page and ends the refresh state, even after an error.
	  */
	 public void praseAreaJson_get(JSONObject json) {
		 // Clearing first means a reply that fails or is empty leaves nothing staged, so
		 // GetDataTask appends nothing.
		 if(  newbillList != null && newbillList.size()>0)
			 newbillList.clear();

	        if (null != json) {
	        	Log.d("mark",json.toString());
	            try {
	                String code = getValue(json.get("resCode"));
	                String msg = getValue(json.get("msg"));
	              
	                if ("00".equals(code)) {
	                    JSONArray dataJsonArr = json.getJSONArray("data"); //交易记录数组
	                    if (null != dataJsonArr && dataJsonArr.length() > 0) {

	                        for (int i = 0; i < dataJsonArr.length(); i++) {
	                            JSONObject childJson = dataJsonArr.getJSONObject(i);   //交易记录子项
	                            BillEntity trans = new BillEntity();

	                            // getString throws JSONException for a missing field, which aborts
	                            // the loop; rows parsed before it stay in newbillList and are
	                            // still appended.
	                            trans.setBillNo(getValue(childJson.getString("billNo")));
	                            trans.setAmt(getValue(childJson.getString("amt")));
	                            trans.setBillDate(getValue(childJson.getString("billDate")));
	                            trans.setBillDesc(getValue(childJson.getString("billDesc")));
	                            trans.setBillTime(getValue(childJson.getString("billTime")));
	                            trans.setBillType(getValue(childJson.getString("billType")));
	                            trans.setBillTypeCode(getValue(childJson.getString("billTypeCode")));
	                            trans.setPayeeName(getValue(childJson.getString("payeeName")));
	                            trans.setStatus(getValue(childJson.getString("status")));

	                            newbillList.add(trans);
	                        }
	                    } else {//data 为 null或为空时提示"数据已经全部加载，没有新数据了"。
	                    	// Undoes the increment from onRefresh: page 2 is showing, a pull asks
	                    	// for 3, nothing comes back, pageNum returns to 2. On the very first
	                    	// load an empty reply leaves it at -1, so the next pull asks for page
	                    	// 0.
	                    	pageNum--;
	                        BraviRiaUIHelper.toastMessage(this, "数据已经全部加载，没有新数据了", 200);
	                    }
	                } else if ("04".equals(code)) {
	                	pageNum--;
	                	BraviRiaUIHelper.toastMessage(this, "数据已经全部加载，没有新数据了", 200);
	                } else if ("05".equals(code)) {
	                	BraviRiaUIHelper.toastMessage(this, msg, 100);
	                }else if ("10".equals(code)) {                         //用户已超时
						BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block, 100);
						// Code 10 means the session has timed out; the user is sent back to login
						// after the toast.
						doRelogin(this);
					} else {
	                    BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
	                }
	            } catch (JSONException e) {
	            	 BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
	            }
	        } else {
	            BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
	        }

	        // 通知PullToRefreshListView数据更新完毕
	        new GetDataTask().execute();
	    }
	 
	 
	 /**
	  * Starts a fresh search from page 0 with the panel's filters, showing the loading dialog; the
	  * reply replaces the list instead of appending.
	  */
	 public void queryData() {
	        if (app.isNetworkConnected()) {
	        	// Reset before building params, so Start is always 0 for a search.
	        	pageNum = 0;
	            Map<String, Object> params = new HashMap<String, Object>();
	            params.put("Start", this.pageNum);
	            if(slBillType !=null){
	            	params.put("billType",slBillType.getSelectBoxValue());
	            }
	            if(txStart !=null)
	            	startDate =txStart.getText().toString();
	            if(txEnd !=null)
	            	endDate =txEnd.getText().toString();
	            params.put("PageSize",PageSize);
	            params.put("startDate", startDate);
	            params.put("endDate", endDate);
	            if(slBillState !=null)
	              params.put("billStat", slBillState.getSelectBoxValue());

	            String url = URLContent.getUrl(URLContent.JFT_BILL_LIST);

	            AjaxCallback<JSONObject> cb1 = new AjaxCallback<JSONObject>() {
	                @Override
	                public void callback(String url, JSONObject json, AjaxStatus status) {

	                    praseAreaJson_query(json);
	                }
	            };
	            cb1.cookie("JSESSIONID", app.getjSessionId());

	            aq.progress(loading).ajax(url, params, JSONObject.class, cb1);

	        } else {
	            BraviRiaUIHelper.toastMessage(this, "当前网络不可用。", R.drawable.app_block, 100);
	        }
	    }
	 
	 /**
	  * Replaces billList with the search results, refreshes the adapter immediately and then runs
	  * GetDataTask just to end the refresh state after its delay.
	  */
	 public void praseAreaJson_query(JSONObject json) {
		 // The search result replaces the whole list. GetDataTask still runs afterwards, so the
		 // page pending in newbillList from an earlier load is dropped here.
		 if(  billList != null && billList.size()>0)
			 billList.clear();
		 newbillList.clear();

	        if (null != json) {
	            try {
	                String code = getValue(json.get("resCode"));
	                String msg = getValue(json.get("msg"));
	              
	                if ("00".equals(code)) {
	                    JSONArray dataJsonArr = json.getJSONArray("data"); //交易记录数组
	                    if (null != dataJsonArr && dataJsonArr.length() > 0) {

	                        for (int i = 0; i < dataJsonArr.length(); i++) {
	                            JSONObject childJson = dataJsonArr.getJSONObject(i);   //交易记录子项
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

	                            // Results go straight into billList rather than the staging list,
	                            // so they appear at the notifyDataSetChanged below without waiting
	                            // for the task.
	                            billList.add(trans);
	                        }
	                    } else {//data 为 null或为空时提示"数据已经全部加载，没有新数据了"。
	                    	// pageNum is 0 here after queryData, so an empty result leaves it at
	                    	// -1 and the next pull requests page 0.
	                    	pageNum--;
	                        BraviRiaUIHelper.toastMessage(this, "数据已经全部加载，没有新数据了", 200);
	                    }
	                } else if ("04".equals(code)) {
	                	pageNum--;
	                	BraviRiaUIHelper.toastMessage(this, "数据已经全部加载，没有新数据了", 200);
	                } else if ("05".equals(code)) {
	                	BraviRiaUIHelper.toastMessage(this, msg, 100);
	                }else if ("10".equals(code)) {                         //用户已超时
						BraviRiaUIHelper.toastMessage(this, "用户已超时,请重新登陆!", R.drawable.app_block, 100);
						doRelogin(this);
					} else {
	                    BraviRiaUIHelper.toastMessage(this, "返回码未知", 100);
	                }
	            } catch (JSONException e) {
	            	 BraviRiaUIHelper.toastMessage(this, "服务器解析异常", R.drawable.app_block, 100);
	            }
	        } else {
	            BraviRiaUIHelper.toastMessage(this, "与服务器连接错误", R.drawable.app_block, 100);
	        }
	        // Runs for every outcome, so an error still shows the now-empty list.
	        adapter.notifyDataSetChanged();

	        // 通知PullToRefreshListView数据更新完毕
	        new GetDataTask().execute();
	    }
	 
	 /**
		 * 搜索按钮与查询按钮的点击监听
		 */
	    class BtnListener implements View.OnClickListener{
	        Intent intent = new Intent();
	        
	        @Override
	        public void onClick(View v){
	            // One listener serves both buttons: the toolbar icon toggles the panel, and the
	            // panel's search button closes it and runs a fresh query.
	            switch(v.getId()){
	            case R.id.search_btn:
	            	showWindow(v);
					break;
	            case R.id.do_search_btn:
	            	// do_search_btn lives inside popupView, so this click can only happen after
	            	// showWindow has assigned popupWindow.
	            	popupWindow.dismiss();
	            	queryData();
					break;
	    		default:
	    			break;
	            }
	        }
	    }

	
	/**
	 * 将新加载的数据并入列表，并结束刷新状态
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<BillEntity>> {

		/**
		 * The background step does no loading; it waits and passes back the billList field itself.
		 */
		@Override
		protected ArrayList<BillEntity> doInBackground(Void... params) {
			try {
				// A fixed two-second pause before the merge and onRefreshComplete, so the refresh
				// indicator stays up at least that long; an interruption just ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return billList;
		}

		@Override
		protected void onPostExecute(ArrayList<BillEntity> billList) {
			// Appends the latest page on the UI thread, together with notifying the adapter.
			if(newbillList.size() > 0){
				// The parameter is the billList field returned above, so this appends the staged
				// page to the list the adapter shows. After a search newbillList has been cleared,
				// so nothing is appended twice.
				billList.addAll(newbillList);
			}
			// Call onRefreshComplete when the list has been refreshed.
			adapter.notifyDataSetChanged();
			// Ends the pull-to-refresh state started by the gesture or by reaching the last item.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(billList);
		}
	}
	
	 /**
	  * Opens a date picker for the start or end field of the search panel, using the screen width
	  * and a fixed height of 510.
	  */
	 class childViewClick implements View.OnClickListener{
	        Intent intent = new Intent();
	        
	        @Override
	        public void onClick(View v){
	          	
		      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		      // The screen width is read on every click and passed as the picker's width.
		      int width = wm.getDefaultDisplay().getWidth();
		      
	            switch(v.getId()){
	            case R.id.tx_start:
	                // The picker's initial value is the startDate field, which holds the value
	                // read at the last request or the default, not a fresh read of txStart.
	                datePick = new UIDatePicker(TransQueryList.this,"开始日期", "确认", "取消", width, 510, txStart,mHandler,startDate);
	            	datePick.show();
					break;
	            case R.id.tx_end:
	                datePick = new UIDatePicker(TransQueryList.this, "结束日期", "确认", "取消", width,510,txEnd ,mHandler,endDate);
	            	datePick.show();
					break;
	    		default:
	    			break;
	            }
	        }
	    }

}
