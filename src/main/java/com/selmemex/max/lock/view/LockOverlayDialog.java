package com.selmemex.max.lock.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selmemex.max.R;

/**
 * Non-cancelable, fully transparent dialog window that consumes every touch delivered to it.
 */
class LockOverlayDialog extends AlertDialog {

    public LockOverlayDialog(Activity ownerActivity) {
        super(ownerActivity, R.style.OverlayDialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // TYPE_SYSTEM_ERROR places the window above ordinary application windows. The platform
        // requires the system alert window permission for this type.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Zero dim amount leaves whatever lies behind the window undimmed.
        params.dimAmount = 0.0f;
        params.width = 0;
        params.height = 0;
        params.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(params);
        // setFlags replaces every flag inside the 0xffffff mask, so any flag in those bits set
        // before this call is cleared and only these two remain.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                0xffffff);

        setOwnerActivity(ownerActivity);

        // The back key and outside taps cannot close it. Only dismiss() called from code removes
        // it.
        setCancelable(false);
    }


    /**
     * Returning true marks every touch as handled without passing it on to any view.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(getContext());
        // Alpha 0, so the content area draws nothing.
        layout.setBackgroundColor(Color.TRANSPARENT);

        setContentView(layout);
    }
}
