package com.jalrolix.mocha.business;

import android.content.Context;

public class AppStateManager {
    // FILLED

    public static void getInstance(Context a) { /*FILL AppStateManager.getInstance(getApplicationContext()).onActivityResultReceived();*/
    }
}
