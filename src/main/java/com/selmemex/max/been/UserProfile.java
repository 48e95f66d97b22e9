package com.selmemex.max.been;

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
}
