/*
 * A Robolectric run that saves screenshots rather than checking results. It makes BLEService's
 * binder the answer to a bind of that component, then starts SplashActivity and waits for the
 * activity it launches. MainActivity is started with that intent, each of the three tab buttons is
 * clicked, and the drawn window is written as a PNG under target/screens. NATIVE graphics mode
 * makes the drawing produce real pixels.
 */
package com.selmemex.max;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app from its splash (`mvn -B -Pstart test`) and saves each main screen as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BLEService service = Robolectric.buildService(BLEService.class).create().get();
		// A bindService for BLEService then connects to this created instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BLEService.class), service.onBind(null));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls up to 100 times at 50 ms, about five seconds, for the activity the splash starts.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		int[] tabs = { R.id.radioButton_one, R.id.radioButton_two, R.id.radioButton_three };
		String[] names = { "steps", "sleep", "settings" };
		for (int i = 0; i < 3; i++) {
			main.findViewById(tabs[i]).performClick();
			// Idling the main looper runs the work the click posted before the window is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			View root = main.getWindow().getDecorView();
			// The bitmap matches the decor view's laid-out size; PNG is lossless, so the quality
			// of 100 has no effect.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(dir, names[i] + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + png.getAbsolutePath());
		}
	}
}
