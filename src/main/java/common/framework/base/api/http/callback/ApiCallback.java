package common.framework.base.api.http.callback;

/**
 * The outcome of a call to the app's server: the body on success, the error text on failure, and
 * the end of the call either way. Only onSuccess must be given.
 */
public abstract class ApiCallback {
    public abstract void onSuccess(String data) throws Exception;

    public void onFailure(String error) {
    }

    public void onCompleted() {
    }
}
