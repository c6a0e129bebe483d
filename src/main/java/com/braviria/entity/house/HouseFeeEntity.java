/*
 * One fee account bound to a house, holding its bind id, fee type, company, description, account
 * number, page origin and subscription flag as plain strings with getters and setters.
 */
package com.braviria.entity.house;

import com.braviria.entity.BaseEntity;

/**
 * 房屋绑定的一个缴费账户（mobile/houseBindList 的一行），由 HouseFeeAdapter 显示。
 */
public class HouseFeeEntity extends BaseEntity {

	private static final long serialVersionUID = -1935753025193025188L;

	// 绑定ID（bindId）
	private String feeId;

	// 缴费类型："01" 水费、"02" 电费或运营商名称
	private String feeType;

	// 收费单位名称
	private String companyName;

	// 绑定描述（feeDesc）
	private String companyAreaName;

	// 用户号
	private String feeNo;

	// 页面来源，"reg" 表示注册流程，不显示去缴费
	private String type;

	// 是否订阅该账号的账单："1" 订阅，"0" 不订阅
	private String isTake;

	public String getFeeId() {
		return feeId;
	}

	public void setFeeId(String feeId) {
		this.feeId = feeId;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAreaName() {
		return companyAreaName;
	}

	public void setCompanyAreaName(String companyAreaName) {
		this.companyAreaName = companyAreaName;
	}

	public String getFeeNo() {
		return feeNo;
	}

	public void setFeeNo(String feeNo) {
		this.feeNo = feeNo;
	}

	/**
	 * Any value is stored; only "reg" has a meaning stated in the field comment.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A "1"/"0" string rather than a boolean, so callers compare text, and the value is null until
	 * it is set.
	 */
	public String getIsTake() {
		return isTake;
	}

	public void setIsTake(String isTake) {
		this.isTake = isTake;
	}

}
