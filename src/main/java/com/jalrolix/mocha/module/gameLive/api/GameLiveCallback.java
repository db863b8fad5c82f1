package com.jalrolix.mocha.module.gameLive.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The outcome of a live game call: a successful HTTP answer goes to onSuccess, a failed one or a
 * transport failure to onFailure. Answers are handled on the main thread (where Retrofit hands them
 * on Android; on another host they come on its own threads).
 */
public interface GameLiveCallback<T> {
    void onFailure(Throwable err);

    void onSuccess(Response<T> response);

    default void onResponse(Response<T> response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onResponse(response));
            return;
        }
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(new HttpException(response));
        }
    }
}
