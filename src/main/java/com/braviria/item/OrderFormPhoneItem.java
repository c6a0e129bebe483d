/*
 * Groups references to eight TextView widgets for one phone order record, each reached through its
 * own getter and setter pair.
 */
package com.braviria.item;

import android.widget.TextView;

public class OrderFormPhoneItem {

	private TextView orderID;// 订单编号

	private TextView payMoney;// 缴费金额

	private TextView orderDate;// 提交时间

	private TextView state;// 订单状态

	private TextView mobileNum;// 手机号

	private TextView yunYS;// 运营商

	private TextView prodId;// 产品类型

	/**
	 * textView14 has no label comment; it is stored and returned like the other seven.
	 */
	private TextView textView14;

	/**
	 * Each getter returns the reference last passed to the matching setter, or null before any
	 * setter call, because no view is created or checked here.
	 */
	public TextView getOrderID() {
		return orderID;
	}

	public void setOrderID(TextView orderID) {
		this.orderID = orderID;
	}

	public TextView getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(TextView payMoney) {
		this.payMoney = payMoney;
	}

	public TextView getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(TextView orderDate) {
		this.orderDate = orderDate;
	}

	public TextView getState() {
		return state;
	}

	public void setState(TextView state) {
		this.state = state;
	}

	public TextView getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(TextView mobileNum) {
		this.mobileNum = mobileNum;
	}

	public TextView getYunYS() {
		return yunYS;
	}

	public void setYunYS(TextView yunYS) {
		this.yunYS = yunYS;
	}

	public TextView getProdId() {
		return prodId;
	}

	public void setProdId(TextView prodId) {
		this.prodId = prodId;
	}

	public TextView getTextView14() {
		return textView14;
	}

	public void setTextView14(TextView textView14) {
		this.textView14 = textView14;
	}

}
