/*
 * Edits two reminder switches for the current profile and stores them in the database as a
 * TimeOfDay, using its hour for the enabled switch and its minute for the repeat switch.
 * onCreateView reads the profile id, creates the navigator, binds the views and then loads the
 * stored reminder, in that order since loading needs both the id and the toggles. Saving,
 * triggered through RemindClickListener, inserts or updates the stored reminder and broadcasts
 * success.
 */
package com.selmemex.max.main.settings;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.TimeOfDay;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.main.MainActivity;

public class RemindSettingsFragment extends Fragment {

	private ToggleButton remindEnabledToggle;
	private ToggleButton remindRepeatToggle;
	/**
	 * -1 means no profile; both loading and saving do nothing in that case.
	 */
	private int profileId = -1;
	private FragmentNavigator helper;

	private View.OnClickListener clickListener = new RemindClickListener(this);

	final void goBack() {
		helper.switchToSettings(getActivity(), this);
	}

	private void bindViews(View rootView) {
		ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		ImageView saveButton = (ImageView) rootView.findViewById(R.id.save_button);
		saveButton.setOnClickListener(clickListener);
		ImageView progressButton = (ImageView) rootView.findViewById(R.id.progress_button);
		progressButton.setOnClickListener(clickListener);
		remindEnabledToggle = (ToggleButton) rootView.findViewById(R.id.remind_enabled_toggle);
		remindRepeatToggle = (ToggleButton) rootView.findViewById(R.id.remind_repeat_toggle);
	}

	final void saveRemindToDatabase() {
		TimeOfDay remind = new TimeOfDay();
		// Each switch is encoded as 0 when checked and 1 when not, so enabled and not repeating
		// gives hour 0 and minute 1.
		if(remindEnabledToggle.isChecked()) {
			remind.setHour(0);
		} else {
			remind.setHour(1);
		}
		if(remindRepeatToggle.isChecked()) {
			remind.setMinute(0);
		} else {
			remind.setMinute(1);
		}
		if(profileId != -1) {
			// Inserts when the profile has no reminder yet and updates the existing one otherwise.
			if(DataRepository.getRemind(getActivity(), profileId) == null) {
				DataRepository.saveRemind(getActivity(), profileId, remind);
			} else {
				DataRepository.updateRemind(getActivity(), profileId, remind);
			}
			Toast.makeText(getActivity(), getString(R.string.save_complete), Toast.LENGTH_SHORT).show();
			// Sent only after a save for a valid profile, together with the toast.
			Intent remindSettingsSuccess = new Intent("com.selmemex.gofit.ACTION_SET_REMIND_SUCCESS");
			getActivity().sendBroadcast(remindSettingsSuccess);
		}
	}

	private void loadRemindFromDatabase() {
		if(profileId != -1) {
			TimeOfDay remind = DataRepository.getRemind(getActivity(), profileId);
			if(remind != null) {
				// Decodes with the same rule as saving: only 0 means checked, any other value
				// leaves the switch off.
				if(remind.getHour() == 0)
					remindEnabledToggle.setChecked(true);
				else
					remindEnabledToggle.setChecked(false);
				if(remind.getMinute() == 0)
					remindRepeatToggle.setChecked(true);
				else
					remindRepeatToggle.setChecked(false);
			} else {
				// A profile with no stored reminder shows both switches off.
				remindEnabledToggle.setChecked(false);
				remindRepeatToggle.setChecked(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_remind_settings, container, false);
		profileId = MainActivity.initProfileID(getActivity());
		helper = new FragmentNavigator(getActivity());
		bindViews(rootView);
		loadRemindFromDatabase();
		return rootView;
	}
}
