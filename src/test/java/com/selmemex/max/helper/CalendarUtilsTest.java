/*
 * Checks the maps of day, month and hour keys that CalendarUtils builds by formatting each key in
 * iteration order and comparing counts and positions.
 */
package com.selmemex.max.helper;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** The day, month and year keys the progress screen sums its charts over. */
public class CalendarUtilsTest {

	/**
	 * The index-based asserts depend on the map iterating its keys in time order; the US locale
	 * keeps the formatted digits fixed.
	 */
	private static List<String> keys(Map map, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		List<String> keys = new ArrayList<String>();
		for (Object key : map.keySet()) {
			keys.add(format.format(((Calendar) key).getTime()));
		}
		return keys;
	}

	@Test
	public void monthRangeCrossesTheYearAndEndsWithTheGivenDay() {
		// From Jan 15 10:30 the range starts a month back: Dec 15 to 31 is 17 days and Jan 1 to 15
		// is 15 more, giving 32 midnight keys.
		Calendar[] range = CalendarUtils.getMonthRange(new GregorianCalendar(2026, Calendar.JANUARY, 15, 10, 30));
		List<String> days = keys(CalendarUtils.getDaysBetween(range), "yyyy-MM-dd HH:mm");
		assertEquals(32, days.size());
		assertEquals("2025-12-15 00:00", days.get(0));
		assertEquals("2026-01-15 00:00", days.get(31));
	}

	@Test
	public void yearHasTwelveMonthStartsEndingWithTheGivenMonth() {
		// March 31 23:00 gives the first of each month from April 2025 to March 2026, all at
		// 00:00.
		List<String> months = keys(CalendarUtils.getMonthsRange(new GregorianCalendar(2026, Calendar.MARCH, 31, 23, 0)), "yyyy-MM-dd HH:mm");
		assertEquals(12, months.size());
		assertEquals("2025-04-01 00:00", months.get(0));
		assertEquals("2026-03-01 00:00", months.get(11));
	}

	@Test
	public void hoursRunFromTheGivenTimeToTheDaysLastHour() {
		// The first key keeps the given 22:30 unrounded, the next is 23:00, and nothing past the
		// day's end follows.
		List<String> hours = keys(CalendarUtils.getHoursInDay(new GregorianCalendar(2026, Calendar.MAY, 2, 22, 30)), "dd HH:mm");
		assertEquals("[02 22:30, 02 23:00]", hours.toString());
	}
}
