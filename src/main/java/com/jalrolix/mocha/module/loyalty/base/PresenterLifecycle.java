/*
 * Teardown contract for a presenter bound to view type V.
 */
package com.jalrolix.mocha.module.loyalty.base;

public interface PresenterLifecycle<V extends BaseView> {

    void onDestroy();
}
