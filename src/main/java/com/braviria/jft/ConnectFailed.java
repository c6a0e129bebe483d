/*
 * Shows a connection-failure screen with a five-second countdown, then opens HomeGroupActivity
 * with a fade transition. The timer is kept in a field so onDestroy can cancel it before it fires.
 */
package com.braviria.jft;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.jft.home.HomeGroupActivity;

@SuppressLint("NewApi")
public class ConnectFailed extends BaseActivity {
	private CountDownTimer timer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_fail);
		
		// Ticks every 1000 ms for 5000 ms; the remaining milliseconds are truncated by integer
		// division, so 4999 ms shows as 4 seconds.
		timer = new CountDownTimer(5000, 1000) { 
			public void onTick(long millisUntilFinished) {
				TextView tv =(TextView)findViewById(R.id.textView1);
	        	tv.setText("   " + millisUntilFinished / 1000
						+ "秒后自动转至首页......");
			}
			public void onFinish() { 
				Intent intent = new Intent();
				intent.setClass(ConnectFailed.this, HomeGroupActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			 }
		}.start();
     }

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
