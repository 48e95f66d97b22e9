/*
 * Holds one sleep entry as a Calendar date, an int duration, a double distance and an int heart
 * rate, each with a plain getter and setter and no checks.
 */
package com.selmemex.max.been;

import java.util.Calendar;

/**
 * 睡眠记录类（保存睡眠记录）
 */
public class SleepRecord {

	private Calendar dataDate;
	private int dataDuration;
	private double dataDistance;
	private int dataHeartRate;

	public Calendar getDate() {
		return dataDate;

	}

	public void setDistance(double value) {
		this.dataDistance = value;
	}

	public void setDuration(int duration) {
		this.dataDuration = duration;
	}

	/**
	 * Keeps the caller's Calendar reference rather than a copy, so the record and the caller share
	 * one object.
	 */
	public void setDate(Calendar date) {
		this.dataDate = date;
	}

	public int getDuration() {
		return dataDuration;
	}

	public void setHeartRate(int value) {
		this.dataHeartRate = value;
	}

	public double getDistance() {
		return dataDistance;
	}

	public int getHeartRate() {
		return dataHeartRate;
	}
}
