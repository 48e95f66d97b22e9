package com.selmemex.max.lock.view;

import android.app.Activity;

public class LockOverlayController {

    private LockOverlayDialog dialog;


    /**
     * Does nothing when no dialog is showing. Clearing the reference lets the next show() build a
     * new dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Only one overlay exists at a time. A call while one is showing does nothing, even when it
     * passes a different activity.
     */
    public void show(Activity hostActivity) {
        if (dialog == null) {
            dialog = new LockOverlayDialog(hostActivity);
            dialog.show();
        }
    }
}
