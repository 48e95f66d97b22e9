/*
 * Host-activity callbacks that AlarmSettingFragment calls after saving an alarm.
 */
package com.selmemex.max.main.settings;

public interface AlarmUpdateListener {
	public void onAlarmUpdate();
	public void endNewStartUp();
}
