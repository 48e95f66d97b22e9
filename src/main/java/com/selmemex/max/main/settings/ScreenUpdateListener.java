/*
 * Callback the host activity implements to hear that the screen setting was saved.
 */
package com.selmemex.max.main.settings;

public interface ScreenUpdateListener {
	public void onScreenUpdate();
}
