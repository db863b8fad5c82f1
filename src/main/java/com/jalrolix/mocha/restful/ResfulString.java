/*
 * Appends encoded key=value pairs to a URL. The first pair takes '?' only when the starting URL
 * has none.
 */
package com.jalrolix.mocha.restful;

import android.net.Uri;

/** A request URL that query parameters are added to; toString gives the full URL. */
public class ResfulString {
    private final StringBuilder url;
    private boolean hasQuery;

    public ResfulString(String url) {
        this.url = new StringBuilder(url == null ? "" : url);
        this.hasQuery = this.url.indexOf("?") >= 0;
    }

    public void addParam(String key, String value) {
        // For example, "h/p?a=1" plus ("b c", "x") gives "h/p?a=1&b%20c=x", and a null value gives
        // "key=".
        url.append(hasQuery ? '&' : '?').append(Uri.encode(key)).append('=').append(value == null ? "" : Uri.encode(value));
        hasQuery = true;
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, long value) {
        addParam(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
