/*
 * Generic callback that receives either a result of type T or the Throwable for a failure.
 */
package com.jalrolix.mocha.module.network.callback;

public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(Throwable error);
}
