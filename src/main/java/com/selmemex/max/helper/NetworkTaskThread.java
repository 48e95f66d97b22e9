/*
 * Runs one NetworkHelper.doPost call, with a fixed name and item list, on its own thread.
 */
package com.selmemex.max.helper;

import java.util.List;

class NetworkTaskThread extends Thread {
	private final String name;
	private final List items;

	NetworkTaskThread(String name, List items) {
		this.name = name;
		this.items = items;
	}

	@Override
	public void run() {
		NetworkHelper.doPost(name, items);
	}
}
