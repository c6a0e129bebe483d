/*
 * Pull-to-refresh works by scrolling this whole layout, not by moving its children.
 * onInterceptTouchEvent and onTouchEvent start a drag only when the finger's vertical move matches
 * mMode and the subclass reports that the content is at its edge. pullEvent then turns the finger
 * distance into a scroll, clamped to mMaxPullScroll, which onSizeChanged computes. State changes
 * all go through setState, which updates the current outer loading layout and then notifies the
 * pull-event listener and the refresh listener, in that order. Subclasses supply the content view
 * and the edge tests, and may override onRefreshing and onReset. Every LoadingLayout made through
 * createLoadingLayout is reached both by reset and by the label proxy.
 */
package com.braviria.view.pulllist;

import java.util.ArrayList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviria.jft.R;

/**
 * 下拉/上拉刷新的基础布局：竖直的 LinearLayout，依次放着头部加载布局、可刷新的内容视图（T）和底部加载布局。
 * 两个加载布局被负的上下内边距藏在可见区域之外；在内容视图到顶（或到底）时继续拖动，整个布局随手指滚动把加载布局露出来，
 * 拖过加载布局内容的高度后松手即进入刷新状态并回调 {@link OnRefreshListener}，调用 {@link #onRefreshComplete()} 后复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与布局滚动距离之比 */
	static final float FRICTION = 2.0f;
	/**
	 * Duration in milliseconds of each smoothScrollTo animation.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/** 刷新方式：从顶部下拉，或从底部上拉 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH
	}

	/** 刷新状态 */
	public enum State {
		/** 未拖动、未刷新 */
		RESET,
		/** 正在拖动，尚未拖过触发距离 */
		PULL_TO_REFRESH,
		/** 已拖过触发距离，松手即刷新 */
		RELEASE_TO_REFRESH,
		/** 正在刷新 */
		REFRESHING
	}

	/** 需要刷新时回调 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 列表最后一项露出并停止滚动时回调 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** 每次状态变化时回调，direction 为当前的刷新方式 */
	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/**
	 * Read on every move and every state change, so it picks both the sign of the scroll and which
	 * outer loading layout gets updated.
	 */
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	/**
	 * Changed only through setState, which skips repeated values.
	 */
	private State mState = State.RESET;

	/**
	 * Created in the constructor between the two loading layouts, so the child order is header,
	 * content, footer.
	 */
	T mRefreshableView;
	LoadingLayout mHeaderLayout;
	LoadingLayout mFooterLayout;
	/** 所有加载布局（含子类放进内容视图里的），供 {@link #getLoadingLayoutProxy()} 统一设置 */
	private final ArrayList<LoadingLayout> mLoadingLayouts = new ArrayList<LoadingLayout>();
	/**
	 * One shared instance whose setters loop over mLoadingLayouts at call time, so layouts added
	 * later are reached too.
	 */
	private final ILoadingLayout mLoadingLayoutProxy = new LoadingLayoutProxy();

	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;

	/**
	 * Minimum finger travel in pixels before a move counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * Set when startDragIfNeeded accepts a move; cleared on up, on cancel and in onReset.
	 */
	private boolean mIsBeingDragged;
	/**
	 * mLastMotionX and mLastMotionY hold the down point for the slop test and then the latest Y;
	 * mInitialMotionY is the Y where the drag began, and pullEvent measures from it.
	 */
	private float mLastMotionX, mLastMotionY, mInitialMotionY;
	/** 最大滚动距离，也是两个外部加载布局的高度 */
	private int mMaxPullScroll;
	/**
	 * The running scroll animation, if any; smoothScrollTo cancels it before starting another.
	 */
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = createLoadingLayout(context, false);
		// createRefreshableView runs from this superclass constructor, so a subclass's own fields
		// are not yet assigned when it is called.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterLayout = createLoadingLayout(context, true);
		// The loading layouts start at height 0 until onSizeChanged sets their real height; the
		// weight of 1 on the content view lets it take the space left over.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建被包裹的内容视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容视图是否已到顶，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容视图是否已到底，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 被包裹的内容视图 */
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 同时设置所有加载布局的文字、图标等 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	final Mode getMode() {
		return mMode;
	}

	final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/**
	 * 不经拖动直接进入刷新状态并回调 onRefresh；正在刷新时不做任何事。
	 * @param doScroll 是否滚动到能看见加载提示的位置
	 */
	public final void setRefreshing(boolean doScroll) {
		// Already refreshing means no repeat state change and no second onRefresh.
		if (!isRefreshing()) {
			setState(State.REFRESHING, doScroll);
		}
	}

	/** 刷新结束，加载布局收起，回到 RESET */
	public final void onRefreshComplete() {
		// A no-op unless refreshing, so calling it twice or before any refresh does nothing.
		if (isRefreshing()) {
			setState(State.RESET, false);
		}
	}

	/** 创建一个加载布局并登记到代理中 */
	final LoadingLayout createLoadingLayout(Context context, boolean fromEnd) {
		// The list only grows; every layout added here is reset by onReset and updated by the
		// proxy.
		LoadingLayout layout = new LoadingLayout(context, fromEnd);
		mLoadingLayouts.add(layout);
		return layout;
	}

	/** 当前方向对应的外部加载布局 */
	final LoadingLayout getCurrentLoadingLayout() {
		return mMode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
	}

	final void setState(State state, boolean doScroll) {
		// Returning on an unchanged state means listeners fire only on transitions, and repeated
		// moves do not restart the arrow animation.
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			getCurrentLoadingLayout().pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			getCurrentLoadingLayout().releaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing(doScroll);
			break;
		}
		// Listeners run after the loading layout has been updated: the pull-event listener first,
		// then onRefresh for REFRESHING.
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, mState, mMode);
		}
		if (state == State.REFRESHING && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** 进入刷新状态：加载布局显示刷新中，需要时滚动到完整露出加载布局内容的位置 */
	protected void onRefreshing(boolean doScroll) {
		LoadingLayout loading = getCurrentLoadingLayout();
		loading.refreshing();
		if (doScroll) {
			int size = loading.getContentSize();
			// A negative scroll reveals the header. For example, a content height of 60 gives a
			// target of -60, which shows exactly the header's inner content above the content
			// view.
			smoothScrollTo(mMode == Mode.PULL_UP_TO_REFRESH ? size : -size);
		}
	}

	/** 回到初始状态：加载布局复原并滚回原位 */
	protected void onReset() {
		// Clearing the flag stops a drag in progress, so later moves no longer scroll the layout.
		mIsBeingDragged = false;
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.reset();
		}
		// Also cancels any running scroll animation, because smoothScrollTo always does that
		// first.
		smoothScrollTo(0);
	}

	private boolean isReadyForPull() {
		return mMode == Mode.PULL_UP_TO_REFRESH ? isReadyForPullEnd() : isReadyForPullStart();
	}

	/** 手指竖直移动超过 touchSlop、方向与刷新方式一致且内容已到边时开始拖动 */
	private void startDragIfNeeded(MotionEvent event) {
		// No drag starts while refreshing or while the content is away from the edge that matches
		// mMode.
		if (isRefreshing() || !isReadyForPull()) {
			return;
		}
		float y = event.getY();
		float dy = y - mLastMotionY;
		float dx = event.getX() - mLastMotionX;
		// The vertical move must exceed both the slop and the horizontal move. For example, with a
		// slop of 16, dy=20 and dx=5 passes, but in PULL_DOWN mode only a positive dy starts a
		// drag.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			boolean down = dy > 0;
			if (down == (mMode == Mode.PULL_DOWN_TO_REFRESH)) {
				// Resetting the origin to the current Y makes the scroll start at 0 instead of
				// jumping by the slop distance.
				mInitialMotionY = mLastMotionY = y;
				mIsBeingDragged = true;
			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Ending the gesture here means the next gesture has to re-check the slop from a fresh
		// down event.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once dragging, every later event is intercepted, so the child gets a cancel and further
		// moves come to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down event is recorded but not intercepted, so children still receive it.
			mLastMotionY = event.getY();
			mLastMotionX = event.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(event);
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图接收按下事件（如空白处），内容已到边时由本布局接手
			if (!isRefreshing() && isReadyForPull()) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// When this layout took the down event itself, no intercept ran, so the drag has to be
			// detected here.
			if (!mIsBeingDragged) {
				startDragIfNeeded(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
			}
			// All moves are consumed, even before a drag starts, because this layout owns the
			// gesture.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Without a refresh listener, a release past the threshold just resets.
				if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
					setState(State.REFRESHING, true);
				} else if (mState == State.PULL_TO_REFRESH || mState == State.RELEASE_TO_REFRESH) {
					setState(State.RESET, false);
				} else {
					// 拖动期间已经开始刷新（如 setRefreshing），只把布局滚回原位
					smoothScrollTo(0);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/** 按手指位移滚动布局，并在拖过加载布局内容高度时切换 PULL_TO_REFRESH / RELEASE_TO_REFRESH */
	private void pullEvent() {
		// Only the distance in the mode's direction counts. For example, pulling down from Y 100
		// to 300 gives min(-200, 0) / 2 = -100; moving back above the start point gives 0, not an
		// opposite scroll.
		int newScroll;
		if (mMode == Mode.PULL_UP_TO_REFRESH) {
			newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		setHeaderScroll(newScroll);
		// A zero scroll leaves the state as it is.
		if (newScroll != 0 && !isRefreshing()) {
			int itemSize = getCurrentLoadingLayout().getContentSize();
			// For example, with a content size of 60, a scroll of -100 gives RELEASE_TO_REFRESH
			// and -40 gives PULL_TO_REFRESH. Before layout the content size is 0, so any nonzero
			// scroll counts as past the threshold.
			if (Math.abs(newScroll) <= itemSize) {
				setState(State.PULL_TO_REFRESH, false);
			} else {
				setState(State.RELEASE_TO_REFRESH, false);
			}
		}
	}

	/** 把布局滚动到 value（负值露出头部，正值露出底部），不超过最大滚动距离 */
	protected final void setHeaderScroll(int value) {
		// Before the first onSizeChanged, mMaxPullScroll is 0, so every value clamps to 0.
		value = Math.max(-mMaxPullScroll, Math.min(mMaxPullScroll, value));
		scrollTo(0, value);
	}

	protected final void smoothScrollTo(int scrollValue) {
		// Cancelling first keeps two animations from writing the scroll at once.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		int from = getScrollY();
		// Nothing is animated when the layout is already at the target; the field was already
		// cleared by the cancel above.
		if (from == scrollValue) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(from, scrollValue);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.setInterpolator(new DecelerateInterpolator());
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Going through setHeaderScroll means animated values are clamped as well.
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the field only when no newer animator has replaced it.
				if (mScrollAnimator == animation) {
					mScrollAnimator = null;
				}
			}
		});
		mScrollAnimator.start();
	}

	/**
	 * 两个外部加载布局的高度设为最大滚动距离（本布局高度 / FRICTION），并用同样大小的负内边距把它们藏起来，
	 * 于是内容视图正好占满本布局。
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, h=800 gives 400. Each loading layout becomes 400 tall, and the -400 top and
		// bottom padding give 1600 of layout space, leaving exactly 800 for the weighted content
		// view, with the header starting at y=-400.
		mMaxPullScroll = Math.round(h / FRICTION);
		mHeaderLayout.getLayoutParams().height = mMaxPullScroll;
		mFooterLayout.getLayoutParams().height = mMaxPullScroll;
		setPadding(getPaddingLeft(), -mMaxPullScroll, getPaddingRight(), -mMaxPullScroll);
		// Posted rather than called directly, because this runs during a layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/** 把 {@link ILoadingLayout} 的每次设置转给全部加载布局 */
	private class LoadingLayoutProxy implements ILoadingLayout {

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			// Covers every layout registered through createLoadingLayout, including the rows a
			// subclass adds.
			for (LoadingLayout layout : mLoadingLayouts) {
				layout.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout layout : mLoadingLayouts) {
				layout.setLoadingDrawable(drawable);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout layout : mLoadingLayouts) {
				layout.setReleaseLabel(releaseLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : mLoadingLayouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : mLoadingLayouts) {
				layout.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (LoadingLayout layout : mLoadingLayouts) {
				layout.setTextTypeface(tf);
			}
		}
	}

	/**
	 * 加载布局（R.layout.pull_to_refresh_header_vertical）：箭头、进度圈、提示文字和最后更新时间。
	 * 头部的内容贴底、底部的内容贴顶，这样拖动时最先露出的是内容。
	 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		private final View mInnerLayout;
		private final ImageView mImage;
		private final View mProgress;
		private final TextView mText;
		private final TextView mSubText;
		/** 箭头指向拖动方向时的角度：下拉朝下，上拉朝上 */
		private final float mArrowRotation;

		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;
		/**
		 * Tracks which label is showing, so the label setters change the visible text only when it
		 * matches.
		 */
		private State mShownState = State.RESET;

		LoadingLayout(Context context, boolean fromEnd) {
			super(context);
			// Inflated into this FrameLayout, so fl_inner and the other views are looked up among
			// its children.
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mInnerLayout = findViewById(R.id.fl_inner);
			mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mProgress = findViewById(R.id.pull_to_refresh_progress);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

			// The cast requires fl_inner's parent to be a FrameLayout.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
			if (fromEnd) {
				// The footer's content is top-aligned, because pulling up reveals the footer's top
				// edge first.
				lp.gravity = Gravity.TOP;
				mArrowRotation = 180f;
				mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			} else {
				lp.gravity = Gravity.BOTTOM;
				mArrowRotation = 0f;
				mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			}
			// Sets the initial arrow angle and the pull label before first display.
			reset();
		}

		/** 内容部分的高度，即触发刷新需要拖过的距离 */
		final int getContentSize() {
			// This is 0 until the layout has been measured.
			return mInnerLayout.getHeight();
		}

		/** 刷新提示改由别处显示时隐藏内容（保留其占位） */
		final void hideContent() {
			// INVISIBLE keeps the height, so getContentSize keeps returning the same value.
			mInnerLayout.setVisibility(View.INVISIBLE);
		}

		final void reset() {
			mShownState = State.RESET;
			mInnerLayout.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
			// The angle is set at once without animation; only pullToRefresh and releaseToRefresh
			// animate it.
			mImage.setRotation(mArrowRotation);
			mProgress.setVisibility(View.GONE);
			mText.setText(mPullLabel);
		}

		final void pullToRefresh() {
			mShownState = State.PULL_TO_REFRESH;
			mImage.animate().rotation(mArrowRotation).setDuration(150);
			mText.setText(mPullLabel);
		}

		final void releaseToRefresh() {
			mShownState = State.RELEASE_TO_REFRESH;
			// Turns the arrow half a turn away from its resting angle to signal that letting go
			// will refresh.
			mImage.animate().rotation(mArrowRotation + 180f).setDuration(150);
			mText.setText(mReleaseLabel);
		}

		final void refreshing() {
			mShownState = State.REFRESHING;
			mImage.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(mRefreshingLabel);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// The label is always stored, but it is shown now only in the states that display the
			// pull label.
			if (mShownState == State.RESET || mShownState == State.PULL_TO_REFRESH) {
				mText.setText(pullLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			if (mShownState == State.RELEASE_TO_REFRESH) {
				mText.setText(releaseLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			if (mShownState == State.REFRESHING) {
				mText.setText(refreshingLabel);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// A null or empty label hides the sub text entirely.
			mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mText.setTypeface(tf);
			mSubText.setTypeface(tf);
		}
	}
}
