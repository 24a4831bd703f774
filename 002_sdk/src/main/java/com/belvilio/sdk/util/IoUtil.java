/*
 * Closes any Closeable, ignoring null and printing an IOException from close instead of rethrowing
 * it.
 */
package com.belvilio.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
