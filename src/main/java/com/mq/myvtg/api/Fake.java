/*
 * Passes the request parameters through unchanged; the api name is ignored.
 */
package com.mq.myvtg.api;

import java.util.Map;

public final class Fake {

    public static Map<String, Object> getApiParams(String api, Map<String, Object> params) {
        return params;
    }
}
