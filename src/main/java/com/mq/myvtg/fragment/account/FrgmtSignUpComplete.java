/*
 * Shows the sign-up success screen and, on each resume, posts a task that returns to FrgmtLoginNew
 * after 1500 ms; onPause cancels it, and the next resume posts it again. login signs in with
 * client.login, saving the user name on both outcomes, then goes home on success or back to the
 * login screen on failure or when offline.
 */
package com.mq.myvtg.fragment.account;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityFirst;
import com.mq.myvtg.api.ResponseLogin;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

public class FrgmtSignUpComplete extends BaseFrgmt {
    private View view;
    private TextView  tvSuccess, tvWellcome;
    private ImageView ivLoading;
    private String usrName, password;
    private Handler h;

    public FrgmtSignUpComplete() {
    }


    /**
     * Chainable setters for the credentials that loginAction uses.
     */
    public FrgmtSignUpComplete setUsrName(String usrName) {
        this.usrName = usrName;
        return this;
    }

    public FrgmtSignUpComplete setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UIHelper.setOverlayStatusBar(getActivity().getWindow(), false);

        if (contentView != null) {
            return contentView;
        }
        view = inflater.inflate(R.layout.frgmt_signup, container, false);
        tvSuccess = view.findViewById(R.id.tv_success);
        tvWellcome = view.findViewById(R.id.tv_wellcome);
        ivLoading = view.findViewById(R.id.img_loading);
        ivLoading.setVisibility(View.INVISIBLE);



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler is made on every resume, and the delayed return runs 1.5 seconds later
        // unless onPause removes it first.
        h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivLoading.setVisibility(View.INVISIBLE);

                backTo(FrgmtLoginNew.class.getSimpleName());
            }
        }, 1500);

        needLogout = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (h != null) {
            // A null token removes every pending callback and message on this handler, so the
            // delayed return cannot run while paused.
            h.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_signup);
    }


    private void loginAction() {

        // Without both credentials it goes straight back to the login screen.
        if (usrName == null || password == null) {
            backTo(FrgmtLoginNew.class.getSimpleName());
            return;
        }

        if (isConnectedInternet()) {
            ivLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable)ivLoading.getDrawable()).start();
            login(usrName, password);
        }
        else{
            UIHelper.informError(getActivity(), noInternetMsg);
            backTo(FrgmtLoginNew.class.getSimpleName());

        }
    }

    /**
     * Checks connectivity itself, so it returns to the login screen when offline even if called
     * directly.
     */
    public void login(final String username, final String password) {
        if (!isConnectedInternet()) {
            UIHelper.informError(getActivity(), noInternetMsg);
            backTo(FrgmtLoginNew.class.getSimpleName());
            return;
        }
        client.login(getActivity(), username, password, new ResponseLogin() {
            @Override protected void success(Object data) {
                Utils.saveCurrentUserName(getActivity(),username);
                ((ActivityFirst)getActivity()).goHome();
            }

            @Override protected void failed(String stateCode, String msg, int statusCode) {
                LogUtil.e(TAG, "login failed. " + stateCode);
                // The user name is saved even on failure, so it stays the stored current user
                // name.
                Utils.saveCurrentUserName(getActivity(),username);
                backTo(FrgmtLoginNew.class.getSimpleName());

            }

            @Override public boolean onTimeout() {
                return false;
            }
        });
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
