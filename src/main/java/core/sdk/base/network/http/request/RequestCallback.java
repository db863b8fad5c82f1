package core.sdk.base.network.http.request;

import common.core.base.data.remote.http.HttpCallback;

/** A request's answer (onSuccess) or failure, then onCompleted; subclasses override what they hear. */
public abstract class RequestCallback implements HttpCallback {

    public void onProgress(int uploadedBytes, int totalBytes, int percentage) {
    }

    @Override
    public abstract void onSuccess(String response);

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onCompleted() {
    }
}
