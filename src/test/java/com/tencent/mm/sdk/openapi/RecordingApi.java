package com.tencent.mm.sdk.openapi;

/** The WeChat api stand-in for tests, keeping the last request it was sent. */
public class RecordingApi extends a {
	public SendMessageToWX.Req last;

	@Override
	public boolean a(SendMessageToWX.Req req) {
		last = req;
		return super.a(req);
	}
}
