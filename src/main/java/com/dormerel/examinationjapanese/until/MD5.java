/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 hex characters.
 */
package com.dormerel.examinationjapanese.until;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {

    public static String md5(String text) {
        try {
            // Fixing UTF-8 keeps the digest independent of the device charset; a null text throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives 0..255, and %02x pads it, e.g. 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
