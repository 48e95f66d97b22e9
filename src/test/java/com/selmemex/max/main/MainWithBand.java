package com.selmemex.max.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selmemex.max.service.BLEService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;

/** Test helper for screens opened from MainActivity: the app started with the stand-in band bound. */
public class MainWithBand {
	public final StandInBand band;
	public final MainActivity main;

	public MainWithBand() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity.isSyncing = false;
		SettingsFragment.isClickByUser = false;
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.setupService(BLEService.class).onBind(null));
		band = new StandInBand();
		app.getSharedPreferences("KEY_WRISTBAND", 0).edit().putString("KEY_DEVICE_ID", "12345678")
				.putString("KEY_DEVICE_ADDRESS", StandInBand.ADDRESS).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/** The band is found and its first sync runs to the end. */
	public void connect() {
		await(() -> band.advertise(-50));
		await(() -> band.notifying && band.written(0x13).size() > 0 && !MainActivity.isSyncing
				&& !main.syncProgressDialog.isShowing());
	}

	/** Opens the settings tab and clicks one of its rows. */
	public void clickSettingsRow(int row) {
		main.settingsTab.performClick();
		idle();
		main.findViewById(row).performClick();
		idle();
	}

	public Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	public void stop() {
		main.cancelAllTimers();
	}

	public static void idle() {
		BandTest.idle();
	}

	/** Idles the main looper until done, as BandTest does. */
	public static void await(BooleanSupplier done) {
		BandTest.await(done);
	}
}
