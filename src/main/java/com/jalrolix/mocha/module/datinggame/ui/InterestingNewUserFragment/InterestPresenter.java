/*
 * Loads the interest catalogue for the interest screen and routes the outcome back to the view.
 * Progress is shown before the request and hidden on every outcome. An error result calls onError.
 * A success with code 200 hands the result list to showInterests, and any other code shows the
 * server message.
 */
package com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment;

import com.jalrolix.mocha.module.datinggame.models.BaseResponseDating;
import com.jalrolix.mocha.module.datinggame.models.Interest;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

import java.util.List;

public class InterestPresenter extends BasePresenter<InterestView> implements InterestContract {
    public InterestPresenter(InterestView view) {
        super(view);
    }
    @Override
    public void loadInterests() {
        getView().showProgress();
        execute(getRequestRunner().getInterests(), new ApiCallback<BaseResponseDating<List<Interest>>>() {
            @Override
            public void onError(Throwable error) {
                getView().hideProgress();
                getView().onError();
            }

            @Override
            public void onSuccess(BaseResponseDating<List<Interest>> baseResponse) {
                getView().hideProgress();
                // A null response only hides the progress indicator; nothing else reaches the
                // view.
                if (baseResponse != null){
                    if (baseResponse.getErrorCode() == 200){
                        getView().showInterests(baseResponse.getResult());
                    }else {
                        getView().showMessage2(baseResponse.getMessage());
                    }
                }
            }
        });
    }
}
