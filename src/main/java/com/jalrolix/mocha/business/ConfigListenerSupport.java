package com.jalrolix.mocha.business;

import com.jalrolix.mocha.fragment.HomePagerFragment;

public class ConfigListenerSupport {
    // FILLED

    public static void onUpdateCheck(HomePagerFragment a) { /*FILL ConfigListenerSupport.onUpdateCheck(this);*/
    }
}
