/*
 * Holds one exercise entry: a Calendar date, duration, double distance, steps, calories, heart
 * rate, sleep time and a sequence number, each kept by a plain setter and getter with no
 * validation.
 */
package com.selmemex.max.been;

import java.util.Calendar;

/**
 * 运动记录类（保存运动记录）
 */
public class SportRecord {

	private Calendar dataDate;
	private int dataDuration;
	private double dataDistance;
	private int dataStepCount;
	private int dataCalories;
	private int dataHeartRate;
	private int dataSleepTime;
	/**
	 * The sequence value is stored as given; nothing here orders records by it or checks that it
	 * is unique.
	 */
	private int dataSequence;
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
	 * Keeps the Calendar reference passed in, so later edits to that Calendar change this record's
	 * date too.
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
	public void setCalories(int value) {
		this.dataCalories = value;
	}
	public int getHeartRate() {
		return dataHeartRate;
	}

	public void setStepCount(int value) {
		this.dataStepCount = value;
	}

	public int getCalories() {
		return dataCalories;
	}
	
	public void setSleepTime(int value) {
		this.dataSleepTime = value;
	}
	public int getStepCount() {
		return dataStepCount;
	}
	public void setSequence(int value)
	{
		this.dataSequence = value;
	}
	public int getSleepTime() {
		return dataSleepTime;
	}
	public int getSequence() {
		return dataSequence;
	}
				
}
