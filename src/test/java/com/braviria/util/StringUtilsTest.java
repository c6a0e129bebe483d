/*
 * Pins the messages IDCardValidate returns, where an empty string means valid, and what the
 * mobile-number and money-input checks accept.
 */
package com.braviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {
	@Test
	public void idCardValidateGivesTheMessageShown() throws Exception {
		assertEquals("", StringUtils.IDCardValidate("11010519491231002X"));
		assertEquals("", StringUtils.IDCardValidate("110105491231002"));
		// This differs from the valid number above only in the last character, so the check digit
		// alone fails it.
		assertEquals("身份证无效，不是合法的身份证号码。", StringUtils.IDCardValidate("110105194912310021"));
		// February 30 is rejected as a birthday.
		assertEquals("身份证生日无效。", StringUtils.IDCardValidate("110105194902300020"));
		assertEquals("身份证地区编码错误。", StringUtils.IDCardValidate("990105194912310029"));
		assertEquals("身份证号码长度应该为15位或18位。", StringUtils.IDCardValidate("1101051949"));
		assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。",
				StringUtils.IDCardValidate("1101051949123100XX"));
	}

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		assertTrue(StringUtils.isMobileNO("13812345678"));
		assertFalse(StringUtils.isMobileNO("12812345678"));
		assertFalse(StringUtils.isMobileNO("1381234567"));
		assertFalse(StringUtils.isMobileNO("138123456789"));
		// Null gives false rather than an exception.
		assertFalse(StringUtils.isMobileNO(null));
	}

	@Test
	public void moneyFilterLetsHalfTypedAmountsThroughButNotAThirdDecimal() {
		// The empty string and a trailing dot pass, because the filter sees amounts while they are
		// still being typed.
		for (String ok : new String[] { "", "12", "12.", "12.3", "0.05" }) {
			assertTrue(ok, StringUtils.isMoneyNum(ok));
		}
		for (String bad : new String[] { "12.345", ".5", "1.2.3", "-1", "1a", null }) {
			assertFalse(bad, StringUtils.isMoneyNum(bad));
		}
	}
}
