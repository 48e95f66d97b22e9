package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

/**
 * Routes the home screen buttons to the fragment. home_date_today calls nextDay(), and set goal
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
		case R.id.btnSection:
			this.homeFragment.nextMode();
			break;
		case R.id.home_last:
			this.homeFragment.previousMode();
			break;
		case R.id.home_date_prev:
			this.homeFragment.previousDay();
			break;
		case R.id.home_date_today:
			this.homeFragment.nextDay();
			break;
		case R.id.home_share:
			this.homeFragment.shareScreenshot();
			break;
		case R.id.home_set_goal:
			ActivityFragment.sendProgressBroadcast(this.homeFragment.getActivity());
			break;
		default:
			break;
		}
	}
}
