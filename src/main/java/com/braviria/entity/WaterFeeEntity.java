/*
 * Serializable water-fee record whose nine String fields, including balance, unit price and
 * readings, are set and read through plain accessors with no checks.
 */
package com.braviria.entity;

/**
 * 
 * 用水费用实体
 * 
 */
public class WaterFeeEntity extends BaseEntity {

	/**
	 * Explicit stream version so serialized fee records survive compatible class changes.
	 */
	private static final long serialVersionUID = -8142328696494793275L;

	// 当前余额
	private String balance;

	// 户主
	private String ownerName;

	// 水费单价
	private String waterFee;

	// 地址
	private String ownerAdress;

	// 本月度数
	private String thisMonthNums;

	// 上月度数
	private String lastMonthNums;

	// 计费用水量
	private String waterNums;

	// 最后缴费时间
	private String endDate;
	
	/**
	 * waterNo is the only field here without a descriptive comment; like the rest it stays null
	 * until its setter runs.
	 */
	private String waterNo;
	
	

	public String getWaterNo() {
		return waterNo;
	}

	public void setWaterNo(String waterNo) {
		this.waterNo = waterNo;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getWaterFee() {
		return waterFee;
	}

	public void setWaterFee(String waterFee) {
		this.waterFee = waterFee;
	}

	public String getOwnerAdress() {
		return ownerAdress;
	}

	public void setOwnerAdress(String ownerAdress) {
		this.ownerAdress = ownerAdress;
	}

	public String getThisMonthNums() {
		return thisMonthNums;
	}

	public void setThisMonthNums(String thisMonthNums) {
		this.thisMonthNums = thisMonthNums;
	}

	public String getLastMonthNums() {
		return lastMonthNums;
	}

	public void setLastMonthNums(String lastMonthNums) {
		this.lastMonthNums = lastMonthNums;
	}

	/**
	 * waterNums is stored independently of thisMonthNums and lastMonthNums; nothing here derives
	 * it from the two readings, so it may disagree with them if only one is changed.
	 */
	public String getWaterNums() {
		return waterNums;
	}

	public void setWaterNums(String waterNums) {
		this.waterNums = waterNums;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
