/*
 * Serializable bill record whose fields are all Strings, including the amount and trade time.
 * Codes such as dealStatus, billType and billPayer each have a separate _TEXT field that is set on
 * its own, so the caller must fill both halves.
 */
package com.braviria.entity;

/**
 * 
 * 水电煤账单信息实体
 * 
 */
public class PayBillEntity extends BaseEntity {

	/**
	 * Fixed stream version for serialized bill records.
	 */
	private static final long serialVersionUID = 7233223011385742238L;

	// 账单号
	private String billNo;

	// 业务类型
	private String billType;

	// 物业公司编号
	private String billCharger;
	// 物业公司
	private String billChargerNum;

	// 户主编号
	private String billPayer;
	
	// 户主
	private String billPayer_TEXT;

	// 账单金额（元）
	private String paySum;

	// 缴费日期 yyyy-MM-dd HH:mm:ss
	private String tradeTime;

	// 是否已经退费
	private String isAccount;

	// 账单状态
	private String dealStatus;
	// 账单状态Text
	private String dealStatus_TEXT;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillCharger() {
		return billCharger;
	}

	public void setBillCharger(String billCharger) {
		this.billCharger = billCharger;
	}

	public String getBillPayer() {
		return billPayer;
	}

	public void setBillPayer(String billPayer) {
		this.billPayer = billPayer;
	}

	public String getPaySum() {
		return paySum;
	}

	/**
	 * paySum is kept as text, so any sum or comparison needs parsing first; the setter accepts any
	 * string, including null or an empty value.
	 */
	public void setPaySum(String paySum) {
		this.paySum = paySum;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	/**
	 * No check enforces the date pattern noted on the field; the string is stored exactly as
	 * given.
	 */
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getDealStatus_TEXT() {
		return dealStatus_TEXT;
	}

	public void setDealStatus_TEXT(String dealStatus_TEXT) {
		this.dealStatus_TEXT = dealStatus_TEXT;
	}

	/**
	 * billType_TEXT is declared among the methods rather than with the other fields; its position
	 * has no effect on behaviour.
	 */
	private String billType_TEXT;

	public String getBillType_TEXT() {
		return billType_TEXT;
	}

	public void setBillType_TEXT(String billType_TEXT) {
		this.billType_TEXT = billType_TEXT;
	}

	public String getBillChargerNum() {
		return billChargerNum;
	}

	public void setBillChargerNum(String billChargerNum) {
		this.billChargerNum = billChargerNum;
	}

	public String getBillPayer_TEXT() {
		return billPayer_TEXT;
	}

	public void setBillPayer_TEXT(String billPayer_TEXT) {
		this.billPayer_TEXT = billPayer_TEXT;
	}

	public String getIsAccount() {
		return isAccount;
	}

	/**
	 * isAccount is a String, not a boolean, so any value the source sends is kept as is.
	 */
	public void setIsAccount(String isAccount) {
		this.isAccount = isAccount;
	}

}
