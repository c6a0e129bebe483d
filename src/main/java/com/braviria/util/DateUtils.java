package com.braviria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串: 当前时间、相对今天的日期、日期格式转换。
 */
public class DateUtils {

	private static final String FULL_DATE = "yyyy-MM-dd HH:mm:ss";

	private static final String DATE = "yyyy-MM-dd";

	/** getDateNew 的格式，下标就是 type */
	private static final String[] DATE_NEW_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd", "yyyy-MM",
			"yyyyMM" };

	private DateUtils() {
	}

	/**
	 * @return 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getFullDate() {
		return format(new Date(), FULL_DATE);
	}

	/**
	 * @return 今天，yyyy-MM-dd
	 */
	public static String getFullDateNew() {
		return format(new Date(), DATE);
	}

	/**
	 * 当前时间按 type 对应的格式输出: 0 yyyy-MM-dd HH:mm:ss，1 yyyy-MM-dd，2 yyyyMMdd，3 yyyy-MM，4 yyyyMM
	 */
	public static String getDateNew(int type) {
		return format(new Date(), DATE_NEW_FORMATS[type]);
	}

	/**
	 * 相对今天的日期，yyyy-MM-dd
	 * 
	 * @param dayOffset 天数偏移 (-7 为一周前)
	 * @param monthOffset 月数偏移
	 */
	public static String getFullDateValSingle(int dayOffset, int monthOffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, monthOffset);
		cal.add(Calendar.DAY_OF_MONTH, dayOffset);
		return format(cal.getTime(), DATE);
	}

	/**
	 * 把 fromPattern 格式的日期转成 toPattern 格式，无法解析时原样返回
	 */
	public static String formatDate(String value, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value);
			return format(date, toPattern);
		} catch (ParseException e) {
			return value;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
