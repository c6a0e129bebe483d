/*
 * Fills the home tab with a horizontally swiping UIScrolling container of two pages, each loaded
 * on first use from a child activity run by this group's local activity manager. onCreate turns on
 * StrictMode checks, opens the Whatsnew screen when the stored loginFlag is not "one", toasts when
 * there is no network, adds two placeholder views and shows the first page. The page buttons and
 * the swipe callback glideNext both go through onClick, which swaps a placeholder for the child
 * activity's window view the first time and then scrolls to it. leftClick sends the user to the
 * device's home screen.
 */
package com.braviria.jft.home;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.Whatsnew;
import com.braviria.util.BraviRiaUIHelper;
import com.braviria.view.UIScrolling;
import com.braviria.widget.UIAlert;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeGroupActivity extends ActivityGroup implements View.OnClickListener{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home);
		initStrictMode();
		SharedPreferences sp1 = this.getSharedPreferences("loginFlag",
				Context.MODE_WORLD_READABLE);
		String loginFlag = sp1.getString("loginFlag", "");
		// Whatsnew is opened and this activity finishes, but the setup below still runs in the
		// same call.
		if (!"one".equals(loginFlag)) {
			Intent intent = new Intent();
			intent.setClass(HomeGroupActivity.this, Whatsnew.class);
			startActivity(intent);
			finish();
		}
		UserApp app = (UserApp) getApplicationContext();
		if (!app.isNetworkConnected())
			BraviRiaUIHelper.toastMessage(this, "当前网络不可用",
					500);
		scrollLayout = (UIScrolling) findViewById(R.id.scroll_layout);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initBtn();

		LayoutInflater inflager = LayoutInflater.from(this);// 将XML布局文件实例化成View
		View viewa = inflager.inflate(R.layout.whitebg, null);
		View viewb = inflager.inflate(R.layout.whitebg, null);

		// The two placeholders fill positions 0 and 1, which onClick removes and replaces with the
		// real pages.
		scrollLayout.mAddView(viewa);
		scrollLayout.mAddView(viewb);
		scrollLayout
				.setOnScreenChangeCallBack(new UIScrolling.OnScreenChanageCallBack() {

					@Override
					public void onScreenChanage(int which) {
						switch (which) {
						case 0:
							// 第一个屏幕
							break;
						case 1:
							// 第二个屏幕
							break;
						default:
							break;
						}
					}

					@Override
					public void glideNext(int which) {
						switch (which) {
						case 0:
							onClick(firstBtn);
							break;
						case 1:
							onClick(secondBtn);
							break;
						default:
							break;
						}

					}

				});

		// Loads and shows the first page as soon as the screen opens.
		onClick(firstBtn);
	}

	private View firstView;
	private View secondView;
	private UIScrolling scrollLayout;
	private Button firstBtn;
	private Button secondBtn;
	private UIAlert alert;
	public void initBtn() {
		firstBtn = (Button) findViewById(R.id.first_page);
		firstBtn.setOnClickListener(this);
		secondBtn = (Button) findViewById(R.id.second_page);
		secondBtn.setOnClickListener(this);
	}
	
	public ArrayList<String> areaList = new ArrayList<String>();

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.first_page:
				// The null check starts the child activity only once; later clicks only scroll.
				// For example, the first press on the second_page button swaps out placeholder 1
				// and moves to page 1, and a second press just moves to page 1.
				if (firstView == null) {
					
					scrollLayout.removeViewAt(0);
					//首页
					Intent it = new Intent(HomeGroupActivity.this,
					MainFirstPageActivity.class);
					firstView = getLocalActivityManager().startActivity("firstView", it)
							.getDecorView();
					scrollLayout.mAddView(firstView, 0);
				}
				scrollLayout.moveToView(0);
			break;
		case R.id.second_page:
				if (secondView == null) {
					scrollLayout.removeViewAt(1);
					Intent intent = new Intent(
					HomeGroupActivity.this, MainSecondPageActivity.class);
					secondView = getLocalActivityManager().startActivity("secondView",
					intent).getDecorView();
					scrollLayout.mAddView(secondView, 1);
				}
				scrollLayout.moveToView(1);
			break;
		}
	}
	
	
	/**
	 * Sends the app to the background by launching the default home screen activity instead of
	 * finishing.
	 */
	public void leftClick(View v) {
		    alert.dismiss();
		    // 回到系统桌面
		    PackageManager pm=getPackageManager(); 
		    // Resolving an ACTION_MAIN intent with CATEGORY_HOME yields the device's default home
		    // activity, whose package and class name build the launch intent below.
		    ResolveInfo homeInfo=pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0); 
		    ActivityInfo ai=homeInfo.activityInfo; 
		    Intent startIntent=new Intent(Intent.ACTION_MAIN); 
		    startIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
		    startIntent.setComponent(new ComponentName(ai.packageName, ai.name)); 
		    startActivitySafely(startIntent); 
	 }
	private void startActivitySafely(Intent intent) { 
		// NEW_TASK lets the home activity of another package start in its own task; a failure to
		// start only shows a toast.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		try { 
			startActivity(intent); 
		} 
		catch (ActivityNotFoundException e) { 
		Toast.makeText(this, "null", Toast.LENGTH_SHORT).show(); 
		} 
		catch (SecurityException e) { 
		Toast.makeText(this, "null", Toast.LENGTH_SHORT).show(); 
		} 
	} 
	
	public void rightClick(View v) {
		alert.dismiss();
	}
	
	@SuppressLint("NewApi")
	private void initStrictMode() {
 
      // Applied only on API 11 and above. The thread policy logs disk reads, disk writes and
      // network use on this thread; the VM policy logs and then ends the process when a leaked
      // SQLite object is found.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                  .detectDiskReads()
                  .detectDiskWrites()
                  .detectNetwork()
                  .penaltyLog()
                  .build());
          StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                  .detectLeakedSqlLiteObjects()
                  .penaltyLog()
                  .penaltyDeath()
                  .build());
      }
	}
	
}
