/*
 * A bare FrameLayout with the constructor used by layout inflation; the nested interface passes
 * the newly shown page view and its index.
 */
package com.braviria.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 横向翻页视图，FlowIndicator 跟随它翻页。应用中还没有界面使用它：这里只有 FlowIndicator 用到的
 * 类型和翻页回调。
 */
public class ViewFlow extends FrameLayout {

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻到 position 页、显示 view 时通知。 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
