package com.jalrolix.mocha.business;

import android.app.Activity;

/** Which picture of the photo picker is current; -1 when none (the picker was left). */
public class PhotoBusiness {
    private static PhotoBusiness instance;
    private int currentIndex = -1;

    public static synchronized PhotoBusiness getInstance(Activity activity) {
        if (instance == null) {
            instance = new PhotoBusiness();
        }
        return instance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
