/*
 * Checks where the app lands after the splash screen: on a first start, the settings tab with the
 * profile page, and later, the steps tab with FRAGMENT_ACTIVITY. Before each test, binding
 * BLEService is set to return a created service's binder, and prefs reads the KEY_WRISTBAND
 * preferences. startFromSplash waits for the splash to request MainActivity and then builds that
 * activity from the same intent.
 */
package com.selmemex.max.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private SharedPreferences prefs;

	@Before
	public void bindBand() {
		Application app = RuntimeEnvironment.getApplication();
		// Without this, Robolectric's bindService would have no binder to return for BLEService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.buildService(BLEService.class).create().get().onBind(null));
		prefs = app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
	}

	/** Starts the splash, waits for its timer and starts the MainActivity it asked for. */
	private MainActivity startFromSplash() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls for up to 100 × 50 ms, five seconds of real time, for the splash's started intent;
		// the main looper is not idled in this loop.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Robolectric only records started activities, so the test builds MainActivity itself from
		// the requested intent, extras included.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void firstStartOpensSettingsOnProfilePage() throws Exception {
		MainActivity main = startFromSplash();
		// The stored flag has already been set to false after this first start, while the static
		// flag below stays true for the running activity.
		assertFalse(prefs.getBoolean("KEY_IS_NEW_START_UP", true));
		assertTrue(MainActivity.getIsNewStartup());
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_three)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.checkImage_three).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.settingsContainer).getVisibility());
		assertTrue(main.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_PROFILE").isVisible());
		// Building MainActivity bound BLEService, so MyApp now holds the service.
		assertNotNull(MyApp.getIntance().mService);
	}

	@Test
	public void laterStartOpensStepsTab() throws Exception {
		// Storing false in advance makes this run a later start.
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP", false).commit();
		MainActivity main = startFromSplash();
		assertFalse(MainActivity.getIsNewStartup());
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_one)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.checkImage_one).getVisibility());
		// On a later start the settings container is GONE and the activity fragment shows.
		assertEquals(View.GONE, main.findViewById(R.id.settingsContainer).getVisibility());
		assertTrue(main.getFragmentManager().findFragmentByTag("FRAGMENT_ACTIVITY").isVisible());
	}
}
