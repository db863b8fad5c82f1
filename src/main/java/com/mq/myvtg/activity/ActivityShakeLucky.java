/*
 * Shows FrgmtShakeLucky as its first fragment under an overlaid status bar, with custom back
 * handling.
 */
package com.mq.myvtg.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtActivity;
import com.mq.myvtg.fragment.lucky.FrgmtShakeLucky;
import com.mq.myvtg.util.UIHelper;

public class ActivityShakeLucky extends BaseFrgmtActivity {
    @Override
    protected Fragment getFirstFragment() {
        return new FrgmtShakeLucky();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.setOverlayStatusBar(getWindow(),true);
    }

    /**
     * The current fragment may consume Back by returning true from back(). Otherwise the first
     * fragment finishes the activity, and deeper fragments go to the default handling.
     */
    @Override
    public void onBackPressed() {
        Fragment curFrgmt = getCurrentFragment();

        if (curFrgmt instanceof BaseFrgmt && ((BaseFrgmt) curFrgmt).back()) {
            return;
        }

        if (isFirstFragment()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
