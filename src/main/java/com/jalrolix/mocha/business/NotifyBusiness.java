package com.jalrolix.mocha.business;

import android.content.Context;
import com.jalrolix.mocha.app.ApplicationController;

public class NotifyBusiness {
    // FILLED

    public static NotifyBusiness getInstance(Context a) { /*FILL NotifyBusiness.getInstance(getApplicationContext()).start();*/
        return null;
    }

    public void start() { /*FILL notifyBusiness.start();*/
    }

    public static void getInstance(ApplicationController a) { /*FILL NotifyBusiness.getInstance(this).stop();*/
    }
}
