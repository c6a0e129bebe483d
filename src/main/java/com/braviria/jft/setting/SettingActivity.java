/*
 * Builds the settings screen: rows leading to feedback, help, about, an update check and cache
 * clearing, plus three switches that store notice preferences on the app object. onCreate sets the
 * layout first, then fetches the app, then wires the views, because initAllView reads the app's
 * version name and stored properties. Each switch shows its stored value when the screen opens and
 * writes a string back on every toggle. initCacheSize measures the private config directory and is
 * run again after the cache is cleared.
 */
package com.braviria.jft.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.common.MyUpdateManager;
import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.util.FileUtils;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.widget.UILoading;
import com.braviria.widget.switchbutton.UISwitchButton;

import java.util.Properties;

public class SettingActivity extends BaseActivity {

	private RelativeLayout noticeBill;
	private RelativeLayout noticeTime;
	private RelativeLayout noticeType;
	private RelativeLayout yourSuggest;
	private RelativeLayout payHelp;
	private RelativeLayout versionCheck;
	private RelativeLayout clearCache;
	private RelativeLayout aboutUs;

	private TextView cacheSizeTx;
	private TextView versonCodeTx;
	private UISwitchButton noticeTimeSwitch;
	private UISwitchButton noticeTypeSwitch;
	private UISwitchButton noticeSwitch;
	private SharedPreferences sharedPrefs;
	private UserApp app;
	private UILoading loading;
	/**
	 * Last measured size of the private config directory, recomputed by each initCacheSize call.
	 */
	long fileSize = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCommonInfo();
		// Must come before initAllView, which dereferences app for the version name and
		// properties.
		app = super.getUserApp();
		initAllView();

	}

	public void initCommonInfo() {
		super.setContent(R.layout.activity_setting);
		super.setTitle("设置");
		// Both the base activity's back button and its main button are hidden on this screen.
		super.hiddenBackBtn();
		super.hiddenMainBtn();
	}

	public void initAllView() {
		noticeBill = (RelativeLayout) findViewById(R.id.rl_notice_bill);
		// Every row gets its own listener instance, but all of them share one switch on view id.
		noticeBill.setOnClickListener(new settingClickListener());
		noticeTime = (RelativeLayout) findViewById(R.id.rl_notice_time);
		noticeTime.setOnClickListener(new settingClickListener());
		noticeType = (RelativeLayout) findViewById(R.id.rl_notice_type);
		noticeType.setOnClickListener(new settingClickListener());
		payHelp = (RelativeLayout) findViewById(R.id.rl_pay_help);
		payHelp.setOnClickListener(new settingClickListener());
		yourSuggest = (RelativeLayout) findViewById(R.id.rl_suggest);
		yourSuggest.setOnClickListener(new settingClickListener());
		versionCheck = (RelativeLayout) findViewById(R.id.rl_version);
		versionCheck.setOnClickListener(new settingClickListener());
		aboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
		aboutUs.setOnClickListener(new settingClickListener());
		clearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		clearCache.setOnClickListener(new settingClickListener());
		cacheSizeTx = (TextView) findViewById(R.id.cache_size);
		versonCodeTx = (TextView) findViewById(R.id.version_code);
		// Shown as "(v_" followed by the package versionName and ")".
		versonCodeTx.setText("(v_" + app.getPackageInfo().versionName + ")");
		noticeSwitch = (UISwitchButton) findViewById(R.id.notice_switch);
		// Only a stored "no" turns the switch off; a missing or any other value shows it on.
		if ("no".equals(app.getProperty("NOTICE_STATE_NAME"))) {
			noticeSwitch.setChecked(false);
		} else {
			noticeSwitch.setChecked(true);
		}
		noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes "yes" or "no", so only "no" is ever read back as off.
				app.setProperty("NOTICE_STATE_NAME", isChecked ? "yes" : "no");
			}
		});
		noticeTimeSwitch = (UISwitchButton) findViewById(R.id.notice_time);
		// Only "day" shows the switch off; when it is on, "allday" is stored.
		if ("day".equals(app.getProperty("NOTICE_TIME_TYPE"))) {
			noticeTimeSwitch.setChecked(false);
		} else {
			noticeTimeSwitch.setChecked(true);
		}
		noticeTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					app.setProperty("NOTICE_TIME_TYPE", "day");
				} else {
					app.setProperty("NOTICE_TIME_TYPE", "allday");
				}
			}
		});
		noticeTypeSwitch = (UISwitchButton) findViewById(R.id.notice_alert);
		// Only "vibration" shows the switch off; turning it on stores "sound".
		if ("vibration".equals(app.getProperty("NOTICE_ALERT_TYPE"))) {
			noticeTypeSwitch.setChecked(false);
		} else {
			noticeTypeSwitch.setChecked(true);
		}
		noticeTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				app.setProperty("NOTICE_ALERT_TYPE", isChecked ? "sound" : "vibration");
			}
		});
		initCacheSize();
	}

	public void initCacheSize() {
		Properties props = app.getProperties();
		// getDir creates the directory if it does not exist yet.
		fileSize = FileUtils.getFileListSize(this.getDir("config", Context.MODE_PRIVATE));
		// The label is set only when the app holds at least one property; with none it keeps its
		// previous text, even after the cache is cleared.
		if (props.size() > 0) {
			String cacheSize = FileUtils.formatFileSize(fileSize);
			cacheSizeTx.setText("(" + cacheSize + ")");
		}
	}

	class settingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The three notice rows do nothing on click; their switches handle all changes.
			switch (view.getId()) {
			case R.id.rl_notice_bill:
				break;
			case R.id.rl_notice_time:
				break;
			case R.id.rl_notice_type:
				break;
			case R.id.rl_clear_cache:
				BraviRiaUIHelper.clearAppCache(SettingActivity.this);
				// Remeasures the directory so the label reflects the size after clearing.
				initCacheSize();
				break;
			case R.id.rl_suggest:
				Intent intent = new Intent(SettingActivity.this, UserSuggestActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_version:
				// A new dialog is made on each tap and is dismissed once checkUpdate returns.
				loading = new UILoading(SettingActivity.this, "检测中...", 300, 150, 0.7f);
				loading.show();
				// A return of 1 means no update and shows a toast; any other value just closes the
				// dialog.
				if (MyUpdateManager.getMyUpdateManager().checkUpdate(SettingActivity.this) == 1) {
					loading.dismiss();
					BraviRiaUIHelper.toastMessage(SettingActivity.this, "当前已经是最新版本", 100);
				} else {
					loading.dismiss();
				}
				break;
			case R.id.rl_about_us:
				Intent intent2 = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent2);
				break;
			case R.id.rl_pay_help:
				Intent intent3 = new Intent(SettingActivity.this, HelpActivity.class);
				startActivity(intent3);
				break;
			default:
				break;
			}

		}

	}

}
