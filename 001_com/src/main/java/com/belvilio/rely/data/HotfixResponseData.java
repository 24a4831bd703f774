/*
 * Reads the hotfix reply. ResponseData parses the envelope in its constructor and passes the data
 * object here, which keeps the target version, download URL and token.
 */
package com.belvilio.rely.data;

import org.json.JSONObject;

public class HotfixResponseData extends ResponseData
{

	/**
	 * These fields must have no initializers. They are assigned from the superclass constructor,
	 * and an initializer would run afterwards and overwrite them.
	 */
	private String targetVersion;
	private String hotfixUrl;
	private String hotfixToken;

	public HotfixResponseData(String response)
	{
		super(response);
	}

	@Override
	protected void parseDataJSON(JSONObject dataJson)
	{
		// A missing key becomes an empty string. Without a data object this method never runs, and
		// all three getters return null.
		targetVersion = dataJson.optString("target_version", "");
		hotfixUrl = dataJson.optString("hotfix_url", "");
		hotfixToken = dataJson.optString("hotfix_token", "");
	}

	public String getTargetVersion()
	{
		return targetVersion;
	}

	public String getHotfixUrl()
	{
		return hotfixUrl;
	}

	public String getHotfixToken()
	{
		return hotfixToken;
	}

}
