/*
 * Refreshes ProgressFragment when a goal or profile is set or history data arrives; any other
 * action is ignored.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataReceiver extends BroadcastReceiver {
	final ProgressFragment fragment;

	DataReceiver(ProgressFragment progressfragment) {
		fragment = progressfragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS")) {
			fragment.refreshData();
		} else {
			// A profile change rereads profileId before refreshing, so the new data belongs to the
			// new profile.
			if (action.equals("com.selmemex.gofit.ACTION_SET_PROFILE_SUCCESS")) {
				fragment.profileId = MainActivity.initProfileID(fragment
						.getActivity());
				fragment.refreshData();
				return;
			}
			if (action.equals("com.selmemex.gofit.ACTION_RECEIVE_HISTORY_DATA")) {
				fragment.refreshData();
				return;
			}
		}
	}
}
