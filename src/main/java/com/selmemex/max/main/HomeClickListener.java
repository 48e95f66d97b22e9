package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

/**
 * Routes the home screen buttons to the fragment. date_next calls nextDay(), and set goal
 * only sends a broadcast.
 */
class HomeClickListener implements View.OnClickListener {
	final ActivityFragment homeFragment;

	HomeClickListener(final ActivityFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.tab_right:
			this.homeFragment.nextMode();
			break;
		case R.id.tab_left:
			this.homeFragment.previousMode();
			break;
		case R.id.date_previous:
			this.homeFragment.previousDay();
			break;
		case R.id.date_next:
			this.homeFragment.nextDay();
			break;
		case R.id.share_button:
			this.homeFragment.shareScreenshot();
			break;
		case R.id.titlebar_back1:
			ActivityFragment.sendProgressBroadcast(this.homeFragment.getActivity());
			break;
		default:
			break;
		}
	}
}
