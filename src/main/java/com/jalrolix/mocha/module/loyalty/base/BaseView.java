/*
 * Screen-side callbacks a presenter uses for progress, errors, missing network and plain messages.
 */
package com.jalrolix.mocha.module.loyalty.base;

public interface BaseView {

    void showNoNetwork();

    void showProgress();

    void hideProgress();

    void onFailure(Throwable throwable);

    void onError();

    void showMessage(String message);
}
