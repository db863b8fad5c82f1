package com.jalrolix.mocha.module.newdetails.utils;

public class PushTracker {

    public static String getInstance() {
        return null;
    }
}
