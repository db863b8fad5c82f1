/*
 * Hosts the More tab's FrgmtTabMore as its first fragment and forwards observer notifications to
 * it while registered as ACTIVITY_MORE.
 */
package com.mq.myvtg.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.FrgmtTabMore;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.UIHelper;

public class ActivityMore extends BaseFrgmtActivity implements ObserverManager.ObserverObj {

    /**
     * One instance per activity, so notifications reach the same fragment that getFirstFragment
     * returned.
     */
    private FrgmtTabMore frgmt = new FrgmtTabMore();

    @Override
    protected Fragment getFirstFragment() {
        return frgmt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ObserverManager.register(this, "ACTIVITY_MORE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ObserverManager.unregister("ACTIVITY_MORE");
        ConfigManager.removeContext();
        UIHelper.removeContext();
    }

    /**
     * Code 4 reruns the fragment's language change. Code 7 only sets needReloadAvatar for the
     * fragment to act on later. Other codes are ignored.
     */
    @Override
    public void notification(Object... data) {
        if (data != null && data.length > 0 && data[0] instanceof Integer) {
            switch ((Integer) data[0]) {
                case 4:
                    frgmt.performChangeLanguage();
                    break;
                case 7:
                    frgmt.needReloadAvatar = true;
                    break;
            }
        }
    }



}
