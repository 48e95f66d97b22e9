/*
 * Feeds hand-built band reply packets to ParserHelper's parsers. It also checks the request byte
 * arrays ParserHelper builds from the stored profile, goal and alarm, including the defaults used
 * when the database is empty. Multi-byte numbers in these arrays are big-endian.
 */
package com.selmemex.max.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selmemex.max.been.ActivityCounters;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserHelperTest {

	/**
	 * Application context used by the request builders that read stored settings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Pads to 20 bytes with zeros and keeps only the low 8 bits of each value; more than 20 values
	 * throws.
	 */
	static byte[] packet(int... values) {
		byte[] data = new byte[20];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		return data;
	}

	@Test
	public void repliesGiveCountSnBindIdAndVersion() {
		byte[] count = packet(0x90, 16, 11);
		// 0x90 replies carry the count in byte 1 and the sn in byte 2.
		assertEquals(16, ParserHelper.parseActivityCount(count));
		assertEquals(11, ParserHelper.parseActivitySn(count));
		// Byte 1 is a length, and that many following bytes become two uppercase hex digits each,
		// so 0x0a gives 0A; a length of 0 gives an empty string.
		assertEquals("0ABCFF", ParserHelper.parseZoon(packet(0xc1, 3, 0x0a, 0xbc, 0xff)));
		assertEquals("", ParserHelper.parseZoon(packet(0xc1, 0)));
		assertEquals("SH07V1.0", ParserHelper.parseVersion(packet(0xf0, 'S', 'H', '0', '7', 'V', '1', '.', '0')));
	}

	@Test
	public void activityPacketGivesSixHoursOfItsDay() {
		// two days ago, hours 12..17; hour 13 has 258 steps and sleep 85
		List records = ParserHelper.parseActivity(packet(0x93, 0x22, 0, 5, 0, 1, 2, 85, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x27, 0x10, 101));
		// After the two header bytes, each hour takes three bytes, two of steps and one of sleep:
		// 1, 2, 85 give 258 steps and sleep 85.
		assertEquals(6, records.size());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -2);
		for (int i = 0; i < 6; i++) {
			Calendar date = ((SleepRecord) records.get(i)).getDate();
			assertEquals(day.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
			assertEquals(12 + i, date.get(Calendar.HOUR_OF_DAY));
			// Minute, second and millisecond are all zero, so each record stamps the start of its
			// hour.
			assertEquals(0, date.get(Calendar.MINUTE) + date.get(Calendar.SECOND) + date.get(Calendar.MILLISECOND));
		}
		SleepRecord second = (SleepRecord) records.get(1);
		assertEquals(258, second.getDuration());
		assertEquals(85, second.getHeartRate());
		// Bytes 0x27, 0x10 give 10000 steps, and the last byte, 101, gives its sleep.
		assertEquals(10000, ((SleepRecord) records.get(5)).getDuration());
		assertEquals(101, ((SleepRecord) records.get(5)).getHeartRate());
	}

	@Test
	public void dateTimeAndTimeFormatRequests() {
		byte[] value = ParserHelper.getDateTimeValue();
		assertEquals(8, value.length);
		// The layout is 0x01, year minus 2000, month counted from 1, day, hour, minute, second,
		// then weekday.
		assertEquals(0x01, value[0]);
		Calendar sent = Calendar.getInstance();
		sent.set(2000 + value[1], value[2] - 1, value[3], value[4], value[5], value[6]);
		// Rebuilds the sent time and allows three seconds for the call to run.
		assertTrue(Math.abs(sent.getTimeInMillis() - System.currentTimeMillis()) < 3000);
		// Weekday runs from Monday as 1 to Sunday as 7: Calendar's SUNDAY maps to 7 and MONDAY (2)
		// maps to 1.
		assertEquals(sent.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : sent.get(Calendar.DAY_OF_WEEK) - 1, value[7]);
		byte[] time = ParserHelper.getTimeFormatValue(context);
		assertEquals(2, time.length);
		// Only the 0x0d header is checked; the second byte is not asserted.
		assertEquals(0x0d, time[0]);
	}

	@Test
	public void goalAlarmAndProfileRequestsCarryTheStoredValues() {
		// Defaults with nothing saved: 10000 steps in four bytes, then 400 in two bytes (0x01,
		// 0x90), then 8.
		assertArrayEquals(new byte[] { 0x0b, 0, 0, 0x27, 0x10, 0x01, (byte) 0x90, 8 }, ParserHelper.getGoalValue(context));
		assertArrayEquals(new byte[] { 0x03, 0, 0, 0, 0, 0 }, ParserHelper.getAlarmValue(context));
		// The default profile has gender 1, height 175 and weight 70, each number in two bytes.
		assertArrayEquals(new byte[] { 0x0c, 1, 0, (byte) 175, 0, 70 }, ParserHelper.getProfileValue(context));

		UserProfile p = new UserProfile();
		p.setName("NAME");
		p.setGender(0);
		p.setHeight(300.0);
		p.setWeight(58.4);
		p.setSleepStartHour(8);
		p.setSleepEndHour(22);
		DataRepository.saveProfile(context, p);
		// Height 300 becomes 0x01, 0x2c, and weight 58.4 is cut to 58.
		assertArrayEquals(new byte[] { 0x0c, 0, 0x01, 0x2c, 0, 58 }, ParserHelper.getProfileValue(context));
		assertArrayEquals(new byte[] { 0x02, 8, 22 }, ParserHelper.getDayModeValue(context));

		MeasureData goal = new MeasureData();
		goal.setCount(70000);
		goal.setDistance(300);
		goal.setSpeed(7);
		DataRepository.saveGoal(context, 1, goal);
		// 70000 is 0x011170, giving 0, 0x01, 0x11, 0x70, and 300 is 0x012c.
		assertArrayEquals(new byte[] { 0x0b, 0, 0x01, 0x11, 0x70, 0x01, 0x2c, 7 }, ParserHelper.getGoalValue(context));

		// on at 07:30 for 10 minutes, Monday and Sunday (the database keeps 0 for on)
		ActivityCounters alarm = new ActivityCounters();
		alarm.setCalories(7);
		alarm.setDistance(30);
		alarm.setHeartRate(10);
		alarm.setDeepSleepMinutes(1);
		alarm.setLightSleepMinutes(1);
		alarm.setWakeCount(1);
		alarm.setSportMinutes(1);
		alarm.setTargetSteps(1);
		DataRepository.saveAlarm(context, 1, alarm);
		// Steps left at 0 gives the on byte 1. Of the seven day fields, only sleepMinutes and
		// batteryLevel stay 0; they are the first and last, and they set bits 0 and 6 for 0x41.
		assertArrayEquals(new byte[] { 0x03, 1, 7, 30, 10, 0x41 }, ParserHelper.getAlarmValue(context));
	}
}
