/*
 * Sends gift requests through BasePresenter's request runner and reports the results back to
 * ListGiftView. loadGifts passes the response data straight to showGifts. redeemGift shows a
 * congratulation when the response code is HTTP 200 and otherwise shows the server's message.
 * Neither onError callback does anything of its own.
 */
package com.jalrolix.mocha.module.loyalty.ui.listGifts;

import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.models.Redeem;
import com.jalrolix.mocha.module.network.callback.ApiCallback;
import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;

import java.net.HttpURLConnection;
import java.util.List;

public class ListGiftPresenterImpl extends BasePresenter<ListGiftView> implements ListGiftPresenter {

    public ListGiftPresenterImpl(ListGiftView view) {
        super(view);
    }

    @Override
    public void redeemGift(HomeGift gift) {
        ApiCallback apiCallback = new ApiCallback<Redeem>() {
            @Override
            public void onSuccess(Redeem response) {
                // Compares the code carried in the Redeem body with HTTP_OK (200); any other code,
                // such as 400, shows response.getMessage() instead.
                if (response.getCode() == HttpURLConnection.HTTP_OK) {
                    getView().showCongratulation();
                } else {
                    getView().showMessage(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // Goes through executeTask with two flags, while loadGifts uses plain execute; both flags
        // are handled in BasePresenter.
        executeTask(getRequestRunner().redeemGift(gift), true, false, apiCallback);
    }

    @Override
    public void loadGifts(Long categoryId) {
        ApiCallback apiCallback = new ApiCallback<ApiResponse<List<HomeGift>>>() {
            @Override
            public void onSuccess(ApiResponse<List<HomeGift>> response) {
                // The data list is passed on unchanged; showGifts calls isEmpty on it.
                getView().showGifts(response.getData());
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        execute(getRequestRunner().getGiftsByCategory(categoryId), apiCallback);
    }
}
