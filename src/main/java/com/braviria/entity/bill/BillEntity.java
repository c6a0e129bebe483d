/*
 * One transaction row of the bill query list, with every value kept as the string the server sent.
 * It carries both a display type name and a type code, so the list and detail screens can each
 * read their own field without converting one into the other.
 */
package com.braviria.entity.bill;

import com.braviria.entity.BaseEntity;

/**
 * 交易记录（交易查询列表的一行），各字段照搬 mobile 交易列表返回的同名字段。
 * 以 Bundle 的 "bill" 传给 TransDetailActivity，所以要可序列化。
 */
public class BillEntity extends BaseEntity {

	private static final long serialVersionUID = -237562162302826014L;

	// 账单号
	private String billNo;

	// 金额
	private String amt;

	// 账单日期
	private String billDate;

	// 账单描述
	private String billDesc;

	// 交易时间
	private String billTime;

	// 账单类型名称，如 "水费"、"中国移动" (列表图标按它选)
	private String billType;

	// 账单类型代码，如 "01" 水费 (详情按它选支付页)
	private String billTypeCode;

	// 收款方名称
	private String payeeName;

	// 账单状态，如 "未支付"
	private String status;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * The amount is text; nothing here parses or validates it, so formatting and arithmetic are
	 * left to whoever reads it.
	 */
	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getBillDesc() {
		return billDesc;
	}

	public void setBillDesc(String billDesc) {
		this.billDesc = billDesc;
	}

	public String getBillTime() {
		return billTime;
	}

	public void setBillTime(String billTime) {
		this.billTime = billTime;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillTypeCode() {
		return billTypeCode;
	}

	public void setBillTypeCode(String billTypeCode) {
		this.billTypeCode = billTypeCode;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	/**
	 * No fixed set of status values is enforced here; any string, or null, is stored.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
