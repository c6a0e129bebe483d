/*
 * Plain data holder for one bank offered at payment time: its code, display name and bound card
 * number, with getters and setters only.
 */
package com.braviria.entity;

/**
 * 银行实体：支付时可选的一家银行，以及（若已绑定）该行的卡号。
 * UIBankSpinner 在卡号为 "" 时隐藏卡号行，所以卡号默认是 ""。
 */
public class BankEntity extends BaseEntity {

	private static final long serialVersionUID = 3061475120916523781L;

	// 银行编码，如 "01"
	private String bankCode;

	// 银行名称
	private String bankName;

	// 已绑定的卡号，未绑定为 ""
	private String cardNo = "";

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	/**
	 * Null replaces the "" default, so a test for "" would then treat this bank as having a card.
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

}
