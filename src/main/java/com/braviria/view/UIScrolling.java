package com.braviria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 首页的横向分屏容器：每个子视图占满一屏并按添加顺序从左到右排列。
 * 手指拖动或快速滑动翻到相邻的一屏，moveToView 直接滚到指定的一屏。
 * 用户滑到另一屏时回调 glideNext，当前屏改变时回调 onScreenChanage。
 */
public class UIScrolling extends ViewGroup {

	/** 快速滑动翻屏所需的最小速度，单位 dp/s */
	private static final int SNAP_VELOCITY_DP = 600;
	/** 翻屏动画的最长时间，毫秒 */
	private static final int MAX_SNAP_DURATION = 500;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mSnapVelocity;
	private int mCurScreen;
	private int mLastWidth;
	private float mDownX;
	private float mDownY;
	private float mLastMotionX;
	private boolean mDragging;
	private OnScreenChanageCallBack mCallBack;

	public UIScrolling(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSnapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 在最后追加一屏。
	 */
	public void mAddView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 在第 index 屏的位置插入一屏。
	 */
	public void mAddView(View view, int index) {
		addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 滚动到第 which 屏（超出范围时取最近的一屏）。
	 */
	public void moveToView(int which) {
		snapToScreen(which);
	}

	public void setOnScreenChangeCallBack(OnScreenChanageCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// 宽度变化（包括第一次布局）后，直接停在当前屏
		if (width != mLastWidth) {
			mLastWidth = width;
			mScroller.forceFinished(true);
			scrollTo(mCurScreen * width, 0);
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
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			// 翻屏动画进行中按下，由本容器接手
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
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			trackVelocity(ev, true);
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = ev.getY();
			mLastMotionX = x;
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = x;
			}
			if (mDragging) {
				int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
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
			if (velocityX > mSnapVelocity && mCurScreen > 0) {
				target = mCurScreen - 1;
			} else if (velocityX < -mSnapVelocity && mCurScreen < getChildCount() - 1) {
				target = mCurScreen + 1;
			} else {
				target = nearestScreen();
			}
			endDrag();
			glideTo(target);
			return true;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			glideTo(nearestScreen());
			return true;
		}
		return true;
	}

	/**
	 * 用户手势结束后停到 target 屏；换了屏则通知 glideNext。
	 */
	private void glideTo(int target) {
		int old = mCurScreen;
		snapToScreen(target);
		if (mCurScreen != old && mCallBack != null) {
			mCallBack.glideNext(mCurScreen);
		}
	}

	private void snapToScreen(int which) {
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		int destX = which * getWidth();
		// 已经在滚向同一位置时不重新开始，避免 glideNext 里再调 moveToView 时动画顿一下
		if (mScroller.isFinished() || mScroller.getFinalX() != destX) {
			int delta = destX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
			invalidate();
		}
		if (which != mCurScreen) {
			mCurScreen = which;
			if (mCallBack != null) {
				mCallBack.onScreenChanage(which);
			}
		}
	}

	private int nearestScreen() {
		int width = getWidth();
		return width == 0 ? mCurScreen : (getScrollX() + width / 2) / width;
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
	 * 分屏切换的回调。
	 */
	public interface OnScreenChanageCallBack {
		/** 当前屏变为 which（用户滑动或 moveToView） */
		void onScreenChanage(int which);

		/** 用户滑动手势把当前屏换成了 which */
		void glideNext(int which);
	}
}
