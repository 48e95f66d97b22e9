package com.selmemex.max.service;

import android.os.Binder;

/** The binder BLEService hands to the activities that bind it. */
public class ServiceBinder extends Binder {

	private final BLEService service;

	public ServiceBinder(BLEService service) {
		this.service = service;
	}

	public BLEService getService() {
		return service;
	}
}
