/*
 * Holds one bill row's views for WaterBillAdapter, which keeps it as the row's tag so a recycled
 * row can skip its lookups.
 */
package com.braviria.adapter.bill;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 账单列表视图
 */
public class BillViewHolder {
	public TextView billTypeDesc;
	public TextView billInfo;
	public TextView billDate;
	public TextView lessFee;
	public RelativeLayout toPay;
}
