package com.jalrolix.mocha.business;

import android.app.Activity;

public class PhotoBusiness {
    // FILLED

    public static void getInstance(Activity a) { /*FILL PhotoBusiness.getInstance(ChatActivity.this).setCurrentIndex(-1);*/
    }
}
