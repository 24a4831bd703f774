/*
 * Random UUID strings: 36 characters with hyphens, or the same 32 hex digits without.
 */
package com.belvilio.sdk.util;

import java.util.UUID;

public class RandomUtil {

    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    public static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
