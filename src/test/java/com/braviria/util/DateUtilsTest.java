/*
 * Checks DateUtils outputs against SimpleDateFormat with Locale.CHINA and the current clock.
 */
package com.braviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class DateUtilsTest {
	@Test
	public void formatsTheCallersRelyOn() {
		assertTrue(DateUtils.getFullDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new java.util.Date()), DateUtils.getDateNew(4));
		assertEquals("2014-05", DateUtils.formatDate("201405", "yyyyMM", "yyyy-MM"));
		// Input that does not parse with the source pattern comes back unchanged.
		assertEquals("abc", DateUtils.formatDate("abc", "yyyyMM", "yyyy-MM"));

		// the transaction lists' default range: a week ago to today
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DAY_OF_MONTH, -7);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// An offset of -7 gives the yyyy-MM-dd day seven days back, and 0 gives the same text as
		// getFullDateNew.
		assertEquals(day.format(weekAgo.getTime()), DateUtils.getFullDateValSingle(-7, 0));
		assertEquals(DateUtils.getFullDateNew(), DateUtils.getFullDateValSingle(0, 0));
	}
}
