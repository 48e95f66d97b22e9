/*
 * Keeps the home fragment's day view in step with app broadcasts. Goal, profile and unit changes
 * and newly received history reload the current day. The three SHOW_ actions refresh one set of
 * day texts from dayRecords and dayRecord and redraw the chart in a matching mode.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HomeBroadcastReceiver extends BroadcastReceiver {
	final ActivityFragment homeFragment;

	HomeBroadcastReceiver(final ActivityFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS")) {
			Log.i(this.homeFragment.TAG,
					"receive com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS");
			// The goal is reloaded before the day, so the redrawn day uses the new goal.
			homeFragment.loadGoal();
			homeFragment.loadDay(this.homeFragment.currentDate);
		} else if (action.equals("com.selmemex.gofit.ACTION_RECEIVE_HISTORY_DATA")) {
			// New history data only needs the current day reloaded; the goal is not reloaded.
			homeFragment.loadDay(homeFragment.currentDate);
		} else if (action.equals("com.selmemex.gofit.ACTION_SHOW_STEP")) {
			// These SHOW_ branches reuse the already loaded dayRecords and dayRecord without a
			// reload. SHOW_STEP refreshes the calorie texts, SHOW_SLEEP the sleep texts and
			// SHOW_BURN the distance texts.
			Log.i(homeFragment.TAG, "receive com.selmemex.gofit.ACTION_SHOW_STEP");
			// Each SHOW_* action recomputes one day total. The drawChart mode is 2 for steps, 3 for
			// sleep and 1 for burn.
			homeFragment.updateCalorieTexts(homeFragment.dayRecords,
					homeFragment.dayRecord);
			homeFragment
					.drawChart(homeFragment.dayRecords, 2);
		} else if (action.equals("com.selmemex.gofit.ACTION_SHOW_SLEEP")) {
			Log.i(homeFragment.TAG,
					"receive com.selmemex.gofit.ACTION_SHOW_SLEEP");
			homeFragment.updateSleepTexts(homeFragment.dayRecords,
					homeFragment.dayRecord);
			homeFragment.drawChart(homeFragment.dayRecords,
					3);
		} else if (action.equals("com.selmemex.gofit.ACTION_SHOW_BURN")) {
			Log.i(homeFragment.TAG, "receive com.selmemex.gofit.ACTION_SHOW_BURN");
			homeFragment.updateDistanceTexts(homeFragment.dayRecords,
					homeFragment.dayRecord);
			homeFragment
					.drawChart(homeFragment.dayRecords, 1);
		} else if (action.equals("com.selmemex.gofit.ACTION_SET_PROFILE_SUCCESS")) {
			// The profile id and its goal are reread before the redraw below.
			homeFragment.profileId = MainActivity
					.initProfileID(homeFragment.getActivity());
			homeFragment.loadGoal();
			homeFragment.loadDay(homeFragment.currentDate);
		} else if (action.equals("com.selmemex.gofit.ACTION_UNIT_CHANGE")) {
			// UnitCheckListener sends this only after committing the new unit, so the reload runs
			// against the saved value.
			homeFragment.loadDay(this.homeFragment.currentDate);
		}
	}
}
