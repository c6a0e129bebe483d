/*
 * Drives the gesture-lock screen under Robolectric. It feeds synthetic touch events into the
 * pattern view and reads back the hint text, the alert dialogs and the stored property. open
 * builds a fresh screen and pins the pattern cells to a 3x3 grid, so draw can reach each cell's
 * centre by arithmetic. Every test must call open before draw, because draw reads the screen
 * field. The tests cover setting a pattern by drawing it twice, unlocking with it, and the
 * refusals that end at the login screen after the last wrong try.
 */
package com.braviria.jft.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.braviria.common.UserApp;
import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.home.HomeActivity;
import com.braviria.jft.personalCenter.NewPersonalCenterActivity;
import com.braviria.view.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HandPasswordTest {
	private HandPasswordActivity screen;

	private void open() {
		screen = Robolectric.buildActivity(HandPasswordActivity.class).setup().get();
		PatternView pattern = (PatternView) screen.findViewById(R.id.cp_lockPattern);
		// With cell origins fixed at 0, 100 and 200 on both axes, cell n sits at column (n-1)%3
		// and row (n-1)/3, which is the layout draw relies on.
		pattern.largeCells = true;
		pattern.setPatternPositionXY(new int[] { 0, 100, 200 }, new int[] { 0, 100, 200 });
	}

	/** draws through the cells (1..9, row by row) and returns the hint shown once the pattern resets */
	private String draw(int... cells) {
		PatternView pattern = (PatternView) screen.findViewById(R.id.cp_lockPattern);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Cell 6 gives x = 5%3*100+35 = 235 and y = 5/3*100+35 = 135, a point 35 pixels into
			// the cell at column 2, row 1.
			float x = (cells[i] - 1) % 3 * 100 + 35, y = (cells[i] - 1) / 3 * 100 + 35;
			// The first point is a down event and every later one a move. Event times step by one
			// millisecond so each comes after the last.
			pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting ends the gesture, so the view judges the pattern drawn so far.
		pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, 0, 0, 0));
		// The hint is read before the main looper is advanced one second. It is therefore the text
		// shown right after the gesture, and the idle runs the screen's delayed work before the
		// next draw.
		String hint = ((TextView) screen.findViewById(R.id.login_hint)).getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return hint;
	}

	@Test
	public void aPatternDrawnTwiceIsStoredAndUnlocksToHome() throws Exception {
		UserApp app = TestSupport.login("13904000201", "secret1");
		NewPersonalCenterActivity centre = Robolectric.buildActivity(NewPersonalCenterActivity.class).setup().get();
		TestSupport.click(centre, R.id.modify_hand_pwd);
		// Clicking the hand-password entry in the personal centre starts this screen; the test
		// then builds the screen itself.
		assertEquals(HandPasswordActivity.class.getName(), TestSupport.waitForStart(centre).getComponent().getClassName());

		open();
		assertEquals("13904000201", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
		// With no pattern stored, the screen opens in setting mode and asks for a first drawing.
		assertEquals("您还没有绘制密码，请绘制您的密码。", ((TextView) screen.findViewById(R.id.login_hint)).getText().toString());
		draw(1, 2, 3, 6);
		assertEquals("请再次绘制密码以确认", ((TextView) screen.findViewById(R.id.login_hint)).getText().toString());
		draw(1, 2, 3, 6);
		assertEquals("1236", app.getProperty("LOCK_PASSWORD"));

		// Reopening with a pattern now stored puts the screen in unlock mode. The log check makes
		// sure the pattern was never written out.
		open();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg.contains("1236"));
		}
		draw(1, 2, 3, 6);
		assertEquals(HomeActivity.class.getName(), TestSupport.waitForStart(screen).getComponent().getClassName());
	}

	@Test
	public void shortOrUnconfirmedPatternsAreRedrawnAndTheLastWrongTryLeadsToLogin() throws Exception {
		UserApp app = TestSupport.login("13904000202", "secret2");
		open();
		draw(1, 2);
		// A two-cell pattern is too short and is refused with an alert rather than a hint.
		assertEquals("密码长度不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		draw(1, 2, 3, 6);
		// A second drawing that differs from the first is rejected, so the two draws of 7536 that
		// follow set the pattern afresh.
		assertEquals("两次输入不一致！", draw(1, 4, 7, 8));
		draw(7, 5, 3, 6);
		draw(7, 5, 3, 6);
		assertEquals("7536", app.getProperty("LOCK_PASSWORD"));

		open();
		// With 7536 stored, 123 is wrong, and the hint reports three tries left.
		assertEquals("手势密码错误！您还可以尝试3次！", draw(1, 2, 3));
		draw(1, 2, 3);
		draw(1, 2, 3);
		// After three wrong tries nothing has started yet; the fourth wrong try opens login and
		// clears the user ID.
		assertNull(TestSupport.started(screen));
		draw(1, 2, 3);
		assertEquals(NewLoginActivity.class.getName(), TestSupport.waitForStart(screen).getComponent().getClassName());
		assertNull(app.getUserID());
	}
}
