/*
 * Callers fill the parameter and header maps before the request is queued. Volley reads them back
 * through getParams and getHeaders when it sends.
 */
package com.jalrolix.mocha.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/** A Volley string request that carries the form parameters and headers set on it. */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    /**
     * Ints are stored as text, so 7 becomes "7".
     */
    public void setParams(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Volley turns this map into the form body for methods that send one. Setting a key twice
     * keeps the last value.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
