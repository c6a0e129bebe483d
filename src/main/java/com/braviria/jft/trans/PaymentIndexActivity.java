/*
 * Lists the signed-in user's payment records in a pull-to-refresh list, taking each page straight
 * from an IPaymentDao call. Loading, refreshing and loading more all run as runnables posted to
 * mHandler on the UI thread. They share the page counter, billList, the adapter and a
 * PaymentDaoImpl built on first use, and each one ends in onLoad to stop the list's indicators.
 * The first load and a refresh build a new adapter around a fresh list, while load-more appends to
 * the existing list.
 */
package com.braviria.jft.trans;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.braviria.adapter.payment.PaymentAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.common.UserApp;
import com.braviria.dao.IPaymentDao;
import com.braviria.dao.impl.PaymentDaoImpl;
import com.braviria.entity.payment.PaymentEntity;
import com.braviria.jft.R;
import com.braviria.util.DateUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.refreshListView.UIRefreshListView;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;

import java.util.ArrayList;

public class PaymentIndexActivity extends BaseActivity implements
		IBaseActivity, UIRefreshListView.IXListViewListener, AdapterView.OnItemClickListener {

	private UIAlert alert;
	private AQuery aq;
	private UserApp app;
	private Bundle bundle;
	private String commonTn;

	// 列表展示所需参数
	// 页数
	private int page = 1;
	// 条数
	private int pageNums = 4;

	// 存放订单集合
	private ArrayList<PaymentEntity> billList;
	private PaymentAdapter accountAdapter;
	private IPaymentDao paymentDao;
	private Handler mHandler;

	private UIRefreshListView mListView;
	private LinearLayout billDetailShowing;

	private static int refreshCnt = 0;

	private int nowPostion = -1;
	
	private UILoading loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_bill_center);
		super.setTitle("交易记录");

		hiddenBackBtn();
		hiddenMainBtn();
		
		aq = new AQuery(this);
		app = this.getUserApp();
		loading = new UILoading(this, "加载中...", 300, 150, 0.7f);

		// 加载数据
		mHandler = new Handler();
		// loadDatas only posts its work to mHandler, so that work runs after this runnable
		// returns. By then initViews has set mListView and its listeners.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				loadDatas();

				initViews();
				initButtons();

				loading.dismiss();
			}
		});

	}

	/**
	 * 初始化页面
	 */
	@Override
	public void initViews() {
		// 列表
		mListView = (UIRefreshListView) this.findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Ends both the pull-down and pull-up indicators and stamps the current time as the last
	 * refresh; every data load calls it last.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getFullDate());
	}

	/**
	 * 初始化按钮
	 */
	@Override
	public void initButtons() {
	}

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
				// Empties the old list, which the previous adapter still holds, before a new list
				// replaces it.
				if (billList != null)
					billList.clear();

				// The DAO is created on first use and kept for later pages.
				paymentDao = paymentDao == null ? new PaymentDaoImpl()
						: paymentDao;
				// Empty strings fill the first two arguments, and the page is the current counter,
				// which is 1 on the first load.
				billList = paymentDao.loadPaymentData("", "", app.getUserID(),
						page);

				accountAdapter = new PaymentAdapter(PaymentIndexActivity.this,
						billList, handler);

				accountAdapter.notifyDataSetChanged();

				mListView.setAdapter(accountAdapter);

				onLoad();
			}
		});
	}

	@Override
	public void initViewValue() {
	}

	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A pull-down always starts again from page 1 and drops the pages that load-more
				// gathered.
				page = 1;

				if (billList != null)
					billList.clear();

				paymentDao = paymentDao == null ? new PaymentDaoImpl()
						: paymentDao;
				billList = paymentDao.loadPaymentData("", "", app.getUserID(),
						page);

				accountAdapter = new PaymentAdapter(PaymentIndexActivity.this,
						billList, handler);

				accountAdapter.notifyDataSetChanged();

				mListView.setAdapter(accountAdapter);

				onLoad();
			}
		});

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Runs 2000 ms after the pull-up. The counter moves on before the request and is
				// not moved back when the page comes back empty, so each later pull asks for the
				// page after that.
				page += 1;

				paymentDao = paymentDao == null ? new PaymentDaoImpl()
						: paymentDao;
				ArrayList<PaymentEntity> list = paymentDao.loadPaymentData("",
						"", app.getUserID(), page);

				if (list != null && list.size() > 0) {
					// Appends to the list the current adapter was built with; no new adapter is
					// made here, so the adapter is told of the new rows.
					billList.addAll(list);
					accountAdapter.notifyDataSetChanged();
				} else {
					// A null or empty page ends loading with a toast and leaves billList as it
					// was.
					BraviRiaUIHelper.toastMessage(PaymentIndexActivity.this,
							"数据已经全部加载，没有新数据了", 200);
				}

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(final AdapterView<?> viewHold, View view,
			final int postion, long arg3) {
	}
}
