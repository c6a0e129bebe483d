/*
 * Two measures stretch with the finger: the height of the header row's container and the bottom
 * margin of the footer content. onTouchEvent turns raw Y deltas into changes of one of them. On
 * release it decides whether to refresh or load more, then animates the measure back.
 * mPullRefreshing and mPullLoading block another trigger until stopRefresh or stopLoadMore. The
 * bottom test uses mTotalItemCount from onScroll, and every event is still passed on to ListView.
 */
package com.braviria.view.refreshListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braviria.jft.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部行（R.layout.xlistview_header）始终是列表的第 0 行，所以点击位置比适配器位置大 1：
 * 平时高度为 0，在顶端下拉时随手指拉高，拉过提示内容的高度后松手回调 {@link IXListViewListener#onRefresh()}，
 * 并停在提示内容的高度显示“正在加载”，直到 {@link #stopRefresh()}。
 * 底部行（R.layout.xlistview_footer）在 {@link #setPullLoadEnable(boolean)} 打开后显示“查看更多”：
 * 点击它，或在底端上拉超过 50dp 后松手，回调 {@link IXListViewListener#onLoadMore()}，直到 {@link #stopLoadMore()}。
 * 头部行和底部行都不可选，不会触发 OnItemClickListener。
 */
public class UIRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指移动距离与头部/底部拉伸距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（dp）松手才加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/**
	 * Duration in milliseconds of both the header and the footer reset animations.
	 */
	private static final int SCROLL_DURATION = 300;

	/**
	 * Header state is cached in mHeaderState; footer state is not stored.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;
	/**
	 * Includes the header and footer rows, so position mTotalItemCount - 1 is the footer row.
	 */
	private int mTotalItemCount;

	/** 头部：行内的容器，高度即露出的高度；提示内容贴在容器底部 */
	private final View mHeaderContainer;
	private final View mHeaderContent;
	private final ImageView mHeaderArrow;
	private final View mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing;
	private ValueAnimator mHeaderAnimator;

	/** 底部：提示内容的下边距即上拉的距离 */
	private final View mFooterView;
	private final View mFooterContent;
	private final View mFooterProgress;
	private final TextView mFooterHint;
	/**
	 * For example, a density of 2 gives 100 px.
	 */
	private final int mPullLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private ValueAnimator mFooterAnimator;

	public UIRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout headerRow = new LinearLayout(context);
		// Inflated against headerRow so its layout params are LinearLayout params; setting their
		// height to 0 hides the header.
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, headerRow, false);
		mHeaderContainer.getLayoutParams().height = 0;
		headerRow.addView(mHeaderContainer);
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerRow, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);

		mPullLoadMoreDelta = Math.round(PULL_LOAD_MORE_DELTA_DP * getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 打开或关闭上拉加载更多；关闭时底部行不显示 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any pending loading flag and shows the normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/** 结束刷新，头部收起 */
	public void stopRefresh() {
		// Only a refresh that is in progress is ended, so extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/** 结束加载更多，底部回到“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// 按下事件被子视图接收时，第一次收到的是移动事件
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// 收起动画未完成时又按下，停在当前高度由这次拖动接着改
			if (mHeaderAnimator != null) {
				mHeaderAnimator.cancel();
			}
			if (mFooterAnimator != null) {
				mFooterAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the list is at row 0 and the header is already open
			// or the finger moves down; once open, moving up shrinks it.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// For example, a finger move of 90 px grows the header by 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// The top and bottom are checked separately, so a short list showing both rows can
			// handle both in one release.
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderContent.getHeight()) {
					startRefresh();
				}
				// Always runs after the check, so the header shrinks to the content height when
				// refreshing or to 0 otherwise.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still reaches ListView, so the list scrolls too.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void startRefresh() {
		// No guard here; the touch handler checks mPullRefreshing before calling.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores footer clicks and pulls while a load is already running.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// The clamp stops shrinking at 0 on upward moves.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	/** 下拉时拉高头部，拉过提示内容高度时提示“松开刷新” */
	private void updateHeaderHeight(float delta) {
		// The int cast truncates, so a delta of 0.9 adds nothing.
		setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) delta);
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderContent.getHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header row pinned at the top while ListView also handles the same move.
		setSelection(0);
	}

	/** 松手或刷新结束后头部收起；刷新中只收到提示内容的高度 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		int contentHeight = mHeaderContent.getHeight();
		// During a refresh, a header already at or below the content height is left as it is.
		if (mPullRefreshing && height <= contentHeight) {
			return;
		}
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		// For example, a height of 150 with a content height of 60 animates 150 to 60 when
		// refreshing, or 150 to 0 otherwise.
		mHeaderAnimator = ValueAnimator.ofInt(height, mPullRefreshing ? contentHeight : 0);
		mHeaderAnimator.setDuration(SCROLL_DURATION);
		mHeaderAnimator.setInterpolator(new DecelerateInterpolator());
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids restarting the arrow animation on every move.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.animate().rotation(180f).setDuration(180);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				mHeaderArrow.animate().rotation(0f).setDuration(180);
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private int getFooterBottomMargin() {
		// The cast requires the footer content's parent to be a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	/** 上拉时加大底部提示的下边距，超过 50dp 时提示“松开载入更多” */
	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		// The state is decided from the margin before clamping; for example, 120 > 100 gives
		// READY.
		setFooterState(margin > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin == 0) {
			return;
		}
		if (mFooterAnimator != null) {
			mFooterAnimator.cancel();
		}
		mFooterAnimator = ValueAnimator.ofInt(margin, 0);
		mFooterAnimator.setDuration(SCROLL_DURATION);
		mFooterAnimator.setInterpolator(new DecelerateInterpolator());
		mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		mFooterAnimator.start();
	}

	private void setFooterState(int state) {
		// Updates the views on every call, since the footer state is not cached.
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.INVISIBLE);
		} else {
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}
}
