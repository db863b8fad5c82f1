/*
 * Generic one-method callback that hands a single result of type T back.
 */
package com.jalrolix.mocha.module.loyalty.listener;

public interface ValueCallback2<T> {
    void onResult(T value);
}
