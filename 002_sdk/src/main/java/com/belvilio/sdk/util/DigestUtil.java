/*
 * Computes MD5 and SHA-1 digests over a byte range or a UTF-8 string and returns them as raw bytes
 * or lowercase hex. Each layer passes failure upward as null: an invalid range, a missing
 * algorithm, or a null or empty string gives null rather than an exception.
 */
package com.belvilio.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest utils.
 */
public class DigestUtil {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static final String MD5_ALGORITHM = "MD5";
    private static final String SHA1_ALGORITHM = "SHA1";

    private static String toHex(byte[] bytes) {
        // Null or empty input yields null, not an empty string.
        String hex = null;
        if (bytes != null && bytes.length > 0) {
            int len = bytes.length;
            StringBuilder sb = new StringBuilder(2 * len);
            for (int i = 0; i < len; ++i) {
                byte b = bytes[i];
                // Each byte becomes two hex characters, high nibble first. Masking before the
                // shift drops the sign bits, so byte 0xAB (-85) gives "ab" instead of a negative
                // index.
                sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
            hex = sb.toString();
        }
        return hex;
    }

    public static boolean isValidRange(byte[] source, int start, int size) {
        boolean valid = false;
        if (source != null && start >= 0 && size > 0) {
            int length = source.length;
            // Both the first and the last index of the range must fall inside the array. With
            // length 10, start 8 and size 3, the range ends at index 10 and fails; size 2 passes.
            if (length > 0 && start <= length - 1 && start + size - 1 <= length - 1) {
                valid = true;
            }
        }
        return valid;
    }

    private static byte[] digest(byte[] source, int start, int size, String algorithm) {
        MessageDigest digester;
        byte[] result = null;
        if (isValidRange(source, start, size)) {
            try {
                // A fresh MessageDigest is fetched on every call, so no digest state is shared
                // between callers or threads.
                digester = MessageDigest.getInstance(algorithm);
                digester.update(source, start, size);
                result = digester.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] md5Bytes(byte[] source, int start, int size) {
        return digest(source, start, size, MD5_ALGORITHM);
    }

    public static String md5Hex(byte[] source, int start, int size) {
        return toHex(md5Bytes(source, start, size));
    }

    public static String md5String(String source) {
        String result = null;
        // An empty string returns null rather than a digest of zero bytes.
        if (source != null && !"".equals(source)) {
            try {
                byte[] bytes = source.getBytes("utf-8");
                result = md5Hex(bytes, 0, bytes.length);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static byte[] sha1Bytes(byte[] source, int start, int size) {
        return digest(source, start, size, SHA1_ALGORITHM);
    }

    public static String sha1Hex(byte[] source, int start, int size) {
        return toHex(sha1Bytes(source, start, size));
    }

    public static String sha1String(String source) {
        String result = null;
        if (source != null && !"".equals(source)) {
            try {
                byte[] bytes = source.getBytes("utf-8");
                // Follows the same null-on-empty rule as md5String; any failure is printed and
                // gives null.
                result = sha1Hex(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
