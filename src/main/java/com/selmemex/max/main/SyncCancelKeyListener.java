/*
 * Cancels a running sync when Back is released on the sync dialog. Both timers are cancelled,
 * isSyncing is cleared so MainActivityReceiver ignores further replies, and lastSyncTime is
 * stamped.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.TimerHelper;

class SyncCancelKeyListener implements OnKeyListener {
	final MainActivity mainActivity;

	SyncCancelKeyListener(final MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			TimerHelper.cancelTimer(mainActivity.bindTimer);
			TimerHelper.cancelTimer(mainActivity.syncTimeoutTimer);
			MainActivity.isSyncing = false;
			Toast.makeText(mainActivity,
					mainActivity.getString(R.string.cancel_sync_hint),
					Toast.LENGTH_SHORT).show();
			mainActivity.lastSyncTime = System.currentTimeMillis();
		}
		// Returning false leaves the dialog's own Back handling in place.
		return false;
	}
}
