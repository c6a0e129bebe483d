/*
 * Keeps the item views in an off-screen vertical LinearLayout and draws it translated so the
 * current item sits in the centre band, shifted by scrollingOffset while the wheel moves. Changes
 * to the current item, data, cyclic mode or visible count only mark the items dirty, and
 * onMeasure, onLayout or onDraw rebuilds them lazily. Touch moves feed doScroll directly. Fling
 * and settle run a Scroller stepped once per animation frame by the posted animator. Both paths
 * change the current item through changeCurrent.
 */
package com.braviria.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.braviria.adapter.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items of a {@link WheelViewAdapter} stacked
 * around the current item, which sits in the middle band. Dragging moves the items
 * and changes the current item as each one passes the middle; a fling keeps it
 * turning, and when it stops it settles on the nearest item.
 * <p>
 * Listeners: {@link OnWheelChangedListener} on every change of the current item,
 * {@link OnWheelScrollListener} when a drag starts and when the wheel has settled.
 * In cyclic mode the items wrap around; otherwise the wheel stops at both ends.
 */
public class WheelView extends View {

	/** Visible items when the caller sets none. */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Duration of the settle animation, ms. */
	private static final int JUSTIFY_DURATION = 300;

	/**
	 * animMode tells stepAnimation whether a frame belongs to a fling or a settle, and tells
	 * ACTION_DOWN whether the wheel was still turning.
	 */
	private static final int ANIM_NONE = 0;
	private static final int ANIM_FLING = 1;
	private static final int ANIM_JUSTIFY = 2;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic = false;

	/** Height of one item in pixels, taken from the first measured item view. */
	private int itemHeight = 0;
	/** Pixel offset of the current item from the centre, positive = moved down. */
	private int scrollingOffset = 0;
	/** True from the start of a drag until the wheel has settled. */
	private boolean isScrollingPerformed = false;

	/** Off-screen container of the item views that are drawn; rebuilt when dirty. */
	private final LinearLayout itemsLayout;
	/** Adapter index (not wrapped) of the first view in itemsLayout. */
	private int firstItem;
	/**
	 * Set by every change that alters which views should exist; cleared only by rebuildItems.
	 */
	private boolean itemsDirty = true;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Scroller scroller;
	/**
	 * The Scroller reports positions from 0; keeping the last one turns them into per-frame deltas
	 * for doScroll.
	 */
	private int lastScrollerY;
	private int animMode = ANIM_NONE;
	private VelocityTracker velocityTracker;
	private float downY;
	private float lastTouchY;
	/**
	 * Set once a move passes the slop, or at once when a touch catches a turning wheel.
	 */
	private boolean dragging;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private final Paint bandPaint = new Paint();
	private final Paint linePaint = new Paint();

	/**
	 * onChanged keeps the item height and offset; onInvalidated, also used by setViewAdapter,
	 * clears them and the old views.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged(false);
		}

		@Override
		public void onInvalidated() {
			dataChanged(true);
		}
	};

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			stepAnimation();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		minFlingVelocity = conf.getScaledMinimumFlingVelocity();
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
		bandPaint.setColor(0x2233B5E5);
		bandPaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(0xFF33B5E5);
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Sets how many items the wheel shows, which gives its height when the layout
	 * does not fix it.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Installs the item source (may replace a previous one on a live wheel). The
	 * current item is kept if the new adapter has it, otherwise it is moved into
	 * range without notifying listeners.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		// dataChanged(true) fits currentItem straight into range, which is why no listener hears
		// about that move.
		viewAdapter.registerDataSetObserver(dataObserver);
		dataChanged(true);
	}

	/**
	 * Makes the items wrap around (the last is followed by the first).
	 */
	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		itemsDirty = true;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item at once. Out-of-range indexes wrap in cyclic mode and are
	 * clamped to the first or last item otherwise. Listeners are told if it changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Stops a running fling or settle first so its later frames cannot move the wheel off the
		// chosen item.
		stopAnimation();
		scrollingOffset = 0;
		if (cyclic) {
			index = wrap(index, count);
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			changeCurrent(index);
		}
		// A selection made during a fling or settle closes that scroll, so listeners get
		// onScrollingFinished; during a drag the finger still owns it.
		if (isScrollingPerformed && !dragging) {
			finishScrolling();
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	// ---------------------------------------------------------------- data

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Java's remainder keeps the sign of the index, so -1 with 10 items gives -1, which is
		// lifted to 9; 23 gives 3.
		int r = index % count;
		return r < 0 ? r + count : r;
	}

	/** Brings an index into the adapter's range (0 when empty). */
	private int fitIndex(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		return cyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
	}

	private void dataChanged(boolean resetLayout) {
		currentItem = fitIndex(currentItem);
		if (resetLayout) {
			// An itemHeight of 0 makes getItemHeight fall back until the new views are measured.
			itemHeight = 0;
			scrollingOffset = 0;
			itemsLayout.removeAllViews();
		}
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/** Moves the current item (wrapping in cyclic mode) and notifies listeners. */
	private void changeCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		// Iterates over a copy so a listener can add listeners during the callback.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, currentItem);
		}
	}

	// ---------------------------------------------------------------- items

	/** Number of items to build on each side of the current one. */
	private int halfRange() {
		// Five visible items give 3 per side. Once a 400 px view has 40 px items, 400 / 40 / 2 + 2
		// = 7 wins, covering the whole height plus a row for the scroll offset.
		int half = visibleItems / 2 + 1;
		if (itemHeight > 0 && getHeight() > 0) {
			half = Math.max(half, getHeight() / itemHeight / 2 + 2);
		}
		return half;
	}

	/** Refills itemsLayout with the views around the current item, reusing old views. */
	private void rebuildItems() {
		// Old views go back to the adapter as convert views in order; any left over are dropped.
		LinkedList<View> recycled = new LinkedList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycled.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			itemsDirty = false;
			return;
		}
		int half = halfRange();
		// firstItem may be negative: at item 0 with half 3 the loop builds indexes -3..3. Outside
		// a non-cyclic range, empty items fill the slots so that item 0 can still sit in the
		// centre.
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			View convert = recycled.isEmpty() ? null : recycled.removeFirst();
			View view;
			if (cyclic) {
				// When the wheel has fewer items than slots, one adapter index can appear in
				// several slots, each with its own view.
				view = viewAdapter.getItem(wrap(i, count), convert, itemsLayout);
			} else if (i < 0 || i >= count) {
				view = viewAdapter.getEmptyItem(convert, itemsLayout);
			} else {
				view = viewAdapter.getItem(i, convert, itemsLayout);
			}
			itemsLayout.addView(view);
		}
		itemsDirty = false;
	}

	/** Measures and lays out itemsLayout at the given inner width. */
	private void layoutItems(int width) {
		// Unspecified height lets the column be as tall as all its rows; onDraw clips it to the
		// view.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			// onDraw places rows at multiples of this height, so items are expected to share it.
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	private int innerWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Rebuilds the item views if they are dirty, and lays them out at the current
	 * width after a rebuild or when relayout is asked for.
	 */
	private void ensureItems(boolean relayout) {
		if (itemsDirty) {
			rebuildItems();
			relayout = true;
		}
		if (relayout && getWidth() > 0) {
			layoutItems(innerWidth());
			// A build made before the item height was known may be too short for the view.
			if (getItemsCount() > 0 && halfRange() * 2 + 1 > itemsLayout.getChildCount()) {
				// For example, a first build made while the height was 0 has 7 views; with 40 px
				// items on a 400 px view, 15 are needed.
				rebuildItems();
				layoutItems(innerWidth());
			}
		}
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// Before measurement the view height is split evenly, e.g. 250 px over 5 items gives 50;
		// the result is never below 1.
		if (getHeight() > 0 && visibleItems > 0) {
			return Math.max(1, getHeight() / visibleItems);
		}
		return 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int hPad = getPaddingLeft() + getPaddingRight();
		int vPad = getPaddingTop() + getPaddingBottom();

		if (itemsDirty) {
			rebuildItems();
		}
		// A fixed width measures items at the inner width; otherwise they are measured freely, so
		// the widest item sets the wheel's width.
		if (widthMode == MeasureSpec.EXACTLY) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - hPad), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		} else {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(itemsLayout.getMeasuredWidth() + hPad, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// With 40 px items, 5 visible and 10 px of padding, the wheel asks for 210 px.
			height = Math.max(itemHeight * visibleItems + vPad, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Always lays the items out again here, so a new width reaches them even when nothing is
		// dirty.
		ensureItems(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilds here when a drag has changed the current item since the last frame.
		ensureItems(false);
		int h = getItemHeight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

		if (itemsLayout.getChildCount() > 0) {
			int index = currentItem - firstItem;
			// Centres the current row. With centerY 100, h 40 and the current item at column index
			// 3, its middle is at 140, so dy is -40 and that middle lands on 100; scrollingOffset
			// then shifts it.
			int dy = centerY - (index * h + h / 2) + scrollingOffset;
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), dy);
			itemsLayout.draw(canvas);
			canvas.restore();
		}

		// Selection band around the centre item.
		float top = centerY - h / 2f;
		float bottom = centerY + h / 2f;
		canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom, bandPaint);
		canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
		canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
	}

	// ---------------------------------------------------------------- scrolling

	/**
	 * Moves the items by delta pixels; each time an item passes the middle it
	 * becomes the current one. Returns true when a non-cyclic wheel is held at an end.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			// An empty wheel reports itself at an edge so that a fling stops at once.
			return true;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		// Past half an item, the neighbour is nearer the centre and becomes current. With h 40,
		// offset 0 and delta 90, the loop runs twice, leaving offset 10 and the current item two
		// earlier.
		while (scrollingOffset > h / 2 && (cyclic || currentItem > 0)) {
			scrollingOffset -= h;
			changeCurrent(cyclic ? wrap(currentItem - 1, count) : currentItem - 1);
		}
		while (scrollingOffset < -h / 2 && (cyclic || currentItem < count - 1)) {
			scrollingOffset += h;
			changeCurrent(cyclic ? wrap(currentItem + 1, count) : currentItem + 1);
		}
		// A non-cyclic wheel may overshoot its end by at most half an item, and reaching that
		// limit reports the edge; e.g. offset 25 at item 0 with h 40 is cut to 20.
		boolean atEdge = false;
		if (!cyclic) {
			if (currentItem == 0 && scrollingOffset > 0) {
				atEdge = scrollingOffset >= h / 2;
				scrollingOffset = Math.min(scrollingOffset, h / 2);
			} else if (currentItem == count - 1 && scrollingOffset < 0) {
				atEdge = scrollingOffset <= -h / 2;
				scrollingOffset = Math.max(scrollingOffset, -h / 2);
			}
		}
		invalidate();
		return atEdge;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		animMode = ANIM_NONE;
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	private void stopAnimation() {
		scroller.forceFinished(true);
		removeCallbacks(animator);
		animMode = ANIM_NONE;
	}

	/** Animates the current item back to the centre, then reports the end of scrolling. */
	private void justify() {
		stopAnimation();
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		lastScrollerY = 0;
		// Scrolls from 0 to -scrollingOffset over 300 ms, and the summed deltas bring the offset
		// back to 0; e.g. an offset of 15 px is undone in steps toward -15.
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		animMode = ANIM_JUSTIFY;
		postOnAnimation(animator);
	}

	private void fling(int velocityY) {
		stopAnimation();
		lastScrollerY = 0;
		// The bounds lie far beyond any real distance, so the Scroller never stops the fling
		// itself; the ends of a non-cyclic wheel stop it through doScroll.
		scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		animMode = ANIM_FLING;
		postOnAnimation(animator);
	}

	private void stepAnimation() {
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollerY;
		lastScrollerY = y;
		boolean atEdge = false;
		if (delta != 0) {
			atEdge = doScroll(delta);
		}
		if (animMode == ANIM_FLING) {
			// A fling that runs out or hits an end hands over to justify, which centres the
			// nearest item.
			if (more && !atEdge) {
				postOnAnimation(animator);
			} else {
				justify();
			}
		} else if (animMode == ANIM_JUSTIFY) {
			if (more) {
				postOnAnimation(animator);
			} else {
				finishScrolling();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture to other views while the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Catching a turning wheel stops it where it is.
			dragging = animMode != ANIM_NONE;
			// Marked as dragging so the next move skips the slop check. isScrollingPerformed stays
			// true, so no second start is reported.
			stopAnimation();
			downY = event.getY();
			lastTouchY = downY;
			if (getParent() != null) {
				// Keeps an enclosing scrolling parent from taking the vertical gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (Math.abs(event.getY() - downY) < touchSlop) {
					break;
				}
				dragging = true;
				// Starting from here keeps the slop distance from landing as a jump.
				lastTouchY = event.getY();
				startScrolling();
			}
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				doScroll(delta);
				// Adding the whole-pixel delta, instead of setting the position, keeps the dropped
				// fraction, so slow moves of under a pixel still add up.
				lastTouchY += delta;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pixels per second, capped at the platform's maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				dragging = false;
				// A cancel never flings; only a lift faster than the minimum fling speed does, and
				// anything slower settles in place.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(velocity) > minFlingVelocity) {
					fling(velocity);
				} else {
					justify();
				}
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops pending frames and reports the end of scrolling so listeners are not left waiting
		// on a detached wheel.
		if (animMode != ANIM_NONE) {
			stopAnimation();
			finishScrolling();
		}
	}
}
