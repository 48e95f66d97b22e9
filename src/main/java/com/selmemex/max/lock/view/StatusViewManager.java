/*
 * Keeps the lock screen's status text current. The constructor looks up four TextViews through the
 * activity. It registers a TimeZoneReceiver for minute ticks, clock changes and time-zone changes,
 * and a SettingsChangeObserver on the 12/24-hour setting. It then reads that setting and draws the
 * time once. refreshSettings and updateTime are package-private so the helpers, which are given
 * this manager, can reach them. connectMediaService adds a third registration for music
 * broadcasts, and unregisterComponent removes every registration the manager made.
 */
package com.selmemex.max.lock.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.selmemex.max.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The lock screen's clock, date, AM/PM marker and the playing track, kept current while it shows.
 */
public class StatusViewManager {

    /**
     * Static, so it is shared by every instance and each constructor call replaces it; all
     * registering and unregistering goes through whichever context was set last.
     */
    static Context context;
    Handler handler = new Handler();
    /**
     * One Calendar reused by updateTime, which resets it to the current time on each call instead
     * of allocating a new one every minute.
     */
    Calendar currentTime = Calendar.getInstance();
    private final Activity activity;
    private final TextView timeView, dateView, artistView, musicView;
    private final AmPmLabel amPmLabel;
    /**
     * Also acts as the registered flag: unregisterComponent nulls it after removing both it and
     * settingsObserver.
     */
    private TimeZoneReceiver timeZoneReceiver;
    private SettingsChangeObserver settingsObserver;
    /**
     * Null until connectMediaService first runs; later calls reuse the receiver already
     * registered.
     */
    private BroadcastReceiver mediaReceiver;
    private boolean is24Hour;

    public StatusViewManager(Activity activity, Context context) {
        this.activity = activity;
        StatusViewManager.context = context;
        timeView = (TextView) findViewById(R.id.time);
        dateView = (TextView) findViewById(R.id.date);
        artistView = (TextView) findViewById(R.id.artist);
        musicView = (TextView) findViewById(R.id.music);
        amPmLabel = new AmPmLabel(this, Typeface.create("sans-serif-light", Typeface.NORMAL));
        timeZoneReceiver = new TimeZoneReceiver(this);
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
        // code, as here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(timeZoneReceiver, filter);
        settingsObserver = new SettingsChangeObserver(this);
        // false limits notifications to this exact setting URI, not URIs below it.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24), false, settingsObserver);
        // Order matters: is24Hour must be read before updateTime picks its pattern, or the first
        // draw would use the default false and show 12-hour time.
        refreshSettings();
        updateTime();
    }

    View findViewById(int id) {
        return activity.findViewById(id);
    }

    void refreshSettings() {
        is24Hour = DateFormat.is24HourFormat(context);
        amPmLabel.setVisible(!is24Hour);
    }

    void updateTime() {
        currentTime.setTimeInMillis(System.currentTimeMillis());
        timeView.setText(DateFormat.format(is24Hour ? "kk:mm" : "h:mm", currentTime));
        // getBestDateTimePattern orders the weekday, month name and day for the current locale, so
        // US English gets month before day while many locales put the day first.
        dateView.setText(DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"), currentTime));
        // AM/PM is pushed even in 24-hour mode; refreshSettings has hidden the label then.
        amPmLabel.setAmOrPm(currentTime.get(Calendar.AM_PM) == Calendar.AM);
    }

    private void showMusic(boolean playing) {
        // GONE rather than INVISIBLE, so the two track lines take no room while nothing plays.
        int visibility = playing ? View.VISIBLE : View.GONE;
        artistView.setVisibility(visibility);
        musicView.setVisibility(visibility);
    }

    /** Follows the music players' track broadcasts; the track line shows while music plays. */
    public void connectMediaService() {
        if (mediaReceiver == null) {
            mediaReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    artistView.setText(intent.getStringExtra("artist"));
                    musicView.setText(intent.getStringExtra("track"));
                    // A broadcast without a "playing" extra counts as playing, because the default
                    // here is true.
                    showMusic(intent.getBooleanExtra("playing", true));
                }
            };
            IntentFilter filter = new IntentFilter("com.android.music.metachanged");
            filter.addAction("com.android.music.playstatechanged");
            context.registerReceiver(mediaReceiver, filter);
        }
        // The broadcasts only report changes, so the current state is read from AudioManager; this
        // runs on every call, even when the receiver already exists.
        showMusic(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive());
    }

    /** Stops the clock, setting and music updates; a second call does nothing. */
    public void unregisterComponent() {
        // Both constructor registrations are covered by this one check; after the first call the
        // field is null, so a second unregisterReceiver, which would throw
        // IllegalArgumentException, never runs.
        if (timeZoneReceiver != null) {
            context.unregisterReceiver(timeZoneReceiver);
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            timeZoneReceiver = null;
        }
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }
    }
}
