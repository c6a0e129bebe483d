package com.braviria.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.braviria.adapter.wheel.ArrayWheelAdapter;
import com.braviria.widget.wheel.OnWheelChangedListener;
import com.braviria.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		w.setCurrentItem(4);
		w.setCurrentItem(-3);
		assertEquals(0, w.getCurrentItem());
		assertEquals("[0>4, 4>0]", changes.toString());
	}

	@Test
	public void cyclicWheelWrapsWhenSetAndWhenDraggedPastTheFirstItem() {
		WheelView w = wheel();
		w.setCyclic(true);
		w.setCurrentItem(-1);
		w.setCurrentItem(5);
		assertEquals("[0>4, 4>0]", changes.toString());
		w.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), 0);
		w.layout(0, 0, 200, w.getMeasuredHeight());
		// past the touch slop, then down by one item: the last item comes to the middle
		float[] ys = { 100, 130, 130 + w.getMeasuredHeight() / 5 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			w.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, action, 100, ys[i], 0));
		}
		assertEquals(4, w.getCurrentItem());
	}
}
