/*
 * One payment transaction record with its ids, bill number, amount, payee and payer accounts and
 * names, note, status, time, type and user id. Every field is a string that is set and returned
 * unchanged, so the class does no parsing, formatting or validation of its own.
 */
package com.braviria.entity.payment;

import com.braviria.entity.BaseEntity;

/**
 * 一条缴费交易流水（transList 的一行），由 PaymentAdapter 显示。
 */
public class PaymentEntity extends BaseEntity {

	private static final long serialVersionUID = 2498930687417110540L;

	// 交易ID
	private String transId;

	// 账单号
	private String billNo;

	// 金额
	private String money;

	// 收款方账号
	private String payeeAccNo;

	// 收款方名称
	private String payeeName;

	// 付款方账号
	private String payerAccNo;

	// 付款方名称
	private String payerName;

	// 交易备注
	private String transNote;

	// 交易状态
	private String transStatus;

	// 交易时间
	private String transTime;

	// 交易类型
	private String transType;

	// 用户ID
	private String userId;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * The amount stays as text; any sum or comparison needs explicit parsing by the caller.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * Payee and payer each have an account number and a name in separate fields; nothing links
	 * these fields or checks them against each other.
	 */
	public String getPayeeAccNo() {
		return payeeAccNo;
	}

	public void setPayeeAccNo(String payeeAccNo) {
		this.payeeAccNo = payeeAccNo;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getPayerAccNo() {
		return payerAccNo;
	}

	public void setPayerAccNo(String payerAccNo) {
		this.payerAccNo = payerAccNo;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public String getTransNote() {
		return transNote;
	}

	public void setTransNote(String transNote) {
		this.transNote = transNote;
	}

	/**
	 * Status and type are free text here; this class enumerates no values for them.
	 */
	public String getTransStatus() {
		return transStatus;
	}

	public void setTransStatus(String transStatus) {
		this.transStatus = transStatus;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
