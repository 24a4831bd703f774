/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as Base64 text. Both Cipher
 * objects are built once in the constructor from a key derived from a fixed seed, so any instance
 * can decrypt what another produced. Every operation reports failure by returning null rather than
 * throwing.
 */
package com.belvilio.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of String.
 */
public class StringCipher {

    /**
     * The key is the 32-character MD5 hex string of the seed; its ASCII bytes form a 32-byte,
     * 256-bit AES key.
     */
    private final String keySource = DigestUtil.md5String("AES_KEY_SEED_PLACEHOLDER");
    private SecretKeySpec key;
    private Cipher encryptor;
    private Cipher decryptor;

    public StringCipher() {
        initCiphers();
    }

    private void initCiphers() {
        try {
            key = new SecretKeySpec(keySource.getBytes("ASCII"), "AES");

            encryptor = Cipher.getInstance("AES");
            encryptor.init(Cipher.ENCRYPT_MODE, key);

            decryptor = Cipher.getInstance("AES");
            decryptor.init(Cipher.DECRYPT_MODE, key);

        } catch (Exception e) {
            // If setup fails, the exception is only printed and the ciphers stay null; later calls
            // then hit the catch in encrypt or decrypt and return null.
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte[] source) {
        byte[] target = null;
        try {
            if (source != null && source.length > 0) {
                // doFinal resets the cipher after each call, so one instance can serve successive
                // messages, but not several threads at once.
                target = encryptor.doFinal(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public byte[] decrypt(byte[] source, int start, int size) {
        byte[] target = null;
        try {
            if (source != null && size > 0) {
                target = decryptor.doFinal(source, start, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    public String encryptString(String raw) {
        String ret = null;
        try {
            if (raw != null) {
                byte[] rawBytes = raw.getBytes("utf-8");
                byte[] encryptedBytes = encrypt(rawBytes);
                if (encryptedBytes != null && encryptedBytes.length > 0) {
                    // Base64.DEFAULT breaks long output into lines; decryptString decodes with the
                    // same flag, which accepts those line breaks.
                    ret = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String decryptString(String encrypted) {
        String ret = null;
        try {
            if (encrypted != null) {
                byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);
                byte[] decryptedBytes = decrypt(encryptedBytes, 0, encryptedBytes.length);
                // An empty string cannot round-trip: encrypt refuses empty input, and an empty
                // decrypted result is turned into null here.
                if (decryptedBytes != null && decryptedBytes.length > 0) {
                    ret = new String(decryptedBytes, "utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
