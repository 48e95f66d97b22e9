/*
 * Saves records through DataRepository into the app's database under Robolectric and reads them
 * back. It covers profiles, the alarm, goal and reminder rows kept per id, and the hourly history.
 * Static helpers build the beans, and each test saves, updates, then reads and compares field by
 * field. The expected ids 1 and 2 and the exact row counts assume each test starts from an empty
 * database.
 */
package com.selmemex.max.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selmemex.max.been.ActivityCounters;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.TimeOfDay;
import com.selmemex.max.been.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** DataRepository's round trips through the adapter. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	/**
	 * Robolectric's application context, which every DataRepository call takes.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** As the profile screen fills it in. */
	static UserProfile profile(String name, int gender, double height, double weight, int sleepStart, int sleepEnd) {
		UserProfile p = new UserProfile();
		p.setName(name);
		p.setLanguage("English");
		p.setGender(gender);
		p.setHeight(height);
		p.setWeight(weight);
		p.setSleepStartHour(sleepStart);
		p.setSleepEndHour(sleepEnd);
		return p;
	}

	@Test
	public void profileIsReadBackByNameAndInTheList() {
		// Ann is inserted first, so she is expected to get id 1 and Bob id 2.
		DataRepository.saveProfile(context, profile("Ann", 0, 168.5, 58.0, 8, 22));
		DataRepository.saveProfile(context, profile("Bob", 1, 180.0, 75.0, 9, 21));

		UserProfile ann = DataRepository.getProfile(context, "Ann");
		assertEquals("English", ann.getLanguage());
		assertEquals(1, ann.getId());
		assertEquals(0, ann.getGender());
		assertEquals(168.5, ann.getHeight(), 0);
		assertEquals(58.0, ann.getWeight(), 0);
		assertEquals(8, ann.getSleepStartHour());
		assertEquals(22, ann.getSleepEndHour());
		// A name with no row gives null rather than an empty profile.
		assertNull(DataRepository.getProfile(context, "Eve"));

		// The row is found by its old name, Bob, and every field is replaced, name included, while
		// its id stays 2.
		DataRepository.updateProfile(context, "Bob", profile("Rob", 1, 181.0, 74.0, 7, 23));
		List profiles = DataRepository.getProfiles(context);
		assertEquals(2, profiles.size());
		// The list comes back in insertion order, so index 1 is the renamed second row.
		UserProfile rob = (UserProfile) profiles.get(1);
		assertEquals("Rob", rob.getName());
		assertEquals(2, rob.getId());
		assertEquals(181.0, rob.getHeight(), 0);
		assertEquals(7, rob.getSleepStartHour());
		assertNull(DataRepository.getProfile(context, "Bob"));
	}

	/**
	 * Takes exactly eleven values and hands them to the setters in the order below; fewer than
	 * eleven throws ArrayIndexOutOfBoundsException.
	 */
	static ActivityCounters alarm(int... v) {
		ActivityCounters a = new ActivityCounters();
		a.setSteps(v[0]);
		a.setCalories(v[1]);
		a.setDistance(v[2]);
		a.setHeartRate(v[3]);
		a.setSleepMinutes(v[4]);
		a.setDeepSleepMinutes(v[5]);
		a.setLightSleepMinutes(v[6]);
		a.setWakeCount(v[7]);
		a.setSportMinutes(v[8]);
		a.setTargetSteps(v[9]);
		a.setBatteryLevel(v[10]);
		return a;
	}

	/**
	 * The goal's calories go into the distance field and its hours into speed, and the asserts
	 * read them back from those same fields.
	 */
	static MeasureData goal(int steps, double kcal, double hours) {
		MeasureData m = new MeasureData();
		m.setCount(steps);
		m.setDistance(kcal);
		m.setSpeed(hours);
		return m;
	}

	@Test
	public void goalAlarmAndRemindAreSavedThenUpdated() {
		// Nothing is stored yet for id 1, so all three reads give null.
		assertNull(DataRepository.getAlarm(context, 1));
		assertNull(DataRepository.getGoal(context, 1));
		assertNull(DataRepository.getRemind(context, 1));

		DataRepository.saveAlarm(context, 1, alarm(0, 7, 30, 10, 0, 1, 1, 1, 1, 1, 0));
		// Every one of the eleven values differs from the save above, so the comparison below
		// shows that update overwrote each column.
		DataRepository.updateAlarm(context, 1, alarm(1, 6, 45, 15, 1, 0, 1, 0, 1, 0, 1));
		ActivityCounters a = DataRepository.getAlarm(context, 1);
		assertEquals(Arrays.asList(1, 6, 45, 15, 1, 0, 1, 0, 1, 0, 1), Arrays.asList(a.getSteps(), a.getCalories(),
				a.getDistance(), a.getHeartRate(), a.getSleepMinutes(), a.getDeepSleepMinutes(), a.getLightSleepMinutes(),
				a.getWakeCount(), a.getSportMinutes(), a.getTargetSteps(), a.getBatteryLevel()));

		DataRepository.saveGoal(context, 1, goal(8000, 300, 7));
		assertEquals(8000, DataRepository.getGoal(context, 1).getCount());
		DataRepository.updateGoal(context, 1, goal(12000, 450.5, 9));
		MeasureData m = DataRepository.getGoal(context, 1);
		assertEquals(12000, m.getCount());
		assertEquals(450.5, m.getDistance(), 0);
		assertEquals(9, m.getSpeed(), 0);
		// Goals are kept per id, and id 2 was never saved.
		assertNull(DataRepository.getGoal(context, 2));

		TimeOfDay remind = new TimeOfDay();
		remind.setHour(0);
		remind.setMinute(1);
		DataRepository.saveRemind(context, 1, remind);
		assertEquals(1, DataRepository.getRemind(context, 1).getMinute());
		remind.setHour(1);
		remind.setMinute(0);
		// The same TimeOfDay is changed and passed again, but the read below fetches a new object,
		// so the asserts check the stored values.
		DataRepository.updateRemind(context, 1, remind);
		TimeOfDay read = DataRepository.getRemind(context, 1);
		assertEquals(1, read.getHour());
		assertEquals(0, read.getMinute());
	}

	/**
	 * Steps fill duration, and distance is steps divided by 100, so 200 steps give 2.0; the sleep
	 * value goes into heartRate.
	 */
	static SleepRecord hour(Calendar date, int steps, int sleep) {
		SleepRecord r = new SleepRecord();
		r.setDate(date);
		r.setDuration(steps);
		r.setDistance(steps / 100.0);
		r.setHeartRate(sleep);
		return r;
	}

	static Calendar at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so stored and expected times can be compared in
		// exact milliseconds.
		c.clear();
		c.set(2015, Calendar.JUNE, day, hour, minute);
		return c;
	}

	@Test
	public void hourHistoryIsReadOverADayAndSavedAgainInPlace() {
		DataRepository.saveHourHistory(context, Arrays.asList(hour(at(1, 23, 0), 100, 0), hour(at(2, 13, 40), 300, 0),
				hour(at(2, 0, 15), 200, 90), hour(at(3, 0, 0), 400, 0)), 1);
		// This 13:00 record falls in the same hour as the 13:40 one and is expected to replace it
		// rather than add a row.
		DataRepository.saveHourHistory(context, Arrays.asList(hour(at(2, 13, 0), 350, 0)), 1);
		DataRepository.saveHourHistory(context, Arrays.asList(hour(at(2, 5, 0), 999, 0)), 2);

		// The range is expected to cover only day 2. The 00:15 row is kept although it is before
		// 10:00, while day 3's 00:00 row and day 1's row are dropped, and id 2's 05:00 row is
		// filtered out by its id.
		List day = DataRepository.getHourHistoryRange(context, 1, at(2, 10, 0), at(3, 10, 0));
		assertEquals(2, day.size());
		SleepRecord first = (SleepRecord) day.get(0);
		SleepRecord second = (SleepRecord) day.get(1);
		// The 00:15 record comes back truncated to the start of its hour.
		assertEquals(at(2, 0, 0).getTimeInMillis(), first.getDate().getTimeInMillis());
		assertEquals(200, first.getDuration());
		assertEquals(2.0, first.getDistance(), 0);
		assertEquals(90, first.getHeartRate());
		assertEquals(at(2, 13, 0).getTimeInMillis(), second.getDate().getTimeInMillis());
		assertEquals(350, second.getDuration());
	}

	@Test
	public void rowsAfterNowAreDeletedAndTheCurrentHourKept() {
		Calendar now = Calendar.getInstance();
		Calendar later = (Calendar) now.clone();
		later.add(Calendar.HOUR_OF_DAY, 2);
		Calendar earlier = (Calendar) now.clone();
		earlier.add(Calendar.HOUR_OF_DAY, -2);
		// Three rows two hours apart around the current time.
		DataRepository.saveHourHistory(context, Arrays.asList(hour(earlier, 1, 0), hour(now, 2, 0), hour(later, 3, 0)), 1);

		// A fresh now, a moment after the one above; the row saved at now must still survive, so
		// only rows after the current hour are removed.
		DataRepository.deleteHistoryAfterNow(context, Calendar.getInstance());

		Calendar from = (Calendar) now.clone();
		// The range runs from a day before to two days after, wide enough to include earlier even
		// when it falls on the previous day.
		from.add(Calendar.DAY_OF_MONTH, -1);
		Calendar to = (Calendar) now.clone();
		to.add(Calendar.DAY_OF_MONTH, 2);
		List left = DataRepository.getHourHistoryRange(context, 1, from, to);
		assertEquals(2, left.size());
		// Rows come back in time order, so the kept current-hour row is second, after the earlier
		// one.
		assertEquals(2, ((SleepRecord) left.get(1)).getDuration());
	}
}
