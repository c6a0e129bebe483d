/*
 * Runs a gesture lock screen as a three-state machine over a 3x3 pattern grid. At creation it
 * reads the saved LOCK_PASSWORD: if none is saved it asks for a new pattern (newPass), otherwise
 * it asks the user to unlock (password). PatternListener turns each finished pattern into a digit
 * string and then checks it, records it or confirms it. resetPattern clears the grid after a
 * one-second delay. A correct unlock opens HomeActivity, and four wrong unlocks sign the user out
 * and return to NewLoginActivity.
 */
package com.braviria.jft.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braviria.common.BaseActivity;
import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.home.HomeActivity;
import com.braviria.view.PatternView;

import java.util.List;

/**
 * 操作手势密码的Activity
 */
public class HandPasswordActivity extends BaseActivity {

	private PatternView patternView;
	private TextView hint;
	private UserApp app;
	/**
	 * Minimum digit count for a new pattern; each cell adds exactly one digit, so a new pattern
	 * needs at least four cells.
	 */
	private static final int SIZE = 4;
	private static final int MASK = 0x111111;
	/**
	 * Remaining unlock attempts; it is decremented only inside updateMessage for
	 * CODE_ERROR_VERIFY_PWD.
	 */
	private int tryTimes;
	/**
	 * Message codes select a hint text in updateMessage; a code with no case there, such as
	 * CODE_INPUT_NEW_PASSWORD, leaves the text unchanged.
	 */
	private static final int CODE_INPUT_PASSWORD = 0x111111;
	private static final int CODE_ERROR_PASSWORD = 0x111111;
	private static final int CODE_ERROR_VERIFY_PWD = 0x22222;
	private static final int CODE_INPUT_NEW_PASSWORD = 0x222222;
	private static final int CODE_INPUT_VERIFY_PASSWORD = 0x444444;
	private static final int CODE_ERROR_VERIFY = 0x88888;
	private static final int CODE_PROCESS = 0x44444;
	/**
	 * Holds the digits of the latest unlock attempt.
	 */
	private StringBuffer password;
	/**
	 * Holds the first draw of a new pattern until the confirming draw is compared with it.
	 */
	private StringBuffer newPassword;
	private String lockPwd;
	private String id;
	private Enum state;
	private Handler handler = new Handler();
	private TextView account;
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.activity_hand_password);
		setTitle("屏幕解锁");
		hiddenMainBtn();
		state = State.password;
		// After the first wrong pattern the hint reports three attempts left, and the fourth wrong
		// one brings the count to zero and signs the user out.
		tryTimes = 4;
		patternView = (PatternView) findViewById(R.id.cp_lockPattern);
		app = getUserApp();
		lockPwd = app.getProperty("LOCK_PASSWORD");		
		Log.d("jft", "a");
		hint = (TextView) findViewById(R.id.login_hint);
		account = (TextView) findViewById(R.id.userName);
		account.setText(app.getUsername());
		// A null or empty saved pattern means none is set yet, so the flow starts by creating one.
		if(lockPwd == null || lockPwd.equals("")){
			state = State.newPass;
			hint.setText("您还没有绘制密码，请绘制您的密码。");
		}else{
			state = State.password;	
			hint.setText("请输入您的密码");	
		}
			
		//动态设置图案位置
				int screenWidth, screenHeight;	
				WindowManager mWindowManager = getWindowManager();
				Display mDisplay = mWindowManager.getDefaultDisplay();
				screenWidth = mDisplay.getWidth();
				screenHeight = mDisplay.getHeight();		
				// Cell coordinates are chosen by exact pixel size; only these three sizes get
				// their own layout, and every other size falls to the last branch. Example for 480
				// by 800: columns sit at x 20, 160 and 300 and rows at y 0, 140 and 280, each 140
				// apart.
				if(screenWidth == 320 && screenHeight == 480){
					patternView.largeCells = false;
					int[] leftXY = new int[] { 30, 130, 230 };
					int[] topXY = new int[]{0, 80, 160};
					patternView.setPatternPositionXY(leftXY, topXY); 
				}else if(screenWidth == 480 && screenHeight ==800){
					patternView.largeCells = true;
					int[] leftXY = new int[] { 20, 160, 300 };
					int[] topXY = new int[]{0, 140, 280};
					patternView.setPatternPositionXY(leftXY, topXY); 
				}else if(screenWidth == 720 && screenHeight ==1280){
					patternView.largeCells = true;
					int[] leftXY = new int[] { 20, 250, 480 };
					int[] topXY = new int[]{20, 250, 480};
					patternView.setPatternPositionXY(leftXY, topXY); 
				}else{
					patternView.largeCells = true;
					int[] leftXY = new int[] { 60, 200, 340 };
					int[] topXY = new int[]{0, 140, 280};
					patternView.setPatternPositionXY(leftXY, topXY); 
				}				
				PatternView.OnPatternListener opl = new PatternListener();
				patternView.setOnPatternListener(opl);

	}

	private class PatternListener implements PatternView.OnPatternListener {

		public PatternListener() {
			super();
		}

		@Override
		public void onPatternStart() {

		}

		@Override
		public void onPatternCleared() {

		}

		@Override
		public void onPatternCellAdded(List<PatternView.Cell> pattern) {

		}

		@Override
		public void onPatternDetected(final List<PatternView.Cell> pattern) {
			// Input stays off until the delayed runnable in resetPattern turns it back on, so a
			// new pattern cannot start while this one is handled.
			patternView.disableInput();
			if (pattern == null) {
				return;
			}
			if (state == State.password) {
				password = new StringBuffer();
				for (PatternView.Cell c : pattern) {
					// Each cell maps to the digit row times three plus column plus one, giving 1
					// to 9 from left to right and top to bottom. Example: the cells (0,0), (1,0),
					// (2,0), (2,1) yield "1478".
					password.append(c.getRow() * 3 + c.getColumn() + 1);
				}
				String hisPwd = app.getProperty("LOCK_PASSWORD");
				// Compares against the value stored now rather than lockPwd from onCreate, so a
				// pattern set earlier in this session is the one checked.
				if (hisPwd.equals(password.toString())) {
					Intent intent = new Intent(HandPasswordActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();						
				} else {
					updateMessage(CODE_ERROR_VERIFY_PWD);
					// updateMessage has just decremented tryTimes, so this is true on the fourth
					// consecutive failure.
					if (tryTimes == 0) {   //连续4次输入手势密码
						exitUser();
						//重新退回到登录界面
						Intent intent = new Intent(HandPasswordActivity.this, NewLoginActivity.class);
						startActivity(intent);
						finish();
					}
				}

				state = State.password;
				// Runs after both outcomes. CODE_INPUT_NEW_PASSWORD has no hint case, so this only
				// clears and re-enables the grid one second later, and the error text with the
				// attempts left stays visible.
				resetPattern(CODE_INPUT_NEW_PASSWORD);
				return;
			} 
			else if (state == State.newPass) {
				newPassword = new StringBuffer();
				for (PatternView.Cell c : pattern) {
					newPassword.append(c.getRow() * 3 + c.getColumn() + 1);
				}				
				// Example: a three-cell pattern gives "123", whose length 3 is rejected with a
				// dialog, and the state stays newPass.
				if(!(newPassword.toString().length() >= SIZE)){
					AlertDialog.Builder b = new AlertDialog.Builder(HandPasswordActivity.this);
					b.setTitle("提示");
					b.setMessage("密码长度不正确");
					b.setPositiveButton("确认", null);
					b.show();
					state = State.newPass;
					resetPattern(CODE_INPUT_NEW_PASSWORD);
					return;
				}
				// The first draw is accepted, and the next pattern must repeat it.
				state = State.verPass;
				resetPattern(CODE_INPUT_VERIFY_PASSWORD);	
			} else if (state == State.verPass) {
				StringBuffer sb = new StringBuffer();
				for (PatternView.Cell c : pattern) {
					sb.append(c.getRow() * 3 + c.getColumn() + 1);
				}
				
				// On a match the pattern is saved under LOCK_PASSWORD and the screen returns to
				// unlock mode, so the user must draw it once more to get in. The success hint is
				// replaced at once by the unlock prompt.
				if (sb.toString().equals(newPassword.toString())) {
					state = State.password;
					updateMessage(CODE_PROCESS);
						app.setProperty("LOCK_PASSWORD", newPassword.toString());
							state = State.password;	
							updateMessage(CODE_INPUT_PASSWORD);
							resetPattern(CODE_INPUT_PASSWORD);
					} else {
						// A mismatch discards the first draw, so the user must draw a new pattern
						// twice again.
						state = State.newPass;
						updateMessage(CODE_ERROR_VERIFY);
						resetPattern(CODE_INPUT_NEW_PASSWORD);
						return;
					}
			}		
		}
	}
	
	private void updateMessage(int messageCode){		
			switch (messageCode) {
			case CODE_ERROR_VERIFY_PWD:
				tryTimes--;
				hint.setText("手势密码错误！您还可以尝试"+ tryTimes + "次！");
				break;
			case CODE_INPUT_VERIFY_PASSWORD:
				hint.setText("请再次绘制密码以确认");
				break;
			case CODE_INPUT_PASSWORD:
				hint.setText("请输入您的密码");
				break;
			case CODE_ERROR_VERIFY:
				hint.setText("两次输入不一致！");
				break;
			case CODE_PROCESS:
				hint.setText("手势密码绘制成功！");
				break;
			}					
	}
	
	
	/**
	 * Posted on the activity's handler so the current hint stays visible for one second; the hint
	 * update, clearing and re-enabling then happen together in that delayed step.
	 */
	private void resetPattern(final int messageCode) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				updateMessage(messageCode);
				patternView.clearPattern();
				patternView.enableInput();
			}
		};
		handler.postDelayed(r, 1000);
	}	

	private enum State {
		password, newPass, verPass;
	}
}
