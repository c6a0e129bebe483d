/*
 * Drags a finger along the top row of PatternView's 3x3 grid with dispatched touch events. The
 * cells that onPatternDetected reports are recorded as digits.
 */
package com.braviria.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatternViewTest {
	private final List<String> detected = new ArrayList<String>();

	@Test
	public void dragOverAMiddleCellAddsItInOrderAndReportsOnFingerUp() {
		Context c = RuntimeEnvironment.getApplication();
		PatternView v = new PatternView(c, null);
		new FrameLayout(c).addView(v);
		// HandPasswordActivity's 480x800 grid: 100px cells centred at x 70/210/350, y 50/190/330
		v.setPatternPositionXY(new int[] { 20, 160, 300 }, new int[] { 0, 140, 280 });
		v.setOnPatternListener(new PatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<PatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<PatternView.Cell> pattern) {
				StringBuilder cells = new StringBuilder();
				for (PatternView.Cell cell : pattern) {
					// Row times 3 plus column, so row 0, column 2 gives 2.
					cells.append(cell.getRow() * 3 + cell.getColumn());
				}
				detected.add(cells.toString());
			}
		});
		// from cell 0, over the gap before cell 1, straight on to cell 2
		int[][] moves = { { MotionEvent.ACTION_DOWN, 70 }, { MotionEvent.ACTION_MOVE, 140 },
				{ MotionEvent.ACTION_MOVE, 350 } };
		for (int[] m : moves) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], m[1], 50, 0));
		}
		// Nothing is reported while the finger is still down.
		assertEquals("[]", detected.toString());
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350, 50, 0));
		// Cell 1 is included although no event landed on it: the move from x 140 to 350 crossed
		// it, and the view added it between 0 and 2.
		assertEquals("[012]", detected.toString());
	}
}
