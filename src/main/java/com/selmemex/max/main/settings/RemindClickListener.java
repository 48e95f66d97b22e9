/*
 * Routes clicks on the remind settings screen: back returns to settings, save writes the toggles
 * to the database before going back, and the progress button sends the progress broadcast.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

class RemindClickListener implements View.OnClickListener {

	final RemindSettingsFragment fragment;

	RemindClickListener(RemindSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			fragment.goBack();
			break;
		case R.id.save_button:
			fragment.saveRemindToDatabase();
			fragment.goBack();
			break;
		case R.id.progress_button:
			ActivityFragment.sendProgressBroadcast(fragment.getActivity());
			break;
		default:
			break;
		}
	}
}
