/*
 * Hosts the Utilities tab's FrgmtTabUtilities as its first fragment and, while registered as
 * ACTIVITY_UTILITIES, forwards language-change notifications to it.
 */
package com.mq.myvtg.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.FrgmtTabUtilities;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.UIHelper;

public class ActivityUtilities extends BaseFrgmtActivity implements ObserverManager.ObserverObj {

    /**
     * Created once with the activity, so notifications reach the same fragment instance that
     * getFirstFragment returned.
     */
    private FrgmtTabUtilities frgmt = new FrgmtTabUtilities();

    @Override
    protected Fragment getFirstFragment() {
        return frgmt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ObserverManager.register(this, "ACTIVITY_UTILITIES");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ObserverManager.unregister("ACTIVITY_UTILITIES");
        UIHelper.removeContext();
        ConfigManager.removeContext();
    }

    /**
     * Only code 4 is acted on, rerunning the fragment's language change; other codes and
     * non-Integer data are ignored.
     */
    @Override
    public void notification(Object... data) {
        if (data != null && data.length > 0 && data[0] instanceof Integer) {
            switch ((Integer) data[0]) {
                case 4:
                    frgmt.performChangeLanguage();
                    break;
            }
        }
    }


}
