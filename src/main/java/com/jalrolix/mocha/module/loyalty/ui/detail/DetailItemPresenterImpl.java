/*
 * Sends a redeem request for a gift and turns its reply into either a congratulation or a message
 * on the view.
 */
package com.jalrolix.mocha.module.loyalty.ui.detail;

import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.models.Redeem;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

public class DetailItemPresenterImpl extends BasePresenter<DetailItemView> implements DetailItemPresenter {
    public DetailItemPresenterImpl(DetailItemView view) {
        super(view);
    }

    @Override
    public void redeem(HomeGift gift) {
        // Progress is shown, but the false flag keeps the request running if the screen is
        // destroyed first.
        executeTask(getRequestRunner().redeemGift(gift), true, false, new ApiCallback<Redeem>() {
            @Override
            public void onError(Throwable error) {}

            @Override
            public void onSuccess(Redeem redeemResponse) {
                // Only code 200 counts as success; a reply with code 400, for example, shows its
                // own message instead.
                if (redeemResponse.getCode() == 200) {
                    getView().showCongratulations();
                } else {
                    getView().showMessage(redeemResponse.getMessage());
                }
            }
        });
    }
}
