package core.sdk.base.network.http.factory;

import android.content.Context;

import core.framework.base.network.http.request.HttpRequest;

/** Makes request builders whose address is given afterwards (setDomain and setUrl). */
public final class HttpRequestFactory {

    private HttpRequestFactory() {
    }

    public static HttpRequest.RequestBuilder newRequestBuilder(Context context) {
        return new HttpRequest.RequestBuilder("", true);
    }
}
