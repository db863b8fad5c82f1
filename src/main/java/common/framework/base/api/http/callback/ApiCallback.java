package common.framework.base.api.http.callback;

import common.core.base.data.remote.http.HttpCallback;

/**
 * The answer of a call to the app's server as its callers write it: an HttpCallback whose
 * onFailure and onCompleted can be extended (super.onFailure). Only onSuccess must be given.
 */
public abstract class ApiCallback implements HttpCallback {
    @Override
    public void onFailure(String error) {
    }

    @Override
    public void onCompleted() {
    }
}
