/*
 * Flattens the stacks into one adapter: a list position walks the stacks in order until it falls
 * inside one. Each row wraps that card's content in a bordered frame. Stacks are read through
 * their own lists, so the adapter count changes as soon as a stack does, and a notify must follow.
 * A single swipe listener animates a frame out, then deletes the card by position through locate
 * and refreshes.
 */
package com.braviria.widget.card.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.braviria.widget.card.objects.Card;
import com.braviria.widget.card.objects.CardStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling list of cards: a FrameLayout holding a ListView that shows the cards of
 * every added {@link CardStack}, stack after stack, each inside a plain white frame.
 * The list reads the stacks live, so {@link #refresh()} after changing a stack shows
 * the change. When swipeable, a card dragged sideways far enough is removed from
 * its stack.
 */
public class CardUI extends FrameLayout {

	private final ListView listView;
	private final CardAdapter adapter;
	private final List<CardStack> stacks = new ArrayList<CardStack>();
	/**
	 * Read in getView, so a change needs a notify to reach rows already shown.
	 */
	private boolean swipeable = true;
	/**
	 * Minimum sideways travel, in px, before a touch counts as a swipe.
	 */
	private final int touchSlop;

	public CardUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new CardAdapter();
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Removes every stack from the view (the stacks themselves are left as they are). */
	public void clearCards() {
		stacks.clear();
		adapter.notifyDataSetChanged();
	}

	/** Whether cards can be swiped sideways out of their stack. */
	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
		adapter.notifyDataSetChanged();
	}

	/** Appends a stack below the ones already shown; redraws at once if refresh is true. */
	public void addStack(CardStack stack, boolean refresh) {
		stacks.add(stack);
		if (refresh) {
			refresh();
		}
	}

	/** Redraws the list from the current content of the stacks. */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Finds the card at a list position: {stack index, card index}, or null. */
	private int[] locate(int position) {
		// Subtracts each stack's size until the position fits. Sizes 3 and 2 with position 4 give
		// {1, 1}; a position of 5 or more gives null.
		for (int s = 0; s < stacks.size(); s++) {
			int size = stacks.get(s).getCards().size();
			if (position < size) {
				return new int[] { s, position };
			}
			position -= size;
		}
		return null;
	}

	private class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Sum of all stack sizes, read fresh on every call.
			int count = 0;
			for (CardStack stack : stacks) {
				count += stack.getCards().size();
			}
			return count;
		}

		@Override
		public Card getItem(int position) {
			int[] at = locate(position);
			return stacks.get(at[0]).getCards().get(at[1]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout row;
			FrameLayout frame;
			if (convertView == null) {
				row = new FrameLayout(getContext());
				row.setPadding(dp(8), dp(4), dp(8), dp(4));
				frame = new FrameLayout(getContext());
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(Color.WHITE);
				bg.setStroke(Math.max(1, dp(0.5f)), 0xFFD0D0D0);
				bg.setCornerRadius(dp(3));
				frame.setBackground(bg);
				frame.setPadding(dp(6), dp(6), dp(6), dp(6));
				row.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				// A recycled row keeps its frame; only the card content is swapped, since
				// getCardContent builds a new view each time.
				row = (FrameLayout) convertView;
				frame = (FrameLayout) row.getChildAt(0);
				frame.removeAllViews();
			}
			// A recycled frame may still be offset or faded from a swipe animation, so both are
			// reset before reuse.
			frame.setTranslationX(0);
			frame.setAlpha(1f);
			frame.addView(getItem(position).getCardContent(getContext()),
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The list position lets the swipe listener find the card later.
			frame.setTag(Integer.valueOf(position));
			// All rows share one listener, so its down/move fields describe only the gesture in
			// progress.
			frame.setOnTouchListener(swipeable ? swipeListener : null);
			return row;
		}
	}

	/** Drags a card sideways; past a third of its width it leaves its stack. */
	private final OnTouchListener swipeListener = new OnTouchListener() {
		private float downX;
		private float downY;
		private boolean swiping;

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				swiping = false;
				// Returning true on DOWN is what makes the frame receive the rest of the gesture.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				// A swipe starts only when horizontal travel passes the slop and beats vertical
				// travel, so vertical drags still scroll the list. After that, the ListView is
				// told not to intercept.
				if (!swiping && Math.abs(dx) > touchSlop
						&& Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
				}
				if (swiping) {
					v.setTranslationX(dx);
					// Fades with distance: 100 px on a 300 px wide card gives alpha 0.67.
					v.setAlpha(Math.max(0f, 1f - Math.abs(dx) / v.getWidth()));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float moved = event.getRawX() - downX;
				// Removal needs a real lift past a third of the width, e.g. more than 100 px on a
				// 300 px card; a CANCEL always snaps back.
				if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(moved) > v.getWidth() / 3f) {
					final int position = (Integer) v.getTag();
					v.animate().translationX(moved > 0 ? v.getWidth() : -v.getWidth()).alpha(0f)
							.setDuration(200).withEndAction(new Runnable() {
								@Override
								public void run() {
									// locate runs again after the animation. A null result (the
									// list shrank in between) skips the removal but still
									// refreshes.
									int[] at = locate(position);
									if (at != null) {
										stacks.get(at[0]).remove(at[1]);
									}
									refresh();
								}
							});
				} else if (swiping) {
					v.animate().translationX(0).alpha(1f).setDuration(150);
				}
				swiping = false;
				return true;
			default:
				return false;
			}
		}
	};
}
