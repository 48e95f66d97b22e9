/*
 * Routes clicks on the about screen: the back button returns to the settings screen through the
 * fragment's navigator, and the progress button sends the progress broadcast from the fragment's
 * activity.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

class AboutClickListener implements View.OnClickListener {

	final AboutFragment fragment;

	AboutClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			fragment.helper.switchToSettings(fragment.getActivity(), fragment);
			break;
		case R.id.progress_button:
			ActivityFragment.sendProgressBroadcast(fragment.getActivity());
			break;
		default:
			break;
		}
	}
}
