/*
 * Stores one measured sample as a Calendar timestamp plus duration, distance, step count,
 * calories, heart rate and sleep time, each set and read on its own with no validation or unit
 * conversion.
 */
package com.selmemex.max.been;

import java.util.Calendar;

/**
 * 手环数据类（保存手环对应的距离，运动时长，心率，卡路里等） 
 * 
 */
public class HeartRateRecord {
	
	private Calendar dataDate;
	private int dataDuration;
	/**
	 * Distance is the only double field; every other measure is an int.
	 */
	private double dataDistance;
	private int dataStepCount;
	private int dataCalories;
	private int dataHeartRate;
	private int dataSleepTime;
	
	public int getDuration(){
		
		return dataDuration;
	}
	public void setDistance(double value)
	{
		this.dataDistance = value;
	}
	public void setDuration(int duration)
	{
		this.dataDuration = duration;
	}
	/**
	 * Stores the caller's Calendar reference itself, so later changes the caller makes to that
	 * Calendar show through this record.
	 */
	public void setDate(Calendar date){
		
		this.dataDate = date;
	}
	public double getDistance()
	{
		return dataDistance;
	}
	public void setHeartRate(int value)
	{
		this.dataHeartRate = value;
	}
	public int getHeartRate()
	{
		return dataHeartRate;	
	}
	public void setCalories(int value)
	{
		this.dataCalories = value;
	}
	public int getCalories()
	{
		return dataCalories;	
	}
	public void setStepCount(int value)
	{
		this.dataStepCount = value;
	}
	public int getStepCount()
	{
		return dataStepCount;	
	}
	public void setSleepTime(int value)
	{
		this.dataSleepTime = value;
	}
	public int getSleepTime()
	{
		return dataSleepTime;	
	}
	
	
}
