/*
 * Presenter that fetches dating history and redeems gifts through the request runner, then reports
 * the results to MyGiftView. Both calls go through execute with an ApiCallback, and transport
 * errors are passed to the base presenter's onError.
 */
package com.jalrolix.mocha.module.datinggame.ui.mygift;

import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.HistoryDating;
import com.jalrolix.mocha.module.datinggame.models.ReceiveResponse;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

public class MyGiftPresenterImpl extends BasePresenter<MyGiftView> implements MyGiftPresenter {
    public MyGiftPresenterImpl(MyGiftView view) {
        super(view);
    }

    @Override
    public void loadHistory() {
        // Progress is shown before the request and hidden in both the success and error callbacks.
        getView().showProgress();
        execute(getRequestRunner().getDatingHistory(), new ApiCallback<BaseResponseDating<HistoryDating>>() {
            @Override
            public void onError(Throwable error) {
                getView().hideProgress();
                // The qualified super call reaches BasePresenter's onError and not this callback's
                // own onError.
                MyGiftPresenterImpl.super.onError(error);
            }

            @Override
            public void onSuccess(BaseResponseDating<HistoryDating> baseResponseDating) {
                getView().hideProgress();
                // A null response hides progress and shows nothing. An errorCode of 200 counts as
                // success, and any other code shows the server message.
                if (baseResponseDating != null) {
                    if (baseResponseDating.getErrorCode() == 200) {
                        getView().showGiftHistory(baseResponseDating.getResult());
                    } else {
                        getView().showError(baseResponseDating.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void redeemGift(Integer id, int position) {
        // No progress indicator is shown for a redeem. A code of 200 passes the response data to
        // the view as the gift's new status at the original position.
        execute(getRequestRunner().receiveGift(id), new ApiCallback<ReceiveResponse>() {
            @Override
            public void onError(Throwable error) {
                MyGiftPresenterImpl.super.onError(error);
            }

            @Override
            public void onSuccess(ReceiveResponse receiveResponse) {
                if (receiveResponse.getCode() == 200) {
                    getView().updateGiftStatus(position, receiveResponse.getData());
                } else {
                    getView().showError(receiveResponse.getDesc());
                }
            }
        });
    }
}
