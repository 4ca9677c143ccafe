/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; encrypt and encode
 * give the same result.
 */
package com.teldalix.daokoudai.core.security.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 32位小写十六进制
 */
public class Md5Util {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift removes sign extension: byte 0xFF is -1, -1 >> 4 is
                // still -1, and & 0xf gives 15, printed as f.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Neither exception is expected, since every Java platform must provide MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        return md5(text);
    }
}
