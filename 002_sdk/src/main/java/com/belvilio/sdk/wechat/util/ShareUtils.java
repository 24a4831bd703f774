package com.belvilio.sdk.wechat.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for building WeChat share requests
 */
public class ShareUtils {

    // WeChat rejects a thumbData larger than 32 KB
    private static final int THUMB_DATA_MAX = 32 * 1024;

    /**
     * A unique transaction that keeps the share type tag as it is, so the response can be routed by it.
     */
    public static String buildTransaction(String type) {
        // A null type gives only the millisecond time. Two calls in the same millisecond give
        // equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * JPEG bytes of the bitmap, the quality lowered until they fit the thumbnail limit.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality goes 100, 90, ... down to 10. At 10 the bytes are returned even if they are
        // still over 32 KB.
        while (output.size() > THUMB_DATA_MAX && quality > 10) {
            quality -= 10;
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // This recycles only after the last compress. With needRecycle true, the caller must not
        // use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
