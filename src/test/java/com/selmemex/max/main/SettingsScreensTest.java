/*
 * Walks each settings page opened from MainActivity's settings tab: the connection gate on band
 * rows, unit choice, profile, goals, alarm, reminders, lost mode, the screen and touch pages, and
 * the about page. A Band subclass of BLEService replaces the real service through the bind shadow.
 * Its state field decides what getConnectionState reports, and writeCharacteristic keeps every
 * packet so a test can compare the last one byte for byte. Pages are found by fragment tag. Every
 * click is followed by idling the main looper, so the transactions and dialogs it posts are
 * applied before the next check.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.camera.CameraActivity;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.service.ServiceBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.WheelView;

/** The settings screens, run from the settings tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** A band whose connection state the test sets; it keeps the packets written to it. */
	public static class Band extends BLEService {
		/**
		 * getConnectionState returns this value; the tests treat 2 as a connected band and set 0
		 * to make the settings page act as if none were connected.
		 */
		int state = 2;
		/**
		 * Counts disconnect calls, so a test can tell that an event caused a new one by comparing
		 * against an earlier count.
		 */
		int disconnects;
		final List<byte[]> sent = new ArrayList<>();

		@Override
		public int getConnectionState() {
			return state;
		}

		/**
		 * Left empty so no Bluetooth scan starts while the pages run.
		 */
		@Override
		public void scan(boolean isOpen) {
		}

		@Override
		public void disconnect() {
			disconnects++;
		}

		/**
		 * Records each packet in call order instead of writing it to a GATT connection.
		 */
		@Override
		public void writeCharacteristic(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] value) {
			sent.add(value);
		}

		/**
		 * Throws if no packet was written, so it may only be called after a write the test
		 * expects.
		 */
		byte[] last() {
			return sent.get(sent.size() - 1);
		}
	}

	/**
	 * The preferences file that holds the app's settings; tests seed it before opening the
	 * activity and read it back after saving.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("KEY_WRISTBAND", 0);
	private Band band;
	private MainActivity main;

	@Before
	public void bindBand() {
		// Created before the activity, so the binder is in place when MainActivity binds during
		// setup.
		band = Robolectric.setupService(Band.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				new ServiceBinder(band));
	}

	/**
	 * The KEY_IS_NEW_START_UP extra selects the first-start flow. Checking the third radio button
	 * switches to the settings tab, and idling commits its fragment.
	 */
	private void open(boolean firstStart) {
		Intent intent = new Intent(app, MainActivity.class).putExtra("KEY_IS_NEW_START_UP", firstStart);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		((CompoundButton) main.findViewById(R.id.radioButton_three)).setChecked(true);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment page(String tag) {
		return main.getFragmentManager().findFragmentByTag(tag);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(String tag, int id) {
		return (T) page(tag).getView().findViewById(id);
	}

	private void click(String tag, int id) {
		view(tag, id).performClick();
		idle();
	}

	/** Opens a page from its row on the main settings page. */
	private void openPage(int row, String tag) {
		// The row click must show the page and only hide the main settings page, so going back can
		// show it again.
		click("FRAGMENT_SETTINGS", row);
		assertTrue(tag, page(tag).isVisible());
		assertTrue(page("FRAGMENT_SETTINGS").isHidden());
	}

	/**
	 * Sets the wheel directly, as a finished scroll would, then presses the page's confirm button
	 * so the chosen item is applied.
	 */
	private void pick(String tag, int wheel, int item, int setButton) {
		((WheelView) view(tag, wheel)).setCurrentItem(item);
		click(tag, setButton);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Searches every broadcast sent so far, not only the last one, since one save can send
	 * several.
	 */
	private boolean broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Going back must remove the page rather than hide it, and show the main settings page again.
	 */
	private void backToSettings(String tag, int back) {
		click(tag, back);
		assertNull(page(tag));
		assertTrue(page("FRAGMENT_SETTINGS").isVisible());
	}

	@Test
	public void mainPageOpensEachPageGatesTheBandRowsAndStoresTheUnit() {
		// With no band connected, the three band-only rows are hidden, and the lost mode and
		// camera rows only toast instead of opening.
		band.state = 0;
		open(false);
		String settings = "FRAGMENT_SETTINGS";
		for (int row : new int[] { R.id.layout_hv, R.id.layout_touch_vibration, R.id.layout_lock }) {
			assertEquals(View.GONE, view(settings, row).getVisibility());
		}
		click(settings, R.id.layout_lost_mode);
		assertEquals(main.getString(R.string.Please_connect_to_your_band_firstly), toast());
		assertNull(page("FRAGMENT_SETTINGS_LOST_MODE"));
		ShadowToast.reset();
		click(settings, R.id.layout_camera);
		assertEquals(main.getString(R.string.Please_connect_to_your_band_firstly), toast());

		openPage(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE");
		backToSettings("FRAGMENT_SETTINGS_PROFILE", R.id.settings_profile_back);
		openPage(R.id.layout_goal, "FRAGMENT_SETTINGS_GOAL");
		backToSettings("FRAGMENT_SETTINGS_GOAL", R.id.settings_fragment_topbar_back);
		openPage(R.id.layout_alarm, "FRAGMENT_SETTINGS_ALARM");
		backToSettings("FRAGMENT_SETTINGS_ALARM", R.id.settings_fragment_topbar_back);
		openPage(R.id.layout_remind_function, "FRAGMENT_SETTINGS_REMIND_FUNCTION");
		backToSettings("FRAGMENT_SETTINGS_REMIND_FUNCTION", R.id.back_button);
		openPage(R.id.layout_about_us, "FRAGMENT_SETTINGS_ABOUT_US");
		backToSettings("FRAGMENT_SETTINGS_ABOUT_US", R.id.back_button);

		band.state = 2;
		openPage(R.id.layout_lost_mode, "FRAGMENT_SETTINGS_LOST_MODE");
		backToSettings("FRAGMENT_SETTINGS_LOST_MODE", R.id.find_close_button);
		ShadowToast.reset();
		click(settings, R.id.layout_camera);
		assertEquals(main.getString(R.string.Open_camera_fail), toast());
		// With no camera registered, the row reports failure; after one camera is added, it starts
		// CameraActivity.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		click(settings, R.id.layout_camera);
		assertEquals(CameraActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TextView metric = view(settings, R.id.radio_metric);
		TextView imperial = view(settings, R.id.radio_imperial);
		// The unit starts at 0. Picking imperial stores 1, sends the unit-change broadcast and
		// colours the imperial label black and the metric one gray.
		assertEquals(0, prefs.getInt("KEY_UNIT", -1));
		click(settings, R.id.radio_imperial);
		assertEquals(1, prefs.getInt("KEY_UNIT", -1));
		assertTrue(broadcast("com.selmemex.gofit.ACTION_UNIT_CHANGE"));
		assertEquals(main.getColor(R.color.black), imperial.getCurrentTextColor());
		assertEquals(main.getColor(R.color.gray), metric.getCurrentTextColor());
		click(settings, R.id.radio_metric);
		assertEquals(0, prefs.getInt("KEY_UNIT", -1));
	}

	/** Fills the profile page as a user would: name, gender, imperial sizes, language, hours. */
	@Test
	public void profileSaveWritesTheRowAndTellsTheBand() {
		open(false);
		openPage(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE");
		String profile = "FRAGMENT_SETTINGS_PROFILE";

		// Confirming an empty name toasts that it is too short and keeps the default name; the
		// same dialog then takes a typed name and closes.
		click(profile, R.id.settings_profile_name_panel);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText nameInput = (EditText) shadowOf(dialog).getView();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(main.getString(R.string.name_too_short), toast());
		TextView name = view(profile, R.id.settings_profile_name_text);
		assertEquals(main.getString(R.string.default_name), name.getText().toString());
		nameInput.setText("Ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Ann", name.getText().toString());
		assertFalse(dialog.isShowing());

		click(profile, R.id.settings_profile_gender_female);
		// Imperial sizes are converted on save: 70 in × 2.54 = 177.8 cm and 150 lb × 0.4536 ≈
		// 68.04 kg, as the stored row shows.
		click(profile, R.id.settings_profile_unit_imperial);
		((EditText) view(profile, R.id.settings_profile_height)).setText("70");
		((EditText) view(profile, R.id.settings_profile_weight)).setText("150");

		click(profile, R.id.settings_profile_language_panel);
		// Wheel item 5 is the language shown as Deutsch.
		pick(profile, R.id.settings_profile_language_select_wheel, 5, R.id.settings_profile_language_confirm);
		assertEquals("Deutsch", ((TextView) view(profile, R.id.settings_profile_language_text)).getText().toString());

		click(profile, R.id.settings_profile_sleep_start_text);
		pick(profile, R.id.settings_profile_hour_select_wheel_hour, 7, R.id.settings_profile_hour_confirm);
		TextView end = view(profile, R.id.settings_profile_sleep_end_text);
		click(profile, R.id.settings_profile_sleep_end_text);
		// An end hour of 5 with a start of 7 is refused with a toast, and the end text keeps
		// 21:00. Item 21 then shows 22:00 and saves as 22, so the end wheel's item index is one
		// less than the hour it shows.
		pick(profile, R.id.settings_profile_hour_select_wheel_hour, 5, R.id.settings_profile_hour_confirm);
		assertEquals(main.getString(R.string.pop_sleep_profile_error), toast());
		assertEquals("21:00", end.getText().toString());
		pick(profile, R.id.settings_profile_hour_select_wheel_hour, 21, R.id.settings_profile_hour_confirm);
		assertEquals("22:00", end.getText().toString());

		// Saving closes the page, writes the profile row under its name, and stores the name and
		// unit in preferences. It also checks imperial on the main page, broadcasts success and
		// sends the band a packet.
		click(profile, R.id.settings_profile_save);
		assertEquals(main.getString(R.string.pop_saved_gofit), toast());
		assertNull(page(profile));
		UserProfile p = DataRepository.getProfile(app, "Ann");
		assertEquals(0, p.getGender());
		assertEquals(177.8, p.getHeight(), 0.01);
		assertEquals(68.04, p.getWeight(), 0.01);
		assertEquals("Deutsch", p.getLanguage());
		assertEquals(7, p.getSleepStartHour());
		assertEquals(22, p.getSleepEndHour());
		assertEquals("Ann", prefs.getString("KEY_PROFILE_NAME", null));
		assertEquals(1, prefs.getInt("KEY_UNIT", -1));
		assertTrue(((CompoundButton) view("FRAGMENT_SETTINGS", R.id.radio_imperial)).isChecked());
		assertTrue(broadcast("com.selmemex.gofit.ACTION_SET_PROFILE_SUCCESS"));
		// The packet's 178 and 68 are the saved 177.8 cm and 68.04 kg as whole numbers.
		assertArrayEquals(new byte[] { 0x0c, 0, 0, (byte) 178, 0, 68 }, band.last());
	}

	/** A stored profile is shown with one decimal and, renamed, keeps its row and id. */
	@Test
	public void storedProfileReopensAndARenameKeepsItsRow() {
		// The row is saved and its name stored in preferences before the activity opens, so the
		// profile page loads it on open and shows the height as 170.0.
		UserProfile stored = new UserProfile();
		stored.setName("Ann");
		stored.setLanguage("English");
		stored.setGender(1);
		stored.setHeight(170.0);
		stored.setWeight(65.0);
		stored.setSleepStartHour(8);
		stored.setSleepEndHour(22);
		DataRepository.saveProfile(app, stored);
		int id = DataRepository.getProfile(app, "Ann").getId();
		prefs.edit().putString("KEY_PROFILE_NAME", "Ann").commit();
		open(false);
		openPage(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE");
		String profile = "FRAGMENT_SETTINGS_PROFILE";
		assertEquals("170.0", ((TextView) view(profile, R.id.settings_profile_height)).getText().toString());
		assertEquals("08:00", ((TextView) view(profile, R.id.settings_profile_sleep_start_text)).getText().toString());

		click(profile, R.id.settings_profile_name_panel);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Bob");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(profile, R.id.settings_profile_save);

		// After the rename, the old name finds nothing and the new one has the same id, with one
		// row in all, so saving updates the row rather than adding one.
		assertNull(DataRepository.getProfile(app, "Ann"));
		UserProfile bob = DataRepository.getProfile(app, "Bob");
		assertEquals(id, bob.getId());
		assertEquals(170.0, bob.getHeight(), 0);
		assertEquals(1, DataRepository.getProfiles(app).size());
	}

	/** The height and weight fields clamp what is typed to each unit's limit. */
	@Test
	public void sizeFieldsKeepToTheirUnitsLimits() {
		open(false);
		openPage(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE");
		String profile = "FRAGMENT_SETTINGS_PROFILE";
		EditText height = view(profile, R.id.settings_profile_height);
		EditText weight = view(profile, R.id.settings_profile_weight);
		// Metric entries above 255 are cut to 255 as they are typed.
		height.setText("300");
		weight.setText("256");
		assertEquals("255", height.getText().toString());
		assertEquals("255", weight.getText().toString());
		// Emptied so the imperial checks start from blank fields.
		height.setText("");
		weight.setText("");
		click(profile, R.id.settings_profile_unit_imperial);
		// The imperial limits are 100 for height and 562 for weight, near 255 cm and 255 kg (100
		// in ≈ 254 cm, 562 lb ≈ 255 kg); 300 is under the limit and kept.
		height.setText("101");
		weight.setText("600");
		assertEquals("100", height.getText().toString());
		assertEquals("562", weight.getText().toString());
		weight.setText("300");
		assertEquals("300", weight.getText().toString());
	}

	@Test
	public void firstStartGoesFromProfileToGoalsToAlarmToSettings() {
		// The first-start flag is set both in preferences and in the intent. The profile page
		// opens first, and each save leads to the next page: goals, then alarm, then the main
		// settings page.
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP", true).commit();
		open(true);
		assertTrue(page("FRAGMENT_SETTINGS_PROFILE").isVisible());
		click("FRAGMENT_SETTINGS_PROFILE", R.id.settings_profile_save);
		assertNull(page("FRAGMENT_SETTINGS_PROFILE"));
		click("FRAGMENT_SETTINGS_GOAL", R.id.settings_fragment_topbar_save);
		assertNull(page("FRAGMENT_SETTINGS_GOAL"));
		click("FRAGMENT_SETTINGS_ALARM", R.id.settings_fragment_topbar_save);
		assertNull(page("FRAGMENT_SETTINGS_ALARM"));
		assertTrue(page("FRAGMENT_SETTINGS").isVisible());
		// Finishing the flow clears the flag in preferences and in MainActivity and leaves a
		// profile row under the default name NAME.
		assertFalse(prefs.getBoolean("KEY_IS_NEW_START_UP", true));
		assertFalse(MainActivity.getIsNewStartup());
		assertNotNull(DataRepository.getProfile(app, "NAME"));
	}

	@Test
	public void goalsFromTheWheelAreSavedAndSent() {
		open(false);
		String goal = "FRAGMENT_SETTINGS_GOAL";
		openPage(R.id.layout_goal, goal);
		click(goal, R.id.goals_fragment_step_button);
		// Wheel items 20, 16 and 14 save a count of 12000, a distance of 500 and a speed of 7.5;
		// the speed is shown on its button as 7.5 H.
		pick(goal, R.id.duration_picker, 20, R.id.duration_selector_set);
		click(goal, R.id.goals_fragment_calorie_button);
		pick(goal, R.id.duration_picker, 16, R.id.duration_selector_set);
		click(goal, R.id.goals_fragment_activity_button);
		pick(goal, R.id.duration_picker, 14, R.id.duration_selector_set);
		assertEquals("Goal = 7.5 H", ((TextView) view(goal, R.id.goals_fragment_activity_button)).getText().toString());
		click(goal, R.id.settings_fragment_topbar_save);

		assertEquals(main.getString(R.string.save_settings_success), toast());
		MeasureData saved = DataRepository.getGoal(app, 1);
		assertEquals(12000, saved.getCount());
		assertEquals(500.0, saved.getDistance(), 0);
		assertEquals(7.5, saved.getSpeed(), 0);
		assertTrue(broadcast("com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS"));
		// The packet carries 12000 as 0x2e 0xe0 and 500 as 0x01 0xf4, high byte first each time,
		// then 8 for the 7.5 goal.
		assertArrayEquals(new byte[] { 0x0b, 0, 0, 0x2e, (byte) 0xe0, 0x01, (byte) 0xf4, 8 }, band.last());
	}

	@Test
	public void alarmIsSavedAndSent() {
		open(false);
		String alarm = "FRAGMENT_SETTINGS_ALARM";
		openPage(R.id.layout_alarm, alarm);
		// Activate switches the alarm on. Hour item 6 and minute item 30 give 06:30, and duration
		// item 2 gives the 15 minutes kept in the row's heart-rate field.
		click(alarm, R.id.activate_button);
		click(alarm, R.id.alarm_fragment_time_input);
		((WheelView) view(alarm, R.id.hour_picker)).setCurrentItem(6);
		pick(alarm, R.id.minute_picker, 30, R.id.time_selector_set);
		click(alarm, R.id.alarm_fragment_duration_input);
		pick(alarm, R.id.duration_picker, 2, R.id.duration_selector_set);
		assertEquals("06:30", ((TextView) view(alarm, R.id.alarm_fragment_time_input)).getText().toString());
		for (int day : new int[] { R.id.alarm_fragment_weekday_label_one, R.id.alarm_fragment_weekday_label_three,
				R.id.alarm_fragment_weekday_label_seven }) {
			click(alarm, day);
		}
		click(alarm, R.id.settings_fragment_topbar_save);

		// the band's packet is read back from the alarm row: on, 06:30, 15 min, Mon+Wed+Sun
		assertEquals(15, DataRepository.getAlarm(app, 1).getHeartRate());
		assertArrayEquals(new byte[] { 0x03, 1, 6, 30, 15, 0x45 }, band.last());
	}

	@Test
	public void remindersAreSavedAndMainActivityRereadsThem() {
		open(false);
		String remind = "FRAGMENT_SETTINGS_REMIND_FUNCTION";
		openPage(R.id.layout_remind_function, remind);
		// Only the enable toggle is touched. Saving stores hour 0 and minute 1, leaves
		// MainActivity with call reminders on and SMS reminders off, and closes the page.
		click(remind, R.id.remind_enabled_toggle);
		click(remind, R.id.save_button);

		assertEquals(main.getString(R.string.save_complete), toast());
		assertEquals(0, DataRepository.getRemind(app, 1).getHour());
		assertEquals(1, DataRepository.getRemind(app, 1).getMinute());
		assertTrue(main.callRemindEnabled);
		assertFalse(main.smsRemindEnabled);
		assertNull(page(remind));
	}

	@Test
	public void lostModeStoresItsTogglesAndFollowsTheSignal() {
		open(false);
		String lost = "FRAGMENT_SETTINGS_LOST_MODE";
		openPage(R.id.layout_lost_mode, lost);
		// Switching both toggles on only stores them and sends nothing; switching the band toggle
		// off again sends 0x05 followed by 0.
		click(lost, R.id.lost_mode_band_toggle);
		click(lost, R.id.lost_mode_phone_toggle);
		assertTrue(prefs.getBoolean("KEY_LOST_MODE_BAND", false));
		assertTrue(prefs.getBoolean("KEY_LOST_MODE_PHONE", false));
		assertTrue(band.sent.isEmpty());
		click(lost, R.id.lost_mode_band_toggle);
		assertFalse(prefs.getBoolean("KEY_LOST_MODE_BAND", true));
		assertArrayEquals(new byte[] { 0x05, 0 }, band.last());

		TextView status = view(lost, R.id.lostmode_status_msg);
		TextView detail = view(lost, R.id.lostmode_status_detail);
		ImageView icon = view(lost, R.id.lostmode_signal_icon);
		// Two RSSI readings are broadcast, -70 then -100; after both, the page shows the OK and
		// good texts and the third strength icon.
		for (int rssi : new int[] { -70, -100 }) {
			main.sendBroadcast(new Intent(BLEService.ACTION_READ_REMOVE_RSSI).putExtra(BLEService.KEY_RSSI_VALUE, rssi));
			idle();
		}
		assertEquals(main.getString(R.string.lostmode_status_ok), status.getText().toString());
		assertEquals(main.getString(R.string.lostmode_status_good), detail.getText().toString());
		assertEquals(R.drawable.ic_setting_signal_strength_3, shadowOf(icon.getDrawable()).getCreatedFromResId());

		int disconnects = band.disconnects;
		// A disconnect broadcast switches the page to the error text, hides the detail line and
		// leads to at least one more disconnect call on the band.
		main.sendBroadcast(new Intent(BLEService.ACTION_GATT_DISCONNECTED));
		idle();
		assertEquals(main.getString(R.string.lostmode_status_error), status.getText().toString());
		assertEquals(View.INVISIBLE, detail.getVisibility());
		assertTrue(band.disconnects > disconnects);
	}

	/** The hidden screen and touch pages, as SettingsFragment opens them for an SH07 band. */
	@Test
	public void screenAndTouchVibrationAreSavedAndSent() {
		// With an SH05 version, the screen row only toasts that it is unsupported; after the
		// stored version becomes SH07, the same row opens the page.
		prefs.edit().putString("KEY_VERSION_WATCH", "SH05").commit();
		open(false);
		click("FRAGMENT_SETTINGS", R.id.layout_hv);
		assertEquals(main.getString(R.string.not_support), toast());
		prefs.edit().putString("KEY_VERSION_WATCH", "SH07").commit();

		String hv = "FRAGMENT_SETTINGS_HV";
		openPage(R.id.layout_hv, hv);
		click(hv, R.id.toggle_switch);
		click(hv, R.id.save_button);
		assertTrue(WristbandPreferences.isHv(app));
		assertArrayEquals(new byte[] { 0x52, 1 }, band.last());

		String touch = "FRAGMENT_SETTINGS_TOUCH_VIBRATION";
		openPage(R.id.layout_touch_vibration, touch);
		click(touch, R.id.toggle_switch);
		((SeekBar) view(touch, R.id.intensity_seekbar)).setProgress(50);
		click(touch, R.id.save_button);
		assertTrue(WristbandPreferences.isTouchVibration(app));
		assertEquals(80, WristbandPreferences.getTouchVibrationTime(app));
		assertArrayEquals(new byte[] { 0x54, 1, 80 }, band.last());
	}

	@Test
	public void aboutShowsTheAppAndWatchVersions() {
		// The stored watch version string is shown unchanged beside the app version.
		prefs.edit().putString("KEY_VERSION_WATCH", "SH07 2.1").commit();
		open(false);
		String about = "FRAGMENT_SETTINGS_ABOUT_US";
		openPage(R.id.layout_about_us, about);
		assertEquals("1.0", ((TextView) view(about, R.id.about_app_name)).getText().toString());
		assertEquals("SH07 2.1", ((TextView) view(about, R.id.version_value)).getText().toString());
	}
}
