/*
 * Static helpers that read and write the app's stored records through DatabaseAdapter, converting
 * between cursor rows and the beans ActivityCounters, SportRecord, SleepRecord, UserProfile,
 * MeasureData and TimeOfDay. Each method opens its own DatabaseAdapter for the call and closes it
 * before returning normally, so no connection is shared between calls. Single-row reads return
 * null when no row matches, and list reads return an empty list. Writes that take a bean do
 * nothing when it is null. Day history dates are parsed with Global.sdf_2 and hour history dates
 * with Global.sdf_3, and hour history is saved as upserts inside one transaction.
 */
package com.selmemex.max.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmemex.max.been.ActivityCounters;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.SportRecord;
import com.selmemex.max.been.TimeOfDay;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.CalendarUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DataRepository {
    /**
     * Builds the counters for state from columns 0 to 10: steps, calories, distance, heart rate,
     * sleep, deep sleep, light sleep, wakes, sport minutes, target steps and battery level. This
     * is the same order that saveAlarm and updateAlarm pass the values in. Returns null when the
     * cursor has no rows.
     */
    public static ActivityCounters getAlarm(Context context, int state) {
        ActivityCounters ac = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        Cursor cursor = databaseAdapter.query_alarm(state);
        // Columns are read without a moveToFirst call, so this relies on query_alarm returning a
        // cursor already positioned on its first row. The same holds for getProfile, getGoal and
        // getRemind.
        if (cursor.getCount() != 0) {
            int steps = cursor.getInt(0);
            int cals = cursor.getInt(1);
            int dist = cursor.getInt(2);
            int rate = cursor.getInt(3);
            int sleepmins = cursor.getInt(4);
            int deepsleepmins = cursor.getInt(5);
            int lightsleepmins = cursor.getInt(6);
            int wakes = cursor.getInt(7);
            int sportmins = cursor.getInt(8);
            int targetsteps = cursor.getInt(9);
            int batterylevel = cursor.getInt(10);
            ac = new ActivityCounters();
            ac.setSteps(steps);
            ac.setCalories(cals);
            ac.setDistance(dist);
            ac.setHeartRate(rate);
            ac.setSleepMinutes(sleepmins);
            ac.setDeepSleepMinutes(deepsleepmins);
            ac.setLightSleepMinutes(lightsleepmins);
            ac.setWakeCount(wakes);
            ac.setSportMinutes(sportmins);
            ac.setTargetSteps(targetsteps);
            ac.setBatteryLevel(batterylevel);
        }
        cursor.close();
        databaseAdapter.closeDatabase();
        return ac;
    }

    /**
     * Returns the one day record for state on the calendar's day. Returns null when the context or
     * calendar is null or no row comes back. Only the first row is used if the query returns more
     * than one.
     */
    public static SportRecord getDayHistory(Context context, int state, Calendar calendar) {
        if (context != null && calendar != null) {
            calendar = CalendarUtils.truncateToDay(calendar);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor cursor = databaseAdapter.query_history_day(state, calendar);
            if (cursor.moveToFirst()) {
                SportRecord sportRecord = new SportRecord();
                Date date = new Date();
                try {
                    // A date string that does not parse is only logged, and the record then keeps
                    // new Date(). For example, a column 0 value that does not fit the sdf_2
                    // pattern yields a record dated at the moment of the call.
                    date = Global.sdf_2.parse(cursor.getString(0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar recordDate = Calendar.getInstance();
                recordDate.setTime(date);
                sportRecord.setDate(recordDate);
                // The column layout after the date is duration, distance, heart rate, step count,
                // sleep time and sequence. Distance is read as a double and the rest as ints.
                // getDayHistoryRange reads the same layout.
                sportRecord.setDuration(cursor.getInt(1));
                sportRecord.setDistance(cursor.getDouble(2));
                sportRecord.setHeartRate(cursor.getInt(3));
                sportRecord.setStepCount(cursor.getInt(4));
                sportRecord.setSleepTime(cursor.getInt(5));
                sportRecord.setSequence(cursor.getInt(6));
                databaseAdapter.closeDatabase();
                return sportRecord;
            }
            databaseAdapter.closeDatabase();
        }
        return null;
    }

    /**
     * Looks up one profile by nickname. Columns 0 to 6 hold the fields that saveProfile writes,
     * and column 7 holds the id. The cursor is closed in the finally block even if a getter
     * throws, and a null or empty cursor yields null.
     */
    public static UserProfile getProfile(Context context, String nickname) {
        UserProfile p = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        Cursor cursor = databaseAdapter.query_profile(nickname);
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    String name = cursor.getString(0);
                    String language = cursor.getString(1);
                    int gender = cursor.getInt(2);
                    double height = cursor.getDouble(3);
                    double weight = cursor.getDouble(4);
                    int sleepStart = cursor.getInt(5);
                    int sleepEnd = cursor.getInt(6);
                    int id = cursor.getInt(7);
                    p = new UserProfile();
                    p.setName(name);
                    p.setLanguage(language);
                    p.setGender(gender);
                    p.setHeight(height);
                    p.setWeight(weight);
                    p.setSleepStartHour(sleepStart);
                    p.setSleepEndHour(sleepEnd);
                    p.setId(id);
                }
            } finally {
                cursor.close();
            }
        }
        databaseAdapter.closeDatabase();
        return p;
    }

    /**
     * Turns every row of query_profile() into a UserProfile, in cursor order, using the same
     * column layout as getProfile. A table with no rows gives an empty list. The raw List holds
     * only UserProfile elements.
     */
    public static List getProfiles(Context context) {
        List profiles = new ArrayList();
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        Cursor cursor = databaseAdapter.query_profile();
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                String language = cursor.getString(1);
                int gender = cursor.getInt(2);
                double height = cursor.getDouble(3);
                double weight = cursor.getDouble(4);
                int sleepStart = cursor.getInt(5);
                int sleepEnd = cursor.getInt(6);
                int id = cursor.getInt(7);
                UserProfile p = new UserProfile();
                p.setName(name);
                p.setLanguage(language);
                p.setGender(gender);
                p.setHeight(height);
                p.setWeight(weight);
                p.setSleepStartHour(sleepStart);
                p.setSleepEndHour(sleepEnd);
                p.setId(id);
                profiles.add(p);
            } while (cursor.moveToNext());
        }
        databaseAdapter.closeDatabase();
        return profiles;
    }

    /**
     * Range form of getDayHistory. Both bounds go through truncateToDay, and each row of
     * query_history_day(state, start, end) becomes a SportRecord in cursor order. A null context
     * or bound returns the empty list without touching the database.
     */
    public static List getDayHistoryRange(Context context, int state, Calendar time_start, Calendar time_end) {
        List sportRecords = new ArrayList();
        if (context != null && time_start != null && time_end != null) {
            time_start = CalendarUtils.truncateToDay(time_start);
            time_end = CalendarUtils.truncateToDay(time_end);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor cursor = databaseAdapter.query_history_day(state, time_start, time_end);
            if (cursor.moveToFirst()) {
                do {
                    SportRecord sportRecord = new SportRecord();
                    Date date = new Date();
                    try {
                        date = Global.sdf_2.parse(cursor.getString(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar recordDate = Calendar.getInstance();
                    recordDate.setTime(date);
                    sportRecord.setDate(recordDate);
                    sportRecord.setDuration(cursor.getInt(1));
                    sportRecord.setDistance(cursor.getDouble(2));
                    sportRecord.setHeartRate(cursor.getInt(3));
                    sportRecord.setStepCount(cursor.getInt(4));
                    sportRecord.setSleepTime(cursor.getInt(5));
                    sportRecord.setSequence(cursor.getInt(6));
                    sportRecords.add(sportRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
            databaseAdapter.closeDatabase();
        }
        return sportRecords;
    }

    /**
     * Inserts a new counters row for state. updateAlarm changes an existing row with the same
     * argument order.
     */
    public static void saveAlarm(Context context, int state, ActivityCounters value) {
        if (value != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.insert_alarm(state, value.getSteps(), value.getCalories(), value.getDistance(), value.getHeartRate(), value.getSleepMinutes(), value.getDeepSleepMinutes(), value.getLightSleepMinutes(), value.getWakeCount(), value.getSportMinutes(), value.getTargetSteps(), value.getBatteryLevel());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * Goal values are count, distance and speed. insert_goal takes state as its last argument, but
     * update_goal takes it first.
     */
    public static void saveGoal(Context context, int state, MeasureData m) {
        if (m != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.insert_goal(m.getCount(), m.getDistance(), m.getSpeed(), state);
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * insert_remind takes state last as well, while update_remind takes it first. The time is
     * stored as separate hour, minute and second values.
     */
    public static void saveRemind(Context context, int state, TimeOfDay tod) {
        if (tod != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.insert_remind(tod.getHour(), tod.getMinute(), tod.getSecond(), state);
            databaseAdapter.closeDatabase();
        }
    }

    public static void saveProfile(Context context, UserProfile p) {
        if (p != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // No id is passed, so saving a profile writes every read field except the id.
            databaseAdapter.insert_profile(p.getName(), p.getLanguage(), p.getGender(), p.getHeight(), p.getWeight(), p.getSleepStartHour(), p.getSleepEndHour());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * nickname chooses the profile to change, and every stored field, including the name, is taken
     * from p. The id is not touched.
     */
    public static void updateProfile(Context context, String nickname, UserProfile p) {
        if (!(nickname == null || p == null)) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.update_profile(nickname, p.getName(), p.getLanguage(), p.getGender(), p.getHeight(), p.getWeight(), p.getSleepStartHour(), p.getSleepEndHour());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * Clears day history first and hour history second, both for times after the given calendar.
     * The calendar is passed through without truncation.
     */
    public static void deleteHistoryAfterNow(Context context,Calendar calendar) {
        System.out.println("*******************************************delect");
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        databaseAdapter.delete_history_day_after_now(calendar);
        databaseAdapter.delete_history_hour_after_now(calendar);
        databaseAdapter.closeDatabase();
    }

    /**
     * Upserts hour records for rateId. For each non-null record it queries for an existing row at
     * that record's time, then updates that row or inserts a new one, storing the time truncated
     * to the hour. A rateId of -1 or a null list skips the whole write. For example, a list of
     * three records where one is null writes two rows.
     */
    public static void saveHourHistory(Context context, List sleepRecords, int rateId) {
        if (!(rateId == -1 || sleepRecords == null)) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            // The transaction is started on the adapter's own SQLiteDatabase, so every query,
            // update and insert below shares it.
            SQLiteDatabase db = databaseAdapter.getSQLiteDatabase();
            db.beginTransaction();
            try {
                Iterator it = sleepRecords.iterator();
                while (it.hasNext()) {
                    SleepRecord sleepRecord = (SleepRecord) it.next();
                    if (sleepRecord != null) {
                        Cursor cursor = databaseAdapter.query_history_hour(rateId, sleepRecord.getDate());
                        try {
                            if (cursor.moveToFirst()) {
                                databaseAdapter.update_history_hour(rateId,  CalendarUtils.truncateToHour(sleepRecord.getDate()), sleepRecord.getDuration(), sleepRecord.getDistance(), sleepRecord.getHeartRate());
                            } else {
                                databaseAdapter.insert_history_hour(rateId,  CalendarUtils.truncateToHour(sleepRecord.getDate()), sleepRecord.getDuration(), sleepRecord.getDistance(), sleepRecord.getHeartRate());
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                // This line is reached only if every record was written without an exception.
                // Otherwise endTransaction rolls back all writes of this call, so a partial list
                // is never committed.
                db.setTransactionSuccessful();
            } finally {
                // endTransaction and closeDatabase run in the finally block, so the database is
                // released even when a write throws.
                db.endTransaction();
                databaseAdapter.closeDatabase();
            }
        }
    }

    /**
     * Reads the goal for state from columns 0, 1 and 2 as count, distance and speed, matching the
     * order in which saveGoal writes them. Returns null when the cursor is null or empty.
     */
    public static MeasureData getGoal(Context context, int state) {
        MeasureData goal = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        Cursor cursor = databaseAdapter.query_goal(state);
        if (!(cursor == null || cursor.getCount() == 0)) {
            goal = new MeasureData();
            goal.setCount(cursor.getInt(0));
            goal.setDistance(cursor.getDouble(1));
            goal.setSpeed(cursor.getDouble(2));
        }
        databaseAdapter.closeDatabase();
        return goal;
    }

    /**
     * Range read of hour history. The bounds are truncated to whole days, so the query sees day
     * boundaries even if the callers pass times of day. Each row gives a SleepRecord with its
     * date, duration, distance and heart rate, the same fields that saveHourHistory writes.
     */
    public static List getHourHistoryRange(Context context, int state, Calendar time_start, Calendar time_end) {
        List sleepRecords = new ArrayList();
        if (context != null && time_start != null && time_end != null) {
            time_start = CalendarUtils.truncateToDay(time_start);
            time_end = CalendarUtils.truncateToDay(time_end);
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            Cursor cursor = databaseAdapter.query_history_hour(state, time_start, time_end);
            if (cursor.moveToFirst()) {
                do {
                    SleepRecord sleepRecord = new SleepRecord();
                    Date date = new Date();
                    try {
                        // Hour rows use sdf_3 rather than the sdf_2 used for day rows. A value
                        // that fails to parse is logged, and the record is dated at the moment of
                        // the call.
                        date = Global.sdf_3.parse(cursor.getString(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar recordDate = Calendar.getInstance();
                    recordDate.setTime(date);
                    sleepRecord.setDate(recordDate);
                    sleepRecord.setDuration(cursor.getInt(1));
                    sleepRecord.setDistance(cursor.getDouble(2));
                    sleepRecord.setHeartRate(cursor.getInt(3));
                    sleepRecords.add(sleepRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
            databaseAdapter.closeDatabase();
        }
        return sleepRecords;
    }

    /**
     * Writes the counters for state through update_alarm, with arguments in the same order as
     * saveAlarm.
     */
    public static void updateAlarm(Context context, int state, ActivityCounters value) {
        if (value != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.update_alarm(state, value.getSteps(), value.getCalories(), value.getDistance(), value.getHeartRate(), value.getSleepMinutes(), value.getDeepSleepMinutes(), value.getLightSleepMinutes(), value.getWakeCount(), value.getSportMinutes(), value.getTargetSteps(), value.getBatteryLevel());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * Rewrites the goal row for state with the bean's count, distance and speed.
     */
    public static void updateGoal(Context context, int state, MeasureData m) {
        if (m != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.update_goal(state, m.getCount(), m.getDistance(), m.getSpeed());
            databaseAdapter.closeDatabase();
        }
    }

    public static void updateRemind(Context context, int state, TimeOfDay tod) {
        if (tod != null) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            databaseAdapter.openDatabase();
            databaseAdapter.update_remind(state, tod.getHour(), tod.getMinute(), tod.getSecond());
            databaseAdapter.closeDatabase();
        }
    }

    /**
     * Reads the reminder time for state from columns 0, 1 and 2 as hour, minute and second.
     * Returns null when the cursor is null or empty.
     */
    public static TimeOfDay getRemind(Context context, int state) {
        TimeOfDay tod = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        databaseAdapter.openDatabase();
        Cursor cursor = databaseAdapter.query_remind(state);
        if (!(cursor == null || cursor.getCount() == 0)) {
            tod = new TimeOfDay();
            tod.setHour(cursor.getInt(0));
            tod.setMinute(cursor.getInt(1));
            tod.setSecond(cursor.getInt(2));
        }
        databaseAdapter.closeDatabase();
        return tod;
    }
}
