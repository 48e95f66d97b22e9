/*
 * Click handler for CameraActivity: a click on the view with id BackButton runs the activity's
 * onBackPressed, and clicks on any other view are ignored.
 */
package com.selmemex.max.camera;

import android.view.View;

import com.selmemex.max.R;

/**
 * 返回按钮监听器
 * 
 */
class BackClickListener implements View.OnClickListener {

	BackClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	final CameraActivity activity;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.BackButton:
			activity.onBackPressed();
			break;
		default:
			break;

		}
	}

}
