package com.jalrolix.mocha.ui.tabvideo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;

/**
 * Base of the screens shown inside the sliding activity (the poll screens): keeps the host
 * activity and the application once attached.
 */
public abstract class BaseFragment extends Fragment {
    protected final String tag = getClass().getSimpleName();
    protected BaseSlidingFragmentActivity activity;
    protected BaseSlidingFragmentActivity mActivity;
    protected ApplicationController application;
    protected ApplicationController mApplication;
    protected ApplicationController app;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
            mActivity = activity;
        }
        application = ApplicationController.getInstance();
        mApplication = application;
        app = application;
    }
}
