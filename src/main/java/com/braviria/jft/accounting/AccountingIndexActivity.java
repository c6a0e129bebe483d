/*
 * Shows a monthly accounting summary for the logged-in user. The month label starts at a date from
 * `DateUtils` and is reformatted; its text is the month key passed to the account DAO. The loaded
 * entity fills a total, a comparison arrow and six category amounts. Tapping the month opens a
 * picker that receives the label and `handler`, and `switchDo` case 0 reloads the data and
 * refreshes the values. The write-account button and the today-bill row finish this screen and
 * open other activities.
 */
package com.braviria.jft.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.common.IBaseActivity;
import com.braviria.dao.IAccountDao;
import com.braviria.dao.impl.AccountDaoImpl;
import com.braviria.entity.account.AccountDataEntity;
import com.braviria.jft.R;
import com.braviria.util.DateUtils;
import com.braviria.util.DensityUtil;
import com.braviria.widget.UILoading;
import com.braviria.widget.UIMonthPicker;

/**
 * @描述: 记账主界面
 */
public class AccountingIndexActivity extends BaseActivity implements
		IBaseActivity {
	private ImageView userImg;
	private TextView userName;
	private RelativeLayout todayBill;
	private TextView accountSum;
	private ImageView comArrow;
	private TextView houseProtectTx;
	private TextView socialProtectTx;
	private TextView communicationTx;
	private TextView hospitalTx;
	private TextView trifficTx;
	private TextView otherTx;
	private TextView accountMonth;

	private Button writeAccount;
	private Button writeAccountAuto;

	/**
	 * Static and created lazily in `loadDatas`, so all instances share one DAO.
	 */
	private static IAccountDao accountDao;
	/**
	 * Set by `loadDatas` and read by `initViewValue`; it is null until the first load finishes.
	 */
	private AccountDataEntity accoutData;

	private UIMonthPicker monthPick;

	private UILoading loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_acount_index);
		super.setTitle(R.string.account_index_tx);

		accountMonth = (TextView) findViewById(R.id.accout_month_tx);
		// Turns the `yyyyMM` string from `getDateNew(4)` into `yyyy-MM`. `loadDatas` reads back
		// this exact text as the month argument.
		accountMonth.setText(DateUtils.formatDate(
				DateUtils.getDateNew(4), "yyyyMM", "yyyy-MM"));
		// Reuses an existing loading view if there is one; the sizes and alpha go straight to
		// `UILoading`.
		loading = loading == null ? new UILoading(this, "数据加载中...", 300, 150,
				0.7f) : loading;
		loading.show();
		// The posted runnable runs later on the main thread, so `show()` takes effect first.
		// `accountMonth` is assigned above because `loadDatas` reads its text.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadDatas();
				initViews();
				initButtons();
				// This needs `accoutData` from `loadDatas` and the views from `initViews`, which
				// is why it runs last.
				initViewValue();
				// 在所有处理都完成后关闭加载提示
				loading.dismiss();
			}
		});
	}

	@Override
	protected void switchDo(int witch) {
		switch (witch) {
		case 0:
			loading = loading == null ? new UILoading(this, "数据加载中...", 300, 150,
					0.7f) : loading;
			loading.show();
			Handler handker = new Handler();
			handker.post(new Runnable() {
				@Override
				public void run() {
					loadDatas();
					initViewValue();
					loading.dismiss();
				}
			});
			break;
		}
	}

	@Override
	public void initViews() {
		todayBill = (RelativeLayout) findViewById(R.id.today_bill);
		todayBill.setOnClickListener(new BtnListener());

		userImg = (ImageView) findViewById(R.id.user_head_cion);
		userName = (TextView) findViewById(R.id.user_name_txt);
		accountSum = (TextView) findViewById(R.id.account_sum_tx);
		comArrow = (ImageView) findViewById(R.id.com_icon_im);
		houseProtectTx = (TextView) findViewById(R.id.tx_house_protect);
		socialProtectTx = (TextView) findViewById(R.id.tx_socail_protect);
		communicationTx = (TextView) findViewById(R.id.tx_communication);
		hospitalTx = (TextView) findViewById(R.id.tx_hospital);
		trifficTx = (TextView) findViewById(R.id.tx_trffic);
		otherTx = (TextView) findViewById(R.id.tx_other);
		// `accountMonth` was already found in `onCreate`, so it is not looked up again here.
		accountMonth.setOnClickListener(new BtnListener());
	}

	@Override
	public void initButtons() {
		writeAccount = (Button) findViewById(R.id.btn_write_account);
		writeAccount.setOnClickListener(new BtnListener());
		writeAccountAuto = (Button) findViewById(R.id.btn_write_account_auto);
		writeAccountAuto.setOnClickListener(new BtnListener());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.braviria.common.IBaseActivity#loadDatas()
	 */
	@Override
	public void loadDatas() {
		accountDao = accountDao == null ? new AccountDaoImpl() : accountDao;
		// Queries with the label's current `yyyy-MM` text, the user ID and `"0"`.
		accoutData = accountDao.getAccountIndexData(accountMonth.getText()
				.toString(), getUserApp().getUserID(), "0");
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initViewValue() {
		userName.setText(getUserApp().getUsername());
		accountSum.setText(accoutData.getAcctSum() + "元");
		// Results 0, 1 and 2 choose the down, equal and more-than icons; any other value leaves
		// the arrow's previous background in place.
		if (accoutData.getTbReslut() == 0) {
			comArrow.setBackgroundResource(R.drawable.pay_down);
		} else if (accoutData.getTbReslut() == 1) {
			comArrow.setBackgroundResource(R.drawable.icon_equal);
		} else if (accoutData.getTbReslut() == 2) {
			comArrow.setBackgroundResource(R.drawable.icon_more_than);
		}
		// Each category label reads its map entry by name. If the map has no entry for a name,
		// `get` returns null and the label shows `null元`.
		houseProtectTx.setText(accoutData.getDetailAccountMap().get("居家物业")
				+ "元");
		socialProtectTx.setText(accoutData.getDetailAccountMap().get("社会保险")
				+ "元");
		communicationTx.setText(accoutData.getDetailAccountMap().get("通讯交流")
				+ "元");
		hospitalTx.setText(accoutData.getDetailAccountMap().get("医疗保健")
				+ "元");
		trifficTx.setText(accoutData.getDetailAccountMap().get("交通出行")
				+ "元");
		otherTx.setText(accoutData.getDetailAccountMap().get("其他类目")
				+ "元");
	}

	// 按钮
	class BtnListener implements View.OnClickListener {
		/**
		 * Every view gets its own listener and so its own `Intent`; repeated clicks on one view
		 * reuse that intent, with `setClass` overwriting the target.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_write_account:
				// `finish()` only marks this activity to close, so `startActivity` still works
				// after it.
				AccountingIndexActivity.this.finish();
				intent.setClass(AccountingIndexActivity.this,
						AddNewAccountActivity.class);
				intent.putExtra("accountFrom", "0");
				startActivity(intent);
				break;
			case R.id.today_bill:
				AccountingIndexActivity.this.finish();
				intent.setClass(AccountingIndexActivity.this,
						AccountingListActivity.class);
				startActivity(intent);
				break;
			// 月份选择
			case R.id.accout_month_tx:
				// The picker gets the month label, `handler` and the current month text. Its two
				// sizes are 450 and 510 converted with `px2dip`.
				monthPick = new UIMonthPicker(AccountingIndexActivity.this,
						"月份选择", "确认", "取消",
						DensityUtil.px2dip(AccountingIndexActivity.this, 450),
						DensityUtil.px2dip(AccountingIndexActivity.this, 510),
						accountMonth, handler, accountMonth.getText()
								.toString());
				monthPick.show();
				break;
			default:
				break;
			}
		}
	}

}
