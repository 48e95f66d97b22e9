// A plain stand-in for the WeChat SDK's API interface, written from this app's calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app id with WeChat. */
	boolean registerApp(String appId);

	/** Whether WeChat is installed. */
	boolean isWXAppInstalled();

	/** Sends the request to WeChat. */
	boolean sendReq(SendMessageToWX.Req req);
}
