/*
 * Lets the user record a manual account entry: an amount, a use type from a key/value spinner, and
 * a note. onCreate reads the "accountFrom", "accountSum" and "billNo" extras and then posts
 * initViews and initButtons. A TextWatcher reverts any edit that fails StringUtils.isMoneyNum.
 * Saving checks the amount, builds the entity through the static DAO and saves it. When
 * accountFrom is "1", it also calls updateAutoAccount with billNo. Results are shown in UIAlert
 * dialogs closed by leftClick.
 */
package com.braviria.jft.accounting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.braviria.util.DateUtils;
import com.braviria.util.StringUtils;
import com.braviria.widget.UIAlert;
import com.braviria.widget.UILoading;
import com.braviria.widget.spinner.UIKyeValueSpinner;

/**
 * 手工记账Activity
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class AddNewAccountActivity extends BaseActivity implements IBaseActivity {
	

	private UIKyeValueSpinner accountType;
	
	private EditText accountSum;
 
	private TextView accountTime;
 
	private EditText accountOther;
	
	private Button btnAccountSave;
	
	private Button btnAnotherAccount;
	
	private UILoading loading;
	
	private UIAlert alert;
	
	// After a successful save, "1" triggers updateAutoAccount(billNo). onCreate overwrites the "0"
	// default with the intent extra.
	private String accountFrom = "0";
	
	private String accountSumVal;
	
	private String billNo;
	
	// Static and lazily created, so it is shared by every instance of this activity.
	private static IAccountDao accountDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_account_add);
		setTitle(R.string.write_account_hand_tx);
		// All three extras are read before the views are built, because initViews uses
		// accountSumVal as the prefill.
		accountFrom = getIntent().getStringExtra("accountFrom");
		accountSumVal = getIntent().getStringExtra("accountSum");
		billNo = getIntent().getStringExtra("billNo");
		loading = new UILoading(this, "数据加载中...", 300,150,0.7f);
		loading.show();
    	new Handler().post(new Runnable() {
    		   public void run() {
    		    	// 首次加载
    				AddNewAccountActivity.this.loadDatas();
    				//初始化数据
    				AddNewAccountActivity.this.initViews();
    				//设置按钮事件
    				AddNewAccountActivity.this.initButtons();
    				loading.dismiss();
    		   }
    	});
	}
	/**
	 * 输入框默认输入监听事件
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		// Text as it was before the current edit, used to undo an edit that is not a valid amount.
		String notCHanege = "";
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			notCHanege = s.toString();
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String accountSumValu = accountSum.getText().toString().trim();
			 // On an invalid value the snapshot is restored and the cursor is moved to the end of
			 // the restored text.
			 if(!StringUtils.isMoneyNum(accountSumValu)){
				 //不是正确的数字
				 accountSum.setText(notCHanege);
				 //光标置于最后
				 accountSum.setSelection(accountSum.getText().toString().trim().length());
			 }
		}
		public void afterTextChanged(Editable s) {
		}

	};
	@Override
	public void initViews() {
		//输入金额
		accountSum = (EditText) findViewById(R.id.ex_account_sum);
		//金额默认值
		if(accountSumVal!=null && !"".equals(accountSumVal)){
			accountSum.setText(accountSumVal);
		}
		accountSum.addTextChangedListener(textWatcher);
		accountDao = accountDao == null?  new AccountDaoImpl():accountDao;
		//用途类型选择框
		accountType = (UIKyeValueSpinner) findViewById(R.id.account_type);
		accountType.setTitle("请选择用途");
        // The list and the adapter each come from a separate getUseType call; the first row is
        // selected, then the text key is set to "7".
        accountType.setList(accountDao.getUseType());
        SpinnerKeyValueListviewAdapter accountTypeAdapter = new SpinnerKeyValueListviewAdapter(this,accountDao.getUseType());
        accountType.setAdapter(accountTypeAdapter);
        accountType.setSelection(0);
        accountType.setTextKey("7");
        
		//记账时间
		accountTime = (TextView) findViewById(R.id.tx_write_accont_time);
		accountTime.setText(DateUtils.getFullDate());
		//备用字段
		accountOther = (EditText) findViewById(R.id.tx_other_info);
	}

	@Override
	public void initButtons() {
		//保存记账事件
		 btnAccountSave = (Button) findViewById(R.id.btn_save_account);
		 btnAccountSave.setOnClickListener(new BtnListener());
	     //继续记账事件
		 btnAnotherAccount = (Button) findViewById(R.id.btn_write_anoter);
		 btnAnotherAccount.setOnClickListener(new BtnListener());
	}

	@Override
	public void loadDatas() {
		
	}
	
	/**
	 * 按钮点击事件
	 */
	class BtnListener implements View.OnClickListener{
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save_account://保存记账事件
				// Checks run in order: an empty trimmed amount, then the money format; the entry
				// is saved only if both pass.
				if(accountSum==null || "".equals(accountSum.getText().toString().trim())){
					 alert = new UIAlert(AddNewAccountActivity.this, 400,"提示","\n请输入金额","确定","确定", 16.0f,true);
					 alert.show();
				}else{
					if(!StringUtils.isMoneyNum(accountSum.getText().toString().trim())){
						alert = new UIAlert(AddNewAccountActivity.this, 400,"提示","\n输入的金额格式不正确","确定","确定", 16.0f,true);
						 alert.show();
					}else{
						//insert数据库
						accountDao = accountDao == null? new AccountDaoImpl() : accountDao;
						loading = new UILoading(AddNewAccountActivity.this, "正在保存...", 300,150,0.7f);
						loading.show();
				    	// Posted so the loading dialog is shown before the save runs on the main
				    	// thread.
				    	new Handler().post(new Runnable() {
				    		   public void run() {
				    			   //生成AccountEntity
				    			   AccountEntity account = accountDao.packageAccountEntity(getUserApp().getUserID(),
				    					   accountSum.getText().toString().trim(),accountType.getTextKey(),accountOther.getText().toString().trim(),accountFrom,billNo);
				    			   // updateAutoAccount runs only after saveAccount returns true,
				    			   // so a failed save leaves the bill untouched.
				    			   if(accountDao.saveAccount(account)){
				    				   if("1".equals(accountFrom)){
				    					   accountDao.updateAutoAccount(billNo);
				    				   }
				    				   loading.dismiss();
				    				   // After a successful save the button turns gray and stops
				    				   // taking clicks, so the same form cannot be saved twice.
				    				   btnAccountSave.setBackgroundColor(getResources().getColor(R.color.gray));
				    				   btnAccountSave.setClickable(false);//不再可点
				    				   alert = new UIAlert(AddNewAccountActivity.this, 400,"提示","\n新增记账成功","确定","确定", 16.0f,true);
									   alert.show();
				    			   }else{
				    				   loading.dismiss();
				    				   alert = new UIAlert(AddNewAccountActivity.this, 400,"提示","\n新增记账失败","确定","确定", 16.0f,true);
									   alert.show();
				    			   }
				    			   
				    		   }
				        });

					}
				}
				break;
			case R.id.btn_write_anoter://继续记账事件
				//跳转Activity
				finish();
				intent.setClass(AddNewAccountActivity.this, AddNewAccountActivity.class);
				intent.putExtra("accountFrom", "0");
				AddNewAccountActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	//关闭提示框
	public void leftClick(View v){
		// Closes whichever alert was shown last, since every alert on this screen is stored in the
		// same field.
		alert.dismiss();
	}

	@Override
	public void initViewValue() {
		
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
				intent.setClass(AddNewAccountActivity.this, AccountingIndexActivity.class);
				AddNewAccountActivity.this.startActivity(intent);
				AddNewAccountActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	    boolean flag = false;
		// Back is consumed (returns true) and goes to AccountingIndexActivity; other keys use the
		// default handling.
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
