/*
 * Wraps one SQLite file holding profiles, one alarm, goal and remind row per profile, and
 * per-profile hour and day history. openDatabase must run before any other call. closeDatabase
 * ends the session by closing every cursor the query helpers handed out, then the connection.
 * Every read goes through query, which registers its cursor; single-row lookups also move to the
 * first row. Writes build ContentValues through values, which pairs the arguments with a column
 * array by position.
 */
package com.selmemex.max.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmemex.max.global.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The SQLite store behind DataRepository. state is the profile id (the profile row's _id). Days are
 * keyed by Global.sdf_2 text and hours by Global.sdf_3 text, which sort in time order. The cursors
 * of the single-row queries come back already on their first row. An hour row holds the steps
 * (duration), the kcal (distance) and the sleep value 0..100 (heart_rate) of that hour.
 */
public class DatabaseAdapter {

	private static final String DATABASE_NAME = "wristband.db";

	/**
	 * These run only while the file still reports schema version 0. The UNIQUE (state, date) pairs
	 * let a history hour or day exist once per profile.
	 */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, model TEXT, gender INTEGER, height REAL, weight REAL, sleep_start INTEGER, sleep_end INTEGER)",
		"CREATE TABLE alarm (state INTEGER PRIMARY KEY, enabled INTEGER, hour INTEGER, minute INTEGER, duration INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER, sun INTEGER)",
		"CREATE TABLE goal (state INTEGER PRIMARY KEY, steps INTEGER, calories REAL, sleep_hours REAL)",
		"CREATE TABLE remind (state INTEGER PRIMARY KEY, hour INTEGER, minute INTEGER, second INTEGER)",
		"CREATE TABLE history_hour (state INTEGER, date TEXT, duration INTEGER, distance REAL, heart_rate INTEGER, UNIQUE (state, date))",
		"CREATE TABLE history_day (state INTEGER, date TEXT, duration INTEGER, distance REAL, heart_rate INTEGER, step_count INTEGER, sleep_time INTEGER, sequence INTEGER, UNIQUE (state, date))" };

	/**
	 * values pairs its arguments with these columns by position, so the insert and update calls
	 * must pass them in this order. _id stands last, so the seven profile values never write it.
	 */
	private static final String[] PROFILE_COLUMNS = { "name", "model", "gender", "height", "weight", "sleep_start", "sleep_end", "_id" };
	private static final String[] ALARM_COLUMNS = { "enabled", "hour", "minute", "duration", "mon", "tue", "wed", "thu", "fri", "sat", "sun" };
	private static final String[] GOAL_COLUMNS = { "steps", "calories", "sleep_hours" };
	private static final String[] REMIND_COLUMNS = { "hour", "minute", "second" };
	private static final String[] HOUR_COLUMNS = { "date", "duration", "distance", "heart_rate" };
	private static final String[] DAY_COLUMNS = { "date", "duration", "distance", "heart_rate", "step_count", "sleep_time", "sequence" };

	private final Context context;
	private SQLiteDatabase db;
	/** Most callers leave their cursors open, so closeDatabase closes them. */
	private final List<Cursor> cursors = new ArrayList<Cursor>();

	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// A new file reads version 0. Setting version 1 afterwards keeps the tables from being
		// created twice, and a file that is already at version 1 is opened as it is.
		if (db.getVersion() == 0) {
			for (String sql : CREATE_TABLES) {
				db.execSQL(sql);
			}
			db.setVersion(1);
		}
	}

	public void closeDatabase() {
		for (Cursor cursor : cursors) {
			cursor.close();
		}
		db.close();
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	/**
	 * Example: an hour of nine formats with sdf_3 to a key ending in " 09", so both strings match
	 * the stored state and date text exactly.
	 */
	private static String[] args(int state, Calendar calendar, SimpleDateFormat format) {
		return new String[] { String.valueOf(state), format.format(calendar.getTime()) };
	}

	private static String[] args(int state) {
		return new String[] { String.valueOf(state) };
	}

	private Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
		cursors.add(cursor);
		return cursor;
	}

	/**
	 * When nothing matches, moveToFirst fails and there is no row to read, so callers must check
	 * the count before reading.
	 */
	private Cursor queryFirst(String table, String[] columns, String selection, String... selectionArgs) {
		Cursor cursor = query(table, columns, selection, selectionArgs, null);
		cursor.moveToFirst();
		return cursor;
	}

	/** The values for the first columns, in order; each is a String, an Integer or a Double. */
	private static ContentValues values(String[] columns, Object... values) {
		ContentValues cv = new ContentValues();
		// Only values.length entries are written, so trailing columns with no value are left out.
		// A value that is neither a Double nor an Integer is cast to String.
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Double) {
				cv.put(columns[i], (Double) values[i]);
			} else if (values[i] instanceof Integer) {
				cv.put(columns[i], (Integer) values[i]);
			} else {
				cv.put(columns[i], (String) values[i]);
			}
		}
		return cv;
	}

	/**
	 * state is added after values, so every alarm, goal, remind and history row carries its
	 * profile id. A second insert with the same key breaks the primary key or UNIQUE rule.
	 * SQLiteDatabase.insert then returns -1 instead of throwing, so an existing row must be
	 * changed through the matching update method.
	 */
	private void insert(String table, int state, ContentValues cv) {
		cv.put("state", state);
		db.insert(table, null, cv);
	}

	/**
	 * Changes the profile's rows in that table; for alarm, goal and remind that is the one row
	 * keyed by state.
	 */
	private void update(String table, int state, ContentValues cv) {
		db.update(table, cv, "state=?", args(state));
	}

	public Cursor query_alarm(int state) {
		return queryFirst("alarm", ALARM_COLUMNS, "state=?", args(state));
	}

	public void insert_alarm(int state, int enabled, int hour, int minute, int duration, int mon, int tue, int wed, int thu, int fri, int sat, int sun) {
		insert("alarm", state, values(ALARM_COLUMNS, enabled, hour, minute, duration, mon, tue, wed, thu, fri, sat, sun));
	}

	public void update_alarm(int state, int enabled, int hour, int minute, int duration, int mon, int tue, int wed, int thu, int fri, int sat, int sun) {
		update("alarm", state, values(ALARM_COLUMNS, enabled, hour, minute, duration, mon, tue, wed, thu, fri, sat, sun));
	}

	public Cursor query_goal(int state) {
		return queryFirst("goal", GOAL_COLUMNS, "state=?", args(state));
	}

	/**
	 * Unlike update_goal, state comes last here.
	 */
	public void insert_goal(int steps, double calories, double sleepHours, int state) {
		insert("goal", state, values(GOAL_COLUMNS, steps, calories, sleepHours));
	}

	public void update_goal(int state, int steps, double calories, double sleepHours) {
		update("goal", state, values(GOAL_COLUMNS, steps, calories, sleepHours));
	}

	public Cursor query_remind(int state) {
		return queryFirst("remind", REMIND_COLUMNS, "state=?", args(state));
	}

	public void insert_remind(int hour, int minute, int second, int state) {
		insert("remind", state, values(REMIND_COLUMNS, hour, minute, second));
	}

	public void update_remind(int state, int hour, int minute, int second) {
		update("remind", state, values(REMIND_COLUMNS, hour, minute, second));
	}

	/**
	 * Looks the profile up by name, not by _id; if several profiles share a name, whichever row
	 * comes first is read.
	 */
	public Cursor query_profile(String name) {
		return queryFirst("profile", PROFILE_COLUMNS, "name=?", name);
	}

	public Cursor query_profile() {
		return query("profile", PROFILE_COLUMNS, null, null, "_id");
	}

	/**
	 * Calls db.insert directly because profile has no state column; SQLite assigns the _id that
	 * the other tables use as state.
	 */
	public void insert_profile(String name, String model, int gender, double height, double weight, int sleepStart, int sleepEnd) {
		db.insert("profile", null, values(PROFILE_COLUMNS, name, model, gender, height, weight, sleepStart, sleepEnd));
	}

	/**
	 * nickname picks the rows by their current name, and name may rename them; later lookups by
	 * name must use the new value.
	 */
	public void update_profile(String nickname, String name, String model, int gender, double height, double weight, int sleepStart, int sleepEnd) {
		db.update("profile", values(PROFILE_COLUMNS, name, model, gender, height, weight, sleepStart, sleepEnd), "name=?", new String[] { nickname });
	}

	/**
	 * Unlike the single-row lookups, this cursor is not moved, so the caller must move it before
	 * reading.
	 */
	public Cursor query_history_hour(int state, Calendar hour) {
		return query("history_hour", HOUR_COLUMNS, "state=? AND date=?", args(state, hour, Global.sdf_3), null);
	}

	public Cursor query_history_hour(int state, Calendar start, Calendar end) {
		return queryRange("history_hour", HOUR_COLUMNS, state, start, end, Global.sdf_3);
	}

	/** Rows from start (included) to end (excluded), oldest first. */
	private Cursor queryRange(String table, String[] columns, int state, Calendar start, Calendar end, SimpleDateFormat format) {
		// Comparing the keys as text follows time order because both formats are zero-padded with
		// the largest field first. Example: start at midnight of one day and end at midnight of
		// the next select that day's hour keys 00 through 23; the end key itself is excluded.
		return query(table, columns, "state=? AND date>=? AND date<?", new String[] { String.valueOf(state), format.format(start.getTime()), format.format(end.getTime()) }, "date");
	}

	public void insert_history_hour(int state, Calendar hour, int duration, double distance, int heartRate) {
		insert("history_hour", state, values(HOUR_COLUMNS, Global.sdf_3.format(hour.getTime()), duration, distance, heartRate));
	}

	/**
	 * date is written back with the same key it is selected by, so the row keeps its key.
	 */
	public void update_history_hour(int state, Calendar hour, int duration, double distance, int heartRate) {
		db.update("history_hour", values(HOUR_COLUMNS, Global.sdf_3.format(hour.getTime()), duration, distance, heartRate), "state=? AND date=?", args(state, hour, Global.sdf_3));
	}

	public Cursor query_history_day(int state, Calendar day) {
		return query("history_day", DAY_COLUMNS, "state=? AND date=?", args(state, day, Global.sdf_2), null);
	}

	public Cursor query_history_day(int state, Calendar start, Calendar end) {
		return queryRange("history_day", DAY_COLUMNS, state, start, end, Global.sdf_2);
	}

	/**
	 * Covers all profiles; only keys strictly later than now's day are deleted, so today's row
	 * stays.
	 */
	public void delete_history_day_after_now(Calendar now) {
		db.delete("history_day", "date>?", new String[] { Global.sdf_2.format(now.getTime()) });
	}

	/**
	 * Same rule by hour across every profile: rows for hours after the current one are removed,
	 * and the current hour's row stays.
	 */
	public void delete_history_hour_after_now(Calendar now) {
		db.delete("history_hour", "date>?", new String[] { Global.sdf_3.format(now.getTime()) });
	}
}
