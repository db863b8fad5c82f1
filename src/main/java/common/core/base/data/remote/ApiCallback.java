package common.core.base.data.remote;

import org.json.JSONException;

/**
 * The answer of a server call as the app's request helpers hand it on: onSuccess gets the raw
 * message (or the msisdn it was made for) with the parsed result, onError the failure message, and
 * onComplete follows either of them where the request helper reports it.
 */
public interface ApiCallback<T> {
    void onSuccess(String message, T result) throws JSONException;

    void onError(String message);

    void onComplete();
}
