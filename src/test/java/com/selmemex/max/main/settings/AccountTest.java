/*
 * Exercises the settings profile page's account actions (register, log in and out, change
 * password, upload and download hourly records, and refusal when offline) against a local HTTP
 * server from AccountServer. Each test starts that server on a free port, sets the account.server
 * property to its /AppManager/ address and clears NetworkHelper's ID, name and password. open()
 * then saves a profile, marks it current, binds BLEService and starts MainActivity as a first
 * start, so the profile fragment is showing. The helpers click views, fill dialogs and poll the
 * main looper until a new result alert appears, because the server answers only after the click
 * has returned.
 */
package com.selmemex.max.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.selmemex.max.R;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.NetworkHelper;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private HttpServer server;
	private String base;
	private MainActivity activity;
	private SettingsProfileFragment fragment;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress().getPort() reads back for
		// the base URL.
		server = AccountServer.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/AppManager/";
		// Set before any activity starts, so every test sees this run's server address.
		System.setProperty("account.server", base);
		// Clears credentials so no test starts logged in with an ID, name or password left by an
		// earlier one.
		NetworkHelper.setID(null);
		NetworkHelper.setName(null);
		NetworkHelper.setPassword(null);
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Opens the profile page of a first start, for a profile saved under name. */
	private void open(String name) {
		Context app = RuntimeEnvironment.getApplication();
		UserProfile p = new UserProfile();
		p.setName(name);
		p.setLanguage("English");
		DataRepository.saveProfile(app, p);
		// commit() writes synchronously, so the name is stored before MainActivity reads the
		// preferences.
		app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit().putString("KEY_PROFILE_NAME", name).commit();
		BLEService band = Robolectric.setupService(BLEService.class);
		// Makes any bindService call for BLEService receive the binder of the service created just
		// above.
		shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), band.onBind(null));
		// The KEY_IS_NEW_START_UP extra selects the first-start path, which shows
		// FRAGMENT_SETTINGS_PROFILE for the lookup below.
		activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("KEY_IS_NEW_START_UP", true)).setup().get();
		// Runs posted main-thread work so the fragment transaction has committed before
		// findFragmentByTag.
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (SettingsProfileFragment) activity.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		assertEquals(name, fragment.nameText.getText().toString());
	}

	private void click(int id) {
		fragment.getView().findViewById(id).performClick();
		// Idling afterwards runs whatever the click posted, such as a dialog or toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Fills the text fields of the latest dialog and presses OK. */
	private void answer(String... texts) {
		AlertDialog dialog = latest();
		List<EditText> fields = new ArrayList<>();
		collect(shadowOf(dialog).getView(), fields);
		// The i-th text goes to the i-th EditText in the depth-first order of collect; passing
		// more texts than fields throws IndexOutOfBoundsException, and passing none only presses
		// OK.
		for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first walk that appends EditTexts in layout order and descends only into ViewGroups.
	 */
	private static void collect(android.view.View v, List<EditText> out) {
		if (v instanceof EditText) out.add((EditText) v);
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Checks the condition before each 10 ms sleep, so a condition that is already true returns at
	 * once. Idling the looper on each pass delivers callbacks posted from the network work, and
	 * after 5000 ms the assertion fails with "timed out".
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the action, then waits for a new result alert with the given message. */
	private void expectAlert(Runnable action, int message) throws InterruptedException {
		// Keeping the previous dialog means an older alert with the same text cannot satisfy the
		// wait: a second failed register must raise a fresh alert.
		Dialog before = latest();
		action.run();
		String text = activity.getString(message);
		// The alert must be new, showing, and carry exactly the text of the given string resource.
		await(() -> latest() != before && latest().isShowing() && text.equals(String.valueOf(shadowOf(latest()).getMessage())));
	}

	private void enterPassword(String password) {
		fragment.showPasswordDialog(); // the password row's own case is the settings listener's
		answer(password);
	}

	/**
	 * Registers and then logs in with the same password; a successful login shows
	 * network_give_valid_data.
	 */
	private void signIn(String name, String password) throws InterruptedException {
		open(name);
		enterPassword(password);
		expectAlert(() -> click(R.id.settings_profile_register_button), R.string.network_register_success);
		expectAlert(() -> click(R.id.settings_profile_login_button), R.string.network_give_valid_data);
	}

	/**
	 * Posts a form straight to the server, bypassing the app, to read or seed server state. The
	 * body is encoded as ISO-8859-1 and the reply decoded as UTF-8, and getInputStream throws on
	 * an error status.
	 */
	private String post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + action).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.ISO_8859_1));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Only the day and HOUR_OF_DAY are set, so minutes and seconds keep the current time. steps
	 * goes into duration and distance is always 4.5. A negative daysAgo moves forward, so hour(-1,
	 * 0, 0) is tomorrow.
	 */
	private static SleepRecord hour(int daysAgo, int hour, int steps) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		SleepRecord r = new SleepRecord();
		r.setDate(c);
		r.setDuration(steps);
		r.setDistance(4.5);
		return r;
	}

	private void store(SleepRecord... rows) {
		List<SleepRecord> list = new ArrayList<>();
		for (SleepRecord r : rows) list.add(r);
		// Saves the rows under the profile ID that MainActivity.initProfileID reports for this
		// activity.
		DataRepository.saveHourHistory(activity, list, MainActivity.initProfileID(activity));
	}

	@Test
	public void registerRefusesATakenName() throws Exception {
		open("alice");
		enterPassword("secret1");
		expectAlert(() -> click(R.id.settings_profile_register_button), R.string.network_register_success);
		expectAlert(() -> click(R.id.settings_profile_register_button), R.string.network_register_fail);
		// Registering succeeds but leaves the ID null.
		assertNull("registering does not log in", NetworkHelper.getID());
	}

	@Test
	public void loginRefusesAWrongPasswordThenLogsInAndOut() throws Exception {
		signIn("bob", "secret1");
		assertEquals("bob", NetworkHelper.getName());
		click(R.id.settings_profile_login_button); // logged in: asks to log out
		// With no texts, answer() only confirms the logout dialog.
		answer();
		assertNull(NetworkHelper.getID());
		// After logout the password row shows the network_logout text instead of a password.
		assertEquals(activity.getString(R.string.network_logout), fragment.passwordText.getText().toString());

		enterPassword("wrong12");
		expectAlert(() -> click(R.id.settings_profile_login_button), R.string.network_error_login_failed);
		assertNull(NetworkHelper.getID());
	}

	@Test
	public void changePasswordChecksTheFieldsThenTheNewOneLogsIn() throws Exception {
		signIn("carol", "secret1");
		fragment.resetPassword(); // the change-password row's own case is the settings listener's
		// The fields are old, new and repeated password; "abc" fails the length check with a
		// toast, before any other check.
		answer("secret1", "abc", "abc");
		assertEquals(activity.getString(R.string.network_password_too_short), ShadowToast.getTextOfLatestToast());
		fragment.resetPassword();
		answer("secret1", "newpass1", "newpass2");
		assertEquals(activity.getString(R.string.network_password_mismatch), shadowOf(latest()).getMessage().toString());
		fragment.resetPassword();
		// SECRET1 differs from secret1 only in case and is refused, so the old-password check is
		// case-sensitive.
		answer("SECRET1", "newpass1", "newpass1");
		assertEquals(activity.getString(R.string.network_password_incorrect), shadowOf(latest()).getMessage().toString());
		fragment.resetPassword();
		// The repeat differs only in case and is refused as a mismatch, so this comparison is
		// case-sensitive as well.
		answer("secret1", "newpass1", "NEWPASS1");
		assertEquals(activity.getString(R.string.network_password_mismatch), shadowOf(latest()).getMessage().toString());
		fragment.resetPassword();
		// Only a valid change reaches the server, so only this one waits for the result alert.
		expectAlert(() -> answer("secret1", "newpass1", "newpass1"), R.string.network_password_reset_success);

		click(R.id.settings_profile_login_button);
		answer(); // log out
		enterPassword("newpass1");
		expectAlert(() -> click(R.id.settings_profile_login_button), R.string.network_give_valid_data);
		// After the login, NetworkHelper holds the new password.
		assertEquals("newpass1", NetworkHelper.getPassword());
	}

	@Test
	public void uploadSendsTheHoursSinceTheLastUpload() throws Exception {
		signIn("dave", "secret1");
		store(hour(3, 10, 50), hour(0, 1, 120));
		expectAlert(() -> click(R.id.dataprofile_last_update_downloadbutton), R.string.network_upload_success);
		String id = NetworkHelper.getID();
		// Of the two stored hours (3 days ago at 10, today at 1), today at 1 is the latest. The
		// server reports it as the sdf_3 text followed by ":00:00.0".
		assertEquals(Global.sdf_3.format(hour(0, 1, 0).getDate().getTime()) + ":00:00.0", post("findLastTimeByUserIdMoveDataAction.action", "userId=" + id));
		String data = post("findByUserIdSleepDataAction.action", "userId=" + id);
		// On the first upload both rows are sent: walkCount 50 and 120.
		assertTrue(data, data.contains("\"walkCount\":\"50\"") && data.contains("\"walkCount\":\"120\""));

		// Only today's hours go again (one row), replacing the stored hour; the older new hour stays local.
		store(hour(5, 9, 7), hour(0, 1, 300));
		expectAlert(() -> click(R.id.dataprofile_last_update_downloadbutton), R.string.network_upload_success);
		data = post("findByUserIdSleepDataAction.action", "userId=" + id);
		// Today's hour 1 now carries 300 on the server, and 120 is gone.
		assertTrue(data, data.contains("\"walkCount\":\"300\"") && !data.contains("\"walkCount\":\"120\""));
		assertFalse(data, data.contains("\"walkCount\":\"7\""));
	}

	@Test
	public void downloadSavesTheServerHoursIntoTheDatabase() throws Exception {
		signIn("erin", "secret1");
		// c is two days ago at hour 14 and is also the start of the range read below.
		Calendar c = hour(2, 14, 0).getDate();
		String date = Global.sdf_3.format(c.getTime()) + ":00:00";
		// Spaces become '+' to keep the form field in one token; the server's score, calorie and
		// walkCount are checked after the download.
		post("saveSleepDataAction.action", "userId=" + NetworkHelper.getID() + "&date=" + date.replace(' ', '+')
				+ "&hour=14&walkCount=321&calorie=12.5&distance=0.0&score=3");
		expectAlert(() -> click(R.id.dataprofile_download_button), R.string.network_download_success);
		int profile = MainActivity.initProfileID(activity);
		// The download alert can appear before the rows are saved, so this polls the range from c
		// to tomorrow until it is not empty.
		await(() -> !DataRepository.getHourHistoryRange(activity, profile, c, hour(-1, 0, 0).getDate()).isEmpty());
		SleepRecord r = (SleepRecord) DataRepository.getHourHistoryRange(activity, profile, c, hour(-1, 0, 0).getDate()).get(0);
		assertEquals(321, r.getDuration());
		assertEquals(12.5, r.getDistance(), 0);
		// The fields map as walkCount to duration, calorie to distance and score to heart rate.
		assertEquals(3, r.getHeartRate());
	}

	@Test
	public void withoutNetworkLoginSaysNotReady() throws Exception {
		open("frank");
		enterPassword("secret1");
		// Marks every network the shadow lists as disconnected, so the connectivity check fails
		// before any request.
		for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		click(R.id.settings_profile_login_button);
		// Both buttons stop at the toast; no alert and no server call follow.
		assertEquals(activity.getString(R.string.network_not_ready), ShadowToast.getTextOfLatestToast());
		click(R.id.settings_profile_register_button);
		assertEquals(activity.getString(R.string.network_not_ready), ShadowToast.getTextOfLatestToast());
	}
}
