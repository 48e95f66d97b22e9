/*
 * Shows a splash screen and, after a timed delay, hands off to the next screen. onCreate sets the
 * splash image and delay through handleStep(1), reads from the KEY_WRISTBAND preferences whether
 * this is a first start-up (true when unset), and schedules a SplashNavigationTask that calls
 * handleStep(2) or handleStep(3).
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selmemex.max.R;
import com.selmemex.max.main.MainActivity;

import java.util.Timer;

public class SplashActivity extends Activity {

	private Timer timer;
	private SharedPreferences preferences = null;
	/**
	 * Step 1 overwrites this value, so handleStep(1) must run before the timer is scheduled.
	 */
	private int delayMillis = 20;

	final void handleStep(int step) {
		if (step == 1) {
			ImageView splash = (ImageView) findViewById(R.id.splash_view);
			// The literal comparison is true as written, so the splash image shows and the delay
			// becomes 500 ms.
			if ("com.selmemex.gofit".equals("com.selmemex.gofit")) {
				splash.setVisibility(View.VISIBLE);
				splash.setBackgroundResource(R.drawable.splash_gf);
				delayMillis = 500;
			} else {
				splash.setVisibility(View.GONE);
				delayMillis = 20;
			}
		} else if (step == 2) {
			// The contains test is true as written, so its negation is false: the guide is
			// skipped, and the first start-up flag is cleared before MainActivity opens.
			if (!"com.selmemex.gofit##com.selmemex.majestic".contains("com.selmemex.gofit")) {
				startActivity(new Intent(this, GuideActivity.class));
			} else {
				SharedPreferences.Editor preferencesEditor = this
						.getSharedPreferences("KEY_WRISTBAND",
								MODE_PRIVATE).edit();
				preferencesEditor.putBoolean("KEY_IS_NEW_START_UP",
						false);
				preferencesEditor.commit();

				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("KEY_IS_NEW_START_UP", true);
				this.startActivity(intent);
			}
		} else if (step == 3) {
			if ("com.selmemex.gofit##com.selmemex.health.wristband".contains("com.selmemex.gofit")) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handleStep(1);

		preferences = getSharedPreferences("KEY_WRISTBAND",
				MODE_PRIVATE);
		boolean isNewStartUp = preferences.getBoolean(
				"KEY_IS_NEW_START_UP", true);

		timer = new Timer();
		timer.schedule(new SplashNavigationTask(this, isNewStartUp), delayMillis);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops a pending navigation when the splash is destroyed before the
		// delay ends.
		if (this.timer != null)
			timer.cancel();
	}

}
