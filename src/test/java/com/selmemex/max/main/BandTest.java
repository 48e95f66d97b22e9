/*
 * Drives MainActivity under Robolectric against a scripted band that advertises to the shadowed
 * Bluetooth LE adapter, answers the service's packets and records every packet written to it. Each
 * test starts the activity either unbound or with a saved device id and address. It then waits for
 * scan, connection and history sync by idling the main looper in a polling loop, and checks the
 * saved preferences, stored hourly records, toasts and the packets the band received. Timeout,
 * reconnect and check tasks are run directly after their timers are cancelled, so no test sits
 * through a real delay. Static flags are reset before each test and the activity's timers
 * cancelled after it, since both outlive a single test.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.TimeOfDay;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.helper.CalendarUtils;
import com.selmemex.max.helper.ParserHelper;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.service.BLEService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class BandTest {

	/**
	 * Action of the broadcast counted as one finished history transfer; awaitSync compares its
	 * count before and after a sync.
	 */
	private static final String HISTORY = "com.selmemex.gofit.ACTION_RECEIVE_HISTORY_DATA";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The preference file holding the bound device id and address; start(true) writes both here
	 * and unbinding is expected to clear them.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("KEY_WRISTBAND", 0);
	/**
	 * Taken from the system service so that shadowOf(adapter) can enable it and list its
	 * registered LE scan callbacks.
	 */
	private final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	/**
	 * Created fresh in setUp; its id, days, steps, sleep and notifying fields script how it
	 * answers.
	 */
	private StandInBand band;
	private MainActivity main;

	@Before
	public void setUp() {
		// Both flags are static, so a sync or click state left by an earlier test would otherwise
		// carry into this one.
		MainActivity.isSyncing = false;
		SettingsFragment.isClickByUser = false;
		// Every test starts with the adapter on; one test turns it off and back on through the
		// shadow.
		shadowOf(adapter).setEnabled(true);
		BLEService service = Robolectric.setupService(BLEService.class);
		// Binding from the activity then reaches this service instance instead of failing.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, BLEService.class), service.onBind(null));
		band = new StandInBand();
	}

	@After
	public void tearDown() {
		// Timer threads left running could fire into the next test's activity.
		if (main != null) {
			main.cancelAllTimers();
		}
	}

	private void start(boolean bound) {
		if (bound) {
			// The id equals the one the band reports when bound in
			// firstBindSavesAndShowsTheBandsId, and the address is the band's own, so the activity
			// starts as already bound.
			prefs.edit().putString("KEY_DEVICE_ID", "12345678").putString("KEY_DEVICE_ADDRESS", StandInBand.ADDRESS).commit();
		}
		// setup() runs the lifecycle through resume; idling afterwards runs the work it posted,
		// such as the service bind.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done, for at most five seconds. */
	static void await(BooleanSupplier done) {
		// Deadline five seconds from now.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			// Fails the test instead of hanging when the condition never becomes true.
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				// The short sleep lets threads outside the looper, such as the sync task's, make
				// progress between idles.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private int state() {
		// Tests expect 2 once a sync has finished and 0 after a refusal, drop, switch-off or
		// unbind.
		return MyApp.getIntance().mService.getConnectionState();
	}

	private boolean scanning() {
		// A registered LE scan callback counts as a scan in progress, so stopping a scan must
		// unregister it.
		return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
	}

	private static int broadcasts(String action) {
		int n = 0;
		// a copy: the sync task's thread may still be sending a broadcast
		for (Intent intent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
			n += action.equals(intent.getAction()) ? 1 : 0;
		}
		return n;
	}

	private static int histories() {
		// The count is cumulative over the test, so callers keep a before value instead of
		// expecting an absolute number.
		return broadcasts(HISTORY);
	}

	private void click(int id) {
		// Idling after the click lets its posted work and any dialog or toast appear before the
		// next assertion.
		main.findViewById(id).performClick();
		idle();
	}

	/** The band is found in a scan and the connection runs until its sync has ended. */
	private void connectAndSync() {
		// Taken before advertising so a broadcast from an earlier sync can't satisfy the wait.
		int before = histories();
		// The advertisement is repeated on each polling round until advertise reports true.
		await(() -> band.advertise(-50));
		awaitSync(before);
		assertEquals(2, state());
	}

	/** Waits until a sync has stored its data and closed its dialog. */
	private void awaitSync(int historiesBefore) {
		// Waiting for all three keeps the next step from starting while the sync flag is still set
		// or its dialog is still up.
		await(() -> histories() > historiesBefore && !MainActivity.isSyncing && !main.syncProgressDialog.isShowing());
	}

	/** The settings switch starts a scan whose window ends without the band. */
	private void switchOnAndFindNothing(int toast) {
		click(R.id.button_bluetooth_switch);
		await(this::scanning);
		// Run by hand in place of waiting for the scan window to expire.
		new ScanTimeoutTask(main).run();
		idle();
		assertFalse(scanning());
		// The toast differs by bind state: unbound tests pass Do_not_find_any_device, the bound
		// reconnect test time_out_connect_hint2.
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private List records(int daysAgo) {
		// From midnight daysAgo days back up to the following midnight; records(1) covers
		// yesterday's hours.
		Calendar day = CalendarUtils.truncateToDay(Calendar.getInstance());
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		Calendar next = (Calendar) day.clone();
		next.add(Calendar.DAY_OF_MONTH, 1);
		return DataRepository.getHourHistoryRange(app, main.currentProfileId, day, next);
	}

	private static int steps(List records) {
		int sum = 0;
		for (Object record : records) {
			// Each hourly record keeps its step count in duration and its sleep movement in heart
			// rate, as the sync test's checks on band.steps and band.sleep show.
			sum += ((SleepRecord) record).getDuration();
		}
		return sum;
	}

	@Test
	public void firstBindSavesAndShowsTheBandsId() {
		start(false);
		click(R.id.radioButton_three);
		click(R.id.button_bluetooth_switch);
		await(() -> band.advertise(-50));
		// The id is saved after the bind exchange completes, so it is awaited before being read.
		await(() -> prefs.getString("KEY_DEVICE_ID", null) != null);
		assertEquals("12345678", prefs.getString("KEY_DEVICE_ID", null));
		assertEquals(StandInBand.ADDRESS, prefs.getString("KEY_DEVICE_ADDRESS", null));
		assertEquals("12345678", ((TextView) main.findViewById(R.id.text_device_id)).getText().toString());
		assertEquals(2, state());
		// The scan must be stopped once the band is connected.
		assertFalse(scanning());
		// The first sync is allowed to finish so no sync thread is still running at tearDown.
		awaitSync(0);
	}

	@Test
	public void bindRefusedTimedOutOrCancelledAndScanOrSyncWithoutABandAreReported() {
		// An empty id makes the band refuse the bind: one 0x41 packet goes out, the state returns
		// to 0 and fail_to_bind is toasted.
		band.id = new byte[0];
		start(false);
		click(R.id.radioButton_three);
		click(R.id.button_bluetooth_switch);
		await(() -> band.advertise(-50));
		await(() -> band.written(0x41).size() == 1 && state() == 0);
		assertEquals(app.getString(R.string.fail_to_bind), ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("KEY_DEVICE_ID", null));

		// With a null id the band never answers the bind; cancelling zoonTimer and running
		// BindTimeoutTask directly ends the wait as the timer would.
		band.id = null;
		click(R.id.button_bluetooth_switch);
		await(() -> band.advertise(-50));
		// The count is cumulative, so the second bind request makes it 2.
		await(() -> band.written(0x41).size() == 2);
		main.zoonTimer.cancel();
		new BindTimeoutTask(main).run();
		idle();
		assertEquals(app.getString(R.string.time_out_connect_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(0, state());
		assertNull(prefs.getString("KEY_DEVICE_ID", null));

		click(R.id.button_bluetooth_switch);
		await(this::scanning);
		// The band is not advertised this time, so the back key cancels a scan that is still
		// searching.
		main.connectProgressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(scanning());
		assertEquals(app.getString(R.string.cancel_connect_hint), ShadowToast.getTextOfLatestToast());

		switchOnAndFindNothing(R.string.Do_not_find_any_device);
		click(R.id.button_sync);
		// Without a connection the sync button only toasts.
		assertEquals(app.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncStoresTheBandsHoursOnceAndTheScreensShowThem() {
		// Two days of hours, index 0 being today and 1 yesterday as records(0) and records(1)
		// show: steps at today's 00:00 and yesterday's 10:00, sleep movement at yesterday's 03:00.
		band.days = 2;
		band.steps[0][0] = 1200;
		band.steps[1][10] = 800;
		band.sleep[1][3] = 90;
		start(true);
		click(R.id.radioButton_two);
		click(R.id.radioButton_one);
		connectAndSync();
		int[] ops = new int[4];
		for (int i = 0; i < 4; i++) {
			// First byte of each of the first four packets, masked to 0..255; every sync must open
			// in this order.
			ops[i] = band.written.get(i)[0] & 0xff;
		}
		assertArrayEquals(new int[] { 0x70, 0x01, 0x10, 0x70 }, ops);
		assertEquals(8, band.written(0x13).size());
		// All 24 of yesterday's hours are stored, 23 of them with zero steps.
		assertEquals(24, records(1).size());
		assertEquals(800, steps(records(1)));
		assertEquals(90, ((SleepRecord) records(1).get(3)).getHeartRate());
		assertEquals(1200, steps(records(0)));
		assertEquals("1200", ((TextView) main.findViewById(R.id.total_label)).getText().toString());
		click(R.id.radioButton_two);
		assertEquals("1200", ((TextView) main.findViewById(R.id.progress_value_text)).getText().toString());

		click(R.id.radioButton_three);
		// Taken before the second sync, which repeats the transfer (16 packets of 0x13 in total)
		// while the row counts stay the same, so stored hours are not added twice.
		int rows = records(0).size();
		int before = histories();
		click(R.id.button_sync);
		awaitSync(before);
		assertEquals(16, band.written(0x13).size());
		assertEquals(rows, records(0).size());
		assertEquals(24, records(1).size());
		// Timer.schedule throws IllegalStateException on a cancelled timer, so reaching fail means
		// that timer is still live after the sync.
		for (Timer timer : new Timer[] { main.bindTimer, main.syncTimeoutTimer }) {
			try {
				timer.schedule(new BindTimeoutTask(main), 0);
				fail("a finished sync leaves a timeout armed");
			} catch (IllegalStateException cancelled) {
			}
		}
	}

	@Test
	public void theSyncDialogsBackKeyCancelsTheSync() {
		start(true);
		connectAndSync();
		// Packets sent so far; cancelling must not send another.
		int counts = band.written(0x10).size();
		click(R.id.radioButton_three);
		// No idle here, so the back key arrives while the sync is still starting.
		main.findViewById(R.id.button_sync).performClick();
		assertTrue(main.syncProgressDialog.isShowing());
		main.syncProgressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(MainActivity.isSyncing);
		assertEquals(app.getString(R.string.cancel_sync_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(counts, band.written(0x10).size());

		band.notifying = false; // the band stops answering: the sync check ends the sync
		click(R.id.button_sync);
		assertTrue(MainActivity.isSyncing);
		// Cancelled so the timer's own check can't run alongside the one run directly below.
		main.syncTimeoutTimer.cancel();
		new SyncCheckTask(main).run();
		await(() -> !MainActivity.isSyncing && !main.syncProgressDialog.isShowing());
	}

	@Test
	public void theBoundBandReconnectsAndTheSwitchesAndUnbindWork() {
		start(true);
		await(this::scanning);
		connectAndSync();
		// The band drops the link; the activity toasts and schedules a reconnect.
		band.drop();
		idle();
		assertEquals(app.getString(R.string.ble_disconnected), ShadowToast.getTextOfLatestToast());
		main.reconnectTimer.cancel(); // the reconnect it scheduled runs now
		new ReconnectTask(main).run();
		await(this::scanning);
		connectAndSync();
		click(R.id.radioButton_three);
		click(R.id.button_bluetooth_switch);
		assertEquals(0, state());
		assertFalse(scanning());
		// Bound but switched off: switching on while the band stays silent gives
		// time_out_connect_hint2.
		switchOnAndFindNothing(R.string.time_out_connect_hint2);
		click(R.id.button_bluetooth_switch);
		connectAndSync();

		// The turning-off broadcast comes before the adapter is disabled and the link dropped; the
		// switch must end unchecked with the state at 0.
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
		idle();
		shadowOf(adapter).setEnabled(false);
		band.drop();
		idle();
		assertEquals(0, state());
		assertFalse(((ToggleButton) main.findViewById(R.id.button_bluetooth_switch)).isChecked());
		shadowOf(adapter).setEnabled(true);
		// The STATE_ON broadcast alone must lead to a new scan and connection, with the switch
		// checked again.
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		connectAndSync();
		assertTrue(((ToggleButton) main.findViewById(R.id.button_bluetooth_switch)).isChecked());

		click(R.id.image_unbound);
		// Only the positive button of this confirmation unbinds.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(prefs.getString("KEY_DEVICE_ADDRESS", null));
		assertNull(prefs.getString("KEY_DEVICE_ID", null));
		assertEquals(0, state());
		assertFalse(scanning());
	}

	/** One RSSI poll as RssiPollTask makes it, with the band at the given level. */
	private void poll(int rssi) {
		// The band reports this level on the next RSSI read.
		band.setRssi(rssi);
		MyApp.getIntance().mService.getRssiVal();
		idle();
	}

	private static int rssiOks() {
		return broadcasts("com.selmemex.gofitACTION_RSSI_OK");
	}

	private byte[] last(int op) {
		List<byte[]> packets = band.written(op);
		// Latest packet for that first byte; throws if none was sent.
		return packets.get(packets.size() - 1);
	}

	@Test
	public void rssiPollingAveragesAndDrivesLostModeNearnessAndAutoSync() {
		// Both lost-mode options on, so a weak signal should alert the band and vibrate the phone.
		prefs.edit().putBoolean("KEY_LOST_MODE_BAND", true).putBoolean("KEY_LOST_MODE_PHONE", true).commit();
		start(true);
		connectAndSync();
		// Stops the periodic tasks so only the polls below move the averaged value.
		main.cancelAllTimers();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < 4; i++) {
			poll(-100);
		}
		// Taken after four weak polls; three more at -100 must add no RSSI-OK broadcast.
		int oks = rssiOks();
		for (int i = 0; i < 3; i++) {
			poll(-100);
		}
		assertEquals(-100, MainActivity.rssiResult);
		assertEquals(oks, rssiOks());
		// The last 0x05 packet carries 2 while the band is far and 0 once it is back in range.
		assertArrayEquals(new byte[] { 0x05, 2 }, last(0x05));
		assertTrue(shadowOf(vibrator).isVibrating());
		poll(-80);
		// One -80 reading after seven at -100 moves the result only to -95, so it is smoothed over
		// several polls.
		assertEquals(-95, MainActivity.rssiResult);
		for (int i = 0; i < 6; i++) {
			poll(-80);
		}
		// After six more -80 readings the result reaches -80, the band alert is cleared, the
		// vibration stops and RSSI OK is broadcast again.
		assertEquals(-80, MainActivity.rssiResult);
		assertArrayEquals(new byte[] { 0x05, 0 }, last(0x05));
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(rssiOks() > oks);

		// 0x01 is the second packet in every sync's opening order, so its count counts syncs; a
		// near signal alone must not start one right after the last sync.
		int syncs = band.written(0x01).size();
		for (int i = 0; i < 4; i++) {
			poll(-40);
		}
		assertEquals(syncs, band.written(0x01).size());
		// Moving the last sync 61 s into the past lets the next -40 poll start exactly one sync.
		main.lastSyncTime -= 61000;
		int before = histories();
		poll(-40);
		assertEquals(syncs + 1, band.written(0x01).size());
		awaitSync(before);
	}

	@Test
	public void callsAndSmsReachTheBandOnlyWithTheirRemindersOn() {
		TimeOfDay remind = new TimeOfDay();
		// Stored under 1 with TimeOfDay's default fields; with these, the calls and SMS below
		// reach the band.
		DataRepository.saveRemind(app, 1, remind);
		start(true);
		connectAndSync();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Two calls: the first rings, is answered and ends, the second rings and ends unanswered;
		// each ring sends one 0x20 packet with the caller's number and each call's end one 0x21.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234567");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234567");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5557654321");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5557654321");
		idle();
		assertArrayEquals(ParserHelper.getCallValue("5551234567"), band.written(0x20).get(0));
		assertArrayEquals(ParserHelper.getCallValue("5557654321"), band.written(0x20).get(1));
		assertEquals(2, band.written(0x21).size());
		main.sendBroadcast(sms());
		idle();
		assertArrayEquals(ParserHelper.getSMSValue("5551234567"), band.written(0x23).get(0));

		// After hour and minute become 1 and ACTION_SET_REMIND_SUCCESS is broadcast, no further
		// call or SMS packet may go out.
		remind.setHour(1);
		remind.setMinute(1);
		DataRepository.updateRemind(app, 1, remind);
		main.sendBroadcast(new Intent("com.selmemex.gofit.ACTION_SET_REMIND_SUCCESS"));
		idle();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234567");
		main.sendBroadcast(sms());
		idle();
		assertEquals(2, band.written(0x20).size());
		assertEquals(2, band.written(0x21).size());
		assertEquals(1, band.written(0x23).size());
	}

	/** An SMS from 5551234567 saying "Hi". */
	private static Intent sms() {
		// Hex text of the PDU, two characters per byte.
		String pdu = "00040A81551532547600005210720100000002C834";
		byte[] bytes = new byte[pdu.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt with radix 16 gives 0..255 per pair, and the byte cast keeps the same bits.
			bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
		}
		// SMS_RECEIVED with a one-element pdus array, the form in which a receiver reads incoming
		// messages.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { bytes });
	}

	@Test
	public void settingsSavedWhileConnectedReachTheBand() {
		start(true);
		connectAndSync();
		MeasureData goal = new MeasureData();
		// These appear in the 0x0b packet as 12000 = 0x2EE0 over four bytes, 500 = 0x01F4 over two
		// and 7 in one.
		goal.setCount(12000);
		goal.setDistance(500);
		goal.setSpeed(7);
		DataRepository.saveGoal(app, main.currentProfileId, goal);
		WristbandPreferences.setHv(app, true);
		WristbandPreferences.setTouchVibration(app, true);
		WristbandPreferences.setTouchVibrationTime(app, 90);
		// Each update callback sends its setting right away while connected; the expected profile
		// and alarm packets come from ParserHelper reading the same stored settings.
		main.onProfileUpdate();
		main.onGoalUpdate();
		main.onAlarmUpdate();
		main.onScreenUpdate();
		main.onTouchVibrationUpdate();
		assertArrayEquals(ParserHelper.getProfileValue(app), last(0x0c));
		assertArrayEquals(new byte[] { 0x0b, 0, 0, 0x2e, (byte) 0xe0, 1, (byte) 0xf4, 7 }, last(0x0b));
		assertArrayEquals(ParserHelper.getAlarmValue(app), last(0x03));
		assertArrayEquals(new byte[] { 0x52, 1 }, last(0x52));
		// 1 from setTouchVibration(true) followed by the 90 set as its time.
		assertArrayEquals(new byte[] { 0x54, 1, 90 }, last(0x54));

		band.drop();
		idle();
		// Cleared after the drop so only what onGoalUpdate sends is checked: nothing, without a
		// connection.
		band.written.clear();
		main.onGoalUpdate();
		assertTrue(band.written.isEmpty());
	}
}
