/*
 * Checks MainActivity's tab switching, the settings action, the bind-timeout toast and the
 * back-key exit dialog under Robolectric. Setup registers the binder of a freshly created
 * BLEService so the activity's bind call succeeds. It then builds the activity to resumed and
 * idles the main looper, so the first tab's fragment is committed before any test looks at it.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.service.BLEService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;

	@Before
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.buildService(BLEService.class).create().get().onBind(null));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so posted fragment transactions are applied. It then checks three things: only
	 * the given check image is VISIBLE and the others INVISIBLE, only the fragment with the given
	 * tag is present and visible, and the settings container has the given visibility.
	 */
	private void assertTab(int check, String tag, int settingsVisibility) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] checks = { R.id.checkImage_one, R.id.checkImage_two, R.id.checkImage_three };
		for (int id : checks) {
			assertEquals(id == check ? View.VISIBLE : View.INVISIBLE, main.findViewById(id).getVisibility());
		}
		for (String t : new String[] { "FRAGMENT_ACTIVITY", "FRAGMENT_PROGRESS", "FRAGMENT_SETTINGS" }) {
			android.app.Fragment f = main.getFragmentManager().findFragmentByTag(t);
			assertEquals(t, t.equals(tag), f != null && f.isVisible());
		}
		assertEquals(settingsVisibility, main.settingsContainer.getVisibility());
	}

	@Test
	public void switchingTabsShowsEachFragmentAndCheck() {
		assertTab(R.id.checkImage_one, "FRAGMENT_ACTIVITY", View.GONE);
		main.progressTab.performClick();
		assertFalse(main.activityTab.isChecked());
		assertTab(R.id.checkImage_two, "FRAGMENT_PROGRESS", View.GONE);
		main.settingsTab.performClick();
		assertFalse(main.progressTab.isChecked());
		assertTab(R.id.checkImage_three, "FRAGMENT_SETTINGS", View.VISIBLE);
		main.activityTab.performClick();
		assertFalse(main.settingsTab.isChecked());
		assertTab(R.id.checkImage_one, "FRAGMENT_ACTIVITY", View.GONE);
	}

	@Test
	public void theSettingsActionCoversTheStepsSection() {
		// The settings action shows the settings fragment while the first tab's check image stays
		// on and the settings container stays GONE.
		main.actionView.performClick();
		assertTab(R.id.checkImage_one, "FRAGMENT_SETTINGS", View.GONE);
	}

	@Test
	public void aBindTimeoutAfterTheServiceIsGoneIsStillReported() {
		// The task is run directly instead of by a timer, and the hint toast is still expected
		// with no service left.
		MyApp.getIntance().mService = null; // as onServiceDisconnected leaves it
		new BindTimeoutTask(main).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.time_out_connect_hint), ShadowToast.getTextOfLatestToast());
	}

	private AlertDialog pressBack() {
		// Both the down and up events are sent, as a real key press would send them; the activity
		// must then show the exit dialog instead of finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse("the key leaves the choice to the dialog", main.isFinishing());
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.confirm_exit), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void backKeyOkMovesTaskToBack() {
		// The positive button moves the task to the back and keeps the activity alive.
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backKeyCancelFinishes() {
		// The negative button finishes the activity and sets exitDialogShown without moving the
		// task.
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(main.exitDialogShown);
		assertFalse(shadowOf(main).isTaskMovedToBack());
	}
}
