/*
 * Builds a WheelView over the items "1" to "5" with a listener that logs each change as "old>new".
 * The tests cover clamping, cyclic wrapping and dragging, then the date and time pickers, and
 * finally UIAlert's delayed show.
 */
package com.braviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.braviria.adapter.wheel.ArrayWheelAdapter;
import com.braviria.jft.R;
import com.braviria.widget.wheel.OnWheelChangedListener;
import com.braviria.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private final List<String> changes = new ArrayList<String>();

	private WheelView wheel() {
		Context c = RuntimeEnvironment.getApplication();
		WheelView w = new WheelView(c, null);
		w.setViewAdapter(new ArrayWheelAdapter<String>(c, new String[] { "1", "2", "3", "4", "5" }));
		w.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		return w;
	}

	@Test
	public void indexOutOfRangeIsClampedAndEachChangeIsReported() {
		WheelView w = wheel();
		w.setCurrentItem(9);
		assertEquals(4, w.getCurrentItem());
		// Setting the current item again logs nothing, so only real changes reach the listener.
		w.setCurrentItem(4);
		w.setCurrentItem(-3);
		assertEquals(0, w.getCurrentItem());
		assertEquals("[0>4, 4>0]", changes.toString());
	}

	@Test
	public void cyclicWheelWrapsWhenSetAndWhenDraggedPastTheFirstItem() {
		WheelView w = wheel();
		w.setCyclic(true);
		// When cyclic, -1 wraps to 4 and 5 wraps to 0, which give the same log as the clamped
		// calls in the test above.
		w.setCurrentItem(-1);
		w.setCurrentItem(5);
		assertEquals("[0>4, 4>0]", changes.toString());
		// A height spec of 0 is UNSPECIFIED, so the wheel picks its own height.
		w.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), 0);
		w.layout(0, 0, 200, w.getMeasuredHeight());
		// past the touch slop, then down by one item: the last item comes to the middle
		float[] ys = { 100, 130, 130 + w.getMeasuredHeight() / 5 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			w.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, action, 100, ys[i], 0));
		}
		// Dragging down from item 0 brings the item before it, which wraps to the last index, 4.
		assertEquals(4, w.getCurrentItem());
	}

	/** builds a picker on each of two fields and confirms the first; returns "first|second" */
	private static String confirmFirstOfTwo(Function<TextView, Dialog> picker) {
		Context c = RuntimeEnvironment.getApplication();
		TextView first = new TextView(c);
		TextView second = new TextView(c);
		Dialog d = picker.apply(first);
		// Both dialogs are built, but only the first is confirmed, so an empty second field shows
		// that each picker writes only to its own TextView.
		picker.apply(second);
		d.findViewById(R.id.left_btn).performClick();
		return first.getText() + "|" + second.getText();
	}

	@Test
	public void pickersFillTheirOwnFieldAndTheTimePickerTakesAnyTimeOfDay() {
		Context c = RuntimeEnvironment.getApplication();
		Handler h = new Handler(Looper.getMainLooper());
		String y = Calendar.getInstance().get(Calendar.YEAR) + "";
		assertEquals(y + "-03|", confirmFirstOfTwo(t -> new UIMonthPicker(c, "", "", "", 0, 0, t, h, y + "-03")));
		assertEquals(y + "-03|", confirmFirstOfTwo(t -> new UIDateYMPicker(c, "", "", "", 0, 0, t, h, y + "-03")));
		assertEquals(y + "-03-09|", confirmFirstOfTwo(t -> new UIDatePicker(c, "", "", "", 0, 0, t, h, y + "-03-09")));
		// Midnight, the last second of the day and an afternoon hour check that the full 24-hour
		// range is kept.
		for (String time : new String[] { "00-00-00", "23-59-59", "13-30-05" }) {
			String v = y + "-03-09-" + time;
			assertEquals(v + "|", confirmFirstOfTwo(t -> new UITimePicker(c, "", "", "", 0, 0, t, h, v)));
		}
	}

	@Test
	public void delayedAlertShowsOnTheMainThreadAfterItsDelay() {
		UIAlert alert = new UIAlert(Robolectric.buildActivity(Activity.class).setup().get());
		alert.show(100);
		assertFalse(alert.isShowing());
		// Advancing the main looper by exactly the 100 ms delay is what makes the alert appear.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(alert.isShowing());
	}
}
