/*
 * Plain holder for one account row's views, filled once by AccountListAdapter and kept as the
 * row's tag. The fields ending in Child point to the row's second set of views, which show the
 * same values.
 */
package com.braviria.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemView { // 自定义控件集合

	public TextView accountSum;
	public TextView userId;
	public TextView accoutType;
	public TextView other;
	public TextView accountTime;
	public Button modifyButton;
	public Button deleteButton;
	public LinearLayout billDetail;

	// 子节点
	public TextView accountSumChild;
	public TextView userChild;
	public TextView accoutTypeChild;
	public TextView otherChild;
	public TextView accountTimeChild;
	public TextView accountHouseChild;
}
