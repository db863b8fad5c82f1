/*
 * Entry activity for the dating game onboarding. It styles the status bar, shows the onboarding
 * image fragment in the main container and records in shared preferences that the app has been
 * opened. Fragments are placed in the mainDating container, and openActivity forwards to the base
 * class result-based launcher.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import android.content.Intent;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.OnboardingImageFragment;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.loyalty.base.BaseActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.vtg.app.mynatcom.R;

public class OnBoardingDatingGameActivity extends BaseActivity<StartSearchingBaseView, StartSearchingBasePresenter> implements StartSearchingBaseView {

    @Override
    protected void initView() {
        setStatusBarPadding(R.drawable.bg_dating_toolbar, R.id.mainDating);
        setStatusBarColor2(0);
        new ApplicationController();
        // "Not_type" and two nulls are the arguments for this entry path of the onboarding image
        // fragment.
        addFragmentToContent(OnboardingImageFragment.newInstance("Not_type", null, null));
        // The IS_FIRST_IN_APP flag is written as true each time this activity's view is
        // initialised.
        SharedPrefs.getInstance(this).putBoolean("IS_FIRST_IN_APP", true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_dating_game;
    }

    @Override
    public void addFragmentToContent(BaseFragmentNoNetwork fragment) {
        // Every fragment added through this activity goes into the mainDating container.
        super.addFragmentToContainer(R.id.mainDating, fragment);
    }

    @Override
    protected StartSearchingBasePresenter createPresenter() {
        return new StartSearchingBasePresenter(this);
    }

    public void openActivity(Intent intent, int requestCode, boolean isRestart){
        super.openActivityForResult(intent, requestCode,isRestart);
    }
}
