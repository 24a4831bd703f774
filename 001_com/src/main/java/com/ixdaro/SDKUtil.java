/*
 * mapToStr copies each entry into a JSONObject, and an entry with a null value is left out because
 * put with null removes the key. strToMap reads every key back with optString, turning numbers and
 * other values into strings. A null or unparsable string gives an empty map.
 */
package com.ixdaro;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps to and from the JSON object strings that pass between the game and the SDK.
 */
public class SDKUtil {

	public static String mapToStr(HashMap<String, String> map) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static HashMap<String, String> strToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (str == null) {
			return map;
		}
		try {
			JSONObject json = new JSONObject(str);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
