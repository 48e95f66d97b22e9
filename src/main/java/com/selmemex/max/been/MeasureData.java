/*
 * Holds one set of exercise readings, an int count plus double distance and speed, with plain
 * getters and setters and no unit conversion or checks.
 */
package com.selmemex.max.been;

/**
 * 运动数据类（保存运动步数，运动距离，运动速度）
 */
public class MeasureData {
	private int count;
	private double distance;
	private double speed;

	public int getCount() {
		return count;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getDistance() {
		return distance;

	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getSpeed() {
		return speed;
	}

}
