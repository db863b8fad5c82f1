/*
 * Base presenter that sends a screen's network calls through a RequestExecutor built from its view
 * and reports failures back to that view. execute is the common path: it shows progress and
 * cancels the request along with the screen. executeTask lets a subclass choose both behaviours.
 * onDestroy releases the executor and drops the view, so later executeTask calls return silently
 * and onError no longer reaches any view.
 */
package com.jalrolix.mocha.module.loyalty.base;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.loyalty.network.MochaApiClient;
import com.jalrolix.mocha.module.loyalty.network.RequestExecutor;
import com.jalrolix.mocha.module.network.callback.ApiCallback;

import io.reactivex.Observable;

public class BasePresenter<V extends BaseView> implements PresenterLifecycle<V> {

    /**
     * Read once per presenter from ApplicationController's getContactModule; subclasses reach it
     * through getRequestRunner to build their Observables.
     */
    private final MochaApiClient requestRunner = ApplicationController.getInstance().getContactModule();
    private V view;
    private RequestExecutor dispatcher;

    public BasePresenter(V view) {
        this.view = view;
        this.dispatcher = RequestExecutor.create(view);
    }

    protected MochaApiClient getRequestRunner() {
        return requestRunner;
    }

    public V getView() {
        return view;
    }

    public <T> void execute(Observable<T> call, ApiCallback<T> callback) {
        executeTask(call, true, true, callback);
    }

    public <T> void executeTask(Observable<T> call, boolean isShowProgress, boolean isCancelWhenDestroy,
                                ApiCallback<T> callback) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(call, isShowProgress, isCancelWhenDestroy, callback);
    }

    /** A failed request: the view shows the failure (nothing once the view is gone). */
    public void onError(Throwable error) {
        if (view != null) {
            view.hideProgress();
            view.onFailure(error);
        }
    }

    @Override
    public void onDestroy() {
        if (dispatcher != null) {
            dispatcher.release();
            dispatcher = null;
            view = null;
        }
    }
}
