package com.mq.myvtg.util;

/**
 * Image helpers (its name tags the package helpers' log).
 */
public final class ImageUtil {
    private ImageUtil() {
    }
}
