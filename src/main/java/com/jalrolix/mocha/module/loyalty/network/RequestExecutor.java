/*
 * Runs an Observable, such as one from MochaApiClient, on the io scheduler and delivers its result
 * on the Android main thread. The result goes either to the caller's ApiCallback or to the
 * attached BaseView's progress, no-network and error screens. Every subscription goes into one
 * CompositeDisposable, so release must be called when the view goes away. After release the
 * executor cannot be reused.
 */
package com.jalrolix.mocha.module.loyalty.network;

import c.f.b.log.Logger;

import com.jalrolix.mocha.module.network.callback.ApiCallback;
import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;
import com.jalrolix.mocha.module.loyalty.base.BaseView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class RequestExecutor {

    private BaseView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The view may be null; every view call below checks for it.
     */
    public static RequestExecutor create(BaseView view) {
        RequestExecutor executor = new RequestExecutor();
        executor.attachView(view);
        return executor;
    }

    private void attachView(BaseView view) {
        this.view = view;
    }

    /**
     * dispose cancels requests still in flight, so no callback reaches a view that is gone. After
     * this, adding to the disposed container disposes each new subscription at once.
     */
    public void release() {
        disposables.dispose();
        disposables.clear();
    }

    /**
     * ApiResponse results count as success only for codes 0 and 200. Any other code reaches
     * neither callback method, so only the view reacts: code 500 with showError calls view.onError
     * alone. Other result types go straight to onSuccess.
     */
    public <T> void execute(Observable<T> apiCall, boolean showLoading, boolean showError, ApiCallback<T> callback) {
        // Runs on the caller's thread, before subscription.
        if (showLoading && view != null)
            view.showProgress();
        disposables.add(apiCall
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (showLoading && view != null) {
                        view.hideProgress();
                        Logger.d("UploadImage", " 1");
                    }

                    if (response == null) {
                        if (showError && view != null)
                            view.onError();
                        return;
                    }

                    if (response instanceof ApiResponse) {
                        ApiResponse<?> wrapper = (ApiResponse<?>) response;

                        // 0 and 200 mean success; 401 and 403 are handled separately
                        if (wrapper.getCode() == 0 || wrapper.getCode() == 200) {
                            if (callback != null) {
                                Logger.d("UploadImage", response + " null");
                                callback.onSuccess(response);
                            }
                            return;
                        }

                        if (wrapper.getCode() == 401 || wrapper.getCode() == 403) {
                            if (view != null && showError) {
                                view.showNoNetwork();
                                Logger.d("UploadImage", response + " 2");
                            }
                            return;
                        }
                        if (showError && view != null)
                            view.onError();
                        Logger.d("UploadImage", response + " 3");
                        return;
                    }

                    if (callback != null) {
                        callback.onSuccess(response);
                        Logger.d("UploadImage", response + " 4");
                    }

                }, throwable -> {
                    // A network or parsing failure reaches both callback.onError and, when
                    // showError is set, view.onError.
                    Logger.d("HTTP error : ", throwable.getMessage());

                    if (showLoading && view != null) {
                        Logger.d("UploadImage", " 5");
                        view.hideProgress();
                    }

                    if (callback != null)
                        callback.onError(throwable);
                    if (showError && view != null)
                        view.onError();
                    Logger.d("UploadImage", " 6");
                })
        );
    }
}
