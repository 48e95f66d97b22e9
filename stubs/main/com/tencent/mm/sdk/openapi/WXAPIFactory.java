// A plain stand-in for the WeChat SDK's API factory, written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static boolean installed = false;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	/** For tests only: what the api answers when asked whether WeChat is installed. */
	public static void setInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	/** The api this factory hands out: WeChat counts as not installed unless a test said otherwise. */
	static class StandInApi implements IWXAPI {

		/** Nothing to register with here. */
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		/** The request only goes through when WeChat is installed. */
		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			return installed;
		}
	}
}
