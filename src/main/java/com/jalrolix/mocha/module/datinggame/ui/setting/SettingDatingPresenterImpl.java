/*
 * Turns the settings screen's requests into four network calls through the base presenter's
 * execute and forwards each reply to the SettingDatingView. Each method shows progress first. The
 * error callbacks hide it, while the success callbacks leave hiding to view handlers such as
 * showMusic, showUserDating and showError. BaseResponseDating replies are judged by getErrorCode
 * and SuccessResponse replies by getCode, with 200 meaning success.
 */
package com.jalrolix.mocha.module.datinggame.ui.setting;

import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.SuccessResponse;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

import java.util.List;

public class SettingDatingPresenterImpl extends BasePresenter<SettingDatingView> implements SettingDatingPresenter{

    public SettingDatingPresenterImpl(SettingDatingView view) {
        super(view);
    }

    @Override
    public void loadBackgroundMusic() {
        getView().showProgress();
        execute(getRequestRunner().getBackgroundMusic(), new ApiCallback<BaseResponseDating<List<BackGroundMusic>>>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                // SettingDatingPresenterImpl.super selects the base presenter's onError. An
                // unqualified call here would invoke this callback's own onError again.
                SettingDatingPresenterImpl.super.onError(e);
            }

            @Override
            public void onSuccess(BaseResponseDating<List<BackGroundMusic>> response) {
                // A null reply is ignored. Because only the view handlers hide progress, the
                // indicator then stays shown.
                if (response != null) {
                    if (response.getErrorCode() == 200) {
                        getView().showMusic(response.getResult());
                    } else {
                        getView().showError(response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void saveSearchSettings(String linkAva1, String linkAva2, String linkAva3, String linkAva4,
                                   String ratalText, String starName, Integer distance, Integer age,
                                   Integer minAge, Integer maxAge, int music) {
        getView().showProgress();
        // updateDatingProfile sends the four avatar links, ratalText and the search settings in
        // one request.
        execute(getRequestRunner().updateDatingProfile(linkAva1, linkAva2, linkAva3, linkAva4, ratalText,
                starName, distance, age, minAge, maxAge, music), new ApiCallback<SuccessResponse>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                // Unlike the other methods, errors here go to the view's onFailure, not the base
                // presenter's onError.
                getView().onFailure(e);
            }

            @Override
            public void onSuccess(SuccessResponse successResponse) {
                if (successResponse!= null) {
                    if (successResponse.getCode() == 200) {
                        // A saved profile leads to onStartSearching, which in the fragment
                        // launches StartSearchingActivity.
                        SettingDatingPresenterImpl.this.getView().onStartSearching();
                    } else {
                        getView().showError(successResponse.getDesc());
                    }
                }
            }
        });
    }

    @Override
    public void startSearching(String starName, Integer distance, Integer age, Integer minAge, Integer maxAge, int music) {
        getView().showProgress();
        // updateDatingSettings sends only the search settings. On success, onSearchSettingSaved in
        // the fragment stores the music flag and goes back.
        execute(getRequestRunner().updateDatingSettings(starName, distance, age, minAge, maxAge, music), new ApiCallback<SuccessResponse>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                SettingDatingPresenterImpl.super.onError(e);
            }

            @Override
            public void onSuccess(SuccessResponse searchSetting) {
                if (searchSetting.getCode() == 200) {
                    getView().onSearchSettingSaved();
                } else {
                    getView().showError(searchSetting.getDesc());
                }
            }
        });
    }

    @Override
    public void loadUserDating() {
        getView().showProgress();
        execute(getRequestRunner().getUserDating(), new ApiCallback<BaseResponseDating<UserDating>>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                SettingDatingPresenterImpl.super.onError(e);
            }

            @Override
            public void onSuccess(BaseResponseDating<UserDating> response) {
                if (response != null) {
                    if (response.getErrorCode() == 200) {
                        // The loaded user reaches showUserDating, which fills the sliders, the
                        // gender label and the music switch.
                        getView().showUserDating(response.getResult());
                    } else {
                        getView().showError(response.getMessage());
                    }
                }
            }
        });
    }
}
