/*
 * Routes clicks on the screen settings page: back returns to settings, save stores the toggle and
 * notifies the host before going back, and the progress button sends the progress broadcast.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

class ScreenClickListener implements View.OnClickListener {

	final ScreenSettingsFragment fragment;

	ScreenClickListener(ScreenSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			fragment.goBack();
			break;
		case R.id.save_button:
			fragment.saveAndNotify();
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
