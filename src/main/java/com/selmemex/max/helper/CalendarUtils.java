/*
 * Builds date ranges, ordered period keys and localized date labels from Calendar values. The
 * truncate and step methods change the Calendar passed in and return that same instance, so most
 * builders step a fresh copy instead. Stepping sets a field one past its current value and relies
 * on the lenient default Calendar to carry into the next hour, day or month. The map builders
 * return LinkedHashMaps whose Calendar keys are in time order and whose values are all null.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.global.Global;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarUtils {

	/**
	 * In place: any time in a month becomes the 1st of that month at 00:00:00.000.
	 */
	public static Calendar truncateToMonth(Calendar calendar) {
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * In place: 14:37:12 becomes 14:00:00.000 on the same day.
	 */
	public static Calendar truncateToHour(Calendar calendar) {
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Calendar truncateToDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * In place; 23:xx carries into 00:xx of the next day, and the day steps below roll across
	 * month ends in the same way.
	 */
	public static Calendar nextHour(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
		return calendar;
	}

	public static Calendar nextDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		return calendar;
	}

	public static Calendar previousDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		return calendar;
	}

	/**
	 * The first key is the caller's instance as given, and the later keys are truncated copies.
	 * For 22:30 the keys are 22:30 and 23:00, and the loop stops at 00:00 of the next day. A null
	 * calendar gives an empty map.
	 */
	public static Map getHoursInDay(Calendar calendar) {
		Map map = new LinkedHashMap();
		if (calendar == null) {
			return map;
		} else {
			map.put(calendar, null);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(calendar.getTimeInMillis());

			while (true) {
				Calendar nextHour = Calendar.getInstance();
				nextHour.setTimeInMillis(nextHour(cal).getTimeInMillis());
				nextHour = truncateToHour(nextHour);
				if (nextHour.get(Calendar.DAY_OF_MONTH) != calendar
						.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				map.put(nextHour, null);
			}
			return map;
		}
	}

	public static Calendar getTodayStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * For the 15th at 10:00, start is the 14th of the previous month at 00:00 and end is the 16th
	 * at 00:00; the input is only read.
	 */
	public static Calendar[] getMonthRange(Calendar calendar) {
		Calendar previousMonth = Calendar.getInstance();
		previousMonth.setTimeInMillis(calendar.getTimeInMillis());
		previousMonth.set(Calendar.MONTH, previousMonth.get(Calendar.MONTH) - 1);
		Calendar start = truncateToDay(previousDay(previousMonth));

		Calendar copy = Calendar.getInstance();
		copy.setTimeInMillis(calendar.getTimeInMillis());
		Calendar end = truncateToDay(nextDay(copy));
		return (new Calendar[] { start, end });
	}

	/**
	 * Start is the same date one year earlier at 00:00, and end is the next midnight after the
	 * given day.
	 */
	public static Calendar[] getYearRange(Calendar calendar) {
		Calendar previousYear = Calendar.getInstance();
		previousYear.setTimeInMillis(calendar.getTimeInMillis());
		previousYear.set(Calendar.YEAR, previousYear.get(Calendar.YEAR) - 1);
		Calendar start = truncateToDay(previousYear);
		Calendar copy = Calendar.getInstance();
		copy.setTimeInMillis(calendar.getTimeInMillis());
		Calendar end = truncateToDay(nextDay(copy));
		return (new Calendar[] { start, end });
	}

	/**
	 * start is the caller's own instance, neither copied nor truncated, so changing it later also
	 * moves the range.
	 */
	public static Calendar[] getDayRange(Calendar day) {
		Calendar start = day;
		Calendar copy = Calendar.getInstance();
		copy.setTimeInMillis(day.getTimeInMillis());
		Calendar end = truncateToDay(nextDay(copy));
		return (new Calendar[] { start, end });
	}

	/**
	 * For the 10th the range runs from the 3rd at 00:00 to the 11th at 00:00, eight calendar days.
	 */
	public static Calendar[] getWeekRange(Calendar day) {
		Calendar previousWeek = Calendar.getInstance();
		previousWeek.setTimeInMillis(day.getTimeInMillis());
		previousWeek.set(Calendar.DAY_OF_MONTH,
				previousWeek.get(Calendar.DAY_OF_MONTH) - 7);

		Calendar start = truncateToDay(previousWeek);
		Calendar copy = Calendar.getInstance();
		copy.setTimeInMillis(day.getTimeInMillis());
		Calendar end = truncateToDay(nextDay(copy));
		return (new Calendar[] { start, end });
	}

	/**
	 * Any value that is not a DAY_OF_WEEK constant returns null.
	 */
	public static String getWeekdayName(Context context, int day) {
		String weekday = null;
		if (day == Calendar.MONDAY) {
			weekday = context.getString(R.string.calendar_week_monday);
		} else if (day == Calendar.TUESDAY) {
			weekday = context.getString(R.string.calendar_week_tuesday);
		} else if (day == Calendar.WEDNESDAY) {
			weekday = context.getString(R.string.calendar_week_wednesday);
		} else if (day == Calendar.THURSDAY) {
			weekday = context.getString(R.string.calendar_week_thursday);
		} else if (day == Calendar.FRIDAY) {
			weekday = context.getString(R.string.calendar_week_friday);
		} else if (day == Calendar.SATURDAY) {
			weekday = context.getString(R.string.calendar_week_saturday);
		} else if (day == Calendar.SUNDAY) {
			weekday = context.getString(R.string.calendar_week_sunday);
		}
		return weekday;
	}

	/**
	 * Gives twelve keys, oldest first: i falls from 11 to 0, and each copy steps back i months
	 * before truncation, so the last key is the 1st of the given month.
	 */
	public static Map getMonthsRange(Calendar calendar) {
		Map map = new LinkedHashMap();
		if (calendar == null) {
			return map;
		}
		for (int i = 11; i > -1; i--) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(calendar.getTimeInMillis());
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - i);
			map.put(truncateToMonth(cal), null);
		}
		return map;
	}

	/**
	 * Keys the days strictly between the two bounds: a start of the 1st and an end of the 4th,
	 * both at 00:00, give the 2nd and the 3rd. Only an exact equals on end stops the loop, so end
	 * must lie whole days after start with matching Calendar settings.
	 */
	public static Map getDaysBetween(Calendar[] calendar) {
		Map map = new LinkedHashMap();
		if (calendar == null || calendar.length != 2) {
			return map;
		}
		Calendar start = calendar[0];
		Calendar end = calendar[1];

		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(start.getTimeInMillis());

		while (true) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(nextDay(day).getTimeInMillis());
			if (c.equals(end)) {
				break;
			}
			map.put(c, null);
		}
		return map;
	}

	/**
	 * Sets no text when either name is null. A zh locale gets the weekday, two spaces, the month,
	 * the day and the day resource; other locales get the weekday, the day and the month.
	 */
	public static void showDate(Context context, Calendar c,
			TextView textView_date) {
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int weekDay = c.get(Calendar.DAY_OF_WEEK);

		String weekDayName = getWeekdayName(context, weekDay);
		String monthName = getMonthName(context, month);
		if (weekDayName != null && monthName != null) {
			Locale locale = Locale.getDefault();
			if (locale.getLanguage().equals("zh")) {
				textView_date.setText(weekDayName + "  " + monthName
						+ Global.df_1.format(day)
						+ context.getString(R.string.day));
			} else {
				textView_date.setText(weekDayName + " " + Global.df_1.format(day)
						+ " " + monthName);
			}
		}
	}

	/**
	 * Takes a zero-based Calendar.MONTH value; any other number returns null.
	 */
	public static String getMonthName(Context context, int month) {
		String shortMonthName = null;
		if (month == Calendar.JANUARY) {
			shortMonthName = context.getString(R.string.calendar_month_jan);
		} else if (month == Calendar.FEBRUARY) {
			shortMonthName = context.getString(R.string.calendar_month_feb);
		} else if (month == Calendar.MARCH) {
			shortMonthName = context.getString(R.string.calendar_month_mar);
		} else if (month == Calendar.APRIL) {
			shortMonthName = context.getString(R.string.calendar_month_apr);
		} else if (month == Calendar.MAY) {
			shortMonthName = context.getString(R.string.calendar_month_may);
		} else if (month == Calendar.JUNE) {
			shortMonthName = context.getString(R.string.calendar_month_jun);
		} else if (month == Calendar.JULY) {
			shortMonthName = context.getString(R.string.calendar_month_jul);
		} else if (month == Calendar.AUGUST) {
			shortMonthName = context.getString(R.string.calendar_month_aug);
		} else if (month == Calendar.SEPTEMBER) {
			shortMonthName = context.getString(R.string.calendar_month_sep);
		} else if (month == Calendar.OCTOBER) {
			shortMonthName = context.getString(R.string.calendar_month_oct);
		} else if (month == Calendar.NOVEMBER) {
			shortMonthName = context.getString(R.string.calendar_month_nov);
		} else if (month == Calendar.DECEMBER) {
			shortMonthName = context.getString(R.string.calendar_month_dec);
		}
		return shortMonthName;
	}

}
