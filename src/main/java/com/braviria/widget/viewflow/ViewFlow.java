package com.braviria.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.braviria.jft.R;

/**
 * 由 Adapter 提供内容的横向翻页视图：每页占满宽度，拖动或快速滑动翻到相邻一页。
 * 只保留当前页左右各 sidebuffer 页（布局属性 sidebuffer，默认 2）的视图。
 * 翻页后通知 ViewSwitchListener 和 FlowIndicator，滚动时把偏移交给 FlowIndicator。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY_DP = 600;
	private static final int MAX_SNAP_DURATION = 500;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mSnapVelocity;
	private final int mSideBuffer;

	private Adapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			mCurrent = Math.max(0, Math.min(mCurrent, mAdapter.getCount() - 1));
			fillWindow();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	/** 当前页在 Adapter 中的位置 */
	private int mCurrent;
	/** 第一个子视图在 Adapter 中的位置 */
	private int mFirst;
	private int mLastWidth;
	private float mDownX;
	private float mDownY;
	private float mLastMotionX;
	private boolean mDragging;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSnapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		removeAllViewsInLayout();
		mCurrent = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		fillWindow();
		notifySwitched();
	}

	@Override
	public View getSelectedView() {
		int index = mCurrent - mFirst;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	/**
	 * 不带动画地跳到第 position 页。
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mScroller.forceFinished(true);
		scrollTo(mCurrent * getWidth(), 0);
		fillWindow();
		notifySwitched();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/**
	 * 按当前页重建子视图：保留窗口内已有的视图，窗口外的移除，缺的向 Adapter 要。
	 */
	private void fillWindow() {
		SparseArray<View> old = new SparseArray<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.put(mFirst + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		mFirst = Math.max(0, mCurrent - mSideBuffer);
		int last = Math.min(count - 1, mCurrent + mSideBuffer);
		for (int position = mFirst; position <= last; position++) {
			View child = old.get(position);
			if (child == null) {
				child = mAdapter.getView(position, null, this);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (mFirst + i) * width;
			child.layout(left, 0, left + width, child.getMeasuredHeight());
		}
		if (width != mLastWidth) {
			mLastWidth = width;
			mScroller.forceFinished(true);
			scrollTo(mCurrent * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			mDragging = !mScroller.isFinished();
			trackVelocity(ev, true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (!mDragging && dx > mTouchSlop && dx > dy) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			trackVelocity(ev, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			trackVelocity(ev, true);
			mScroller.forceFinished(true);
			mDownX = x;
			mLastMotionX = x;
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = x;
			}
			if (mDragging) {
				int maxX = (mAdapter.getCount() - 1) * getWidth();
				int newX = (int) (getScrollX() + mLastMotionX - x);
				scrollTo(Math.max(0, Math.min(maxX, newX)), 0);
				mLastMotionX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev, false);
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int target;
			if (velocityX > mSnapVelocity && mCurrent > 0) {
				target = mCurrent - 1;
			} else if (velocityX < -mSnapVelocity && mCurrent < mAdapter.getCount() - 1) {
				target = mCurrent + 1;
			} else {
				target = nearestPage();
			}
			endDrag();
			snapToPage(target);
			return true;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			snapToPage(nearestPage());
			return true;
		}
		return true;
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, mAdapter.getCount() - 1));
		int delta = page * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0,
				Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
		invalidate();
		if (page != mCurrent) {
			mCurrent = page;
			fillWindow();
			notifySwitched();
		}
	}

	private int nearestPage() {
		int width = getWidth();
		return width == 0 ? mCurrent : (getScrollX() + width / 2) / width;
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrent);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrent);
		}
	}

	private void trackVelocity(MotionEvent ev, boolean restart) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else if (restart) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 翻到新的一页时的回调。
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view 新的当前页视图
		 * @param position 新的当前页在 Adapter 中的位置
		 */
		void onSwitched(View view, int position);
	}
}
