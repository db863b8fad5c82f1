/*
 * Hashes text with MD5 over its UTF-8 bytes, writing each of the 16 digest bytes as two lower-case
 * hex digits; the other methods are aliases of hash.
 */
package com.jalrolix.mocha.helper.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of text, as 32 lower-case hex digits (names of cached files, avatar tokens, request signatures).
 */
public class Md5Util {
    protected Md5Util() {
    }

    public static String hash(String text) {
        // Null hashes the same as the empty string.
        if (text == null) text = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            // The mask makes each byte an int from 0 to 255, e.g. -1 becomes 255 and prints as ff.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return hash(text);
    }

    public static String toMd5(String text) {
        return hash(text);
    }

    public static String encode(String text) {
        return hash(text);
    }

    public static String encrypt(String text) {
        return hash(text);
    }

    public static String hashForVerify(String text) {
        return hash(text);
    }
}
