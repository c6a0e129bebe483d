/*
 * Holds the five text views of one payment row behind getters and setters. TransBillAdapter sets
 * all five right after inflating a row, then reads them back to bind the record. typeImg is a
 * TextView that TransBillAdapter uses only for its background icon.
 */
package com.braviria.adapter.bill;

import android.widget.TextView;

public class TransHolder {
	private TextView typeImg;
	private TextView transDesc;
	private TextView opDate;
	private TextView paySum;
	private TextView payState;
	public TextView getTypeImg() {
		return typeImg;
	}
	public void setTypeImg(TextView typeImg) {
		this.typeImg = typeImg;
	}
	public TextView getTransDesc() {
		return transDesc;
	}
	public void setTransDesc(TextView transDesc) {
		this.transDesc = transDesc;
	}
	public TextView getOpDate() {
		return opDate;
	}
	public void setOpDate(TextView opDate) {
		this.opDate = opDate;
	}
	public TextView getPaySum() {
		return paySum;
	}
	public void setPaySum(TextView paySum) {
		this.paySum = paySum;
	}
	public TextView getPayState() {
		return payState;
	}
	public void setPayState(TextView payState) {
		this.payState = payState;
	}
}
