/*
 * Hosts the transaction screens as two intent-backed tabs, with a pair of radio buttons acting as
 * the tab switcher. onCreate needs a user ID. With one, it wires the buttons, builds the tabs and
 * opens the first; without one, it records this class on UserApp through setTagCls and hands over
 * to the login screen.
 */
package com.braviria.jft.trans;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.login.NewLoginActivity;

/**
 * 交易记录
 *
 */
public class TransIndexActivity extends ActivityGroup {
	private UserApp app;
	// 类型 按钮
	private RadioButton tabType;
	// 月份 按钮
	private RadioButton tabMonth;
	// 标签Host
	public static TabHost tab_host;

	@Override
	protected void onCreate(Bundle savedInstancewState) {
		super.onCreate(savedInstancewState);
		setContentView(R.layout.tab_trans);
		app  = (UserApp) this.getApplication();
		if (app.getUserID() != null) {
			intiTabBtns();
			initTabs();
			tabType.setChecked(true);
			tabMonth.setChecked(false);
			tab_host.setCurrentTab(0);
		} else {
			Intent intent = new Intent(this, NewLoginActivity.class);
			app.setTagCls(TransIndexActivity.class);
			finish();
			startActivity(intent);
		}
	}

	/**
	 * 初始化tab
	 */
	public void initTabs() {
		// tab_host is static, so this assignment is shared by every instance of the class.
		tab_host = (TabHost) findViewById(R.id.trans_tab_host);
		// Passing the local activity manager is what lets tab content be an Intent that starts an
		// embedded activity.
		tab_host.setup(this.getLocalActivityManager());

		TabHost.TabSpec ts1 = tab_host.newTabSpec("TAB_BILL");
		ts1.setIndicator("账单中心", getResources().getDrawable(R.drawable.icon_mybill));
		ts1.setContent(new Intent(this, TransTypeRecordActivity.class));
		tab_host.addTab(ts1);

		TabHost.TabSpec ts2 = tab_host.newTabSpec("TAB_TRAIL");
		ts2.setIndicator("交易明细", getResources().getDrawable(R.drawable.icon_my_trail));
		ts2.setContent(new Intent(this, TransMonthRecordActivity.class));
		tab_host.addTab(ts2);
	}
	
	/**
	 * 初始化按钮
	 */
	public void intiTabBtns() {
		tabType = (RadioButton)findViewById(R.id.trans_type_btn);
		tabMonth = (RadioButton)findViewById(R.id.trans_month_btn);
		
		tabType.setOnClickListener(new BtnClickListener());
		tabMonth.setOnClickListener(new BtnClickListener());
	}
	
	class BtnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each button checks itself, unchecks the other and selects its tab, which keeps the
			// radio pair and the tab index in step: the type button maps to tab 0 and the month
			// button to tab 1.
			case R.id.trans_type_btn:
				tabType.setChecked(true);
				tabMonth.setChecked(false);
				tab_host.setCurrentTab(0);
				break;
			case R.id.trans_month_btn:
				tabType.setChecked(false);
				tabMonth.setChecked(true);
				tab_host.setCurrentTab(1);
				break;
			default:
				break;
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
