/*
 * Cancels a pending device connection when Back is pressed on the connect dialog. It stops the
 * connect timeout, broadcasts a reconnect failure, stops scanning and disconnects the shared
 * service, then shows a hint and marks the settings screen disconnected.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;

class BackKeyListener implements OnKeyListener {
	final MainActivity mainActivity;

	BackKeyListener(final MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the key-down half of a Back press acts, so one press runs the cancel steps once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mainActivity.cancelConnectTimeout();
			mainActivity.sendBroadcast(new Intent("com.selmemex.gofit.ACTION_RECONNECT_FAIL"));
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			Toast.makeText(mainActivity,
					mainActivity.getString(R.string.cancel_connect_hint),
					Toast.LENGTH_SHORT).show();
			mainActivity.updateSettingConnectState(false);
		}
		Log.i(MainActivity.TAG, "TURNTURND ");
		// Returning false lets the dialog still handle the key itself.
		return false;
	}
}
