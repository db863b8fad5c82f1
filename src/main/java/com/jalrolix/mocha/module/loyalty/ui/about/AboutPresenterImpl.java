/*
 * Fetches About content through the shared client and hands its data to the view.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.models.AboutResponse;
import com.jalrolix.mocha.module.network.callback.ApiCallback;
import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;

public class AboutPresenterImpl extends BasePresenter<AboutView> implements AboutPresenter {
    public AboutPresenterImpl(AboutView view) {
        super(view);
    }

    @Override
    public void loadAbout() {
        // execute shows progress and cancels the request if the screen is destroyed first.
        execute(getRequestRunner().getAbout(), new ApiCallback<ApiResponse<AboutResponse>>() {
            @Override
            public void onSuccess(ApiResponse<AboutResponse> aboutResponse) {
                // getData may be null; showAbout then leaves the screen empty.
                getView().showAbout(aboutResponse.getData());
            }

            @Override
            public void onError(Throwable error) {}
        });
    }
}
