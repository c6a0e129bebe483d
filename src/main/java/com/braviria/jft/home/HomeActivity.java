/*
 * Hosts the app's five main pages in a TabHost and switches them with a row of radio buttons. When
 * the app holds a session id, onCreate checks for updates, builds the tabs with the home tab
 * (index 2) shown, starts the Baidu push service and registers a custom notification style under
 * id 1. Without a session it opens login and finishes. The tab index a click records in selectTab
 * is what onResume uses to rebuild the tabs and restore the selection. Back goes through a
 * two-press exit that clears the session, and onNewIntent handles push bind, login and message
 * intents.
 */
package com.braviria.jft.home;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.braviria.common.MyActivityManager;
import com.braviria.common.MyUpdateManager;
import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.bills.BillCenterActivity;
import com.braviria.jft.login.NewLoginActivity;
import com.braviria.jft.personalCenter.NewPersonalCenterActivity;
import com.braviria.jft.push.Utils;
import com.braviria.jft.setting.SettingActivity;
import com.braviria.jft.trans.TransSearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部五个标签页的主界面，使用 RadioButton 切换标签
 */
public class HomeActivity extends ActivityGroup {
	private RadioButton billCenter;// 账单中心
	private RadioButton tabPayment;// 缴费中心
	private RadioButton tabIndex;// 首页
	private RadioButton tabPersonal;// 个人中心
	private RadioButton tabSetting;

	/**
	 * Set by the first back press and cleared by mHandler 2000 ms later; a second press while it
	 * is true exits.
	 */
	boolean isExit = false;
	public static TabHost tab_host;// 标签
	/**
	 * Holds the index of the last clicked tab, 0 to 4 in the order the tabs are added; -1 until
	 * the first click.
	 */
	private int selectTab = -1;
	private boolean isLogin = false;
	/**
	 * Static, so it holds the application object last set by any instance's onCreate.
	 */
	private static UserApp app;

	@Override
	protected void onCreate(Bundle savedInstancewState) {
		super.onCreate(savedInstancewState);
		setContentView(R.layout.bottom_tab);
		// The application class must be UserApp, or this cast throws.
		app = (UserApp) getApplication();
		aq = new AQuery(this);
		/**
		 * 设置push后 通知栏的 布局，
		 */

		final Resources resource = this.getResources();
		// Used with getIdentifier below to look up layout, id and drawable resources by name.
		final String pkgName = this.getPackageName();

		
		 // A non-null session id counts as logged in; any other value takes the login branch.
		 if(app.getjSessionId() != null){
			 MyUpdateManager myUpdateManager = MyUpdateManager.getMyUpdateManager();
			 myUpdateManager.checkUpdate(this);
			 intiTabBtns();
			 initTabs();
			 // Only the home button is checked, which matches the setCurrentTab(2) at the end of
			 // initTabs.
			 billCenter.setChecked(false);
			 tabPayment.setChecked(false);
			 tabIndex.setChecked(true);
			 tabPersonal.setChecked(false);
			 tabSetting.setChecked(false);
			 /**
			  * 登录使用push
			  */
			 
			 /**
			  * 初始化 ，同时向百度服务器登录推送服务
			  */
			 try {
				// Login type 0 with the key Utils.getMetaValue returns for "api_key"; any
				// exception is printed and the rest of the setup still runs.
				PushManager.startWork(getApplicationContext(),
						 0,
						 Utils.getMetaValue(this, "api_key"));
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			// Push: 设置自定义的通知样式，如果想使用系统默认的可以不加这段代码
		    CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext()
		            , resource.getIdentifier("notification_custom_builder", "layout", pkgName)
		            , resource.getIdentifier("notification_icon", "id", pkgName)
		            , resource.getIdentifier("notification_title", "id", pkgName)
		            , resource.getIdentifier("notification_text", "id", pkgName));
		        // Auto-cancel removes a notification once it is tapped, and the defaults add sound
		        // and vibration; the builder is registered below under id 1, which push messages
		        // can name to use this layout.
		        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		        // Both the status bar icon and the layout drawable use the launcher icon.
		        cBuilder.setStatusbarIcon(resource.getIdentifier("ic_launcher", "drawable", pkgName));
		        cBuilder.setLayoutDrawable(resource.getIdentifier("ic_launcher", "drawable", pkgName));
		        // 推送高级设置，通知栏样式设置为下面的ID
		        PushManager.setNotificationBuilder(this, 1, cBuilder);
				
		    }else{
		    //跳转到登录页面，登录完成再跳转带上参数返回到当前页面
			Intent intent = new Intent(this, NewLoginActivity.class);
			// Records this class as the page to come back to after login.
			app.setTagCls(HomeActivity.class);
			// A finish() inside onCreate makes the framework skip onStart and onResume, so
			// onResume, which needs the tab buttons, does not run for this instance.
			finish();
			startActivity(intent);
		   }
	}
	private AQuery aq;
	
	@Override
	protected void onResume() {
		super.onResume();
		// selectTab stays -1 until a tab button is clicked, so this branch also runs right after
		// onCreate and sets the tabs up a second time, in place of the first. The else branch relies
		// on the buttons found by an earlier intiTabBtns call.
		if(selectTab ==-1){
			intiTabBtns();
			initTabs();
			billCenter.setChecked(false);
			tabPayment.setChecked(false);
			tabIndex.setChecked(true);
			tabPersonal.setChecked(false);
			tabSetting.setChecked(false);
		}else{
			// 标签内容
			tab_host = (TabHost) findViewById(R.id.edit_item_tab_host);
			// setup must be given the local activity manager before adding tabs whose content is
			// an Intent, because each such tab runs its activity inside this group.
			tab_host.setup(getLocalActivityManager());
			// Removes the tabs from an earlier build so the five added below start at index 0
			// again.
			tab_host.clearAllTabs();

			// Tabs are added here in initTabs order (BILL, TRAIL, INDEX, MINE, SETTING), the
			// indices that selectTab holds.
			TabHost.TabSpec ts = tab_host.newTabSpec("TAB_BILL");
			ts.setIndicator("账单中心", getResources().getDrawable(
					R.drawable.ico_home));
			ts.setContent(new Intent(this, BillCenterActivity.class));
			tab_host.addTab(ts);

			TabHost.TabSpec ts2 = tab_host.newTabSpec("TAB_TRAIL");
			ts2.setIndicator("交易明细", getResources().getDrawable(
					R.drawable.icon_my_trail));
			ts2.setContent(new Intent(this, TransSearchActivity.class));
			tab_host.addTab(ts2);

			TabHost.TabSpec ts3 = tab_host.newTabSpec("TAB_INDEX");
			ts3.setIndicator("首页", getResources().getDrawable(
					R.drawable.ico_home));
			ts3.setContent(new Intent(this, HomeGroupActivity.class));
			tab_host.addTab(ts3);

			TabHost.TabSpec ts4 = tab_host.newTabSpec("TAB_MINE");
			ts4.setIndicator("个人中心", getResources().getDrawable(
					R.drawable.my_icon));
			ts4.setContent(new Intent(this, NewPersonalCenterActivity.class));
			tab_host.addTab(ts4);
			
			TabHost.TabSpec ts5 = tab_host.newTabSpec("TAB_SETTING");
			ts5.setIndicator("设置", getResources().getDrawable(R.drawable.icon_mysetting));
			ts5.setContent(new Intent(this, SettingActivity.class));
			tab_host.addTab(ts5);

			
			// selectTab here is 0 to 4, the value last written by BtnClickListener.
			tab_host.setCurrentTab(selectTab);

			// Re-checks the matching radio button so the button row agrees with the restored tab;
			// any other value leaves the buttons as they are.
			switch (selectTab) {
				case 0:
					billCenter.setChecked(true);
					tabPayment.setChecked(false);
					tabIndex.setChecked(false);
					tabPersonal.setChecked(false);
					tabSetting.setChecked(false);
					tab_host.setCurrentTab(0);
				break;
				case 1:
					billCenter.setChecked(false);
					tabPayment.setChecked(true);
					tabIndex.setChecked(false);
					tabPersonal.setChecked(false);
					tabSetting.setChecked(false);
					tab_host.setCurrentTab(1);
				break;
				case 2:
					billCenter.setChecked(false);
					tabPayment.setChecked(false);
					tabIndex.setChecked(true);
					tabPersonal.setChecked(false);
					tabSetting.setChecked(false);
					tab_host.setCurrentTab(2);
				break;
				case 3:
					billCenter.setChecked(false);
					tabPayment.setChecked(false);
					tabIndex.setChecked(false);
					tabPersonal.setChecked(true);
					tabSetting.setChecked(false);
					tab_host.setCurrentTab(3);
				break;
				case 4:
					billCenter.setChecked(false);
					tabPayment.setChecked(false);
					tabIndex.setChecked(false);
					tabPersonal.setChecked(false);
					tabSetting.setChecked(true);
					tab_host.setCurrentTab(4);
				break;
				default:
				break;
			}
		}
	}

	public void initTabs() {
		// 标签内容
		tab_host = (TabHost) findViewById(R.id.edit_item_tab_host);
		// Child activities started for the tabs are owned by this group's local activity manager.
		tab_host.setup(getLocalActivityManager());
		tab_host.clearAllTabs();

		// 初始化Tabhost
		// 1.标题、图标设置
		// 2.触发显示Activity触发
		TabHost.TabSpec ts = tab_host.newTabSpec("TAB_BILL");
		ts.setIndicator("账单中心", getResources().getDrawable(
				R.drawable.icon_mybill));
		ts.setContent(new Intent(this, BillCenterActivity.class));
		tab_host.addTab(ts);

		TabHost.TabSpec ts2 = tab_host.newTabSpec("TAB_TRAIL");
		ts2.setIndicator("交易明细", getResources().getDrawable(
				R.drawable.icon_my_trail));
		ts2.setContent(new Intent(this, TransSearchActivity.class));
		tab_host.addTab(ts2);

		TabHost.TabSpec ts3 = tab_host.newTabSpec("TAB_INDEX");
		ts3.setIndicator("首页", getResources()
				.getDrawable(R.drawable.ico_home));
		ts3.setContent(new Intent(this, HomeGroupActivity.class));
		tab_host.addTab(ts3);

		TabHost.TabSpec ts4 = tab_host.newTabSpec("TAB_MINE");
		ts4.setIndicator("个人中心", getResources().getDrawable(
				R.drawable.my_icon));
		ts4.setContent(new Intent(this, NewPersonalCenterActivity.class));
		tab_host.addTab(ts4);
		
		TabHost.TabSpec ts5 = tab_host.newTabSpec("TAB_SETTING");
		ts5.setIndicator("设置", getResources().getDrawable(R.drawable.icon_mysetting));
		ts5.setContent(new Intent(this, SettingActivity.class));
		tab_host.addTab(ts5);

		// Index 2 is TAB_INDEX, the home page, shown by default.
		tab_host.setCurrentTab(2);
	}

	/**
	 * Looks up the five buttons and gives each its own listener; the button fields stay null until
	 * this runs, so it must come before any setChecked call.
	 */
	public void intiTabBtns() {
		billCenter = (RadioButton) findViewById(R.id.tab_bill_center);
		tabPayment = (RadioButton) findViewById(R.id.tab_payment_center);
		tabIndex = (RadioButton) findViewById(R.id.tab_index_new);
		tabPersonal = (RadioButton) findViewById(R.id.tab_personal_center);
		tabSetting = (RadioButton) findViewById(R.id.tab_setting);

		// Each button gets its own listener instance; all of them share the one switch in
		// BtnClickListener.
		billCenter.setOnClickListener(new BtnClickListener());
		tabPayment.setOnClickListener(new BtnClickListener());
		tabIndex.setOnClickListener(new BtnClickListener());
		tabPersonal.setOnClickListener(new BtnClickListener());
		tabSetting.setOnClickListener(new BtnClickListener());
	}

	public void doAnimation(int startLeft, int endLeft) {
		TranslateAnimation animation = new TranslateAnimation(startLeft,
				endLeft, 0, 0);// >>动画，起点和结束点
		animation.setDuration(400);
		animation.setFillAfter(true);
	}

	/**
	 * Maps the clicked button's id to a tab index, checks only that button, shows the tab and
	 * stores the index in selectTab. For example, the personal centre button checks tabPersonal,
	 * shows tab 3 and sets selectTab to 3, which onResume later restores.
	 */
	class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_bill_center:
				billCenter.setChecked(true);
				tabPayment.setChecked(false);
				tabIndex.setChecked(false);
				tabPersonal.setChecked(false);
				tabSetting.setChecked(false);
				tab_host.setCurrentTab(0);
				selectTab = 0;
			break;
			case R.id.tab_payment_center:
				billCenter.setChecked(false);
				tabPayment.setChecked(true);
				tabIndex.setChecked(false);
				tabPersonal.setChecked(false);
				tabSetting.setChecked(false);
				tab_host.setCurrentTab(1);
				selectTab = 1;
			break;
			case R.id.tab_index_new:
				billCenter.setChecked(false);
				tabPayment.setChecked(false);
				tabIndex.setChecked(true);
				tabPersonal.setChecked(false);
				tabSetting.setChecked(false);
				tab_host.setCurrentTab(2);
				selectTab = 2;
			break;
			case R.id.tab_personal_center:
				billCenter.setChecked(false);
				tabPayment.setChecked(false);
				tabIndex.setChecked(false);
				tabPersonal.setChecked(true);
				tabSetting.setChecked(false);
				tab_host.setCurrentTab(3);
				selectTab = 3;
			break;
			case R.id.tab_setting:
				billCenter.setChecked(false);
				tabPayment.setChecked(false);
				tabIndex.setChecked(false);
				tabPersonal.setChecked(false);
				tabSetting.setChecked(true);
				tab_host.setCurrentTab(4);
				selectTab = 4;
			break;
			default:
			break;
			}

		}

	}

	/**
	 * Back is handled only by exit() and never reaches super, so the default finish on back does
	 * not happen; the method then returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
	/**
	 * 退出
	 */
	public void exit() {
		// For example, a press at 0 s shows the toast and arms the flag; a press at 1.5 s exits,
		// while a press at 2.5 s finds the flag reset by mHandler and shows the toast again.
		if (!isExit) {
			isExit = true;
			
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Clears the session fields, so a later onCreate in the same process finds no session
			// id and opens login.
			UserApp app = (UserApp) getApplication();
			
			app.setAlertUpdate(true);
			app.setjSessionId(null);
			app.setUserID(null);
			app.setSiCardId(null);
			app.setCardId(null);
			app.setUsername(null);
			// Closes the app's activities through the shared activity manager.
			MyActivityManager.getAppManager().AppExit(this);
		}

	}

	/**
	 * Any message resets the flag; the what value 0 sent by exit() is not checked.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	/**
	 * Runs when this activity is started again while it already exists.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 在Activity已经存在，然后再次Start该Activity的时候调用
		setIntent(intent);
		// setIntent first, so getIntent afterwards returns this newest intent rather than the one
		// that created the activity.
		handleIntent(intent);
	}

	/**
	 * 处理未绑定、已绑定消息 登录 消息
	 * 
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		// A missing errcode extra reads as 0, so such a response is treated as a successful bind.
		if ("bccsclient.action.RESPONSE".equals(action)) {// 已绑定
			String method = intent.getStringExtra("method");
			if ("method_bind".equals(method)) {
				int errorCode = intent.getIntExtra("errcode", 0);
				String toastStr;
				if (errorCode == 0) {
					String content = intent.getStringExtra("content");
					// These start empty, so if the JSON fails to parse, empty strings are still
					// written to preferences and the toast still says success.
					String appid = "";
					String channelid = "";
					String userid = "";

					try {
						JSONObject jsonContent = new JSONObject(content);
						JSONObject params = jsonContent.getJSONObject("response_params");
						appid = params.getString("appid");
						channelid = params.getString("channel_id");
						userid = params.getString("user_id");

					} catch (JSONException e) {
						Log.e("PushDemoActivity",
								"Parse bind json infos error: " + e);
					}

					// The ids from response_params are kept in the default shared preferences
					// under appid, channel_id and user_id.
					final SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("appid", appid);
					editor.putString("channel_id", channelid);
					editor.putString("user_id", userid);
					editor.commit();

					toastStr = "Bind Success";
				} else {
					toastStr = "Bind Fail, Error Code: " + errorCode;
					// Error 30607 is only logged; it is reported with the same failure toast as
					// any other code.
					if (errorCode == 30607) {
						Log.d("Bind Fail", "update channel token-----!");
					}
				}
				Toast.makeText(this, toastStr, Toast.LENGTH_LONG).show();
			}

		} else if ("com.baidu.pushdemo.action.LOGIN".equals(action)) {// 登录
			// The access token from the login intent starts push with login type 1 instead of the
			// API key used in onCreate.
			String accessToken = intent
					.getStringExtra("access_token");
			// 开启推送服务
			PushManager.startWork(getApplicationContext(),
					1, accessToken);
			isLogin = true;
		} else if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) {// 消息推送
			String message = intent
					.getStringExtra("message");
			// The dialog shows this prefix followed by the message body.
			String summary = "Receive message from server:\n\t";

			Log.e("PushDemoActivity", summary + message);

			String contentStr = message;
			try {
				JSONObject contentJson = new JSONObject(message);
				// A JSON message is shown with a four-space indent; if it does not parse,
				// contentStr keeps the raw message text.
				contentStr = contentJson.toString(4);
			} catch (JSONException e) {
				Log.d("PushDemoActivity", "Parse message json exception.");
			}

			summary += contentStr;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(summary);
			builder.setCancelable(true);
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			// Any other action, including a null one, is only logged.
			Log.i("PushDemoActivity", "Activity normally start!");
		}
	}

}
