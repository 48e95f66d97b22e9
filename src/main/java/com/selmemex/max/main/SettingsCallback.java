/*
 * Callback for a sync request and for a switch change, with whether a click caused it.
 */
package com.selmemex.max.main;

public interface SettingsCallback {
	void onClickSync();
	void onSwitchChanged(boolean isChecked, boolean isClick);
}
