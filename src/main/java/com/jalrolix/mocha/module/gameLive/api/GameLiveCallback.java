package com.jalrolix.mocha.module.gameLive.api;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The outcome of a live game call: a successful HTTP answer goes to onSuccess, a failed one or a
 * transport failure to onFailure.
 */
public interface GameLiveCallback<T> {
    void onFailure(Throwable err);

    void onSuccess(Response<T> response);

    default void onResponse(Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(new HttpException(response));
        }
    }
}
