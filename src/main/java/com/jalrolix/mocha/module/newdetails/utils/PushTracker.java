package com.jalrolix.mocha.module.newdetails.utils;

public class PushTracker {
    // FILLED

    public static String getInstance() { /*FILL onMediaWs.logClickLink(actionUrl, "wapview", PushTracker.getInstance()*/
        return null;
    }
}
