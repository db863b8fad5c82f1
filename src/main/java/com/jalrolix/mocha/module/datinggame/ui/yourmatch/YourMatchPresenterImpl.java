/*
 * Fetches the match history and sends skip-or-close requests, reporting each outcome to
 * YourMatchView. Both calls show progress first and hide it in each callback. Errors go to
 * BasePresenter's onError, and non-200 codes go to the view's error methods.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourmatch;

import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.HistoryDating;
import com.jalrolix.mocha.module.datinggame.models.SkipOrCloseResponse;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

public class YourMatchPresenterImpl extends BasePresenter<YourMatchView> implements YourMatchPresenter {

    public YourMatchPresenterImpl(YourMatchView view) {
        super(view);
    }

    @Override
    public void loadYourMatches() {
        getView().showProgress();
        // On code 200 the result's your-match list goes to showMatches; a null response only hides
        // progress.
        execute(getRequestRunner().getDatingHistory(), new ApiCallback<BaseResponseDating<HistoryDating>>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                // The qualified super reaches BasePresenter's onError from inside the anonymous
                // callback.
                YourMatchPresenterImpl.super.onError(e);
            }

            @Override
            public void onSuccess(BaseResponseDating<HistoryDating> response) {
                getView().hideProgress();
                if (response != null) {
                    if (response.getErrorCode() == 200) {
                        getView().showMatches(response.getResult().getYourMatch());
                    } else {
                        getView().showErrorMessage(response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void skipOrClose(Integer type, String idObject, int position) {
        getView().showProgress();
        // Only type and id are sent to the server; position stays in the callback so a success can
        // update that row. This response reports through getCode and getDesc rather than
        // getErrorCode and getMessage.
        execute(getRequestRunner().skipOrClose(type, idObject), new ApiCallback<SkipOrCloseResponse>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                YourMatchPresenterImpl.super.onError(e);
            }

            @Override
            public void onSuccess(SkipOrCloseResponse response) {
                getView().hideProgress();
                if (response != null) {
                    if (response.getCode() == 200) {
                        getView().markMatchSkipped(position);
                    } else {
                        getView().showErrorDesc(response.getDesc());
                    }
                }
            }
        });
    }

}
