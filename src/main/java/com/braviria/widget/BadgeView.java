/*
 * Wraps an existing view in a FrameLayout and puts a small pill-shaped count label in that frame's
 * top-right corner. The constructor styles the label, hides it and then calls attachTo, which
 * moves the target into a new container placed in the target's old slot. After that, show and hide
 * only toggle visibility. The target keeps its place because its index and layout params pass to
 * the container.
 */
package com.braviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标视图右上角的红底白字数字。
 * 构造时把目标视图换成一个 FrameLayout（位置、布局参数和 id 沿用目标视图），
 * 目标视图和角标都放进这个 FrameLayout；角标一开始是隐藏的，用 show()/hide() 显示和隐藏。
 * 目标视图必须已经在某个父布局中。
 */
public class BadgeView extends TextView {

	private static final int BADGE_COLOR = 0xFFE53935;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padding = dip(5);
		setPadding(padding, 0, padding, 0);
		setMinWidth(dip(18));
		setMinHeight(dip(18));
		GradientDrawable background = new GradientDrawable();
		background.setColor(BADGE_COLOR);
		background.setCornerRadius(dip(9));
		setBackground(background);
		// Starts hidden, so the badge only appears once show() is called.
		setVisibility(View.GONE);
		attachTo(target);
	}

	/** 显示角标 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** 隐藏角标 */
	public void hide() {
		setVisibility(View.GONE);
	}

	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		// The target has to leave its parent before container.addView can take it, since a view
		// may have only one parent. The index was read first so that the container lands in the
		// same slot.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		// 同一父布局中按 id 相对定位的兄弟视图仍能找到它
		container.setId(target.getId());
		parent.addView(container, index, targetParams);
		// 目标视图原来自适应内容的方向仍自适应，其余方向填满容器
		container.addView(target, new FrameLayout.LayoutParams(
				fillUnlessWrap(targetParams.width), fillUnlessWrap(targetParams.height)));

		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		int margin = dip(4);
		badgeParams.setMargins(0, margin, margin, 0);
		container.addView(this, badgeParams);
	}

	/**
	 * Maps any explicit or MATCH_PARENT size to MATCH_PARENT. For example, a 0 width used with a
	 * layout weight becomes MATCH_PARENT, so the target fills a container that already has that
	 * size.
	 */
	private static int fillUnlessWrap(int size) {
		return size == ViewGroup.LayoutParams.WRAP_CONTENT
				? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Truncates toward zero: 5 dp at density 1.5 gives 7 px.
	 */
	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
