package com.jalrolix.mocha.business;

public class AppStateManager {
    // FILLED

    public static void getInstance(Context a) { /*FILL AppStateManager.getInstance(getApplicationContext()).onActivityResultReceived();*/
    }
}
