/*
 * Host-activity callback that GoalSettingFragment calls after each goal save.
 */
package com.selmemex.max.main.settings;

public interface GoalUpdateListener {
	public void onGoalUpdate();
}
