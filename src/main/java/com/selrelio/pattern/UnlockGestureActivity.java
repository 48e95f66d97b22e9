/*
 * Full-screen lock screen that either shows the gesture pad or, when not in the unlock state,
 * sends the user to a home launcher and closes. The unlock state is a static flag that onResume
 * sets true and onDestroy sets false, so the branch taken in onCreate depends on how the previous
 * instance ended. In the lock branch it wires the pattern view to UnlockPatternListener, shows the
 * overlay controller, adds a top overlay and listens for the RSSI-ok broadcast; onDestroy undoes
 * each of these that was set up. The listener, tasks and timer all work on the package-private
 * fields below.
 */
package com.selrelio.pattern;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.been.HomeAppInfo;
import com.selmemex.max.helper.AppBackgroundChecker;
import com.selmemex.max.helper.StatusBarHelper;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.lock.view.InterceptingViewGroup;
import com.selmemex.max.lock.view.LockOverlayController;
import com.selmemex.wristband.R;
import com.selrelio.view.LockPatternView;
import com.selrelio.view.OnPatternListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnlockGestureActivity extends Activity {

    /**
     * Wrong attempts of four or more cells; the listener locks input at five, and the lockout
     * timer resets this to zero.
     */
    int errorCount = 0;
    /**
     * Set by the lockout task and kept here so onDestroy can cancel a running countdown.
     */
    CountDownTimer lockoutTimer = null;
    /**
     * Created on the activity's thread and used by the listener to post the delayed lockout task.
     */
    Handler handler = new Handler();
    /**
     * Set true by the listener on a correct pattern, and reset on restart and resume.
     */
    boolean unlocked = false;
    /**
     * True only after the lock branch registered rssiReceiver, so onDestroy never unregisters a
     * receiver that was never registered.
     */
    boolean receiverRegistered = false;

    LockPatternView lockPatternView;
    Animation shakeAnimation;
    TextView messageText;

    private Toast toast;

    /**
     * Reuses one Toast, so quick repeated messages replace its text instead of queueing separate
     * toasts.
     */
    void showToast(CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    Runnable clearPatternTask = new UnlockClearPatternTask(this);
    protected OnPatternListener patternListener = new UnlockPatternListener(this);
    Runnable lockoutTask = new UnlockLockoutTask(this);
    /**
     * Static, so it outlives this instance and is read by the next onCreate; it starts true for
     * the first launch in a process.
     */
    private static boolean unlockSuccess = true;
    private String homePackage;

    public static void setUnlockSuccess(boolean success) {
        unlockSuccess = success;
    }

    public static boolean getUnlockSuccess() {
        return unlockSuccess;
    }

    private BroadcastReceiver rssiReceiver = new UnlockRssiReceiver(
            this);

    private WindowManager windowManager;
    private InterceptingViewGroup lockOverlay;
    private LockOverlayController lockHelper;

    // 在屏幕顶部添加一条高50dp的悬浮覆盖层
    private void addLockOverlay() {
        // The system-error window type stays above ordinary app windows; the flags let the view
        // take no key focus, pass touches outside its bounds to windows behind, and be placed in
        // the full screen area.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        lp.gravity = Gravity.TOP;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        // Height follows font scaling: at scaledDensity 3.0, 50 becomes 150 pixels.
        lp.height = (int) (50 * getResources().getDisplayMetrics()
                .scaledDensity);
        lp.format = PixelFormat.TRANSPARENT;

        // onCreate builds the view just before calling this, so this branch only matters if it is
        // called elsewhere.
        if (lockOverlay == null) {
            lockOverlay = new InterceptingViewGroup(this);
        }

        // onCreate calls this once per instance, and onDestroy removes the same view.
        windowManager.addView(lockOverlay, lp);
    }

    // 注册广播接收器，接收RSSI OK的广播
    private void registerRssiReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action reach rssiReceiver.
        filter.addAction("com.selmemex.gofitACTION_RSSI_OK");
        registerReceiver(rssiReceiver, filter);
    }

    /**
     * 获取当前系统安装的所有launcher列表
     */
    private List getHomeApps() {
        // Wraps each activity that answers a default HOME intent, that is each installed launcher,
        // in a HomeAppInfo; the list is empty when none match.
        List homeList = new ArrayList();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = this.getPackageManager();
        List mList = pm.queryIntentActivities(mainIntent, 0);

        for (int ii = 0; ii < mList.size(); ii++) {
            HomeAppInfo mInfo = new HomeAppInfo(
                    (ResolveInfo) mList.get(ii), pm);
            homeList.add(mInfo);
        }

        return homeList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This app's own package, used below so that this app is not chosen as the launcher to
        // return to.
        homePackage = getPackageName();

        // The phone window type keeps this screen above normal app windows.
        getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

        // 判断当前是否是解锁，还是非解锁
        boolean isUnlock = getUnlockSuccess();
        String launcher;
        Intent intent;
        
        getHomeApps();

        // The last launcher saved in preferences; it can be null on first use.
        launcher = WristbandPreferences.getLastLauncher(this);

        // False only after an instance was destroyed with no resume since, in which case this
        // instance leaves for a launcher instead of locking.
        if (isUnlock) {
            Log.i("unlock", "in oncreate if true");
            // Must come before setContentView, because requesting a window feature after content
            // is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.lock_gesture_pw_activity);
            lockPatternView = ((LockPatternView) findViewById(R.id.verify_gesture_view));
            lockPatternView.setOnPatternListener(patternListener);
            lockPatternView.setTactileFeedbackEnabled(true);
            messageText = ((TextView) findViewById(R.id.verify_message_text));
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

            windowManager = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            // Creates a fresh overlay view for this instance, so addLockOverlay adds this one.
            lockOverlay = new InterceptingViewGroup(this);

            lockHelper = new LockOverlayController();
            lockHelper.show(this);
            addLockOverlay();
            // Registered only in this branch, which is why receiverRegistered guards the
            // unregister in onDestroy.
            registerRssiReceiver();
            receiverRegistered = true;
        } else {
            // With no saved launcher, the currently running launcher is looked up and stored for
            // later runs.
            if (launcher == null) {
                String currentLauncher = AppBackgroundChecker
                        .getCurrentLauncher(this);
                WristbandPreferences.setLastLauncher(this, currentLauncher);
                launcher = currentLauncher;
            }

            // launcher是homePackage时，改用其他launcher
            if (launcher.equals(homePackage)) {
                // When this app is the recorded launcher, another installed launcher is chosen;
                // the loop keeps the last package that differs, and if there is none, launcher
                // stays this app.
                List homeList = getHomeApps();
                if (homeList != null && homeList.size() > 0) {
                    Iterator it = homeList.iterator();
                    while (it.hasNext()) {
                        HomeAppInfo app = (HomeAppInfo)it.next();
                        String pName = app.packageName;

                        if (pName != null && !pName.equals(homePackage)) {
                            WristbandPreferences.setLastLauncher(this, pName);
                            launcher = pName;
                        }
                    }
                }
            }

            Log.i("unlock", "in oncreate if false,   launcher = " + launcher);

            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Limiting the HOME intent to one package sends it straight to that launcher without a
            // chooser.
            intent.setPackage(launcher);
            startActivity(intent);

            // This branch shows no UI, so the activity closes right after handing off to the
            // launcher.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("unlock","onDestroy isUnLockSuccess = false;");
        // Makes the next onCreate take the launcher branch unless an onResume comes first.
        setUnlockSuccess(false);
        // Drops a pending lockout so it cannot act on the views of a destroyed activity.
        handler.removeCallbacks(lockoutTask);
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }         
        if (lockHelper != null) {
            lockHelper.dismiss();
        }
        
        // Both are set only in the lock branch, so the launcher branch skips window cleanup.
        if (windowManager != null && lockOverlay != null) {
            windowManager.removeView(lockOverlay);
        }
        
        if (receiverRegistered) {
            unregisterReceiver(rssiReceiver);
        }
    }

    /**
     * 屏蔽Home、返回和音量键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, Home and both volume keys are reported as handled and do nothing; all other keys
        // get the default handling.
        boolean consumed = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onRestart() {
        // A restarted screen counts as locked again until a correct pattern is drawn.
        unlocked = false;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("unlock","onResume isUnLockSuccess = true;");
        // Each resume sets the lock state again for the next onCreate.
        setUnlockSuccess(true);         
        unlocked = false;
    }

    /**
     * 窗口焦点变化时收起下拉菜单
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("test", "************************onWindowFocusChanged****** " );
        // Runs on every focus change, whether focus is gained or lost.
        StatusBarHelper.collapseStatusBar(this);
        super.onWindowFocusChanged(hasFocus);
    }

}
