/*
 * Both pull-to-refresh lists put a header at position 0, so a click listener gets the adapter
 * position plus one. Each list is tapped on row "b" to check that getItem(position - 1) gives "b".
 */
package com.braviria.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.view.pulllist.PullToRefreshListView;
import com.braviria.view.refreshListView.UIRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullListHeaderTest {
	private String clicked;

	/** shows rows a, b, c, taps b, and returns what a caller's getItem(position - 1) gives */
	private String tapB(Activity a, View content, ListView lv) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = adapter.getItem(position - 1);
			}
		});
		a.setContentView(content);
		// Running the main looper lets layout happen, so the rows exist as children with
		// positions.
		shadowOf(Looper.getMainLooper()).idle();
		float y = 0;
		// Row b is found by its text among the laid-out children. y stays 0 if it is not found.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (row instanceof TextView && "b".equals(((TextView) row).getText().toString())) {
				y = (row.getTop() + row.getBottom()) / 2f;
			}
		}
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, y, 0));
		}
		// The click is posted through the looper after the up event, so time is advanced before
		// clicked is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return clicked;
	}

	@Test
	public void tappedRowArrivesOneBelowItsAdapterPosition() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UIRefreshListView refresh = new UIRefreshListView(a, null);
		assertEquals("b", tapB(a, refresh, refresh));
		PullToRefreshListView pull = new PullToRefreshListView(a, null);
		// PullToRefreshListView wraps its list, so the wrapper is set as content while the inner
		// list gets the adapter and the touches.
		assertEquals("b", tapB(a, pull, pull.getRefreshableView()));
	}
}
