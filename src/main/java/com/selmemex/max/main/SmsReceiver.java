/*
 * While SMS reminders are on, turns an incoming SMS broadcast into a watch reminder carrying the
 * sender's address.
 */
package com.selmemex.max.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.SmsPduParser;

class SmsReceiver extends BroadcastReceiver {
	final MainActivity mainActivity;
	
	SmsReceiver(final MainActivity pActivity){
		mainActivity = pActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is checked first, so with reminders off nothing is parsed.
		if (mainActivity.smsRemindEnabled) {
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = SmsPduParser
						.parseSmsMessages(intent);
				// An intent with no parsed messages sends nothing.
				if (messages.length == 0) {
					return;
				}

				// Only the first message's sender is used, so a multi-part text still yields one
				// reminder.
				SmsMessage sms = messages[0];
				Log.i(MainActivity.TAG,
						sms.getOriginatingAddress()
								+ " : "
								+ sms.getDisplayOriginatingAddress()
								+ " : " + sms.getDisplayMessageBody()
								+ " : " + sms.getTimestampMillis());

				mainActivity.sendSmsReminder(mainActivity, MyApp.getIntance().mService,
						sms.getOriginatingAddress());
			}

		}
	}
}
