/*
 * Android settings screen for editing and saving a single user profile: name, gender, height,
 * weight, unit system, language and sleep start and end hours, plus login, registration, password
 * reset and data download requests. onCreateView reads the stored profile name from the
 * "KEY_WRISTBAND" preferences, binds the views, restores the unit radio, fills the form through
 * loadProfile and registers a broadcast receiver for network results, which onDestroy unregisters.
 * loadProfile caches the height and weight values and their formatted text so that saveProfile can
 * tell whether the user left them untouched. saveProfile validates the form, inserts or updates
 * the stored profile, records the name and unit in preferences, then broadcasts and notifies the
 * host activity. Click, text-change, unit and dialog listeners are separate classes, each
 * constructed with this fragment, and pickerMode tells the shared hour wheel which sleep time it
 * is editing.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.NetworkHelper;
import com.selmemex.max.helper.ShareHelper;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.helper.ViewHelper;
import com.selmemex.max.main.MainActivity;

import java.util.List;
import java.util.Timer;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SettingsProfileFragment extends Fragment {

	private ImageView femaleIcon;
	/**
	 * Replaced by a new EditText on every showNameDialog call, so it is null until that dialog has
	 * been opened once.
	 */
	EditText nameInput;
	private RadioButton femaleRadio;
	/** metric button */
	private RadioButton metricRadio;
	/** imperial button */
	private RadioButton imperialRadio;
	/**
	 * Both input fields get their text watchers in bindViews. showHourPicker hides them while the
	 * hour wheel is open and confirmHour shows them again.
	 */
	EditText heightEdit;
	EditText weightEdit;
	TextView nameText;
	/**
	 * Bound to the view with id settings_profile_age_text in bindViews.
	 */
	TextView passwordText;
	private TextView languageText;
	private ImageView maleIcon;
	/** select language panel */
	private View languagePanel;
	/** sleep hour panel */
	private View hourPanel;
	private RadioButton maleRadio;
	private WheelView languageWheel;
	private WheelView hourWheel;
	/**
	 * Built from Global.ARRAY_LANGUAGE, the same array confirmLanguage indexes with the wheel
	 * position, so positions map one to one.
	 */
	private ArrayWheelAdapter<String> languageAdapter;
	/**
	 * The 23-entry adapter serves the sleep start picker (pickerMode 1) and the 24-entry adapter
	 * serves the sleep end picker (pickerMode 2).
	 */
	private ArrayWheelAdapter<String> hour23Adapter;
	private ArrayWheelAdapter<String> hour24Adapter;
	/** the dynamic label of height according the unit radio button selected */
	TextView heightLabel;
	/**
	 * Its text is set by loadProfile to the metric or imperial weight label, depending on the
	 * stored unit.
	 */
	TextView weightLabel;
	private TextView sleepStartText;
	private TextView sleepEndText;
	private Button loginButton;
	private Button registerButton;
	private ProfileUpdateListener profileListener;
	private FragmentNavigator navigator;
	private final String LOG_TAG = "SettingsProfileFragment";

	/** height text as shown in the height input */
	private String heightDisplay;
	/**
	 * Counterpart of heightDisplay for weight, compared with the weight field's text in
	 * saveProfile.
	 */
	private String weightDisplay;
	
	/**
	 * Holds the value in the unit active at load time: centimetres when KEY_UNIT is 0, inches
	 * after cmToInch when it is 1. saveProfile converts back to centimetres only for the imperial
	 * case.
	 */
	private double savedHeight;
	/**
	 * Same rule as savedHeight, in kilograms or, after kgToLb, pounds.
	 */
	private double savedWeight;
	
	/** height value in metric units */
	int heightMetric;
	/** weight value in metric units */
	int weightMetric;
	/**
	 * height value in imperial units
	 */
	int heightImperial;
	/**
	 * weight value in imperial units
	 */
	int weightImperial;
	/**
	 * Set to 0 or 1 only by loadProfile when a stored profile exists, following KEY_UNIT.
	 */
	int unitMode = 0;
	private SharedPreferences preferences = null;
	/**
	 * Read from KEY_PROFILE_NAME with "NAME" as the default. It is the lookup key for both
	 * getProfile and updateProfile, so a renamed profile is still found and updated under its old
	 * name.
	 */
	private String profileName = null;
		
	String newPassword = null;
	/**
	 * loginUser and registerUser both refuse to proceed while this is null, and registerUser also
	 * needs at least six characters.
	 */
	String password = null;
	/**
	 * Each network action dismisses whatever dialog this holds before creating a new one, so only
	 * the latest dialog is referenced.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Any other value leaves the wheel adapter and both sleep texts unchanged in showHourPicker
	 * and confirmHour.
	 */
	int pickerMode = 0; // 1: sleep start time; 2: sleep end time
	
	
	public SettingsProfileFragment() {

	}

	/**
	 * A KEY_UNIT value other than 0 or 1 leaves both radios as they are. Checking a radio also
	 * fires unitChangeListener, so bindViews has to attach it first.
	 */
	private void restoreUnitSelection() {
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		int unit = preferences.getInt("KEY_UNIT", 0);
		switch (unit) {
		case 0:
			metricRadio.setChecked(true);
			break;
		case 1:
			imperialRadio.setChecked(true);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * Relies on navigator, which onCreateView creates before any view can be clicked.
	 */
	final void goBack() {
		navigator.switchToSettings(getActivity(), SettingsProfileFragment.this);
	}

	/**
	 * Must run before restoreUnitSelection and loadProfile, since both write to the views found
	 * here. The male radio starts checked and loadProfile later overrides it. The language wheel
	 * gets its adapter only when showLanguagePicker runs, while the hour wheel starts on the
	 * 23-hour adapter.
	 */
	private void bindViews(View v) {
		metricRadio = (RadioButton) v.findViewById(R.id.settings_profile_unit_metric);
		metricRadio.setOnCheckedChangeListener(unitChangeListener);
		imperialRadio = (RadioButton) v.findViewById(R.id.settings_profile_unit_imperial);
		imperialRadio.setOnCheckedChangeListener(unitChangeListener);
		ImageView back = (ImageView) v.findViewById(R.id.settings_profile_back);
		back.setOnClickListener(clickListener);
		ImageView save = (ImageView) v.findViewById(R.id.settings_profile_save);
		save.setOnClickListener(clickListener);
		maleRadio = (RadioButton) v.findViewById(R.id.settings_profile_gender_male);
		maleRadio.setChecked(true);
		femaleRadio = (RadioButton) v.findViewById(R.id.settings_profile_gender_female);
		maleIcon = (ImageView) v.findViewById(R.id.settings_profile_male);
		maleIcon.setOnClickListener(clickListener);
		femaleIcon = (ImageView) v.findViewById(R.id.settings_profile_female);
		femaleIcon.setOnClickListener(clickListener);
		heightEdit = (EditText) v.findViewById(R.id.settings_profile_height);
		heightEdit.addTextChangedListener(heightWatcher);
		weightEdit = (EditText) v.findViewById(R.id.settings_profile_weight);
		weightEdit.addTextChangedListener(weightWatcher);
		nameText = (TextView) v.findViewById(R.id.settings_profile_name_text);
		languageText = (TextView) v.findViewById(R.id.settings_profile_language_text);
		v.findViewById(R.id.settings_profile_name_panel).setOnClickListener(clickListener);
		v.findViewById(R.id.settings_profile_age_panel).setOnClickListener(clickListener);
		v.findViewById(R.id.settings_profile_language_panel).setOnClickListener(clickListener);
		v.findViewById(R.id.settings_profile_password_panel).setOnClickListener(clickListener);
		loginButton = (Button) v.findViewById(R.id.settings_profile_login_button);
		loginButton.setOnClickListener(clickListener);
		registerButton = (Button) v.findViewById(R.id.settings_profile_register_button);
		registerButton.setOnClickListener(clickListener);
		v.findViewById(R.id.dataprofile_last_update_downloadbutton).setOnClickListener(clickListener);
		v.findViewById(R.id.dataprofile_download_button).setOnClickListener(clickListener);
		ImageView language_confirm = (ImageView) v.findViewById(R.id.settings_profile_language_confirm);
		language_confirm.setOnClickListener(clickListener);
		languagePanel = v.findViewById(R.id.settings_profile_language_select_panel);
		languageAdapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_LANGUAGE);
		languageWheel = (WheelView) v.findViewById(R.id.settings_profile_language_select_wheel);
		hourPanel = v.findViewById(R.id.settings_profile_hour_select_panel);
		Button hour_confirm = (Button) v.findViewById(R.id.settings_profile_hour_confirm);
		hour_confirm.setOnClickListener(clickListener);
		hour23Adapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_HOUR_23);
		hour24Adapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_HOUR_24);
		hourWheel = (WheelView) v.findViewById(R.id.settings_profile_hour_select_wheel_hour);
		hourWheel.setViewAdapter(hour23Adapter);
		
		heightLabel = (TextView) v.findViewById(R.id.settings_profile_height_label);
		weightLabel = (TextView) v.findViewById(R.id.settings_profile_weight_label);
		sleepStartText = (TextView) v.findViewById(R.id.settings_profile_sleep_start_text);
		sleepStartText.setOnClickListener(clickListener);
		sleepEndText = (TextView) v.findViewById(R.id.settings_profile_sleep_end_text);
		sleepEndText.setOnClickListener(clickListener);
		passwordText = (TextView) v.findViewById(R.id.settings_profile_age_text);
	}

	/**
	 * Validates the form and, only if the sleep hours, height and weight all pass, stores the
	 * profile and leaves the screen. A failure shows a toast for the first failing check in the
	 * order height, weight, sleep, and the screen stays open.
	 */
	final void saveProfile() {
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		// Unit 1 means imperial, matching the KEY_UNIT value that loadProfile reads back.
		int unit = 0;
		if(imperialRadio.isChecked()){
			unit = 1;
		}
		
		String sleepStart = sleepStartText.getText().toString();
		String sleepEnd = sleepEndText.getText().toString();
		
		// The start hour must be strictly before the end hour. For example, "09:00" and "21:00"
		// pass, while "21:00" and "21:00" fail.
		boolean sleepHourFlag = isLaterTime(sleepStart, sleepEnd);
		
		boolean heightFlag = true;
		double height = 0;
		String heightStr = heightEdit.getText().toString();
		boolean weightFlag = true;
		double weight = 0;
		String weightStr = weightEdit.getText().toString();

		Log.i(LOG_TAG, "height database = " + savedHeight + "   weight database = " + savedWeight);
		Log.i(LOG_TAG, "height show = " + heightDisplay + "   weight show = " + weightDisplay);
		Log.i(LOG_TAG, "heightStr = " + heightStr + "   weightStr = " + weightStr);
		Log.i(LOG_TAG, " is h = " + heightStr.equalsIgnoreCase(heightDisplay) + "  is w = " + weightStr.equalsIgnoreCase(weightDisplay));
		//height
		if (heightStr.equalsIgnoreCase(heightDisplay)) {
			// The field still shows the loaded text, so the unrounded cached value is reused
			// instead of reparsing the formatted string.
			height = savedHeight;
			heightFlag = true;
			if(unit == 1){
				height = UnitConverter.inchToCm(height);
			}else{
				height = savedHeight;
			}
			
		}else if (heightStr == null || heightStr.equals("")) {
			// An empty field stores 0 and still passes validation, because heightFlag keeps its
			// initial true.
			height = 0;
		} else {
			// Typed values are converted to centimetres before the range check, so the 0 to 300
			// limit applies to centimetres in both unit modes. In metric mode, "300" passes and
			// "301" fails.
			height = Double.parseDouble(heightStr);
			if(unit == 1){
				height = UnitConverter.inchToCm(height);
			}
			if(height > 300.0 || height < 0){
				heightFlag = false;
			}else{
				heightFlag = true;
			}
		}
		
		//weight
		if(weightStr.equalsIgnoreCase(weightDisplay)){
			// Same untouched-field shortcut as for height, using the cached savedWeight.
			weight = savedWeight;
			weightFlag = true;
			if(unit == 1){
				weight = UnitConverter.lbToKg(weight);
			}else{
				weight = savedWeight;
			}
			
		}else if (weightStr == null || weightStr.equals("")) {
			weight = 0;
		} else {
			// Weight is checked against the same 0 to 300 range, after conversion to kilograms.
			weight = Double.parseDouble(weightStr);
			if(unit == 1){
				weight = UnitConverter.lbToKg(weight);
			}
			if(weight > 300.0 || weight < 0){
				weightFlag = false;
			}else{
				weightFlag = true;
			}
		}
		
		Log.i(LOG_TAG, "   height = " + height + "      weight = " + weight);
		
		if(sleepHourFlag && heightFlag && weightFlag){
			UserProfile p = new UserProfile();
			// Gender is set only when one of the two radios is checked.
			if (maleRadio.isChecked()) {
				p.setGender(1);
			} else if(femaleRadio.isChecked()) {
				p.setGender(0);
			}
			String name = nameText.getText().toString();
			// The localized default name and the literal "NAME" are both stored as "NAME", which
			// loadProfile maps back to the localized default.
			if (name.equalsIgnoreCase(getString(R.string.default_name)) || name.equalsIgnoreCase("NAME")){
				name = "NAME";
			}
			p.setName(name);
			p.setLanguage(languageText.getText().toString());
			p.setHeight(height);
			p.setWeight(weight);
			
			int hourValue;
			if(sleepStart != null && !sleepStart.equals("")){
				// Sleep texts come from loadProfile or confirmHour in "HH:00" form, so the first
				// two characters are the hour. For example, "21:00" gives 21.
				hourValue = Integer.parseInt(sleepStart.substring(0, 2));
				p.setSleepStartHour(hourValue);
			}
			
			if(sleepEnd != null && !sleepEnd.equals("")){
				hourValue = Integer.parseInt(sleepEnd.substring(0, 2));
				p.setSleepEndHour(hourValue);
			}
			
			//query if have saved before
			UserProfile profile = DataRepository.getProfile(getActivity(), profileName);
			Log.i(LOG_TAG, "text name:" + nameText.getText().toString());
			if(profile == null){
				Log.i(LOG_TAG, "insert");
				DataRepository.saveProfile(getActivity(), p);
			}else{
				Log.i(LOG_TAG, "update");
				DataRepository.updateProfile(getActivity(), profileName, p);
			}
			
			//save to preference to map to profile database
			if(preferences == null){
				preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = preferences.edit();
			// Stores the possibly new name so the next onCreateView finds the row just written.
			// commit writes synchronously before navigation.
			editor.putString("KEY_PROFILE_NAME", name);
			editor.putInt("KEY_UNIT", unit);
			editor.commit();
			
			// initProfileID runs on every successful save because it sits inside the log argument.
			Log.i(LOG_TAG, "profile ID = " + MainActivity.initProfileID(getActivity()));
			
			// On a new startup the flow continues to goal settings instead of returning to the
			// settings list.
			if(MainActivity.getIsNewStartup()){
				FragmentManager fm = getActivity().getFragmentManager();
				navigator.removeFragment(fm, SettingsProfileFragment.this);
				navigator.addFragment(fm, new GoalSettingFragment(), "FRAGMENT_SETTINGS_GOAL");
			}else{
				Toast.makeText(getActivity(), getString(R.string.pop_saved_gofit), Toast.LENGTH_SHORT).show();
				navigator.switchToSettings(getActivity(), SettingsProfileFragment.this);
			}
			
			Intent intent = new Intent("com.selmemex.gofit.ACTION_SET_PROFILE_SUCCESS");
			getActivity().sendBroadcast(intent);
	        // Uses the listener that onAttach cast from the host activity.
	        profileListener.onProfileUpdate();
		  
		}else{
			if(heightFlag == false){
				Toast.makeText(getActivity(), getString(R.string.pop_height_profile_error), Toast.LENGTH_SHORT).show();
			}else if(weightFlag == false){
				Toast.makeText(getActivity(), getString(R.string.pop_weight_profile_error), Toast.LENGTH_SHORT).show();
			}else if(sleepHourFlag == false){
				Toast.makeText(getActivity(), getString(R.string.pop_sleep_profile_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Null is ignored. isShown is also false when an ancestor is hidden, in which case VISIBLE is
	 * set again without visible effect.
	 */
	public static void showView(View view) {
		if (view != null && !view.isShown()) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses GONE, so the hidden panel also gives up its layout space.
	 */
	public static void hideView(View view) {
		if (view != null && view.isShown()) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * The keyboard is requested 400 ms later by a Timer task rather than immediately. The OK
	 * button goes to NameConfirmListener and Cancel to DismissDialogListener.
	 */
	final void showNameDialog() {
		nameInput = new EditText(getActivity());
		nameInput.setFocusable(true);
		nameInput.setFocusableInTouchMode(true);
		nameInput.requestFocus();
		new AlertDialog.Builder(getActivity()).setTitle(R.string.settings_profile_name_input)
				.setView(nameInput).setPositiveButton(R.string.dialog_ok, new NameConfirmListener(SettingsProfileFragment.this))
				.setNegativeButton(R.string.dialog_cancel, new DismissDialogListener(SettingsProfileFragment.this)).show();
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(SettingsProfileFragment.this), 400);
	}
	
	final void showPasswordDialog() {
		System.out.println("click password");
		// The combined input type masks the typed characters. This local field is handed to
		// PasswordLengthListener, which receives it with the fragment.
		final EditText password = new EditText(getActivity());
		password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.password)).setView(password)
				.setPositiveButton(R.string.dialog_ok, new PasswordLengthListener(SettingsProfileFragment.this, password))
				.setNegativeButton(R.string.dialog_cancel, new CloseDialogListener(SettingsProfileFragment.this)).show();
	}
	
	/**
	 * Field initializers like this run during construction, before onAttach and onCreateView, so
	 * the listener only holds the fragment reference until views exist.
	 */
	private View.OnClickListener clickListener  = new SettingsClickListener(SettingsProfileFragment.this);

	/**
	 * Only one picker panel is shown at a time: the language panel is hidden and the height and
	 * weight fields are made invisible until confirmHour.
	 */
	final void showHourPicker() {
		heightEdit.setVisibility(View.INVISIBLE);
		weightEdit.setVisibility(View.INVISIBLE);
		hideView(languagePanel);
		if(pickerMode == 1){
			// A fresh 23-hour adapter is built each time in start mode. The wheel is then
			// positioned on the current hour text before the colon, so "09:00" selects "09".
			hour23Adapter = new ArrayWheelAdapter<String>(getActivity(), Global.ARRAY_HOUR_23);
			hourWheel.setViewAdapter(hour23Adapter);
			String startTime = sleepStartText.getText().toString();
			int index = startTime.indexOf(":");
			String hourStr = startTime.substring(0, index);
			System.out.println("hourStr = " + hourStr);
			String minuteStr = startTime.substring(index + 1, startTime.length());
			ViewHelper.selectWheelItem(hourStr, Global.ARRAY_HOUR_23, hourWheel);
		}else if(pickerMode == 2){
			// End mode reuses the adapter from bindViews and positions it on the end hour.
			hourWheel.setViewAdapter(hour24Adapter);
			String endTime = sleepEndText.getText().toString();
			int index = endTime.indexOf(":");
			String hourStr = endTime.substring(0, index);
			String minuteStr = endTime.substring(index + 1, endTime.length());
			ViewHelper.selectWheelItem(hourStr, Global.ARRAY_HOUR_24, hourWheel);
		}
		showView(hourPanel);
		
	}

	final void showLanguagePicker() {
		// Hides the hour panel so the two wheels never show together.
		hideView(hourPanel);
		languageWheel.setViewAdapter(languageAdapter);
		ViewHelper.selectWheelItem(languageText.getText().toString(),Global.ARRAY_LANGUAGE, languageWheel);
		showView(languagePanel);
	}

	final void confirmLanguage() {
		hideView(languagePanel);
		// getCurrentItem is an index into the same array the adapter was built from.
		String selection = Global.ARRAY_LANGUAGE[languageWheel.getCurrentItem()];
		languageText.setText(selection);
	}

	/**
	 * The height and weight fields reappear at once, even when validation fails and the hour panel
	 * stays open.
	 */
	final void confirmHour() {
		heightEdit.setVisibility(View.VISIBLE);
		weightEdit.setVisibility(View.VISIBLE);
		if(pickerMode == 1){
			// A proposed start of "22" against an end of "21:00" gives isLaterTime("22:00",
			// "21:00") = false. That shows the sleep error toast and keeps both the panel and the
			// old start text.
			String selection = Global.ARRAY_HOUR_23[hourWheel.getCurrentItem()];
			String endTime = sleepEndText.getText().toString();
			//sleep start pick
			if(isLaterTime(selection + ":00" , endTime)){
				sleepStartText.setText(selection + ":00");
				hideView(hourPanel);
			}else{
				Toast.makeText(getActivity(), getString(R.string.pop_sleep_profile_error), Toast.LENGTH_SHORT).show();
			}
		}else if(pickerMode == 2){
			String startTime = sleepStartText.getText().toString();
			String selection = Global.ARRAY_HOUR_24[hourWheel.getCurrentItem()];
			// In end mode the proposed end must have a later hour than the current start, so start
			// "09:00" with a chosen end of "09" is rejected.
			if(isLaterTime(startTime, selection + ":00")){
				sleepEndText.setText(selection + ":00");
				hideView(hourPanel);
			}else{
				Toast.makeText(getActivity(), getString(R.string.pop_sleep_profile_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Requires a stored user id and a network connection, and shows a toast for whichever is
	 * missing. The progress dialog cannot be dismissed by touching outside it.
	 */
	final void fetchLastUpdateTime(){
		String userid = NetworkHelper.getID();
		System.out.println("id = " + userid);
		if(userid != null){
			if(ShareHelper.isNetworkConnected(getActivity())){
				DialogUtils.dismissDialog(progressDialog);
				progressDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.dialog_network_update_time));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				NetworkHelper.getLastUpateTime(getActivity());
			}else{
				Toast.makeText(getActivity(), getString(R.string.network_not_ready), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_not_login), Toast.LENGTH_SHORT).show();
		}
	}
	
	//try data download
	final void downloadData() {
		String userid = NetworkHelper.getID();
		System.out.println("id = " + userid);
		if(userid != null){
			if(ShareHelper.isNetworkConnected(getActivity())){
				DialogUtils.dismissDialog(progressDialog);
				progressDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.dialog_network_analyse));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				NetworkHelper.downData(getActivity());
			}else{
				Toast.makeText(getActivity(), getString(R.string.network_not_ready), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_not_login), Toast.LENGTH_SHORT).show();
		}
	}
	
	//login user
	final void loginUser(){
		System.out.println("click login");
		if(NetworkHelper.getID() == null && NetworkHelper.getName() == null && NetworkHelper.getPassword() == null){
			String realName = nameText.getText().toString();
			// The default name counts as no name, so the missing-credentials toast is shown.
			if (realName.equalsIgnoreCase(getString(R.string.default_name)) || realName.equalsIgnoreCase("NAME")){
				realName = null;
			}
			System.out.println("name ===== " + realName);
			if(realName != null && password != null){
				if(ShareHelper.isNetworkConnected(getActivity())){
					DialogUtils.dismissDialog(progressDialog);
					progressDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.dialog_network_login));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					NetworkHelper.loginUser(getActivity(), realName, password);
				}else{
					Toast.makeText(getActivity(), getString(R.string.network_not_ready), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), getString(R.string.network_no_credentials), Toast.LENGTH_SHORT).show();
			}
		}else{
			new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.popup_logout))
			.setMessage(getString(R.string.popup_logout_message, NetworkHelper.getName())).setPositiveButton(R.string.dialog_ok, new ClearCredentialsListener(SettingsProfileFragment.this))
			.setNegativeButton(R.string.dialog_cancel, new NoOpDialogListener(SettingsProfileFragment.this)).show();
		}
	}
	
	/**
	 * Runs only when no id, name or password is stored. The height and weight texts are sent
	 * exactly as typed, in whichever unit is shown.
	 */
	final void registerUser(){
		if(NetworkHelper.getID() == null && NetworkHelper.getName() == null && NetworkHelper.getPassword() == null){
			System.out.println("click register");
			String realName = nameText.getText().toString();
			String height = heightEdit.getText().toString();
			String weight = weightEdit.getText().toString();
			// An empty field sends the text "175.0" (or "70.0" for weight), produced by
			// String.valueOf on the double.
			if(height.equalsIgnoreCase("")){
				height = String.valueOf(175.0);
			}
			if(weight.equalsIgnoreCase("")){
				weight = String.valueOf(70.0);
			}
			// Stays null when neither gender radio is checked, and is passed on as null.
			String gender = null;
			if (maleRadio.isChecked()) {
				gender = String.valueOf(1);
			} else if (femaleRadio.isChecked()) {
				gender = String.valueOf(0);
			}
			
			if(realName.equalsIgnoreCase(getString(R.string.default_name)) || realName.equalsIgnoreCase("NAME")){
				realName = null;
			}
			
			if(realName != null && password != null){
				// A password shorter than six characters is rejected before any network check.
				if(password.length() >= 6){
					if(ShareHelper.isNetworkConnected(getActivity())){
						DialogUtils.dismissDialog(progressDialog);
						progressDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.dialog_network_register));
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						NetworkHelper.resignUser(getActivity(), realName, password, height, weight, gender);
					}else{
						Toast.makeText(getActivity(), getString(R.string.network_not_ready), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), getString(R.string.network_register_password_error), Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(getActivity(), getString(R.string.network_no_credentials), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_already_login), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the change-password dialog only for a user with a stored id and a network connection.
	 */
	final void resetPassword(){
		System.out.println("click reset password");
		String userid = NetworkHelper.getID();
		if(userid != null){
			if(ShareHelper.isNetworkConnected(getActivity())){
				showResetPasswordDialog();
			}else{
				Toast.makeText(getActivity(), getString(R.string.network_not_ready), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_not_login), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fills the form from the stored profile keyed by profileName, or from resource defaults when
	 * none exists. It also caches the values saveProfile needs to detect untouched fields.
	 */
	private void loadProfile() {
		String name = profileName;
		//try to load user profile from database
		UserProfile p = DataRepository.getProfile(getActivity(), name);
		if (p != null) {
			Log.i(LOG_TAG, p.getId() + "," + p.getName() + ", " + p.getSleepStartHour() + ", "
					+ p.getGender() + ", " + p.getHeight());
			
			// name
			String realName = p.getName();
			if (realName.equalsIgnoreCase("NAME") || realName.equalsIgnoreCase(getString(R.string.default_name)) ) {
				nameText.setText(getString(R.string.default_name));
			} else {
				nameText.setText(realName);
			}
			languageText.setText(p.getLanguage() );
			// Any gender value other than 1 selects the female radio.
			if(p.getGender() == 1){
				maleRadio.setChecked(true);
			}else{
				femaleRadio.setChecked(true);
			}
			double height = p.getHeight();
			double weight = p.getWeight();
			if(preferences == null){
				preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
			}
			int unit = preferences.getInt("KEY_UNIT", 0);
			
			switch (unit) {
			case 0:
				unitMode = 0;
				metricRadio.setChecked(true);
				heightLabel.setText(getString(R.string.settings_profile_height_label_metric));
				weightLabel.setText(getString(R.string.settings_profile_weight_label_metric));
				// In metric mode the stored values are shown as they are. The int fields truncate,
				// so 172.9 cm gives heightMetric 172.
				heightMetric = (int) height;
				weightMetric = (int) weight;
				heightImperial = (int) UnitConverter.cmToInch(height);
				weightImperial = (int) UnitConverter.kgToLb(weight);
				break;
			case 1:
				unitMode = 1;
				imperialRadio.setChecked(true);
				heightLabel.setText(getString(R.string.settings_profile_height_label_imperial));
				weightLabel.setText(getString(R.string.settings_profile_weight_label_imperial));
				heightEdit.setHint(getString(R.string.settings_profile_default_height_imperial));
				weightEdit.setHint(getString(R.string.settings_profile_default_weight_ibs));
				// In imperial mode the stored metric values are converted and those converted
				// numbers become the shown and cached values.
				height = UnitConverter.cmToInch(height);
				weight = UnitConverter.kgToLb(weight);
				heightImperial = (int) height;
				weightImperial = (int) weight;
				heightMetric = (int) UnitConverter.inchToCm(height);
				weightMetric = (int) UnitConverter.lbToKg(weight);
				break;
			default:
				break;
			}
			
			savedHeight = height;
			savedWeight = weight;
			heightDisplay = Global.df_1_1.format(height);
			weightDisplay = Global.df_1_1.format(weight);
			Log.i(LOG_TAG, "show height = " + heightDisplay + "   weight = " + weightDisplay);
			Log.i(LOG_TAG, "init height = " + height + "   weight = " + weight);
            // A zero value leaves the field empty so its hint shows instead of "0".
            if (height != 0) {
            	heightEdit.setText(heightDisplay);
            }

            if (weight != 0) {
            	weightEdit.setText(weightDisplay);
            }
            
			// Sleep hours are formatted with Global.df_1 and joined to the first minute entry,
			// which gives the "HH:MM" shape that isLaterTime and saveProfile read by their first
			// two characters.
			sleepStartText.setText(Global.df_1.format(p.getSleepStartHour())
					+ ":" + Global.ARRAY_MINUTE_ONE[0]);
			sleepEndText.setText(Global.df_1.format(p.getSleepEndHour())
					+ ":" + Global.ARRAY_MINUTE_ONE[0]);
		} else {
			if(preferences == null){
				preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
			}
			int unit = preferences.getInt("KEY_UNIT", 0);
			
			switch (unit) {
			case 0:
				metricRadio.setChecked(true);
				heightLabel.setText(getString(R.string.settings_profile_height_label_metric));
				weightLabel.setText(getString(R.string.settings_profile_weight_label_metric));
				// The default string resources must hold plain integers for parseInt.
				heightMetric = Integer.parseInt(getString(R.string.settings_profile_default_height));
				weightMetric = Integer.parseInt(getString(R.string.settings_profile_default_weight));
				heightImperial = Integer.parseInt(getString(R.string.settings_profile_default_height_imperial));
				weightImperial = Integer.parseInt(getString(R.string.settings_profile_default_weight_ibs));
				break;
			case 1:
				imperialRadio.setChecked(true);
				heightLabel.setText(getString(R.string.settings_profile_height_label_imperial));
				weightLabel.setText(getString(R.string.settings_profile_weight_label_imperial));
				heightEdit.setHint(getString(R.string.settings_profile_default_height_imperial));
				weightEdit.setHint(getString(R.string.settings_profile_default_weight_ibs));
				heightMetric = Integer.parseInt(getString(R.string.settings_profile_default_height));
				weightMetric = Integer.parseInt(getString(R.string.settings_profile_default_weight));
				heightImperial = Integer.parseInt(getString(R.string.settings_profile_default_height_imperial));
				weightImperial = Integer.parseInt(getString(R.string.settings_profile_default_weight_ibs));
				break;
			default:
				break;
			}
			nameText.setText(getString(R.string.default_name));
			languageText.setText(getString(R.string.profile_default_language));
			maleRadio.setChecked(true);
			// The fields start empty. Since heightDisplay and weightDisplay stay null here, an
			// untouched empty field reaches saveProfile's empty-text branch and is saved as 0.
			heightEdit.setText("");
			weightEdit.setText("");
			// Default sleep window runs from hour 9 to hour 21, which passes isLaterTime.
			sleepStartText.setText(Global.df_1.format(9) + ":00");
			sleepEndText.setText(Global.df_1.format(21) + ":00");
		}
		
		// Only logs each stored profile's id and name.
		List<UserProfile> profiles = DataRepository.getProfiles(getActivity());
		for(UserProfile item : profiles){
			Log.i(LOG_TAG, item.getId() + "," + item.getName() + "==");
		}
		
	}

	/**
	 * Height and weight use two different watcher classes, NumberRangeWatcher and
	 * NumberRangeWatcherWide.
	 */
	private TextWatcher heightWatcher = new NumberRangeWatcher(SettingsProfileFragment.this);

	private TextWatcher weightWatcher = new NumberRangeWatcherWide(SettingsProfileFragment.this);
	
	/**
	 * Attached to both unit radios in bindViews, so checking either one from code also triggers
	 * it.
	 */
	private CompoundButton.OnCheckedChangeListener unitChangeListener = new UnitCheckedListener(SettingsProfileFragment.this);

	/**
	 * The three password fields come from one inflated layout and are all passed to
	 * PasswordChangeListener, which receives them when OK is pressed.
	 */
	public void showResetPasswordDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View dialogView = layoutInflater.inflate(R.layout.dlg_change_password, null);
		EditText currPwd = (EditText)dialogView.findViewById(R.id.dlg_change_password_curr_pwd_input);
		EditText newPwd = (EditText)dialogView.findViewById(R.id.dlg_change_password_new_pwd_input);
		EditText confirmPwd = (EditText)dialogView.findViewById(R.id.dlg_change_password_confirm_pwd_input);
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_title_reset_pwd))
				.setView(dialogView)
				.setPositiveButton(R.string.dialog_ok, new PasswordChangeListener(SettingsProfileFragment.this, currPwd, newPwd, confirmPwd))
				.setNegativeButton(R.string.dialog_cancel, new PasswordChangeCancelListener(SettingsProfileFragment.this)).show();
	}
	
	/**
	 * receives network results
	 */
	private BroadcastReceiver networkReceiver = new NetworkResultReceiver(SettingsProfileFragment.this);

	/**
	 * Registers the receiver for the ten login, register, upload, download, no-data and
	 * password-reset actions. onDestroy unregisters it.
	 */
	private void registerNetworkReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_NETWORK_LOGIN_SUCCESS");
		intentFilter.addAction("ACTION_NETWORK_LOGIN_FAIL");
		intentFilter.addAction("ACTION_NETWORK_REGISTER_SUCCESS");
		intentFilter.addAction("ACTION_NETWORK_REGISTER_FAIL");
		intentFilter.addAction("ACTION_NETWORK_UPLOAD_SUCCESS");
		intentFilter.addAction("ACTION_NETWORK_UPLOAD_FAIL");
		intentFilter.addAction("ACTION_NETWORK_DOWNLOAD_SUCCESS");
		intentFilter.addAction("ACTION_NETWORK_DOWNLOAD_FAIL");
		intentFilter.addAction("ACTION_NETWORK_NO_DATA");
		intentFilter.addAction("ACTION_NETWORK_RESET_PASSWORD_SUCCESS");
		getActivity().registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * The host activity must implement ProfileUpdateListener. Otherwise a new ClassCastException
	 * with a descriptive message is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			profileListener = (ProfileUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnProfileUpdateListener");
		}
	}

	/**
	 * The order matters here. Preferences and profileName must be read before loadProfile, the
	 * navigator must exist before any click, and bindViews must run before the methods that write
	 * to views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_profile, container, false);
		// Also creates the SharedPreferences instance that the other methods reuse.
		preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		profileName = preferences.getString("KEY_PROFILE_NAME", "NAME");
		System.out.println("save name: " + profileName);
		navigator = new FragmentNavigator(getActivity());
		bindViews(v);
		restoreUnitSelection();
		System.out.println("TAG = " + LOG_TAG);
		loadProfile();
		registerNetworkReceiver();
		return v;
	}
	
	@Override
	public void onDestroy() {
		Log.i("test", "ondestory profile");
		// Undoes the registration made in onCreateView, and still needs getActivity to return the
		// activity.
		getActivity().unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Hides the keyboard for both numeric fields whenever the fragment stops.
		ActivityUtils.hideKeyboard(getActivity(), heightEdit);
		ActivityUtils.hideKeyboard(getActivity(), weightEdit);
		super.onStop();
	}

	/**
	 * Compares only the first two characters of each string as a whole hour, so both must start
	 * with a two-digit hour such as "09:00". Returns true only when endTime's hour is strictly
	 * greater. "09:00" against "21:00" is true, while "21:00" against "09:00" and "21:00" against
	 * "21:00" are false. Either string null gives false.
	 */
	public static boolean isLaterTime(String startTime, String endTime) {
		boolean flag = false;
		if(startTime != null && endTime != null){
			String startHour = startTime.substring(0, 2);
			String endHour = endTime.substring(0, 2);
			int startHourValue = Integer.parseInt(startHour);
			int endHourValue = Integer.parseInt(endHour);
			if (endHourValue > startHourValue) {
				flag = true;
			}
		}
		return flag;
	}
}
