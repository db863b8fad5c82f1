/*
 * Presenter for the search screen. Each of its three methods follows the same pattern: show
 * progress, run one request through execute with an ApiCallback, and hide progress in both success
 * and error. Failures go to BasePresenter's own onError. Only loadSearchNotifi forwards
 * server-side failures to the view.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.datinggame.models.SuccessResponse;
import com.jalrolix.mocha.module.network.callback.ApiCallback;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;

import java.util.List;

public class StartSearchingPresenterImpl extends BasePresenter<StartSearchingView>
        implements StartSearchingPresenter{

    public StartSearchingPresenterImpl(StartSearchingView view) {
        super(view);
    }

    @Override
    public void loadBackgroundMusic() {
        getView().showProgress();
        // Only errorCode 200 reaches the view. A null response or any other code is dropped
        // without telling the view.
        execute(getRequestRunner().getBackgroundMusic(), new ApiCallback<BaseResponseDating<List<BackGroundMusic>>>() {
            @Override
            public void onSuccess(BaseResponseDating<List<BackGroundMusic>> response) {
                getView().hideProgress();
                if(response != null){
                    if(response.getErrorCode() == 200){
                        getView().onBackgroundMusicLoaded(response.getResult());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                getView().hideProgress();
                // The qualified super call is needed because a plain super inside this anonymous
                // ApiCallback would refer to the callback's superclass, not to BasePresenter.
                StartSearchingPresenterImpl.super.onError(error);
            }
        });
    }

    @Override
    public void startSearching() {
        getView().showProgress();
        // The getBackgroundInfo request is used here. No code is filtered; code and desc are
        // passed on as they are, and the view decides what each code means.
        execute(getRequestRunner().getBackgroundInfo(), new ApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse response) {
                getView().hideProgress();
                if(response != null){
                    getView().onSearchResult(response.getCode(), response.getDesc());
                }
            }

            @Override
            public void onError(Throwable error) {
                getView().hideProgress();
                StartSearchingPresenterImpl.super.onError(error);
            }
        });
    }

    @Override
    public void loadSearchNotifi(Integer isActive) {
        getView().showProgress();
        execute(getRequestRunner().searchForMatch(isActive), new ApiCallback<BaseResponseDating<StartSearchNotifi>>() {
            @Override
            public void onSuccess(BaseResponseDating<StartSearchNotifi> response) {
                getView().hideProgress();
                if(response != null){
                    if(response.getErrorCode() == 200){
                        // A 200 result goes to showSearchNotifi. Any other errorCode sends the
                        // server message to onMessage, and a null response is ignored.
                        getView().showSearchNotifi(response.getResult());
                    }else{
                        getView().onMessage(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                getView().hideProgress();
                StartSearchingPresenterImpl.super.onError(error);
            }
        });
    }
}
