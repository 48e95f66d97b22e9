package com.selmemex.max.been;

/**
 * A stored profile. Its accessors are named after the profile table's columns, which the readers
 * take by position: height is the gender (1 male, 0 female), weight the height in cm, targetWeight
 * the weight in kg, gender and goalSteps the sleep start and end hours, age the row id.
 * The sleep-hour accessors and getId name the same fields by their meaning.
 */
public class UserProfile {
	
	private String name;	
	private int gender;
	private int age; 	
	private int height;
	private double weight;
	private double targetWeight;
	private String model;	
	private int goalSteps;
	
	public int getHeight() {
		return height;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setName(String name) {
		this.name = name;
	}	
	public double getWeight() {
		return weight;
	}
	public void setTargetWeight(double targetWeight) {
		this.targetWeight = targetWeight;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public double getTargetWeight() {
		return targetWeight;
	}
	public void setGoalSteps(int goalSteps) {
		this.goalSteps = goalSteps;
	}
	public int getGender() {
		return gender;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getGoalSteps() {
		return goalSteps;
	}
	public String getName() {
		return name;
	}	
	public String getModel() {
		return model;
	}
	public int getAge() {
		return age;
	}
	public int getId() {
		return age;
	}
	public int getSleepStartHour() {
		return gender;
	}
	public void setSleepStartHour(int hour) {
		this.gender = hour;
	}
	public int getSleepEndHour() {
		return goalSteps;
	}
	public void setSleepEndHour(int hour) {
		this.goalSteps = hour;
	}
}
