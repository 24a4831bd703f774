/*
 * Parses a JSON reply envelope of state, message and data during construction, and gives
 * subclasses the data object through parseDataJSON.
 */
package com.belvilio.rely.data;

import com.belvilio.rely.RelyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData
{

	private String rawResponse;
	private JSONObject dataJson;
	private int state;
	private String message;

	public ResponseData(String response)
	{
		this.rawResponse = response;
		parseResponse(response);
	}

	public String getRawResponse()
	{
		return rawResponse;
	}

	private void parseResponse(String response)
	{
		try
		{
			JSONObject responseJson = new JSONObject(response);
			// A missing state counts as failure, so isSuccess is true only when the server sends
			// STATE_SUCCESS.
			state = responseJson.optInt("state", RelyConfig.STATE_FAIL);
			message = responseJson.optString("message", "");
			dataJson = responseJson.optJSONObject("data");
			if (dataJson != null)
			{
				parseDataJSON(dataJson);
			}
		} catch (JSONException e)
		{
			// Text that is not valid JSON also counts as failure, and message and dataJson stay
			// null.
			state = RelyConfig.STATE_FAIL;
			e.printStackTrace();
		}
	}

	/**
	 * Runs inside the constructor, before subclass field initializers. Overrides should assign
	 * only fields that have no initializer.
	 */
	protected void parseDataJSON(JSONObject dataJson)
	{
	}

	public final boolean isSuccess()
	{
		return RelyConfig.STATE_SUCCESS == state;
	}

	public JSONObject getDataJSON()
	{
		return dataJson;
	}

	public int getState()
	{
		return state;
	}

	public final String getErrorMsg()
	{
		// Returns null on success, even if the server sent a message.
		return !isSuccess() ? message : null;
	}
}
