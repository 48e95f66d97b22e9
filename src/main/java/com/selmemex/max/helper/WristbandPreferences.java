/*
 * Stores wristband settings, one key per value, in a single private SharedPreferences file named
 * by KEY_WRISTBAND. Each setter opens the file, writes one value and commits synchronously. Each
 * getter reads one key and falls back to a default when the key was never written.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class WristbandPreferences {
    /**
     * Also the file name: every accessor opens the preferences under this name.
     */
    public static final String KEY_WRISTBAND = "KEY_WRISTBAND";

    private static final String KEY_TOUCH_VIBRATION = "KEY_TOUCH_VIBRATION";
    private static final String KEY_LAST_LAUNCHER = "KEY_LAST_LAUNCHER";
    private static final String KEY_LOCK = "KEY_LOCK";

    private static final String KEY_VERSION_WATCH = "KEY_VERSION_WATCH";
    private static final String KEY_HV = "KEY_HV";

    private static final String KEY_TOUCH_VIBRATION_TIME = "KEY_TOUCH_VIBRATION_TIME";

    private static final boolean DEFAULT_TOUCH_VIBRATION = false;// 手势是否开启震动
    private static final int DEFAULT_TOUCH_VIBRATION_TIME = 50;// 震动时间
    private static final boolean DEFAULT_LOCK = false;
    private static final boolean DEFAULT_HV = false;

    /** 设置锁屏 */
    public static void setLock(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(KEY_LOCK, value);
        // commit writes to storage before returning. The boolean it returns, which says whether
        // the write succeeded, is not checked.
        editor.commit();
    }

    public static boolean isLock(Context context) {
        // Starts from the default so that a key never written reads as false.
        boolean value = DEFAULT_LOCK;
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        value = sp.getBoolean(KEY_LOCK, value);
        return value;
    }

    /** 设置震动 */
    public static void setTouchVibration(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(KEY_TOUCH_VIBRATION, value);
        editor.commit();
    }

    public static boolean isTouchVibration(Context context) {
        boolean value = DEFAULT_TOUCH_VIBRATION;
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        value = sp.getBoolean(KEY_TOUCH_VIBRATION, value);
        return value;
    }

    /** 设置震动时间 */
    public static void setTouchVibrationTime(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(KEY_TOUCH_VIBRATION_TIME, value);
        editor.commit();
    }

    public static int getTouchVibrationTime(Context context) {
        // Returns 50 when nothing is stored. A stored value comes back as is, with no range check.
        int value = DEFAULT_TOUCH_VIBRATION_TIME;
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        value = sp.getInt(KEY_TOUCH_VIBRATION_TIME, value);
        return value;
    }

    /** 保存最后一个启动的Activity */
    public static void setLastLauncher(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_LAST_LAUNCHER, value);
        editor.commit();
    }

    public static String getLastLauncher(Context context) {
        // The default is null, so this returns null until setLastLauncher has stored a value.
        String value = null;
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        value = sp.getString(KEY_LAST_LAUNCHER, value);
        return value;
    }

    /** 设置固件版本 */
    public static void setVersionWatch(Context context, String value) {
        // Passing null to putString removes the key instead of storing a value.
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_VERSION_WATCH, value);
        editor.commit();
    }

    /** 是否固件高级版 */
    public static void setHv(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(KEY_HV, value);
        editor.commit();
    }

    /**
     * Reads false until setHv(true) has been committed.
     */
    public static boolean isHv(Context context) {
        boolean value = DEFAULT_HV;
        SharedPreferences sp = context.getSharedPreferences(KEY_WRISTBAND,
                Context.MODE_PRIVATE);
        value = sp.getBoolean(KEY_HV, value);
        return value;
    }
}
