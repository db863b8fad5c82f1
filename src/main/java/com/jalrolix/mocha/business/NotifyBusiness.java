package com.jalrolix.mocha.business;

import android.content.Context;
import com.jalrolix.mocha.app.ApplicationController;

public class NotifyBusiness {

    public static NotifyBusiness getInstance(Context a) {
        return null;
    }

    public void start() {
    }

    public static void getInstance(ApplicationController a) {
    }
}
