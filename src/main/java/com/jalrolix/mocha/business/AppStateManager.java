package com.jalrolix.mocha.business;

import android.content.Context;

public class AppStateManager {

    public static void getInstance(Context a) {
    }
}
