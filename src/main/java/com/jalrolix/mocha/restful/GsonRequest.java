/*
 * Volley sends the headers and form parameters set before queueing. The response bytes are read as
 * UTF-8 JSON that Gson turns into clazz. The parsed object goes to the listener, and parse
 * failures go to the error listener.
 */
package com.jalrolix.mocha.restful;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A Volley request whose JSON response Gson reads into the given class. */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params = new HashMap<>();
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        // Copied, so setHeader never changes the caller's map; a null map starts empty.
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
        this.listener = listener;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    public void setParams(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void setParams(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the form body for methods that send one; a GET sends nothing
        // from it.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded as UTF-8 whatever charset the response headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }
}
