/*
 * Fits the pull base to a ListView whose first and last rows are extra loading layouts that stay
 * GONE, and so take no height, until a refresh. The edge tests look one row past those empty rows.
 * When a refresh starts on a non-empty list, onRefreshing hands the hint from the outer loading
 * layout to the matching row and scrolls the outer layout back, and onReset hides both rows again.
 * The scroll listener records whether the last adapter item is visible and reports it once
 * scrolling goes idle.
 */
package com.braviria.view.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braviria.view.pulllist.internal.EmptyViewMethodAccessor;

/**
 * 可下拉/上拉刷新的 ListView。
 * 内部 ListView 的第一行是头部行、最后一行是底部行（addHeaderView / addFooterView，不可点击），
 * 刷新时加载提示显示在这两行里，随列表一起滚动。所以列表位置比适配器位置大 1：位置 1 对应适配器的第 0 项。
 * 列表最后一项露出并停止滚动时回调 {@link PullToRefreshBase.OnLastItemVisibleListener}。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * Created through createLoadingLayout, so the proxy and the base onReset reach them as well.
	 */
	private final LoadingLayout mListHeaderLoading;
	private final LoadingLayout mListFooterLoading;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	/**
	 * Updated on every onScroll and read when the scroll state becomes idle.
	 */
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView lv = getRefreshableView();
		mListHeaderLoading = createLoadingLayout(context, false);
		mListFooterLoading = createLoadingLayout(context, true);
		// The false argument makes the row unselectable, so it never reaches the item click
		// listener.
		lv.addHeaderView(wrapRow(context, mListHeaderLoading), null, false);
		lv.addFooterView(wrapRow(context, mListFooterLoading), null, false);
		lv.setOnScrollListener(this);
	}

	/**
	 * 列表行外面套一层 FrameLayout：加载布局 GONE 时外层高度为 0，整行不占空间但仍占一个位置。
	 */
	private static View wrapRow(Context context, LoadingLayout loading) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Hidden until onRefreshing shows it.
		loading.setVisibility(View.GONE);
		return frame;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// 不沿用外层布局的 id，避免两个视图同 id
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount 含头部行和底部行，倒数第二行即适配器的最后一项
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible
				&& mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// With no data there are no rows to test, so pulling is always allowed.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// 头部行不刷新时高度为 0，所以第 1 行在顶端也算到顶
		if (lv.getFirstVisiblePosition() <= 1) {
			View first = lv.getChildAt(0);
			if (first != null) {
				// The top counts as reached only when the first row's top is not above the list's
				// top padding.
				return first.getTop() >= lv.getPaddingTop();
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastVisible = lv.getLastVisiblePosition();
		// 底部行不刷新时高度为 0，所以倒数第二行在底端也算到底
		if (lastVisible >= lv.getCount() - 2) {
			// Child indexes count from the first visible position, not from the adapter.
			View last = lv.getChildAt(lastVisible - lv.getFirstVisiblePosition());
			if (last != null) {
				return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
			}
		}
		return false;
	}

	/**
	 * 列表有数据时，刷新提示改在列表的头部行/底部行里显示：
	 * 把外部加载布局的位置交给这一行（滚动量减去一行高度，行正好出现在原提示处），再滚回原位。
	 */
	@Override
	protected void onRefreshing(boolean doScroll) {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// An empty list has no rows to host the hint, so the outer layout shows it as usual.
		if (adapter == null || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}
		boolean fromEnd = getMode() == Mode.PULL_UP_TO_REFRESH;
		LoadingLayout outer = getCurrentLoadingLayout();
		LoadingLayout row = fromEnd ? mListFooterLoading : mListHeaderLoading;
		outer.hideContent();
		row.setVisibility(View.VISIBLE);
		row.refreshing();
		if (doScroll) {
			int scrollY = getScrollY();
			if (scrollY != 0) {
				int size = outer.getContentSize();
				// The row now adds its own height to the list, so moving the scroll toward 0 by
				// that height keeps the hint where it was. For example, a scroll of -120 with a
				// content size of 60 becomes -60.
				setHeaderScroll(fromEnd ? scrollY - size : scrollY + size);
			}
			// Jumps to the row that now shows the hint.
			lv.setSelection(fromEnd ? lv.getCount() - 1 : 0);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onReset() {
		// The rows are hidden before the base resets every layout and scrolls back.
		mListHeaderLoading.setVisibility(View.GONE);
		mListFooterLoading.setVisibility(View.GONE);
		super.onReset();
	}

	/**
	 * 内部 ListView。公开的 setEmptyView 把没有父布局的空视图放进刷新布局、紧挨列表（列表为空时由它占满），
	 * 这样空列表也能拖动刷新；setEmptyViewInternal 是 ListView 原本的 setEmptyView。
	 */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Only a parentless empty view is moved; one that already has a parent stays where it
			// is.
			if (emptyView.getParent() == null) {
				// Index + 1 places it between the list and the outer footer layout.
				PullToRefreshListView.this.addView(emptyView, PullToRefreshListView.this.indexOfChild(this) + 1,
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
			}
			setEmptyViewInternal(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
