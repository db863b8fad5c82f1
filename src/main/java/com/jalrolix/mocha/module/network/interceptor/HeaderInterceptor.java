/*
 * OkHttp interceptor that rebuilds each outgoing request with JSON Content-Type and Accept headers
 * plus a mocha-api value, then passes it on down the chain.
 */
package com.jalrolix.mocha.module.network.interceptor;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private Request buildRequest(Chain chain) {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        ApplicationController applicationController = ApplicationController.getInstance();
        // addHeader appends rather than replaces, so a header already present is sent twice. The
        // mocha-api value is read fresh on each request and must be non-null.
        builder
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Accept", "application/json")
                .addHeader("mocha-api", applicationController.getAccountBusiness().getMochaApi());
        builder.method(request.method(), request.body());
        request = builder.build();
        return request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(buildRequest(chain));
    }
}
