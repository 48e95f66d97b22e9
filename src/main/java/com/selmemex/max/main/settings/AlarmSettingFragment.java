/*
 * Shows and edits one band alarm for the current profile: on or off, time, ring duration and seven
 * weekdays. onCreateView reads the profile id, binds every clickable view to one shared
 * AlarmClickListener and fills the views from DataRepository, and taps come back through that
 * listener to the package-private methods here. The wheel panels write into timeText and
 * durationText, and saveAlarm parses those strings back, so the texts carry the state between
 * picking and saving. During first-run setup, save moves on to SettingsFragment and back returns
 * to GoalSettingFragment.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.ActivityCounters;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.ViewHelper;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.main.SettingsFragment;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 
 * 手环闹铃设置
 *
 */
public class AlarmSettingFragment extends Fragment {

	/**
	 * Each toggle maps to one ActivityCounters slot in saveAlarm and loadAlarm, stored as 0 when
	 * checked and 1 when unchecked.
	 */
	private ToggleButton enabledToggle;
	private ToggleButton mondayToggle;
	private ToggleButton tuesdayToggle;
	private ToggleButton wednesdayToggle;
	private ToggleButton thursdayToggle;
	private ToggleButton fridayToggle;
	private ToggleButton saturdayToggle;
	private ToggleButton sundayToggle;
	private View.OnClickListener clickListener;
	/**
	 * At most one panel is visible at a time, because each show method hides the other panel
	 * first.
	 */
	private View hourPanel;
	private View durationPanel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView durationWheel;
	private ArrayWheelAdapter<String> hourAdapter;
	private ArrayWheelAdapter<String> minuteAdapter;
	private ArrayWheelAdapter<String> durationAdapter;

	/**
	 * The shown text doubles as working state: the pickers write it and saveAlarm parses it.
	 */
	private TextView timeText;
	private TextView durationText;
	private FragmentNavigator fragmentHelper;
	private AlarmUpdateListener updateListener;
	/**
	 * -1 means no profile, and load and save then skip DataRepository; onCreateView sets the real
	 * value.
	 */
	private int profileId = -1;

	public AlarmSettingFragment() {
		// One listener serves every clickable view and dispatches on the view id.
		clickListener = new AlarmClickListener(this);
	}

	/**
	 * handles back button press event
	 */
	final void goBack() {
		// During first-run setup, back goes to the previous setup step, the goal screen, rather
		// than to settings.
		boolean isNewStartup = MainActivity.getIsNewStartup();
		Log.i(getTag(), "is new start up: " + isNewStartup);
		if (isNewStartup) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			fragmentHelper.removeFragment(fragmentManager, this);
			fragmentHelper.addFragment(fragmentManager, new GoalSettingFragment(), "FRAGMENT_SETTINGS_GOAL");
		} else {
			fragmentHelper.switchToSettings(getActivity(), this);
		}
	}

	private void initViews(View view) {
		ImageView backButton = (ImageView) view.findViewById(R.id.settings_fragment_topbar_back);
		backButton.setOnClickListener(clickListener);

		ImageView saveBtn = (ImageView) view.findViewById(R.id.settings_fragment_topbar_save);
		saveBtn.setOnClickListener(clickListener);

		ImageView home = (ImageView) view.findViewById(R.id.settings_fragment_topbar_home);
		home.setOnClickListener(clickListener);

		timeText = (TextView) view.findViewById(R.id.alarm_fragment_time_input);
		timeText.setOnClickListener(clickListener);

		durationText = (TextView) view.findViewById(R.id.alarm_fragment_duration_input);
		durationText.setOnClickListener(clickListener);

		mondayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_one);
		tuesdayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_two);
		wednesdayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_three);
		thursdayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_four);
		fridayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_five);
		saturdayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_six);
		sundayToggle = (ToggleButton) view.findViewById(R.id.alarm_fragment_weekday_label_seven);
		enabledToggle = (ToggleButton) view.findViewById(R.id.activate_button);

		hourPanel = view.findViewById(R.id.alarm_fragment_time_panel);
		durationPanel = view.findViewById(R.id.alarm_fragment_duration_panel);

		Button hourSetBtn = (Button) view.findViewById(R.id.time_selector_set);
		hourSetBtn.setOnClickListener(clickListener);
		Button durationSetBtn = (Button) view.findViewById(R.id.duration_selector_set);
		durationSetBtn.setOnClickListener(clickListener);

		// The wheels index the same arrays that applyTime and applyDuration read with
		// getCurrentItem, so a wheel position equals an array index.
		hourAdapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_HOUR_23);
		minuteAdapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_MINUTE);
		durationAdapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_DURATION);
		
		hourWheel = (WheelView) view.findViewById(R.id.hour_picker);
		hourWheel.setViewAdapter(hourAdapter);
		minuteWheel = (WheelView) view.findViewById(R.id.minute_picker);
		minuteWheel.setViewAdapter(minuteAdapter);
		durationWheel = (WheelView) view.findViewById(R.id.duration_picker);
		durationWheel.setViewAdapter(durationAdapter);
	}

	/**
	 * Stores the alarm first and then navigates. On first run it finishes setup: it opens
	 * SettingsFragment, stores the startup flag as false under KEY_WRISTBAND and calls
	 * endNewStartUp on the host. onAlarmUpdate is called in both branches.
	 */
	final void onSaveClicked() {
		saveAlarm();
		boolean isNewStartup = MainActivity.getIsNewStartup();
		Log.i(getTag(), "is new start up: " + isNewStartup);
		if (isNewStartup) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			fragmentHelper.removeFragment(fragmentManager, this);
			fragmentHelper.addFragment(fragmentManager, new SettingsFragment(), "FRAGMENT_SETTINGS");
			SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("KEY_IS_NEW_START_UP", false);
			// commit writes synchronously, so the flag is stored before the host is told that
			// setup ended.
			editor.commit();
			updateListener.endNewStartUp();
		} else {
			fragmentHelper.switchToSettings(getActivity(), this);
			Toast.makeText(getActivity(), getString(R.string.save_settings_success), Toast.LENGTH_SHORT).show();
		}
		updateListener.onAlarmUpdate();
	}

	private void saveAlarm() {
		// Slot use beyond hour and minute: steps holds the off flag, heartRate the duration in
		// minutes, and sleepMinutes through batteryLevel Monday through Sunday, each 0 when on.
		ActivityCounters alarm = new ActivityCounters();

		if (enabledToggle.isChecked()) {
			alarm.setSteps(0);
		} else {
			alarm.setSteps(1);
		}
		// Expects the hour before the colon and exactly two digits after it, e.g. "07:05" gives
		// hour 7 and minute 5.
		String text = timeText.getText().toString();
		int index = text.indexOf(":");
		String hour = text.substring(0, index);
		String minutes = text.substring(index + 1, index + 1 + 2);
		// the alarm hour and minute are kept in the calories and distance fields
		alarm.setCalories(Integer.parseInt(hour));
		alarm.setDistance(Integer.parseInt(minutes));

		// Text is either a picked ARRAY_DURATION entry or loadAlarm's "<n>mins", and removing
		// "mins" must leave a bare integer, e.g. "30mins" becomes 30.
		text = durationText.getText().toString();
		text = text.replaceAll("mins", "");
		alarm.setHeartRate(Integer.parseInt(text));

		if (mondayToggle.isChecked()) {
			alarm.setSleepMinutes(0);
		} else {
			alarm.setSleepMinutes(1);
		}
		if (tuesdayToggle.isChecked()) {
			alarm.setDeepSleepMinutes(0);
		} else {
			alarm.setDeepSleepMinutes(1);
		}
		if (wednesdayToggle.isChecked()) {
			alarm.setLightSleepMinutes(0);
		} else {
			alarm.setLightSleepMinutes(1);
		}
		if (thursdayToggle.isChecked()) {
			alarm.setWakeCount(0);
		} else {
			alarm.setWakeCount(1);
		}
		if (fridayToggle.isChecked()) {
			alarm.setSportMinutes(0);
		} else {
			alarm.setSportMinutes(1);
		}
		if (saturdayToggle.isChecked()) {
			alarm.setTargetSteps(0);
		} else {
			alarm.setTargetSteps(1);
		}
		if (sundayToggle.isChecked()) {
			alarm.setBatteryLevel(0);
		} else {
			alarm.setBatteryLevel(1);
		}

		// Updates an existing row or saves a new one; nothing is stored when profileId is -1.
		if (profileId != -1) {
			ActivityCounters savedAlarm = DataRepository.getAlarm(getActivity(), profileId);
			if (savedAlarm == null) {
				DataRepository.saveAlarm(getActivity(), profileId, alarm);
			} else {
				DataRepository.updateAlarm(getActivity(), profileId, alarm);
			}
		}
	}

	final void applyTime() {
		// Closes the panel and writes the picked array strings back as "hour:minute".
		SettingsProfileFragment.hideView(hourPanel);

		String hour = Global.ARRAY_HOUR_23[hourWheel.getCurrentItem()];
		String minute = Global.ARRAY_MINUTE[minuteWheel.getCurrentItem()];
		timeText.setText(hour + ":" + minute);
	}

	final void applyDuration() {
		SettingsProfileFragment.hideView(durationPanel);

		String duration = Global.ARRAY_DURATION[durationWheel.getCurrentItem()];
		durationText.setText(duration);
	}

	final void showTimePicker() {
		SettingsProfileFragment.hideView(durationPanel);
		String time = timeText.getText().toString();

		// Everything after the colon is taken as the minute, e.g. "07:05" splits into "07" and
		// "05" for the two wheels.
		int index = time.indexOf(":");
		String hour = time.substring(0, index);
		String minute = time.substring(index + 1, time.length());
		ViewHelper.selectWheelItem(hour, Global.ARRAY_HOUR_23, hourWheel);
		ViewHelper.selectWheelItem(minute, Global.ARRAY_MINUTE, minuteWheel);
		SettingsProfileFragment.showView(hourPanel);
	}

	final void showDurationPicker() {
		// Unlike showTimePicker, it does not move the wheel to match durationText.
		SettingsProfileFragment.hideView(hourPanel);
		SettingsProfileFragment.showView(durationPanel);
	}

	/**
	 * Reverses saveAlarm's mapping, so a stored 0 turns a toggle on. With no stored alarm, every
	 * toggle is off, the time is the current clock time and the duration is the first
	 * ARRAY_DURATION entry. With profileId -1, the views keep their layout defaults.
	 */
	private void loadAlarm() {
		if (profileId != -1) {
			ActivityCounters alarm = DataRepository.getAlarm(getActivity(), profileId);
			int disabled = 0;
			int hour = 0;
			int minute = 0;
			int duration = 0;
			int monday = 0;
			int tuesday = 0;
			int wednesday = 0;
			int thursday = 0;
			int friday = 0;
			int saturday = 0;
			int sunday = 0;
			if (alarm != null) {
				disabled = alarm.getSteps();
				hour = alarm.getCalories();
				minute = alarm.getDistance();
				duration = alarm.getHeartRate();
				monday = alarm.getSleepMinutes();
				tuesday = alarm.getDeepSleepMinutes();
				wednesday = alarm.getLightSleepMinutes();
				thursday = alarm.getWakeCount();
				friday = alarm.getSportMinutes();
				saturday = alarm.getTargetSteps();
				sunday = alarm.getBatteryLevel();
				
				if (disabled == 0) {
					enabledToggle.setChecked(true);
				} else {
					enabledToggle.setChecked(false);
				}
				timeText.setText(Global.df_1.format(hour) + ":" + Global.df_1.format(minute));
				// The "mins" suffix is the one saveAlarm strips back off.
				durationText.setText(duration + "mins");
				if (monday == 0) {
					mondayToggle.setChecked(true);
				} else {
					mondayToggle.setChecked(false);
				}
				if (tuesday == 0) {
					tuesdayToggle.setChecked(true);
				} else {
					tuesdayToggle.setChecked(false);
				}
				if (wednesday == 0) {
					wednesdayToggle.setChecked(true);
				} else {
					wednesdayToggle.setChecked(false);
				}
				if (thursday == 0) {
					thursdayToggle.setChecked(true);
				} else {
					thursdayToggle.setChecked(false);
				}
				if (friday == 0) {
					fridayToggle.setChecked(true);
				} else {
					fridayToggle.setChecked(false);
				}
				if (saturday == 0) {
					saturdayToggle.setChecked(true);
				} else {
					saturdayToggle.setChecked(false);
				}
				if (sunday == 0) {
					sundayToggle.setChecked(true);
				} else {
					sundayToggle.setChecked(false);
				}
			} else {
				enabledToggle.setChecked(false);
				mondayToggle.setChecked(false);
				tuesdayToggle.setChecked(false);
				wednesdayToggle.setChecked(false);
				thursdayToggle.setChecked(false);
				fridayToggle.setChecked(false);
				saturdayToggle.setChecked(false);
				sundayToggle.setChecked(false);
				Calendar c = Calendar.getInstance();
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);
				timeText.setText(Global.df_1.format(hour) + ":" + Global.df_1.format(minute));
				durationText.setText(Global.ARRAY_DURATION[0]);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement AlarmUpdateListener because onSaveClicked calls it;
			// otherwise attaching throws a ClassCastException that names the activity.
			updateListener = (AlarmUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_alarm, container, false);
		// profileId and the bound views must exist before loadAlarm, which reads the id and writes
		// into the views; fragmentHelper is first needed when a click arrives.
		profileId = MainActivity.initProfileID(getActivity());
		initViews(view);
		loadAlarm();
		fragmentHelper = new FragmentNavigator(getActivity());
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
