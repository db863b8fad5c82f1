package com.jalrolix.mocha.business;

import android.app.Activity;

public class PhotoBusiness {

    public static void getInstance(Activity a) {
    }
}
