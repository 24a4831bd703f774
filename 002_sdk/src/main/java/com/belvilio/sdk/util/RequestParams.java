/*
 * Collects request parameters in a TreeMap, so keys come out in sorted order and both the
 * signature text and the query string are deterministic. getSign hashes the unencoded pairs plus
 * the game key with DigestUtil.md5String. toSignedQuery stores that result under "sign" and then
 * builds the URL-encoded query.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.storage.GameMetaData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

public class RequestParams extends TreeMap {

    private static final long serialVersionUID = 1497924465313023729L;

    private static final String KEY_SIGN = "sign";

    /**
     * Every put goes through putParam, so a non-String key or value fails on the cast.
     */
    @Override
    public Object put(Object key, Object value) {
        return putParam((String) key, (String) value);
    }

    /**
     * Null or empty values are not stored, and "" is returned instead of any previous value.
     */
    public String putParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            return (String) super.put(key, value);
        } else {
            return "";
        }
    }

    public String toSignedQuery(Context context) {
        String queryStr = "";
        StringBuilder queryBuilder = new StringBuilder();
        // The sign is computed before it is stored, so on a first call it covers only the other
        // entries. If "sign" is already present, its old value becomes part of the signed text.
        putParam(KEY_SIGN, getSign(context));

        Set<String> keys = this.keySet();
        try {
            for (String key : keys) {
                // Only values are URL-encoded, so a="x y" gives "a=x+y"; keys are appended as they
                // are.
                queryBuilder.append(key + "=" + URLEncoder.encode((String) get(key), "utf-8") + "&");
            }
            queryStr = queryBuilder.deleteCharAt(queryBuilder.length() - 1).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return queryStr;
    }

    /**
     * Signs "k1=v1&k2=v2" with the game key appended after the last value, with no separator, then
     * digests it, without adding it to the map. Example: {a=1,b=2} with key K gives "a=1&b=2K".
     * An empty map makes deleteCharAt(-1) throw.
     */
    public String getSign(Context context) {
        // 拼参数
        StringBuilder signParams = new StringBuilder();
        Set<String> keys = this.keySet();
        for (String key : keys) {
            signParams.append(key + "=" + (String) get(key) + "&");
        }
        signParams.deleteCharAt(signParams.length() - 1).toString();
        signParams.append(GameMetaData.getGameKey(context));
        return DigestUtil.md5String(signParams.toString());
    }

    public String toQueryString() {
        String queryStr = "";
        StringBuilder queryBuilder = new StringBuilder();
        Set<String> keys = this.keySet();
        try {
            for (String key : keys) {
                queryBuilder.append(key + "=" + URLEncoder.encode((String) get(key), "utf-8") + "&");
            }
            // Removes the trailing &. With no entries the builder is empty, and deleteCharAt(-1)
            // throws.
            queryStr = queryBuilder.deleteCharAt(queryBuilder.length() - 1).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return queryStr;
    }
}
