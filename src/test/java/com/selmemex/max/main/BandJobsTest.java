package com.selmemex.max.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.service.BLEService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("KEY_WRISTBAND", 0);
	private StandInBand band;
	private MainActivity main;

	@Before
	public void setUp() {
		MainActivity.isSyncing = false;
		SettingsFragment.isClickByUser = false;
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		BLEService service = Robolectric.setupService(BLEService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, BLEService.class), service.onBind(null));
		band = new StandInBand();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	@After
	public void tearDown() {
		main.cancelAllTimers();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done, for at most five seconds. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens settings and turns the Bluetooth switch on; the band is found in the scan. */
	private void switchOnAndScan() {
		main.radioThree.performClick();
		idle();
		main.findViewById(R.id.button_bluetooth_switch).performClick();
		await(() -> band.advertise(-50));
		idle();
	}

	@Test
	public void firstBindSavesAndShowsTheBandsId() {
		switchOnAndScan();
		await(() -> prefs.getString("KEY_DEVICE_ID", null) != null);
		assertEquals("12345678", prefs.getString("KEY_DEVICE_ID", null));
		assertEquals(StandInBand.ADDRESS, prefs.getString("KEY_DEVICE_ADDRESS", null));
		assertEquals("12345678", ((TextView) main.findViewById(R.id.text_device_id)).getText().toString());
		assertEquals(2, MyApp.getIntance().mService.getConnectionState());
	}
}
