/*
 * Fetches dating data for the partner-information screen and routes each outcome to the view. Each
 * method shows progress, runs one request through the base presenter's request runner, and hides
 * progress first on both the error path and the success path. A success with code 200 passes the
 * payload to the view. Any other code passes the server message to an error method, and a null
 * body only hides progress.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo;

import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.SkipOrCloseResponse;
import com.jalrolix.mocha.module.datinggame.models.UserMathInfo;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

public class YourPartnerInformPresenterImpl extends BasePresenter<YourPartnerInformView> implements YourPartnerInformPresenter {

    public YourPartnerInformPresenterImpl(YourPartnerInformView view) {
        super(view);
    }

    @Override
    public void loadMatchInfo(String userId) {
        getView().showProgress();
        execute(getRequestRunner().getUserMathInfo(userId), new ApiCallback<BaseResponseDating<UserMathInfo>>() {
            @Override
            public void onError(Throwable throwable) {
                getView().hideProgress();
                // After progress is hidden, failure handling is left to the base presenter's
                // onError. The qualified super call is needed because a plain super inside this
                // anonymous callback would resolve against the callback type, not the presenter.
                YourPartnerInformPresenterImpl.super.onError(throwable);
            }

            @Override
            public void onSuccess(BaseResponseDating<UserMathInfo> dating) {
                getView().hideProgress();
                if (dating != null) {
                    // Only code 200 counts as success; for example, a body with code 404 goes to
                    // showError with its message.
                    if (dating.getErrorCode() == 200) {
                        getView().showMathInfo(dating.getResult());
                    } else {
                        getView().showError(dating.getMessage());

                    }

                }
            }
        });
    }

    @Override
    public void skipOrClose(Integer id, String status) {
        getView().showProgress();
        execute(getRequestRunner().skipOrClose(id,status), new ApiCallback<SkipOrCloseResponse>() {
            @Override
            public void onError(Throwable throwable) {
                getView().hideProgress();
                YourPartnerInformPresenterImpl.super.onError(throwable);

            }

            @Override
            public void onSuccess(SkipOrCloseResponse dating) {
                getView().hideProgress();
                if (dating != null) {
                    // Skip responses are read through getCode and getDesc rather than the
                    // error-code and message accessors that the other two calls use, and failures
                    // are reported through showSkipError.
                    if (dating.getCode() == 200) {
                        getView().onSkipSuccess();
                    } else {
                        getView().showSkipError(dating.getDesc());

                    }
                }
            }
        });

    }

    @Override
    public void searchUser(String latitude, String longtitude) {
        getView().showProgress();
        execute(getRequestRunner().searchUsers(latitude, longtitude), new ApiCallback<BaseResponseDating<UserSearching>>() {
            @Override
            public void onError(Throwable throwable) {
                getView().hideProgress();
                YourPartnerInformPresenterImpl.super.onError(throwable);
            }

            @Override
            public void onSuccess(BaseResponseDating<UserSearching> searching) {
                getView().hideProgress();
                if (searching != null) {
                    if (searching.getErrorCode() == 200) {
                        getView().showSearchingUser(searching.getResult());
                    } else {
                        getView().showError(searching.getMessage());

                    }
                }
            }
        });

    }
}
