/*
 * Lays out UIScrolling as 480 px pages and checks that moveToView and a finger swipe each change
 * the page and report it through the callback.
 */
package com.braviria.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIScrollingTest {
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void moveToViewAndSwipeChangePageAndTellTheCallback() {
		Context c = RuntimeEnvironment.getApplication();
		UIScrolling s = new UIScrolling(c, null);
		s.mAddView(new View(c));
		s.mAddView(new View(c));
		// Measuring and laying out at 480 wide gives each page its width, so page 1 starts at
		// scrollX 480.
		s.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		s.layout(0, 0, 480, 800);
		s.setOnScreenChangeCallBack(new UIScrolling.OnScreenChanageCallBack() {
			public void onScreenChanage(int which) {
				calls.add("screen" + which);
			}

			public void glideNext(int which) {
				calls.add("glide" + which);
			}
		});
		s.moveToView(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// computeScroll is called by hand after idling to apply the scroller's final position.
		s.computeScroll();
		assertEquals(480, s.getScrollX());
		assertEquals("[screen1]", calls.toString());

		// the finger goes right by more than half a page: back to page 0, as a swipe
		int[] xs = { 100, 130, 300, 460, 460 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 50 ms apart, and the finger goes from x 100 to 460, a 360 px drag, more
			// than half of 480.
			s.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, xs[i], 300, 0));
		}
		assertEquals("[screen1, screen0, glide0]", calls.toString());
	}
}
