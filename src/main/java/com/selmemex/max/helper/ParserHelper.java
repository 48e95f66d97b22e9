package com.selmemex.max.helper;

import android.content.Context;
import android.text.format.DateFormat;

import com.selmemex.max.been.ActivityCounters;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.main.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Packets of the band, at most 20 bytes, byte 0 the opcode; a reply's opcode is its request's plus
 * 0x80. Numbers wider than a byte are big-endian, flags are 1 = on.
 * <pre>
 * 01 yy-2000 MM dd HH mm ss weekday(1 Mon..7 Sun)  date and time
 * 02 sleepStartHour sleepEndHour                   day mode (the profile's window, default 9..21)
 * 03 on HH mm minutes days(bit 0 Mon..bit 6 Sun)   alarm (all 0 when none is stored)
 * 05 level(0 near, 1 far, 2 lost)                  lost mode
 * 0a code                                          language (UnitConverter.getLanguageCode)
 * 0b steps(4) kcal(2) sleepHours                   goal (default 10000, 400, 8)
 * 0c gender(1 male) heightCm(2) weightKg(2)        profile (default 1, 175, 70)
 * 0d 24h                                           time format
 * 10 / 90 count(1..16) latestSn                    activity count; sn is a ring of 16 days
 * 13 sn hour(18, 12, 6, 0) / 93 see parseActivity activity of six hours
 * 20 number / 21 / 23 number                       incoming call, call ended, SMS (ASCII, 19 max)
 * 41 / c1 n id(n)                                  bind; the id is shown in hex, n = 0 refuses
 * 50 type(0 open, 1 close)                         camera screen; the band sends d0 / d1
 * 52 on / 54 on time / 60 / 61 type                screen, touch vibration, sensor type and value
 * 70 / f0 text                                     version, ASCII padded with 0
 * </pre>
 */
public class ParserHelper {

	private static UserProfile getProfile(Context context) {
		return DataRepository.getProfile(context, context.getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE).getString("KEY_PROFILE_NAME", "NAME"));
	}

	private static byte[] withText(int opcode, String text) {
		byte[] ascii = (text == null ? "" : text).getBytes(StandardCharsets.US_ASCII);
		byte[] value = new byte[1 + Math.min(ascii.length, 19)];
		value[0] = (byte) opcode;
		System.arraycopy(ascii, 0, value, 1, value.length - 1);
		return value;
	}

	public static byte[] getDateTimeValue() {
		Calendar now = Calendar.getInstance();
		int weekday = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
		return new byte[] { 0x01, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
				(byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND), (byte) weekday };
	}

	public static byte[] getDayModeValue(Context context) {
		UserProfile profile = getProfile(context);
		if (profile == null) {
			return new byte[] { 0x02, 9, 21 };
		}
		return new byte[] { 0x02, (byte) profile.getSleepStartHour(), (byte) profile.getSleepEndHour() };
	}

	/** The stored alarm keeps 0 for on, in the order on, hour, minute, minutes, Monday..Sunday. */
	public static byte[] getAlarmValue(Context context) {
		byte[] value = { 0x03, 0, 0, 0, 0, 0 };
		ActivityCounters alarm = DataRepository.getAlarm(context, MainActivity.initProfileID(context));
		if (alarm != null) {
			value[1] = (byte) (alarm.getSteps() == 0 ? 1 : 0);
			value[2] = (byte) alarm.getCalories();
			value[3] = (byte) alarm.getDistance();
			value[4] = (byte) alarm.getHeartRate();
			int[] days = { alarm.getSleepMinutes(), alarm.getDeepSleepMinutes(), alarm.getLightSleepMinutes(),
					alarm.getWakeCount(), alarm.getSportMinutes(), alarm.getTargetSteps(), alarm.getBatteryLevel() };
			for (int i = 0; i < days.length; i++) {
				if (days[i] == 0) {
					value[5] |= 1 << i;
				}
			}
		}
		return value;
	}

	public static byte[] getLostModeValue(int level) {
		return new byte[] { 0x05, (byte) level };
	}

	public static byte[] getLanguageValue(Context context) {
		UserProfile profile = getProfile(context);
		return new byte[] { 0x0a, UnitConverter.getLanguageCode(context, profile == null ? null : profile.getLanguage()) };
	}

	public static byte[] getGoalValue(Context context) {
		int steps = 10000;
		int kcal = 400;
		int hours = 8;
		MeasureData goal = DataRepository.getGoal(context, MainActivity.initProfileID(context));
		if (goal != null) {
			steps = goal.getCount();
			kcal = (int) Math.round(goal.getDistance());
			hours = (int) Math.round(goal.getSpeed());
		}
		return new byte[] { 0x0b, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps,
				(byte) (kcal >> 8), (byte) kcal, (byte) hours };
	}

	public static byte[] getProfileValue(Context context) {
		int gender = 1;
		int height = 175;
		int weight = 70;
		UserProfile profile = getProfile(context);
		if (profile != null) {
			gender = profile.getGender();
			if (profile.getHeight() != 0) {
				height = (int) Math.round(profile.getHeight());
			}
			if (profile.getWeight() != 0) {
				weight = (int) Math.round(profile.getWeight());
			}
		}
		return new byte[] { 0x0c, (byte) gender, (byte) (height >> 8), (byte) height, (byte) (weight >> 8), (byte) weight };
	}

	public static byte[] getTimeFormatValue(Context context) {
		return new byte[] { 0x0d, (byte) (DateFormat.is24HourFormat(context) ? 1 : 0) };
	}

	public static byte[] getActivityCountValue() {
		return new byte[] { 0x10 };
	}

	/** hour is the first hour of the six asked for. */
	public static byte[] getActivityValue(int sn, int hour) {
		return new byte[] { 0x13, (byte) sn, (byte) hour };
	}

	public static byte[] getCallValue(String number) {
		return withText(0x20, number);
	}

	public static byte[] getCallTerminationValue() {
		return new byte[] { 0x21 };
	}

	public static byte[] getSMSValue(String number) {
		return withText(0x23, number);
	}

	public static byte[] getZoonValue() {
		return new byte[] { 0x41 };
	}

	public static byte[] getCameraValue(int type) {
		return new byte[] { 0x50, (byte) type };
	}

	public static byte[] getHVvalue(boolean isOpen) {
		return new byte[] { 0x52, (byte) (isOpen ? 1 : 0) };
	}

	public static byte[] getTouchVibrationvalue(boolean isOpen, int time) {
		return new byte[] { 0x54, (byte) (isOpen ? 1 : 0), (byte) time };
	}

	public static byte[] getSensorType() {
		return new byte[] { 0x60 };
	}

	public static byte[] getSensorValue(byte type) {
		return new byte[] { 0x61, type };
	}

	public static byte[] getVersionValue() {
		return new byte[] { 0x70 };
	}

	public static int parseActivityCount(byte[] data) {
		return UnitConverter.toUnsigned(data[1]);
	}

	public static int parseActivitySn(byte[] data) {
		return UnitConverter.toUnsigned(data[2]);
	}

	/**
	 * 93 daysAgo*16+hour/6, then six times stepsHigh stepsLow sleep (0..100, 101 none): the hours
	 * hour..hour+5 of today minus daysAgo, which the band counts as (latestSn - sn) mod 16.
	 */
	public static List parseActivity(byte[] data) {
		int daysAgo = UnitConverter.toUnsigned(data[1]) >> 4;
		int hour = (data[1] & 0x0f) * 6;
		List records = new ArrayList();
		for (int i = 0; i < 6; i++) {
			Calendar date = Calendar.getInstance();
			date.add(Calendar.DAY_OF_MONTH, -daysAgo);
			date.set(Calendar.HOUR_OF_DAY, hour + i);
			SleepRecord record = new SleepRecord();
			record.setDate(CalendarUtils.truncateToHour(date));
			record.setDuration(UnitConverter.toUnsigned(data[2 + i * 3]) << 8 | UnitConverter.toUnsigned(data[3 + i * 3]));
			record.setHeartRate(UnitConverter.toUnsigned(data[4 + i * 3]));
			records.add(record);
		}
		return records;
	}

	public static String parseZoon(byte[] data) {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < UnitConverter.toUnsigned(data[1]); i++) {
			id.append(String.format("%02X", data[2 + i]));
		}
		return id.toString();
	}

	public static String parseVersion(byte[] data) {
		int end = 1;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, 1, end - 1, StandardCharsets.US_ASCII);
	}
}
