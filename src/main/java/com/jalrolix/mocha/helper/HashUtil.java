package com.jalrolix.mocha.helper;

/**
 * Digests of text, as their callers name them.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static final class Md5Util extends com.jalrolix.mocha.helper.security.Md5Util {
        private Md5Util() {
        }
    }
}
