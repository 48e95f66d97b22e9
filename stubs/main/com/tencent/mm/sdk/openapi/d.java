// A plain stand-in for the WeChat SDK (its API factory), written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class d {

	static boolean installed = false;

	public static a a(Context context, String appId, boolean checkSignature) {
		return new a();
	}

	/** For tests only: what the api answers when asked whether WeChat is installed. */
	public static void setInstalled(boolean isInstalled) {
		installed = isInstalled;
	}
}
