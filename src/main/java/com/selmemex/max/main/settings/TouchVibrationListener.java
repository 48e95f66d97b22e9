/*
 * Callback the host activity implements to hear that touch vibration settings were saved.
 */
package com.selmemex.max.main.settings;

public interface TouchVibrationListener {
	public void onTouchVibrationUpdate();
}
