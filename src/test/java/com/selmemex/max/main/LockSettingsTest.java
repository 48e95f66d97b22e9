/*
 * Drives MainActivity's lock settings under Robolectric, with a bound BLEService forced into the
 * connected state. The setup opens the settings tab and keeps the controller, the activity and the
 * settings fragment in fields that both tests share. The framework never launches child screens
 * here. Each test pops the intent MainActivity started for a result, builds that screen itself,
 * draws a pattern on it and hands the result back through the shadow. Every step therefore runs in
 * the order a user would see it.
 */
package com.selmemex.max.main;

import static com.selrelio.view.PatternDrawing.cells;
import static com.selrelio.view.PatternDrawing.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.lock.service.StarLockService;
import com.selmemex.max.service.BLEService;
import com.selrelio.pattern.CreateGesturePasswordActivity;
import com.selrelio.pattern.VerifyGesturePasswordActivity;
import com.selrelio.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SettingsFragment settings;

    /** A connected SH07 band, MainActivity on the settings tab. */
    @Before
    public void openSettingsWithConnectedBand() {
        app = RuntimeEnvironment.getApplication();
        BLEService ble = Robolectric.setupService(BLEService.class);
        // The field is set directly so the service reports a connected band without any Bluetooth
        // traffic; this must happen before MainActivity binds and reads the state.
        ReflectionHelpers.setField(ble, "connectionState", BLEService.STATE_CONNECTED);
        // Registering the binder makes MainActivity's bindService call receive this service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BLEService.class), ble.onBind(null));
        // The watch version is stored before the activity is built, so the settings page already
        // sees it when it is created.
        WristbandPreferences.setVersionWatch(app, "SH07_V1.2");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.settingsTab.performClick();
        // The tab click only posts the fragment transaction; idling the main looper commits it, so
        // the tagged fragment can be found on the next line.
        idle();
        settings = (SettingsFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity MainActivity started for a result and checks its class and lockType
     * extra. A missing extra reads as 0, so any intent without one fails.
     */
    private IntentForResult nextForResult(Class<?> screen, int lockType) {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(lockType, started.intent.getIntExtra("lockType", 0));
        return started;
    }

    /**
     * Builds the screen from the given intent and runs it through create, start and resume, since
     * nothing else launches it in these tests.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static LockPatternView patternView(Activity screen) {
        return (LockPatternView) screen.findViewById(com.selmemex.wristband.R.id.verify_gesture_view);
    }

    /** The lock service is the last one started (or stopped). */
    private void assertLockService(boolean started) {
        // Drains the whole queue of started or stopped services so that only the latest one is
        // checked, which also means later checks see only services touched after this call. If the
        // queue is empty, last stays null and the check fails with a NullPointerException.
        Intent last = null;
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            last = i;
        }
        assertEquals(StarLockService.class.getName(), last.getComponent().getClassName());
    }

    @Test
    public void toggleAndPatternRowSetChangeAndClearTheLock() {
        settings.showLockSettings();
        idle();
        View root = main.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_LOCK").getView();
        ToggleButton toggle = (ToggleButton) root.findViewById(R.id.toggle_switch);
        TextView status = (TextView) root.findViewById(R.id.lock_status);
        assertEquals(main.getString(R.string.lock_never_set), status.getText().toString());

        // Turning the toggle on needs no pattern: the lock flag is saved at once and the lock
        // service is started.
        toggle.performClick();
        assertTrue(WristbandPreferences.isLock(app));
        assertLockService(true);

        root.findViewById(R.id.lock_switch_layout).performClick();
        CreateGesturePasswordActivity create = open(CreateGesturePasswordActivity.class,
                nextForResult(CreateGesturePasswordActivity.class, 102).intent);
        // The create screen takes the same pattern twice, once to draw and once to confirm, with
        // the right button pressed after each draw; after the second pass it finishes.
        for (int i = 0; i < 2; i++) {
            draw((LockPatternView) create.findViewById(com.selmemex.wristband.R.id.gesturepwd_create_lockview), 0, 1, 2, 5);
            create.findViewById(com.selmemex.wristband.R.id.right_btn).performClick();
        }
        assertTrue(create.isFinishing());
        // Pausing and resuming lets the lock page re-read the saved pattern, which is when its
        // status text changes.
        controller.pause().resume();
        assertEquals(main.getString(R.string.lock_is_set), status.getText().toString());

        root.findViewById(R.id.lock_switch_layout).performClick();
        VerifyGesturePasswordActivity verify = open(VerifyGesturePasswordActivity.class,
                nextForResult(VerifyGesturePasswordActivity.class, 103).intent);
        // With a pattern saved, the row opens the verify screen with lockType 103; a correct draw
        // then starts the create screen, also with 103.
        draw(patternView(verify), 0, 1, 2, 5);
        Intent change = shadowOf(verify).getNextStartedActivity();
        // A verify screen opened with 102 stays open here because a saved pattern now exists.
        VerifyGesturePasswordActivity set = open(VerifyGesturePasswordActivity.class,
                new Intent().putExtra("lockType", 102));
        assertFalse("a saved pattern is verified before a new one is set", set.isFinishing());
        assertEquals(CreateGesturePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(103, change.getIntExtra("lockType", 0));

        // Turning the toggle off clears nothing by itself: it only starts the verify screen with
        // lockType 101, and the state is unchanged until a result comes back.
        toggle.performClick();
        IntentForResult clear = nextForResult(VerifyGesturePasswordActivity.class, 101);
        assertTrue("the lock stays on until the pattern is verified", WristbandPreferences.isLock(app));
        assertNull(shadowOf(app).getNextStoppedService());
        verify = open(VerifyGesturePasswordActivity.class, clear.intent);
        // Backing out gives RESULT_CANCELED; once fed back to MainActivity, it leaves the toggle
        // checked and the lock flag set.
        verify.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
        shadowOf(main).receiveResult(clear.intent, Activity.RESULT_CANCELED, null);
        assertTrue(toggle.isChecked());
        assertTrue(WristbandPreferences.isLock(app));

        toggle.performClick();
        clear = nextForResult(VerifyGesturePasswordActivity.class, 101);
        verify = open(VerifyGesturePasswordActivity.class, clear.intent);
        // A correct draw returns RESULT_OK. Only then is the flag cleared, the lock service
        // stopped, the saved pattern removed and the status reset.
        draw(patternView(verify), 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(main).receiveResult(clear.intent, Activity.RESULT_OK, null);
        assertFalse(toggle.isChecked());
        assertFalse(WristbandPreferences.isLock(app));
        assertLockService(false);
        assertFalse(MyApp.getIntance().getLockPatternUtils().savedPatternExists());
        assertEquals(main.getString(R.string.lock_never_set), status.getText().toString());

        // The back button removes the lock page and, once idled, shows the hidden settings page
        // again.
        root.findViewById(R.id.back_button).performClick();
        idle();
        assertNull(main.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_LOCK"));
        assertFalse(settings.isHidden());
    }

    @Test
    public void unbindingTheBandTurnsTheLockOffAndStopsItsService() {
        // With the lock on and a band address saved, the unbind dialog's message ends with the
        // lock warning text.
        WristbandPreferences.setLock(app, true);
        SettingsFragment.saveBandAddress(app, "00:11:22:33:44:55");
        settings.showConfirmDialog(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(main.getString(R.string.unable_lock)));

        // Confirming the unbind turns the lock flag off and stops the lock service.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(WristbandPreferences.isLock(app));
        assertLockService(false);
    }
}
