/*
 * Shows a registration-success screen with a three-second countdown. The label is refreshed on
 * each tick, and when the timer ends it calls exitUser, opens NewLoginActivity and finishes
 * itself.
 */
package com.braviria.jft.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.jft.R;

@SuppressLint("NewApi")
public class RegistSuccessActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_register_success);
		setTitle("用户注册");
		hiddenMainBtn();
		hiddenBackBtn();

		// Integer division truncates the remaining time, so a tick at 1998 ms left shows 1.
		new CountDownTimer(3000, 1000) {
			public void onTick(long millisUntilFinished) {
				TextView tv = (TextView) findViewById(R.id.textView1);
				tv.setText( "   "+(millisUntilFinished / 1000) + "秒后自动转至登录页面......");
			}
			public void onFinish() {
				exitUser();
				Intent intent = new Intent();
				intent.setClass(RegistSuccessActivity.this, NewLoginActivity.class);
				startActivity(intent);
				// Finishing here keeps the back button on the login screen from returning to this
				// screen.
				RegistSuccessActivity.this.finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
		}.start();

	}

}
