/*
 * Shows the user's water bills in a pull-to-refresh list that the water business DAO fills page by
 * page. The first load and a pull-down refresh both rebuild the list from page 1. A pull-up adds
 * the next page after two seconds, unless that page is empty or repeats the last row. Every load
 * wraps billList in a new WaterBillAdapter that gets the activity's handler, then resets the
 * list's refresh state. Tapping a row opens the reminder screen for that bill, and switchDo case 0
 * builds a payment bill from a water number, user name and amount and opens the pay screen.
 */
package com.braviria.jft.bills;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.braviria.adapter.bill.WaterBillAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.common.UserApp;
import com.braviria.dao.IWaterBusiDao;
import com.braviria.dao.impl.WaterBusiDaoImpl;
import com.braviria.entity.PayBillEntity;
import com.braviria.entity.WaterFeeEntity;
import com.braviria.entity.bill.WaterBillEntity;
import com.braviria.jft.R;
import com.braviria.jft.waterFee.WaterFeeReminderActivity;
import com.braviria.jft.waterFee.WaterPayBillActivity;
import com.braviria.util.DateUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.refreshListView.UIRefreshListView;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BillCenterDetailActivity extends BaseActivity implements IBaseActivity, UIRefreshListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Main-thread handler; every DAO load is posted through it, so the loads run on the UI thread.
	 */
	private Handler mHandler;	//handle
	private static int refreshCnt = 0;	//刷新标识
	private UIRefreshListView mListView; //listview对象
	private ArrayList<WaterBillEntity> billList;	//得到的水费账单
	private IWaterBusiDao waterDao;		//业务层
	/**
	 * The first load and a refresh ask for page 1, and each load-more adds one.
	 */
	private int page = 1;	//分页加载页数
	private int pageNums = 4;	//分页加载数量
	private int nowPostion = -1;
	private LinearLayout billDetailShowing;	// 账单详细
	private WaterBillAdapter accountAdapter;
	private UILoading loading;	// 等待页面
	private UIAlert alert;	// 提示页面
	private UserApp app;	// 应用对象
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_bill_center_list);
		
		super.setTitle(this.getIntent().getStringExtra("tilte"));
		mHandler = new Handler();
		
		app = (UserApp)this.getApplication();
		loading = new UILoading(BillCenterDetailActivity.this, "请稍后。。。", 400, 200, 1f);
		
		// loadDatas only posts its work, so the load runs after onCreate returns and initViews has
		// already found mListView.
		loadDatas();
		initViews();
		initButtons();
	}

	@Override
	public void initViews() {
		mListView = (UIRefreshListView) findViewById(R.id.xListView);
		// 设置是否下拉和上拉
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Stops both the refresh and the load-more animations, whichever one started, and stamps the
	 * current time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getFullDate());
	}
	
	@Override
	public void initButtons() {
	}

	@Override
	protected void switchDo(int witch, Bundle bundle) {
		switch (witch) {
		case 0:
			String waterNo = bundle.getString("waterNo");
			String userName = bundle.getString("userName");
			String paySum = bundle.getString("paySum");
			Intent intent = new Intent();
			intent.putExtra("areaCode", "0431");
			intent.putExtra("waterNo", waterNo);
			intent.putExtra("brcNo", "U043200000000024");
			// The balance and meter readings are fixed values; only the water number, owner name
			// and fee come from the bundle.
			WaterFeeEntity waterFee = new WaterFeeEntity();
			
			waterFee.setBalance("0");
			waterFee.setWaterNo(waterNo);
			waterFee.setOwnerName(userName);
			waterFee.setThisMonthNums("12");
			waterFee.setLastMonthNums("8");
			waterFee.setWaterNums("4");
			waterFee.setWaterFee(paySum);
			waterFee.setEndDate("2013-07-14");
			
			WaterBusiDaoImpl waterBusiDao = new WaterBusiDaoImpl();
			PayBillEntity payBill = waterBusiDao.packagePayBill(waterFee, "0431", waterNo, paySum);
			
			// Sets the waterNo extra again with the same value put above.
			intent.putExtra("waterNo", waterFee.getWaterNo());
			Bundle bundles = new Bundle();
			
			bundles.putSerializable("payBill", payBill);
			intent.putExtras(bundles);
			intent.setClass(this, WaterPayBillActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
	}
	/** 初始化控件额值 */
	@Override
	public void initViewValue() {
	
	}
	

	/** 警告对话框按钮点击事件 */
	public void leftClick(View v) {
	}
	
	public void rightClick(View v) {
		alert.dismiss();
	}
	
	@Override
	public void loadDatas() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Clears the old rows before the reference is replaced with the fresh page.
				if(billList != null) {
					billList.clear();
				}
				waterDao = (waterDao == null ? new WaterBusiDaoImpl() : waterDao);
				billList = waterDao.loadWaterBillData(page,app.getUserID());
				
				accountAdapter = new WaterBillAdapter(BillCenterDetailActivity.this, billList,handler);
				accountAdapter.notifyDataSetChanged();
				mListView.setAdapter(accountAdapter);
				onLoad();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Resetting to 1 makes the next load-more ask for page 2.
				page = 1;
				if(billList != null) {
					billList.clear();
				}
				waterDao = (waterDao == null ? new WaterBusiDaoImpl() : waterDao);
				billList = waterDao.loadWaterBillData(page,app.getUserID());
				accountAdapter = new WaterBillAdapter(BillCenterDetailActivity.this, billList,handler);
				accountAdapter.notifyDataSetChanged();
				mListView.setAdapter(accountAdapter);
				onLoad();
			}

		});
	}

	@Override
	public void onLoadMore() {
		// 在此设置上拉刷新动作
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the load and never lowered, so after an empty result the
				// next pull asks for the page after it.
				page ++;
				waterDao = (waterDao == null ? new WaterBusiDaoImpl() : waterDao);
				ArrayList<WaterBillEntity> list = waterDao.loadWaterBillData(page,app.getUserID());
				if(list != null && list.size() > 0) {
					// A page ending with the row the list already ends with is the same page again
					// and counts as no new data: nothing is added and the toast is shown.
					if(billList.isEmpty() || !list.get(list.size() - 1).getBillNo().equals(billList.get(billList.size() - 1).getBillNo())) {
						billList.addAll(list);
						accountAdapter = new WaterBillAdapter(BillCenterDetailActivity.this, billList,handler);
						accountAdapter.notifyDataSetChanged();
						mListView.setAdapter(accountAdapter);
					} else {
						BraviRiaUIHelper.toastMessage(BillCenterDetailActivity.this, "数据已经全部加载，没有新数据了", 200);
					}
				} else {
					BraviRiaUIHelper.toastMessage(BillCenterDetailActivity.this, "数据已经全部加载，没有新数据了", 200);
				}
				onLoad();
			}
		}, 2 * 1000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> viewHold, View view, int postion,
			long id) {
		// Subtracts one from the list position to get the adapter index, so the first bill row at
		// position 1 maps to item 0.
		WaterBillEntity entity =  accountAdapter.getItem(postion-1);
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("waterBill", entity);
		in.putExtras(bundle);
		in.setClass(this, WaterFeeReminderActivity.class);
		startActivity(in);
	}
	
}
