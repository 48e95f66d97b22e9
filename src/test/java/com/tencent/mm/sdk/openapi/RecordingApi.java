package com.tencent.mm.sdk.openapi;

/** The WeChat api stand-in for tests, keeping the last request it was sent. */
public class RecordingApi extends WXAPIFactory.StandInApi {
	public SendMessageToWX.Req last;

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		last = req;
		return super.sendReq(req);
	}
}
