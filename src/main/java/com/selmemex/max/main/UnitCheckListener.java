/*
 * Saves the chosen distance unit when the metric or imperial button becomes checked, and
 * broadcasts the change so HomeBroadcastReceiver reloads the day. It colours each button's text
 * black when checked and gray when unchecked.
 */
package com.selmemex.max.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.selmemex.max.R;

class UnitCheckListener implements OnCheckedChangeListener {
	final SettingsFragment settingsFragment;

	UnitCheckListener(final SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
		switch (btn.getId()) {
		case R.id.radio_metric:
			if (isCheck) {
				// If the fragment has not set preferences yet, the KEY_WRISTBAND file is opened
				// here and kept for later calls.
				if (this.settingsFragment.preferences == null) {
					this.settingsFragment.preferences = this.settingsFragment.getActivity().getSharedPreferences(
							"KEY_WRISTBAND", Context.MODE_PRIVATE);
				}

				// 0 = metric units
				Editor editor = this.settingsFragment.preferences.edit();
				editor.putInt("KEY_UNIT", 0);
				// commit writes synchronously, so receivers of the broadcast below read the new
				// unit.
				editor.commit();

				Intent intent = new Intent("com.selmemex.gofit.ACTION_UNIT_CHANGE");
				this.settingsFragment.getActivity().sendBroadcast(intent);

				this.settingsFragment.metricRadio.setTextColor(Color
						.parseColor(this.settingsFragment
								.getString(R.color.black)));
			} else {
				// The unchecked branch only greys the text and stores nothing, so only the newly
				// checked button writes KEY_UNIT.
				this.settingsFragment.metricRadio.setTextColor(Color
						.parseColor(this.settingsFragment
								.getString(R.color.gray)));
			}
			break;
		// Same steps as metric, writing 1 and colouring imperialRadio.
		case R.id.radio_imperial:
			if (isCheck) {
				if (this.settingsFragment.preferences == null) {
					this.settingsFragment.preferences = this.settingsFragment.getActivity().getSharedPreferences(
							"KEY_WRISTBAND", Context.MODE_PRIVATE);
				}

				// 1 = imperial units
				Editor editor = this.settingsFragment.preferences.edit();
				editor.putInt("KEY_UNIT", 1);
				editor.commit();
				Intent intent = new Intent("com.selmemex.gofit.ACTION_UNIT_CHANGE");
				this.settingsFragment.getActivity().sendBroadcast(intent);

				this.settingsFragment.imperialRadio.setTextColor(Color
						.parseColor(this.settingsFragment
								.getString(R.color.black)));
			} else {
				this.settingsFragment.imperialRadio.setTextColor(Color
						.parseColor(this.settingsFragment
								.getString(R.color.gray)));
			}
			break;
		default:
			break;
		}
	}
}
