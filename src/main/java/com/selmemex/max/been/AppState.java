/*
 * Keeps the band's name and address and the connected and syncing flags in static fields, so every
 * caller in the process shares one copy and no instance is needed.
 */
package com.selmemex.max.been;

public class AppState {
	
	/**
	 * The strings stay null until their setters run; the two flags start false.
	 */
	private static String deviceName;
	private static String deviceAddress;
	private static boolean connected;
	private static boolean syncing;
	
	public static void setDeviceName(String name){
		deviceName = name;
	}
	
	public static void setConnected(boolean status) {
		connected = status;
	}
	public static boolean isConnected() {
		return connected;
	}
	public static void setDeviceAddress(String adress){
		deviceAddress = adress;
	}
	
	public static void setSyncing(boolean status){
		syncing = status;
	}
	
	public static boolean isSyncing(){
		return syncing;
	}
	
	public static String getDeviceName(){
		return deviceName;
	}
	public static String getDeviceAddress(){
		return deviceAddress;
	}
	
}
