/*
 * Reports a screen-recording event (start, pause or stop) for the current user and role to the
 * record log path. It sends the event's state, duration and file size with it.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class ScreenRecordRequest extends BaseUserRequest {
	public final static String RECORD_START = "recordscreen_start";
	public final static String RECORD_PAUSE = "recordscreen_pause";
	public final static String RECORD_STOP = "recordscreen_stop";
	
	/**
	 * Sent as recordscreen_state.
	 */
	public final static int STATE_RECORDING = 0;
	public final static int STATE_PAUSED = 1;

	protected String event;
	protected int state;
	protected long duration;
	protected long fileSize;
	
	public ScreenRecordRequest(Context context, String event, int state, long duration, long fileSize) {
		super(context);

		this.event = event;
		this.state = state;
		this.duration = duration;
		this.fileSize = fileSize;
	}

	@Override
	public String getApiPath() {
		return ApiUrls.RECORD_LOG_URL;
	}
	
	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("recordscreen_event", event);
		params.putParam("recordscreen_state", "" + state);
		// Numbers go out as decimal text with no unit conversion here, so duration and size arrive
		// in whatever units the caller used.
		params.putParam("recordscreen_duration", "" + duration);
		params.putParam("recordscreen_filesize", "" + fileSize);

		return params;
	}
}
