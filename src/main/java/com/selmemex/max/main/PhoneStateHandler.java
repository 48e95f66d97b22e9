/*
 * Forwards call events to the watch while call reminders are on. Ringing sends a call reminder,
 * and the reminder is ended once the call is either answered or ends unanswered; isRinging and
 * isCallAnswered track which of these happened.
 */
package com.selmemex.max.main;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selmemex.max.been.MyApp;

class PhoneStateHandler extends PhoneStateListener {
	final MainActivity mainActivity;

	PhoneStateHandler(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		System.out.println("a call coming...." + incomingNumber);

		super.onCallStateChanged(state, incomingNumber);
		if (mainActivity.callRemindEnabled) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 通话结束或仅仅取消了来电
				Log.i(MainActivity.TAG, "phone 空闲");
				// Ring then idle with no answer ends the reminder here. Ring, answer, idle already
				// ended it at off-hook, where isRinging was cleared.
				if (mainActivity.isRinging && !mainActivity.isCallAnswered) {
					Log.i(MainActivity.TAG, "来电终止");
					mainActivity.endCall(mainActivity, MyApp.getIntance().mService,
							incomingNumber);
					mainActivity.isRinging = false;
				}
				// Reset on every idle, so the next call starts as unanswered.
				mainActivity.isCallAnswered = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i(MainActivity.TAG, "phone 来电 " + incomingNumber);
				mainActivity.sendCallReminder(mainActivity, MyApp.getIntance().mService,
						incomingNumber);
				mainActivity.isRinging = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(MainActivity.TAG, "phone 通话中");
				// Off-hook without a prior ring, such as an outgoing call, sends nothing.
				if (mainActivity.isRinging) {
					Log.i(MainActivity.TAG, "phone 接通来电");
					mainActivity.endCall(mainActivity, MyApp.getIntance().mService,
							incomingNumber);
					mainActivity.isCallAnswered = true;
					mainActivity.isRinging = false;
				}
				break;
			}
		}
	}
}
