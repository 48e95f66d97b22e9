/*
 * Shows a full-screen lock screen while the app's shared isLock flag is set; otherwise it sends
 * the user to a home activity in this app's package and finishes. While locked, onCreate wires
 * StarLockView to an UnLockHandler, starts StarLockService, shows a LockOverlayController and adds
 * an intercepting strip across the top of the screen. onDestroy removes the overlay and the strip
 * and unregisters the RSSI receiver. Home, back and volume keys are consumed, and every focus
 * change collapses the status bar.
 */
package com.selmemex.max.lock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.StatusBarHelper;
import com.selmemex.max.lock.service.StarLockService;
import com.selmemex.max.lock.view.InterceptingViewGroup;
import com.selmemex.max.lock.view.LockOverlayController;
import com.selmemex.max.lock.view.StarLockView;
import com.selmemex.max.lock.view.StatusViewManager;

import java.util.List;

public class UnLockActivity extends Activity {
    private LockOverlayController lockController;
    /**
     * Message codes that UnLockHandler maps to the app it opens before finishing; code 0 opens no
     * app.
     */
    public static final int MSG_LAUNCH_HOME = 0x00;
    public static final int MSG_LAUNCH_DIAL = 0x01;
    public static final int MSG_LAUNCH_SMS = 0x02;
    public static final int MSG_LAUNCH_CAMERA = 0x03;
    /**
     * Assigned only in the locked branch of onCreate, with a new instance on each creation.
     */
    public static StatusViewManager mStatusViewManager;
    private StarLockView starLockView;
    private InterceptingViewGroup floatingView;
    private WindowManager windowManager;
    /**
     * Built with the activity so the handler can call the package-private launch methods and
     * finish it.
     */
    private Handler mainHandler = new UnLockHandler(this);

    /**
     * UnLockHandler calls this from the same package. It opens the messaging conversation list by
     * explicit component.
     */
    final void launchMessages() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.android.mms",
                "com.android.mms.ui.ConversationList");
        intent.setComponent(cn);
        intent.setAction("android.intent.action.VIEW");
        // NEW_TASK is needed to start an app in its own task; EXCLUDE_FROM_RECENTS keeps that task
        // out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    final void launchDialer() {
        Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
        dialerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(dialerIntent);
    }

    final void launchCamera() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.android.camera",
                "com.android.camera.Camera");
        intent.setComponent(cn);
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Adds floatingView as a system-error window pinned to the top, full width and 50 ×
     * scaledDensity pixels tall (150 px at a scale of 3.0). It is not focusable and not
     * touch-modal, so touches outside the strip reach the windows beneath. windowManager must
     * already be set.
     */
    private void addFloatingView() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        lp.gravity = Gravity.TOP;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (50 * getResources().getDisplayMetrics().scaledDensity);
        lp.format = PixelFormat.TRANSPARENT;
        // Reuses the view onCreate has already built; a new one is made only if none exists.
        if (floatingView == null) {
            floatingView = new InterceptingViewGroup(this);
        }
        windowManager.addView(floatingView, lp);
    }

    /**
     * Registered in both branches of onCreate and unregistered in onDestroy, so the two calls stay
     * paired even when the activity finishes at once.
     */
    private void registerRssiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selmemex.gofitACTION_RSSI_OK");
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new RssiReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("test", "************* onCreate");
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        registerRssiReceiver();
        setContentView(R.layout.starlock_skin);
        // The shared flag decides between showing the lock screen and going home; UnLockHandler
        // clears it and onResume sets it again.
        if (MyApp.getIntance().isLock) {
            Log.d("MainActivity", "in oncreate if true");
            initViews();
            mStatusViewManager = new StatusViewManager(this, getApplicationContext());
            mStatusViewManager.connectMediaService();

            startService(new Intent(this, StarLockService.class));
            // starLockView exists only after initViews has run, so this call must follow it.
            starLockView.setMainHandler(mainHandler);

            lockController = new LockOverlayController();
            lockController.show(this);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Must be set before addFloatingView, which adds the view through this manager.
            windowManager = (WindowManager) this.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            floatingView = new InterceptingViewGroup(this);
            addFloatingView();
        } else {
            Log.d("MainActivity", "in oncreate if false");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(getPackageName());
            startActivity(intent);
            finish();
        }
    }

    public void initViews() {
        starLockView = (StarLockView) findViewById(R.id.starlock_skin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("test", "************onDestroy");
        // These checks cover the unlocked branch, where no overlay, window manager or floating
        // view was created.
        if (lockController != null) {
            lockController.dismiss();
        }
        if (windowManager != null && floatingView != null) {
            windowManager.removeView(floatingView);
        }
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("test", "************onKeyDown");
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            Log.i("test", "截取************");
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test", "************* onResume");
        // Resuming or restarting sets the flag again, so the next onCreate of this activity shows
        // the lock screen.
        MyApp.getIntance().isLock = true;
    }

    @Override
    protected void onRestart() {
        Log.i("test", "************* onRestart");
        MyApp.getIntance().isLock = true;
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("tests", "************* onstop");
        Log.i("test",
                "************* isUnLockSuccess = "
                        + MyApp.getIntance().isLock);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("test", "************************onWindowFocusChanged****** ");
        // Runs on every focus change, whether focus is gained or lost.
        StatusBarHelper.collapseStatusBar(this);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        Log.i("test", "******************　onDetachedFromWindow");
        super.onDetachedFromWindow();
        Log.d("MainActivity", "onDetachedFromWindow()");
        mStatusViewManager.unregisterComponent();
    }

    /**
     * True only when both names are known and the top activity's class name starts with this
     * package name.
     */
    public boolean isRunningForeground() {
        String packageName = getPackageName(this);
        String topActivityClassName = getTopActivityName(this);
        System.out.println("packageName=" + packageName
                + ",topActivityClassName=" + topActivityClassName);
        if (packageName != null && topActivityClassName != null
                && topActivityClassName.startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }

    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Asks for at most one task, the most recent one, and reads its top activity's class name.
        List<RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        Log.i("test", "topActivityClassName = " + topActivityClassName);
        return topActivityClassName;
    }

    /**
     * Returns the given context's package name, which is not necessarily this activity's.
     */
    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
