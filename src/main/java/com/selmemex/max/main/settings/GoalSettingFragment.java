/*
 * Edits three daily goals for the current profile: steps, calories and active hours, each shown as
 * text on its own button. One wheel panel serves all three goals: GoalClickListener sets
 * pickerType, showPicker loads and positions the matching adapter, and applyPickerValue writes the
 * pick back to the button. onSaveClicked parses the button texts into a MeasureData, stores it
 * through DataRepository, broadcasts success and notifies the host. During first-run setup, save
 * moves on to AlarmSettingFragment and back goes to SettingsProfileFragment.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.ViewHelper;
import com.selmemex.max.main.MainActivity;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class GoalSettingFragment extends Fragment {

	private View.OnClickListener clickListener;
	private ArrayWheelAdapter<String> stepAdapter;
	private ArrayWheelAdapter<String> calorieAdapter;
	private ArrayWheelAdapter<String> durationAdapter;
	private View wheelPanel;
	private WheelView wheel;
	private Button stepsButton;
	private Button durationButton;
	private Button calorieButton;
	/**
	 * Tells which goal the shared wheel edits: 2 steps, 1 calories, 3 hours, and 0 before any goal
	 * button is tapped.
	 */
	int pickerType = 0;
	/**
	 * initValues builds these arrays; they stay null until onCreateView runs it.
	 */
	private String[] stepValues;
	private String[] durationValues;
	private String[] calorieValues;
	private FragmentNavigator fragmentHelper;
	private GoalUpdateListener goalUpdateListener;
	private int profileId = -1;

	public GoalSettingFragment() {
		clickListener = new GoalClickListener(this);
		stepValues = null;
		calorieValues = null;
		durationValues = null;
	}

	/**
	 * handles back button press event
	 */
	final void goBack() {
		boolean isNewStartup = MainActivity.getIsNewStartup();
		Log.i(getTag(), "is new start up: " + isNewStartup);
		if (isNewStartup) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			fragmentHelper.removeFragment(fragmentManager, this);
			fragmentHelper.addFragment(fragmentManager, new SettingsProfileFragment(), "FRAGMENT_SETTINGS_PROFILE");
		} else {
			fragmentHelper.switchToSettings(getActivity(), this);
		}
	}

	private void initViews(View view) {
		ImageView backButton = (ImageView) view.findViewById(R.id.settings_fragment_topbar_back);
		backButton.setOnClickListener(clickListener);

		ImageView saveBtn = (ImageView) view.findViewById(R.id.settings_fragment_topbar_save);
		saveBtn.setOnClickListener(clickListener);

		wheelPanel = view.findViewById(R.id.goals_selector);
		wheel = (WheelView) view.findViewById(R.id.duration_picker);
		stepAdapter = new ArrayWheelAdapter<String>(getActivity(), stepValues);
		
		calorieAdapter = new ArrayWheelAdapter<String>(getActivity(), calorieValues);
		durationAdapter = new ArrayWheelAdapter<String>(getActivity(), durationValues);
		// The wheel starts on the step adapter, and showPicker swaps adapters by pickerType.
		wheel.setViewAdapter(stepAdapter);
		Button goalSetBtn = (Button) view.findViewById(R.id.duration_selector_set);
		goalSetBtn.setOnClickListener(clickListener);
		stepsButton = (Button) view.findViewById(R.id.goals_fragment_step_button);
		stepsButton.setOnClickListener(clickListener);
		calorieButton = (Button) view.findViewById(R.id.goals_fragment_calorie_button);
		calorieButton.setOnClickListener(clickListener);
		durationButton = (Button) view.findViewById(R.id.goals_fragment_activity_button);
		durationButton.setOnClickListener(clickListener);
		
		Button rankButton = (Button) view.findViewById(R.id.goals_fragment_check_rank_button);
		rankButton.setOnClickListener(clickListener);
		ImageView home = (ImageView) view.findViewById(R.id.settings_fragment_topbar_home);
		home.setOnClickListener(clickListener);
	}

	/**
	 * Button texts read goal + " = " + value, with " H" after hours, and removing those leaves
	 * plain numbers. Steps must parse as an int, and calories and hours as doubles.
	 */
	final void onSaveClicked() {
		String goal = getString(R.string.goal_settings);
		String step = stepsButton.getText().toString().replace(goal + " = ", "");
		String calorie = calorieButton.getText().toString().replace(goal + " = ", "");
		String duration = durationButton.getText().toString().replace(goal + " = ", "").replace(" H", "");
		
		int stepGoal = Integer.parseInt(step);
		double calorieGoal = Double.parseDouble(calorie);
		double durationGoal = Double.parseDouble(duration);
		
		// Slot use: count holds steps, distance holds calories and speed holds hours.
		MeasureData newGoal = new MeasureData();
		newGoal.setCount(stepGoal);
		newGoal.setDistance(calorieGoal);
		newGoal.setSpeed(durationGoal);

		// Skipped when profileId is -1; the broadcast, navigation and callback still run.
		if (profileId != -1) {
			MeasureData savedGoal = DataRepository.getGoal(getActivity(), profileId);
			if (savedGoal == null) {
				DataRepository.saveGoal(getActivity(), profileId, newGoal);
			} else {
				DataRepository.updateGoal(getActivity(), profileId, newGoal);
			}
		}
		
		Intent intent = new Intent("com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS");
		getActivity().sendBroadcast(intent);
		boolean isNewStartup = MainActivity.getIsNewStartup();
		Log.i(getTag(), "is new start up: " + isNewStartup);
		// On first run, setup continues to the alarm screen; otherwise the screen returns to
		// settings with a toast.
		if (isNewStartup) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			fragmentHelper.removeFragment(fragmentManager, this);
			fragmentHelper.addFragment(fragmentManager, new AlarmSettingFragment(), "FRAGMENT_SETTINGS_ALARM");
		} else {
			Toast.makeText(getActivity(), getString(R.string.save_settings_success), Toast.LENGTH_SHORT).show();
			fragmentHelper.switchToSettings(getActivity(), this);
		}
		goalUpdateListener.onGoalUpdate();
	}

	final void showPicker() {
		// Each branch rebuilds the value into the form of an array entry before selectWheelItem,
		// e.g. "10000" plus steps_label equals stepValues[16], since (10000 - 2000) / 500 = 16.
		ViewHelper.prepareView(wheelPanel);

		String goal = getString(R.string.goal_settings) + " = ";
		if (pickerType == 2) {
			wheel.setViewAdapter(stepAdapter);
			String step = stepsButton.getText().toString().replaceAll(goal, "") + " " + getString(R.string.steps_label);
			ViewHelper.selectWheelItem(step, stepValues, wheel);
		} else if (pickerType == 1) {
			wheel.setViewAdapter(calorieAdapter);
			String calorie = calorieButton.getText().toString().replaceAll(goal, "") + " " + getString(R.string.kcal_abbreviation);
			ViewHelper.selectWheelItem(calorie, calorieValues, wheel);
		} else if (pickerType == 3) {
			wheel.setViewAdapter(durationAdapter);
			String duration = durationButton.getText().toString().replaceAll(goal, "").replaceAll(" H", "") + " " + getString(R.string.hour_abbreviation);
			ViewHelper.selectWheelItem(duration, durationValues, wheel);
		}
		SettingsProfileFragment.showView(wheelPanel);
	}

	/**
	 * Strips the unit from the selected entry and writes it back to the button, adding " H" for
	 * hours, e.g. durationValues[15] gives "8.0 H". With pickerType 0, it only hides the panel.
	 */
	final void applyPickerValue() {
		SettingsProfileFragment.hideView(wheelPanel);
		if (pickerType == 2) {
			String selectedStep = stepValues[wheel.getCurrentItem()].replace(" " + getString(R.string.steps_label).toString(), "");
			stepsButton.setText(getString(R.string.goal_settings) + " = " + selectedStep);
		} else if (pickerType == 3) {
			String selectedDuration = durationValues[wheel.getCurrentItem()].replace(" " + getString(R.string.hour_abbreviation).toString(), "");
			durationButton.setText(getString(R.string.goal_settings) + " = " + selectedDuration + " H");
		} else if (pickerType == 1) {
			String selectedCalorie = calorieValues[wheel.getCurrentItem()].replace(" " + getString(R.string.kcal_abbreviation).toString(), "");
			calorieButton.setText(getString(R.string.goal_settings) + " = " + selectedCalorie);
		}
	}

	final void onRankClicked() {
		// OK reaches onDialogConfirmed through GoalPositiveListener, and Cancel runs
		// GoalNegativeListener.
		showConfirmDialog();
	}

	final void onDialogConfirmed() {
	}

	private void showConfirmDialog() {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.title_preference_error)
				.setMessage(getString(R.string.ask_network_confirm))
				.setPositiveButton(R.string.captial_ok, new GoalPositiveListener(this))
				.setNegativeButton(R.string.captial_cancel, new GoalNegativeListener(this)).show();
	}

	/**
	 * Builds 48 entries per goal, each a number followed by a unit label. Every counter is raised
	 * before use, so steps run from 2000 to 25500 by 500, calories from 100 to 1275 by 25, and
	 * hours from 0.5 to 24.0 by 0.5.
	 */
	private void initValues() {
		// for step count
		stepValues = new String[48];
		int stepValue = 1500;
		for (int i = 0; i < 48; i++) {
			stepValue += 500;
			stepValues[i] = stepValue + " " + getString(R.string.steps_label);
		}

		// for calorie by kcal
		calorieValues = new String[48];
		int calorieValue = 75;
		for (int i = 0; i < 48; i++) {
			calorieValue += 25;
			calorieValues[i] = calorieValue + " " + getString(R.string.kcal_abbreviation);
		}
		
		// for duration by hour
		durationValues = new String[48];
		double durationValue = 0.0;
		for (int i = 0; i < 48; i++) {
			durationValue += 0.5;
			// A double always prints with a decimal point, e.g. "1.0", the same form loadGoal
			// shows for hours.
			durationValues[i] = durationValue + " " + getString(R.string.hour_abbreviation);
		}
	}

	/**
	 * The defaults of 10000 steps, 400 kcal and 8.0 hours apply when there is no profile or no
	 * stored goal, and each default matches a wheel entry.
	 */
	private void loadGoal() {
		int step = 10000;
		double calorie = 400.0;
		double duration = 8.0;
		if (profileId != -1) {
			MeasureData goal = DataRepository.getGoal(getActivity(), profileId);
			if (goal != null) {
				step = goal.getCount();
				calorie = goal.getDistance();
				duration = goal.getSpeed();
			}
		}

		String goal = getString(R.string.goal_settings);
		stepsButton.setText(goal + " = " + step);
		// The calorie goal is truncated to int for display, e.g. 400.0 shows as 400, matching the
		// calorieValues form.
		calorieButton.setText(goal + " = " + (int)calorie);
		durationButton.setText(goal + " = " + duration + " H");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement GoalUpdateListener because onSaveClicked calls it; otherwise
			// attaching throws a ClassCastException.
			goalUpdateListener = (GoalUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnGoalUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_goal, container, false);
		profileId = MainActivity.initProfileID(getActivity());
		fragmentHelper = new FragmentNavigator(getActivity());
		// initValues must run before initViews, because the adapters are built from arrays the
		// constructor leaves null. loadGoal runs last because it fills the buttons that initViews
		// binds.
		initValues();
		initViews(view);
		loadGoal();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
