/*
 * Builds the app's folder paths once, when the class loads: a "Mocha" folder on the external
 * storage and the folders inside it. Several constants are aliases that hold the same string, so
 * any of them can be read interchangeably.
 */
package com.jalrolix.mocha.helper;

import android.os.Environment;

/**
 * Folders of the app on the external storage: one root ("Mocha") and the folders under it.
 */
public class AppPaths {
    /**
     * The external storage directory is read only when the class loads, so the root is fixed for
     * the life of the process.
     */
    public static final String STORAGE_ROOT = new java.io.File(Environment.getExternalStorageDirectory(), "Mocha").getAbsolutePath();
    public static final String ROOT_PATH = STORAGE_ROOT;
    public static final String ROOT_DIR = STORAGE_ROOT;
    public static final String ROOT_FOLDER = STORAGE_ROOT;
    public static final String rootPath = STORAGE_ROOT;
    public static final String basePath = STORAGE_ROOT;
    public static final String CACHE_FOLDER = STORAGE_ROOT + "/.Cache";
    public static final String CACHE_PATH = CACHE_FOLDER;
    public static final String IMAGE_FOLDER = STORAGE_ROOT + "/Mocha Images";
    public static final String imageDir = IMAGE_FOLDER;
    public static final String APP_IMAGE_SENT = STORAGE_ROOT + "/Mocha Images Sent";
}
