/*
 * Ends the guide when its button is clicked: it records in the KEY_WRISTBAND preferences that the
 * first start-up is done, opens MainActivity with an extra marking a new start-up, and finishes
 * the guide so Back does not return to it.
 */
package com.selmemex.max.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.selmemex.max.main.MainActivity;

class GuideFinishListener implements View.OnClickListener
{
	final GuideActivity activity;

	GuideFinishListener(GuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences.Editor preferencesEditor = activity.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
		preferencesEditor.putBoolean("KEY_IS_NEW_START_UP", false);
		preferencesEditor.commit();

		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("KEY_IS_NEW_START_UP", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
