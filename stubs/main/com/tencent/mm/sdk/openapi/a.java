// A plain stand-in for the WeChat SDK (its API), written from this app's calls.
package com.tencent.mm.sdk.openapi;

public class a {

	a() {
	}

	/** Registers the app id; nothing to register with here. */
	public boolean a(String appId) {
		return true;
	}

	/** Whether WeChat is installed: no, unless a test said otherwise. */
	public boolean a() {
		return d.installed;
	}

	/** Sends the request; it only goes through when WeChat is installed. */
	public boolean a(SendMessageToWX.Req req) {
		return d.installed;
	}
}
