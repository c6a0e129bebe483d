package com.braviria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 字符串校验和处理: 空串、手机号、金额、纯数字户号、身份证号的校验，姓名和手机号的脱敏显示。
 */
public class StringUtils {

	/** 中国大陆手机号: 1 开头，第二位 3-9，共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 金额 (也用于输入过程中): 空串、整数、带小数点、最多两位小数 */
	private static final Pattern MONEY = Pattern.compile("^(\\d+\\.?\\d{0,2})?$");

	private static final Pattern DIGITS = Pattern.compile("^\\d+$");

	/** 身份证号: 15 位数字，或 17 位数字加一位数字/X */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

	/** 身份证号前两位: 省级行政区代码 */
	private static final Set<String> PROVINCES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82", "91"));

	/** 18 位身份证前 17 位的加权因子 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和除以 11 的余数对应的校验码 */
	private static final String ID_CHECK_CODES = "10X98765432";

	private StringUtils() {
	}

	/**
	 * @return null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为 11 位手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 手机号脱敏: 13812345678 显示为 138****5678。null 返回空串，不足 7 位的原样返回。
	 */
	public static String dealMobileNo(String mobile) {
		if (mobile == null) {
			return "";
		}
		if (mobile.length() < 7) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/**
	 * 姓名脱敏: 除最后一个字外都显示为 *，例如 张三 显示为 *三
	 */
	public static String dealName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length() - 1; i++) {
			sb.append('*');
		}
		if (name.length() > 0) {
			sb.append(name.charAt(name.length() - 1));
		}
		return sb.toString();
	}

	/**
	 * 是否全部为数字 (户号等)
	 */
	public static boolean isNoNum(String str) {
		return str != null && DIGITS.matcher(str).matches();
	}

	/**
	 * 是否为金额。输入框在每次输入时也用它过滤，所以空串和 "12." 这样输入到一半的金额也算合法。
	 */
	public static boolean isMoneyNum(String str) {
		return str != null && MONEY.matcher(str).matches();
	}

	/**
	 * 转为整数，不是整数时返回 defValue
	 */
	public static int toInt(String str, int defValue) {
		if (str == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 校验身份证号 (15 位或 18 位): 格式、地区码、出生日期、18 位号码的校验码。
	 * 
	 * @return 有效时返回空串，否则返回要显示给用户的错误信息
	 * @throws ParseException 出生日期无法解析
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		if (!ID_CARD.matcher(idCard).matches()) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		if (!PROVINCES.contains(idCard.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		// 15 位号码的出生日期是两位年份，都是 19xx 年
		String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Date date = format.parse(birthday);
		// 宽松解析会把 0230 这样的日期进位，格式化回来不一致就是无效日期
		if (!birthday.equals(format.format(date))) {
			return "身份证生日无效。";
		}
		if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
			return "身份证生日不在有效范围。";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			char check = ID_CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}
}
