package com.selmemex.max.been;

/**
 * A stored profile: name, language, gender (1 male, 0 female), height in cm, weight in kg, the sleep
 * start and end hours, and the profile row's id.
 */
public class UserProfile {
	
	private String name;	
	private int sleepStartHour;
	private int id; 	
	private int gender;
	private double height;
	private double weight;
	private String language;	
	private int sleepEndHour;
	
	public int getGender() {
		return gender;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setName(String name) {
		this.name = name;
	}	
	public double getHeight() {
		return height;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public void setSleepStartHour(int sleepStartHour) {
		this.sleepStartHour = sleepStartHour;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public double getWeight() {
		return weight;
	}
	public void setSleepEndHour(int sleepEndHour) {
		this.sleepEndHour = sleepEndHour;
	}
	public int getSleepStartHour() {
		return sleepStartHour;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSleepEndHour() {
		return sleepEndHour;
	}
	public String getName() {
		return name;
	}	
	public String getLanguage() {
		return language;
	}
	public int getId() {
		return id;
	}
}
