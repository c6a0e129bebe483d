/*
 * Shows a pull-to-refresh list of the user's account entries for one date, a page at a time, with
 * an inline detail row per entry and a confirmation flow for deleting one. onCreate posts one
 * runnable that calls loadDatas, initViews and initButtons. loadDatas, onRefresh and onLoadMore
 * each post their own work to mHandler, query the static DAO with the user ID, the date text in
 * accountTime and the page number, and then call onLoad to stop the list indicators. Deletion
 * takes two calls: switchDo(0, bundle) stores the bundle and shows the alert, then leftClick
 * deletes using the stored "accountId" and refreshes.
 */
package com.braviria.jft.accounting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviria.adapter.AccountListAdapter;
import com.braviria.adapter.ListItemView;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.dao.IAccountDao;
import com.braviria.dao.impl.AccountDaoImpl;
import com.braviria.entity.account.AccountEntity;
import com.braviria.jft.R;
import com.braviria.util.DateUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.refreshListView.UIRefreshListView;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UIDatePicker;
import com.braviria.widget.UILoading;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AccountingListActivity extends BaseActivity implements IBaseActivity, UIRefreshListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Main-thread handler that every list load is posted to, so each load runs only after the code
	 * that posted it has returned.
	 */
	private Handler mHandler;
    /**
     * Static, so it is created lazily by whichever method runs first and then shared by every
     * instance of this activity.
     */
    private static IAccountDao accountDao;
	private ArrayList<AccountEntity> accountList;
	private TextView accountTime;
	/**
	 * Zero-based page index sent to getAccountList; it is reset to 0 by loadDatas and onRefresh
	 * and increased by onLoadMore.
	 */
	private int page = 0;
	/**
	 * Rows requested per page, so page 2 asks for the third block of up to 10 entries.
	 */
	private int pageNums = 10;
	private UIRefreshListView mListView;
	private UIDatePicker timePick;
	private AccountListAdapter accountAdapter;
	private LinearLayout billDetailShowing;
    private static int refreshCnt = 0;
    private UILoading loading;
    private UIAlert alert;
    /**
     * Set by switchDo(int, Bundle) and read later by leftClick for the id of the entry to delete.
     */
    private Bundle bundle;
    /**
     * Position whose detail row is open, or -1 when none is open.
     */
    private int nowPostion = -1;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_account_list);
		setTitle(R.string.account_index_tx);
		loading = loading == null ? new UILoading(this, "数据加载中...", 300,150,0.7f) : loading;//初始化loading
		loading.show();
		mHandler = new Handler();
    	// Although loadDatas is called before initViews here, it posts its query again to
    	// mHandler, so the query runs after initViews has set mListView and accountTime.
    	new Handler().post(new Runnable() {
    		   public void run() {
    		    	// 首次加载
    				AccountingListActivity.this.loadDatas();
    				//初始化数据
    				AccountingListActivity.this.initViews();
    				//设置按钮事件
    				AccountingListActivity.this.initButtons();
    				loading.dismiss();
    		   }
    	});
	}

	@Override
	public void initViews() {
		mListView = (UIRefreshListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		//记账时间选择
		accountTime = (TextView) findViewById(R.id.sel_accout_time_tx);
		// This text is the date filter that every load reads back through accountTime.getText().
		accountTime.setText(DateUtils.getFullDateNew());
		accountTime.setOnClickListener(new BtnListener());
	}

	/**
	 * Called at the end of every load path so that both the pull-down and pull-up indicators stop,
	 * whichever one started the load.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// 更新刷新的时间
		mListView.setRefreshTime(DateUtils.getFullDate());
	}

	@Override
	public void initButtons() {
	}

	@Override
	public void initViewValue() {
	}
	
	/**
	 * Code 0 re-queries the first page for the current date behind a loading dialog.
	 */
	@Override
	protected void switchDo(int witch) {
		switch (witch) {
		case 0:
			loading = loading == null ? new UILoading(this, "数据加载中...", 300,150,0.7f) : loading;//初始化loading
			loading.show();
			new Handler().post(new Runnable() {
					@Override
					public void run() {
			    		// 重新加载列表
						AccountingListActivity.this.loadDatas();
						AccountingListActivity.this.initViewValue();
			    		loading.dismiss();
					}
	    	});
	        break;	
        default:
            break;
		}
	}
	
	@Override
	protected void switchDo(int witch, Bundle bundle) {
		// Kept in a field because the confirmation arrives later, through leftClick, which reads
		// "accountId" from it.
		this.bundle = bundle;
		switch (witch) {
		case 0://确认删除
			alert = new UIAlert(this, 400,"提示","\n请确认是否要删除账目?","确定","取消", 16.0f);
			alert.show();
	        break;	
        default:
            break;
		}
	}
	
	/**
	 * 左边按钮点击事件
	 * @param v
	 */
	public void leftClick(View v){
		// Relies on switchDo(0, bundle) having created alert; the dialog is closed before the
		// delete starts.
		alert.dismiss();
		loading = loading == null ? new UILoading(this, "正在删除...", 300,150,0.7f) : loading;//初始化loading
		loading.show();
		accountDao = accountDao == null? new AccountDaoImpl():accountDao;
    	new Handler().post(new Runnable() {
    		   public void run() {
    			   // The delete runs on the main thread inside the posted runnable, after the
    			   // loading dialog has been shown.
    			   if(accountDao.deleteAccount(bundle.getCharSequence("accountId").toString())){
    				   loading.dismiss();
    				   BraviRiaUIHelper.toastMessage(AccountingListActivity.this, "记账单删除成功", 100);
				        // On success the list is reloaded from its first page for the current date.
				        onRefresh();
    			   }else{
    				   loading.dismiss();
    				   BraviRiaUIHelper.toastMessage(AccountingListActivity.this, "记账单删除失败", 100);
    			   }
    		   }
    	});
	}
	
	//取消删除
	public void rightClick(View v){
		alert.dismiss();
	}

	/**
	 * Replaces the list and adapter with the first page for the date shown in accountTime.
	 */
	@Override
	public void loadDatas() {
		// Posting instead of running directly makes the query wait until views are ready when this
		// is called from onCreate's runnable.
		mHandler.post(new Runnable() {
		   public void run() {
		    	// 首次加载
				page = 0;
				// The old list is cleared and then replaced by a fresh query result wrapped in a
				// new adapter, so no earlier pages remain.
				if(accountList!=null){
					accountList.clear();
				}
		        accountDao = accountDao == null? new AccountDaoImpl():accountDao;
		        accountList = accountDao.getAccountList(getUserApp().getUserID(),null,accountTime.getText().toString(),page,pageNums);
				accountAdapter = new AccountListAdapter(AccountingListActivity.this, accountList,handler);
				accountAdapter.notifyDataSetChanged();
				mListView.setAdapter(accountAdapter);
				onLoad();
		     }
		 }
    );
	  }

	@Override
	public void onRefresh() {
		// Same steps as loadDatas: page back to 0, a new first-page query for the current date,
		// and a new adapter.
		mHandler.post(new Runnable() {
			   public void run() {
					page = 0;//初始化页数
					if(accountList!=null){
						accountList.clear();
					}
					accountDao = accountDao == null?  new AccountDaoImpl():accountDao;
	                accountList = accountDao.getAccountList(getUserApp().getUserID(),null,accountTime.getText().toString(),page,pageNums);
					accountAdapter = new AccountListAdapter(AccountingListActivity.this,accountList,handler);
	                accountAdapter.notifyDataSetChanged();
	                mListView.setAdapter(accountAdapter);
					onLoad();
			    }
			}
	    );
	}

	@Override
	public void onLoadMore() {
		// 设置上拉加载
		mHandler.postDelayed(new Runnable() {
			   public void run() {
				    page ++;
	                accountDao = accountDao == null?  new AccountDaoImpl():accountDao;
	                ArrayList<AccountEntity> list = accountDao.getAccountList(getUserApp().getUserID(),null,accountTime.getText().toString(),page,pageNums);
	                // Only a non-empty result is appended to the existing list; a null or empty
	                // result leaves the list as it is and shows a toast.
	                if(list!=null && list.size()>0){
						 accountList.addAll(list);
						 accountAdapter.notifyDataSetChanged();
					}else{
						//没有新数据了
						BraviRiaUIHelper.toastMessage(AccountingListActivity.this, "数据已经全部加载，没有新数据了", 200);
					}
					onLoad();
			    }
			}, 2000);
	}


	/**
	 * 列表项点击事件，展开或收起账单详情
	 */
	@Override
	public void onItemClick(AdapterView<?> viewHold, View view, int postion, long arg3) {
		// The open detail row is always hidden first; tapping the same position again then only
		// resets nowPostion, while tapping another position opens that one, so tap 3, tap 5 shows
		// 5 only and tap 3, tap 3 leaves none open.
		if(billDetailShowing!=null){ //之前有展示的账单
			billDetailShowing.setVisibility(View.GONE);
		}
		if(nowPostion!=postion){
			nowPostion = postion;
			ListItemView listItemView = (ListItemView) (view.getTag());
			billDetailShowing = listItemView.billDetail;
			listItemView.billDetail.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this.getBaseContext(),R.anim.slide_fade_in_from_top);
			BraviRiaUIHelper.doXmlAnimation(billDetailShowing, anim);
		}else{
			nowPostion = -1;
		}
	}
	
	
	/**
	 * 按钮点击监听事件
	 */
	class BtnListener implements View.OnClickListener{
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sel_accout_time_tx://选择时间
				// The picker receives accountTime so it can write the chosen date into it, and the
				// current text as its starting date.
				timePick = new UIDatePicker(AccountingListActivity.this,"时间选择","确认","取消",450,510,accountTime,handler,accountTime.getText().toString());
				timePick.show();
				break;
			default:
				break;
			}
			
		}
		
	}

	/**
	 * 设置标题左边的按钮行为
	 * @param context
	 * @param cls
	 */
	@Override
	public void setBack(Context context, final Class<?> cls) {
		// The parameters are not used; the title back button always closes this screen and opens
		// AccountingIndexActivity with a right slide.
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setClass(AccountingListActivity.this, AccountingIndexActivity.class);
				AccountingListActivity.this.startActivity(intent);
				AccountingListActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	    boolean flag = false;
		// Back is consumed (returns true) and goes to AccountingIndexActivity; every other key
		// goes to the default handling.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			finish();
			Intent intent = new Intent();
			intent.setClass(this, AccountingIndexActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			flag = true;
	 }else{
		 flag= super.onKeyDown(keyCode, event);
	 }
		
		return flag;
	}
}
