package com.jalrolix.mocha.module.topup.api;

/** The result of a top-up call: onSuccess or onError, then onComplete. */
public interface TopUpCallback<T> {
    void onSuccess(String msg, T result) throws Exception;

    void onError(String message);

    void onComplete();
}
