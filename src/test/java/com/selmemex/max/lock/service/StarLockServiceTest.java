/*
 * Starts StarLockService, then sends screen and Bluetooth broadcasts to the application and checks
 * which lock screens it opens or closes. Each broadcast is followed by idling the main looper, so
 * registered receivers run before the next started activity is read. Whether screen off locks
 * depends on the BLEService held in MyApp.
 */
package com.selmemex.max.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.lock.UnLockActivity;
import com.selmemex.max.service.BLEService;
import com.selrelio.pattern.UnlockGestureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarLockServiceTest {

    private Application app;

    @Before
    public void startLockService() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(StarLockService.class).create().startCommand(0, 1);
    }

    private Intent send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the broadcast started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffLocksUnlessTheBandIsConnectedAndScreenOnLocks() {
        Intent lock = send(Intent.ACTION_SCREEN_OFF);
        assertEquals(UnLockActivity.class.getName(), lock.getComponent().getClassName());
        // The start comes from outside an activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        BLEService band = Robolectric.setupService(BLEService.class);
        // The connection state is forced by reflection instead of through a real GATT connection.
        ReflectionHelpers.setField(band, "connectionState", BLEService.STATE_CONNECTED);
        MyApp.getIntance().mService = band;
        ActivityController<UnLockActivity> slider = Robolectric.buildActivity(UnLockActivity.class).setup();
        // With the band connected, screen off starts nothing; instead, RSSI_OK is the last action
        // broadcast and the open slider is finished.
        assertNull(send(Intent.ACTION_SCREEN_OFF));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.selmemex.gofitACTION_RSSI_OK", sent.get(sent.size() - 1).getAction());
        assertTrue(slider.get().isFinishing());
        slider.destroy();

        // Screen on still starts the lock screen even while the band is connected.
        lock = send(Intent.ACTION_SCREEN_ON);
        assertEquals(UnLockActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void theBandBackInRangeClosesBothLockScreens() {
        Activity slider = Robolectric.buildActivity(UnLockActivity.class).setup().get();
        // Set before the pattern screen is built, so that screen opens with the flag already in
        // place.
        UnlockGestureActivity.setUnlockSuccess(true);
        Activity pattern = Robolectric.buildActivity(UnlockGestureActivity.class).setup().get();

        send(BLEService.ACTION_GATT_CONNECTED);
        assertTrue(slider.isFinishing());
        assertTrue(pattern.isFinishing());
        // Closing the screens leaves the lock flag set.
        assertTrue(MyApp.getIntance().isLock);
    }
}
