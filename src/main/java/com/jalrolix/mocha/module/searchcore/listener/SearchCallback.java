package com.jalrolix.mocha.module.searchcore.listener;

import common.core.base.data.remote.ApiCallback;

/**
 * The answer of one search request: onSuccess gets the key searched and the items found, onError
 * the key that failed; onComplete follows either.
 */
public abstract class SearchCallback<T> implements ApiCallback<T> {

    @Override
    public abstract void onSuccess(String keySearch, T result);

    @Override
    public void onError(String keySearch) {
    }

    @Override
    public void onComplete() {
    }
}
