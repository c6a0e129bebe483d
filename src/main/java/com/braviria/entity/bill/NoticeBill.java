/*
 * Data of one arrears notice: account number, owed amount, description, address, creation and
 * notice times, and pay type. All are held as strings with no conversion or checks, so dates and
 * amounts reach the display exactly as received.
 */
package com.braviria.entity.bill;

import com.braviria.entity.BaseEntity;

/**
 * 欠费通知账单（mobile/getNoticeBill 返回的 data），由 NoticeAlertActivity 显示。
 */
public class NoticeBill extends BaseEntity {

	private static final long serialVersionUID = 2452777813278863950L;

	// 主键
	private String id;

	// 用户号（水费为长水号）
	private String cardNo;

	// 欠费金额
	private String cardSum;

	// 账单描述
	private String billDesc;

	// 通知生成时间
	private String createTime;

	// 是否已通知
	private String isNotice;

	// 通知时间
	private String noticeTime;

	// 缴费类型，"01" 水费
	private String payType;

	// 房屋地址
	private String addr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * The owed amount is returned as text; it is not parsed here.
	 */
	public String getCardSum() {
		return cardSum;
	}

	public void setCardSum(String cardSum) {
		this.cardSum = cardSum;
	}

	public String getBillDesc() {
		return billDesc;
	}

	public void setBillDesc(String billDesc) {
		this.billDesc = billDesc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * A flag kept as a string; its possible values are not defined in this class.
	 */
	public String getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(String isNotice) {
		this.isNotice = isNotice;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	/**
	 * Only "01" has a meaning stated in the field comment; other codes pass through unchecked.
	 */
	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

}
