/*
 * Dispatches network replies: each message code picks a bundle key, and the reply string under
 * that key goes to the matching NetworkHelper parser. Some results start more work. Codes with no
 * case here, such as 2, 3 and 5, fall to the default branch and do nothing. Cases 6 and 8 read
 * NetworkHelper's static context, and case 8 also writes its profileId, so the context must be set
 * before those replies arrive.
 */
package com.selmemex.max.helper;

import android.os.Handler;
import android.os.Message;

import com.selmemex.max.main.MainActivity;
import com.selmemex.max.splash.DataSyncTask;

import java.util.ArrayList;
import java.util.List;

class NetworkHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		String response;
		List mSleepDatas;
		
		switch (msg.what) {
		case 0:// login, user_id
			response = msg.getData().getString("LOGIN");
			// The parsed result replaces NetworkHelper's user id for every later request.
			NetworkHelper.setID(NetworkHelper.parseLoginResult(response));
			break;
		case 1:// register
			response = msg.getData().getString("REGISTER");
			NetworkHelper.parseRegisterResult(response);
			break;

		case 4:// reset password
			response = msg.getData().getString("RESET_PASSWORD");
			NetworkHelper.parseResetPasswordResult(response);
			break;

		case 6:// last upload time
			response = msg.getData().getString("LAST_TIME");
			// A last-time reply leads straight into an upload: the parsed time is passed to
			// uploadSleepData together with the shared context.
			String lastTime = NetworkHelper.parseLastUploadTime(response);
			NetworkHelper.uploadSleepData(NetworkHelper.context, lastTime);
			break;

		case 7:// upload
			response = msg.getData().getString("UPLOAD");
			NetworkHelper.countUploadSuccess(response);
			break;

		case 8:// download
			response = msg.getData().getString("DOWNLOAD");
			mSleepDatas = new ArrayList();
			mSleepDatas = NetworkHelper.parseSleepData(response);
			// A null parse result skips both the database sync and the success broadcast.
			if (mSleepDatas != null) {
				NetworkHelper.profileId = MainActivity.initProfileID(NetworkHelper.context);
				new DataSyncTask(NetworkHelper.context, mSleepDatas, NetworkHelper.profileId, 3).execute(null, null, null);
				NetworkHelper.sendBroadcastAction("ACTION_NETWORK_DOWNLOAD_SUCCESS");
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
