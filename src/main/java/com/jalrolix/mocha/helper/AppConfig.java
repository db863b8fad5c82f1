package com.jalrolix.mocha.helper;

/**
 * The app's configuration as its older callers name it.
 */
public class AppConfig {
    public static final class AppPaths extends com.jalrolix.mocha.helper.AppPaths {
    }
}
