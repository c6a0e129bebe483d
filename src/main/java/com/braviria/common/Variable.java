package com.braviria.common;

/**
 * 话费充值流程在界面之间共享的订单数据 (TongXunDDActivity 写入，ZFTActivity、TongXunCZMXActivity 读取)。
 */
public class Variable {

	/** 支付金额 */
	public static String payMoney;

	/** 充值产品 id */
	public static String proID;

	/** 充值手机号 */
	public static String mobileNum;

	/** 充值订单号 (pay002 返回) */
	public static String orderID;

	/** 运营商 */
	public static String yYS;
}
