/*
 * Hosts a FrgmtLoyaltyHome as the first fragment and listens on ObserverManager under the key
 * ACTIVITY_APPS from onCreate until onDestroy. Only a notification whose first argument is the
 * Integer 4 reaches the fragment; every other value is ignored.
 */
package com.mq.myvtg.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.fragment.loyalty.FrgmtLoyaltyHome;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.UIHelper;

public class ActivityApps extends BaseFrgmtActivity implements ObserverManager.ObserverObj {

    /**
     * Kept in a field so notification reaches the same instance that getFirstFragment handed to
     * the base activity.
     */
    private FrgmtLoyaltyHome frgmt = new FrgmtLoyaltyHome();

    protected Fragment getFirstFragment() {
        return frgmt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.register(this, "ACTIVITY_APPS");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key that onCreate registered with.
        ObserverManager.unregister("ACTIVITY_APPS");
        UIHelper.removeContext();
    }

    @Override
    public void notification(Object... object) {
        // Null arrays, empty arrays and non-Integer first arguments all fall through with no
        // action.
        if (object != null) {
            if (object.length > 0) {
                if (object[0] instanceof Integer) {
                    switch ((Integer) object[0]) {
                        // language changed
                        case 4: {
                            frgmt.performChangeLanguage();
                            break;
                        }
                    }
                }
            }
        }
    }
}
