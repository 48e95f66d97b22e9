/*
 * Holds one snapshot of activity and device counters as plain int fields, each read and written
 * only through its own getter and setter. Nothing links the fields: sleep minutes are not checked
 * against the deep and light parts, and steps are not compared with the target, so any such rule
 * must be applied by the caller.
 */
package com.selmemex.max.been;

public class ActivityCounters {
	
	/**
	 * All eleven fields start at zero, so a counter that was never set reads as 0 rather than as
	 * missing.
	 */
	private int steps;
	private int calories;
	/**
	 * Distance is an int here, unlike the double distance in the record classes, so a fractional
	 * value cannot be held.
	 */
	private int distance;
	private int heartRate;
	private int sleepMinutes;
	private int deepSleepMinutes;
	private int lightSleepMinutes;
	private int wakeCount;
	private int sportMinutes;
	private int targetSteps;
	private int batteryLevel;
	
	
	
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public int getCalories() {
		return calories;
	}
	public void setCalories(int calories) {
		this.calories = calories;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
	public int getSleepMinutes() {
		return sleepMinutes;
	}
	public void setSleepMinutes(int sleepMinutes) {
		this.sleepMinutes = sleepMinutes;
	}
	public int getDeepSleepMinutes() {
		return deepSleepMinutes;
	}
	public void setDeepSleepMinutes(int deepSleepMinutes) {
		this.deepSleepMinutes = deepSleepMinutes;
	}
	public int getLightSleepMinutes() {
		return lightSleepMinutes;
	}
	public void setLightSleepMinutes(int lightSleepMinutes) {
		this.lightSleepMinutes = lightSleepMinutes;
	}
	public int getWakeCount() {
		return wakeCount;
	}
	public void setWakeCount(int wakeCount) {
		this.wakeCount = wakeCount;
	}
	public int getSportMinutes() {
		return sportMinutes;
	}
	public void setSportMinutes(int sportMinutes) {
		this.sportMinutes = sportMinutes;
	}
	public int getTargetSteps() {
		return targetSteps;
	}
	public void setTargetSteps(int targetSteps) {
		this.targetSteps = targetSteps;
	}
	public int getBatteryLevel() {
		return batteryLevel;
	}
	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
}
