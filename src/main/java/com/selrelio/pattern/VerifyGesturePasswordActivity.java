/*
 * Asks for the saved pattern before another action, and a lockType code from the launching intent
 * decides what follows. VerifyPatternListener checks each drawing and uses the errorCount,
 * handler, lockoutTimer and the two tasks held here to count errors and lock input. Code 101
 * returns a result to the caller, and code 102 goes to pattern creation when no saved pattern
 * exists yet.
 */
package com.selrelio.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.been.MyApp;
import com.selmemex.wristband.R;
import com.selrelio.view.LockPatternView;
import com.selrelio.view.OnPatternListener;

public class VerifyGesturePasswordActivity extends Activity {

    /**
     * Code read from the intent; the listener acts on 101, 102 and 103.
     */
    int lockType;
    LockPatternView lockPatternView;
    Animation shakeAnimation;
    TextView messageText;

    private Toast toast;
    final void showToast(CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    int errorCount = 0;
    CountDownTimer lockoutTimer = null;

    Handler handler = new Handler();

    Runnable clearPatternTask = new VerifyClearPatternTask(this);

    protected OnPatternListener patternListener = new VerifyPatternListener(this);

    Runnable lockoutTask = new VerifyLockoutTask(this);

    @Override
    public void onBackPressed() {
        // For code 101 the caller gets RESULT_CANCELED before the activity closes.
        if (lockType == 101) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_gesture_pw_activity);
        this.lockPatternView = ((LockPatternView) findViewById(R.id.verify_gesture_view));
        this.lockPatternView.setOnPatternListener(this.patternListener);
        this.lockPatternView.setTactileFeedbackEnabled(true);
        this.messageText = ((TextView) findViewById(R.id.verify_message_text));
        this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        
        Intent intent = getIntent();
        Log.i("lock", "" + intent);
        if (intent != null) {
            // Callers must start this with extras, because getExtras() is dereferenced; a missing
            // "lockType" key gives 0, which matches none of the handled codes.
            lockType = intent.getExtras().getInt("lockType");
        }
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending lockout and stops a running countdown, so neither updates views after
        // destroy.
        handler.removeCallbacks(lockoutTask);
        if (this.lockoutTimer != null)
            this.lockoutTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With code 102 and no saved pattern, verification is skipped and creation opens instead;
        // this check runs on every resume.
        if (lockType == 102 && !MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
            startActivity(new Intent(this, CreateGesturePasswordActivity.class));
            finish();
        }
        
    }
}
