/*
 * Picks the API endpoints when the class loads, using either the unlock.server system property or
 * a default base, depending on UnlockApplication.isTestUrl.
 */
package com.belvilio.rely.util;

import com.belvilio.UnlockApplication;

public class APIUrl
{
	/**
	 * Both bases read the same property, so once it is set the test flag no longer changes the
	 * host.
	 */
	private static String releaseBaseUrl = System.getProperty("unlock.server", "https://api.release.example/");
	private static String testBaseUrl = System.getProperty("unlock.server", "https://api.test.example/");

	/**
	 * Built during class initialization; changing isTestUrl later does not rebuild these URLs.
	 */
	public static String API_HOTFIX = (UnlockApplication.isTestUrl) ? (testBaseUrl + "?ct=version&ac=updateVersion")
			: (releaseBaseUrl + "?ct=version&ac=updateVersion");
	public static String API_TOKEN_VERIFY = (UnlockApplication.isTestUrl) ? (testBaseUrl + "index.php?ct=index&ac=tokenVerity")
			: (releaseBaseUrl + "index.php?ct=index&ac=tokenVerity");
}
