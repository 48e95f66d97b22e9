// A plain stand-in for the WeChat SDK (its media message), written from this app's calls.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
	public String title;
}
