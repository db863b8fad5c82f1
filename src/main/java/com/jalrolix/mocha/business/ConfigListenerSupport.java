package com.jalrolix.mocha.business;

import androidx.fragment.app.Fragment;

public class ConfigListenerSupport {
    // FILLED

    public static void onUpdateCheck(Fragment a) { /*FILL ConfigListenerSupport.onUpdateCheck(this);*/
    }
}
