/*
 * Runs three network requests for a QuizHistoryView: redeeming a gift, loading the user's gifts
 * and starting a match search. Each method shows progress, then runs the request through the base
 * presenter's execute with an ApiCallback. Both callbacks hide progress before handing a result or
 * a message to the view. Transport errors go to the base presenter's onError, and a body code
 * other than 200 goes to showError.
 */
package com.jalrolix.mocha.module.datinggame.ui.quizhistory;

import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.MyGift;
import com.jalrolix.mocha.module.datinggame.models.ReceiveResponse;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

import java.util.List;

public class QuizHistoryPresenter2 extends BasePresenter<QuizHistoryView> implements QuizHistoryPresenter {

    public QuizHistoryPresenter2(QuizHistoryView view) {
        super(view);
    }

    @Override
    public void onGiftSelected(Integer giftId) {
        getView().showProgress();
        // Success here is judged by getCode() and the payload is read with getData(). The other
        // two methods read getErrorCode() and getResult() on a BaseResponseDating instead.
        execute(getRequestRunner().receiveGift(giftId), new ApiCallback<ReceiveResponse>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                // QuizHistoryPresenter2.super selects the base presenter's onError. An unqualified
                // onError(e) here would resolve to this callback's own method and call itself
                // again.
                QuizHistoryPresenter2.super.onError(e);
            }

            @Override
            public void onSuccess(ReceiveResponse response) {
                getView().hideProgress();
                if (response.getCode() == 200) {
                    getView().onGiftRedeemed(response.getData());
                } else {
                    getView().showError(response.getDesc());
                }
            }
        });
    }

    @Override
    public void loadGifts() {
        getView().showProgress();
        execute(getRequestRunner().getMyGifts(), new ApiCallback<BaseResponseDating<List<MyGift>>>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                QuizHistoryPresenter2.super.onError(e);
            }

            @Override
            public void onSuccess(BaseResponseDating<List<MyGift>> response) {
                getView().hideProgress();
                // A null response is dropped without a message: progress is already hidden, but
                // the view gets neither gifts nor an error.
                if (response != null) {
                    if (response.getErrorCode() == 200) {
                        getView().showGifts(response.getResult());
                    } else {
                        getView().showError(response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void loadGuide(Integer status) {
        getView().showProgress();
        // status is passed unchanged to searchForMatch, and the returned StartSearchNotifi reaches
        // showGuide only on error code 200.
        execute(getRequestRunner().searchForMatch(status), new ApiCallback<BaseResponseDating<StartSearchNotifi>>() {
            @Override
            public void onError(Throwable e) {
                getView().hideProgress();
                QuizHistoryPresenter2.super.onError(e);
            }
            @Override
            public void onSuccess(BaseResponseDating<StartSearchNotifi> response) {
                getView().hideProgress();
                if (response.getErrorCode() == 200) {
                    getView().showGuide(response.getResult());
                } else {
                    getView().showError(response.getMessage());
                }
            }
        });
    }
}
