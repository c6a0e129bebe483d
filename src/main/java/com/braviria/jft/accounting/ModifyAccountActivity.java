/*
 * Lets the user edit one existing bookkeeping record that arrives in the launching intent under
 * "account". onCreate copies the record's source, id and linked bill number into fields, looks up
 * the views, preselects the usage spinner and fills the amount, time and notes. Saving builds a
 * new entity through the account DAO from the current inputs plus the kept source and bill number,
 * puts the original id on it and asks the DAO to update it, with a loading view and then a result
 * alert. Both the back button and the hardware Back key close this screen and open the accounting
 * list.
 */
package com.braviria.jft.accounting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braviria.adapter.SpinnerKeyValueListviewAdapter;
import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.dao.IAccountDao;
import com.braviria.dao.impl.AccountDaoImpl;
import com.braviria.entity.account.AccountEntity;
import com.braviria.jft.R;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;
import com.braviria.widget.spinner.UIKyeValueSpinner;

import java.util.ArrayList;
import java.util.Map;

/**
 * 修改记账
 * 
 */
@SuppressLint("NewApi")
public class ModifyAccountActivity extends BaseActivity implements IBaseActivity {

	/**
	 * Starts as "0" but onCreate replaces it with the record's own source.
	 */
	private String accountFrom = "0";  //记账来源
	private String accountId;	//记账Id
	private String billNo;	//关联的账单编号
	private EditText accountSum;	//金额
	private UIKyeValueSpinner accountType;	//用途
	private TextView accountTime;	//时间
	private EditText accountOther;	//其他信息
	private Button btnAccountSave;	//保存
	private Button btnAnotherAccount;	//另记一笔
	/**
	 * Static, so every instance of this activity shares one DAO, created lazily in initViews or at
	 * save time.
	 */
	private static IAccountDao accountDao;	//记账dao impl
	private UIAlert alert;	//警告对话框
	private String accountSumVal;	//保存点击时候，金额值
	private UILoading loading;	//等待界面
	private AccountEntity account;	//记账对象
	/**
	 * selArr and selArrId are parallel arrays of six entries: the index matched in selArr picks
	 * the key at the same index in selArrId.
	 */
	private String[] selArr = {"居家物业","社会保险","医疗保健","交通出行","通讯交流","其他类目"};	//用途下拉框需要显示的文本
	private String[] selArrId = {"7","8","9","10","11","12"};		//用途下拉框值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_account_modify);
		super.setTitle(R.string.modify_account_hand_tx);	//手工记账
		
		// The launching intent must carry an AccountEntity under "account"; if it doesn't, account
		// is null and the getters below throw.
		account = (AccountEntity) this.getIntent().getSerializableExtra("account");
		accountFrom = account.getAccoutFrom();
		accountId =  account.getAccountId();
		billNo = account.getBillNo();
		
		// initViews must run before initViewValue, which writes into the views that initViews
		// looks up.
		loadDatas();
		initViews();
		initButtons();	
		initViewValue();
	}

	@Override
	public void initViews() {
		accountDao = (accountDao == null ? new AccountDaoImpl() : accountDao);
		
		accountSum = (EditText) findViewById(R.id.ex_account_sum);
		
		accountType = (UIKyeValueSpinner) findViewById(R.id.account_type);	//用途
		accountType.setTitle("请选择用途");
		// The spinner's list comes from this getUseType call, and its adapter comes from a second
		// call on the next line.
		final ArrayList<Map<String, String>> list = accountDao.getUseType();
		accountType.setList(list);
		SpinnerKeyValueListviewAdapter accountTypeAdapter = new SpinnerKeyValueListviewAdapter(this, accountDao.getUseType());
		accountType.setAdapter(accountTypeAdapter);
		Log.d("amrk","----"+account.getAccountUseWay());
		// For example, a usage of 交通出行 is index 3 in selArr, so item 3 is selected and key "10" is
		// set; an unknown usage falls back to index 0 and key "7".
		accountType.setSelection(getDefalutSelect(selArr, account.getAccountUseWay()));
		accountType.setTextKey(selArrId[getDefalutSelect(selArr, account.getAccountUseWay())]);
		
	
		accountTime = (TextView) findViewById(R.id.tx_write_accont_time);
		accountOther = (EditText) findViewById(R.id.tx_other_info);
		
	}

	@Override
	public void initButtons() {
		btnAccountSave = (Button) findViewById(R.id.btn_save_account);
		btnAccountSave.setOnClickListener(new BtnListener());
		
		btnAnotherAccount = (Button) findViewById(R.id.btn_write_anoter);
		btnAnotherAccount.setOnClickListener(new BtnListener());
	}

	@Override
	public void loadDatas() {
		
	}
	
	public void initViewValue() {
		// The time is shown here, but only the amount, usage key and other info go into the entity
		// that is saved.
		accountSum.setText(account.getAccountSum());
		accountTime.setText(account.getAccountTime());
		accountOther.setText(account.getOther());
	}

	/**
	 * Each button gets its own listener instance; the intent field is used only by the new-record
	 * case.
	 */
	class BtnListener implements View.OnClickListener{
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save_account :
				// An amount that is blank or only whitespace shows the enter-amount alert instead
				// of saving.
				if(accountSum != null && !"".equals(accountSum.getText().toString().trim())) {
					accountDao = (accountDao == null ? new AccountDaoImpl() : accountDao);
					loading = new UILoading(ModifyAccountActivity.this, "正在保存...", 300, 150, 0.7f);
					loading.show();
					// The handler is created on the UI thread, so the save runs there after this
					// click returns, which lets the loading view appear first.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							//保存记录
							AccountEntity account = accountDao.packageAccountEntity(getUserApp().getUserID(), //userId
									accountSum.getText().toString().trim(),//金额
									accountType.getTextKey(),//用途
									accountOther.getText().toString().trim(),//其他信息
									accountFrom,//记账来源
									billNo);//关联的账单编号
							// The id comes from the record passed in, so the update is keyed to
							// that record.
							account.setAccountId(accountId);
							// Both branches dismiss the loading view before opening their alert.
							if (accountDao.updateAccount(account)) {
								loading.dismiss();
								
								alert = new UIAlert(ModifyAccountActivity.this, 400, "提示", "\n修改记账成功", "确定", "确定", 16f, true);
								alert.show();
							} else {
								loading.dismiss();
								alert = new UIAlert(ModifyAccountActivity.this, 400, "提示", "\n修改记账失败", "确定", "确定", 16f, true);
								alert.show();
							}
						}
					});
				} else {
					alert = new UIAlert(ModifyAccountActivity.this, 400, "提示", "\n请输入金额", "确定", "确定", 16f, true);
					alert.show();
				}
				break;
				
			case R.id.btn_write_anoter :
				// Finishing first removes this screen from the back stack, so Back from the
				// new-record screen does not come here.
				ModifyAccountActivity.this.finish();
				intent.setClass(ModifyAccountActivity.this, AddNewAccountActivity.class);
				startActivity(intent);
				break;
			}
		}
		
	}
	
	/**
	 * Dismisses whichever alert was created last, because each save attempt replaces the alert
	 * field.
	 */
	public void leftClick(View v) {
		alert.dismiss();
	}

	@Override
	public void setBack(Context context, Class<?> cls) {
		// Ignores its context and class arguments: the back button always finishes this screen and
		// opens the accounting list with the right-push animation.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override	//buttonBack的点击事件监听
			public void onClick(View v){
				ModifyAccountActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(ModifyAccountActivity.this, AccountingListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
	
	 @Override    
	 public boolean onKeyDown(int keyCode, KeyEvent event) {    
		 // Back does the same as the back button and consumes the event by returning true; other
		 // keys get the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	 ModifyAccountActivity.this.finish();
			 Intent intent = new Intent();
			 intent.setClass(ModifyAccountActivity.this, AccountingListActivity.class);
			 startActivity(intent);
             overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
             return true;
         }    
         return super.onKeyDown(keyCode, event);
     }   
	 
	/**
	 * Linear search for the first exact match. It returns 0 when arr is null or empty or has no
	 * match, so a null value also gives 0.
	 */
	public int getDefalutSelect(String[] arr,String value) {
			int selI = 0;
			if(arr != null && arr.length > 0) {
				for(int i= 0; i < arr.length; i++) {
					if(arr[i].equals(value)) {
						selI = i;
						break;
					}
				}
			}
			return selI;
	}
	 
}
