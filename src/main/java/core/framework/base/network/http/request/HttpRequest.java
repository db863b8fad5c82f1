/*
 * Builds OkHttp requests from a url, parameters, files and headers, and sends them on one shared
 * client. build picks a multipart body when files were added, a form body for POST, or query
 * parameters for GET. execute enqueues the call and keeps it in a static list of running calls
 * until OkHttp answers, so cancel(tag) can find it. Results reach an HttpCallback on the main
 * thread: success with the body, failure with a message for a bad address, a network error or a
 * non-2xx code, and then onCompleted.
 */
package core.framework.base.network.http.request;

import android.os.Handler;
import android.os.Looper;

import com.jalrolix.mocha.module.network.callback.ApiCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import c.f.b.log.Logger;
import common.core.base.data.remote.http.HttpCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's form requests to its servers (OkHttp): a GET or POST of parameters, answered on the
 * main thread; requests carry a tag (their path unless set) by which they can be cancelled.
 */
public final class HttpRequest {
    private static final String TAG = "HttpRequest";
    /**
     * Shared by all requests; a per-request timeout builds a derived client in execute, which
     * OkHttp lets share this client's connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Calls in flight for cancel(tag); each is removed in its OkHttp callback, whether it failed
     * or got a response.
     */
    private static final List<Call> running = new CopyOnWriteArrayList<>();
    /**
     * Callbacks are posted to this handler so they run on the main thread, not on OkHttp's worker
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call call;

    private HttpRequest(Call call) {
        this.call = call;
    }

    /** Cancels this request (its callback is not told). */
    public void cancel() {
        // The enqueued call's onFailure then sees isCanceled and skips delivery.
        call.cancel();
    }

    public void cancelRequest() {
        cancel();
    }

    /** A POST to url. */
    public static RequestBuilder create(String url) {
        return new RequestBuilder(url, true);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder(url, false);
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder(url, true);
    }

    /** Cancels the running requests of a tag. */
    public static void cancel(String tag) {
        // Matches the request's tag exactly, so a null tag cancels nothing; by default every
        // request to the same path shares one tag.
        for (Call call : running) {
            if (tag != null && tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static void cancelRequest(String tag) {
        cancel(tag);
    }

    /** The older name of RequestBuilder. */
    public static class Builder extends RequestBuilder {
        public Builder(String url, boolean post) {
            super(url, post);
        }
    }

    public static class RequestBuilder {
        private String url;
        private String domain;
        private boolean post;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> files = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private HttpCallback callback;
        private String tag;
        private long timeoutSeconds;

        public RequestBuilder(String url, boolean post) {
            this.url = url;
            this.post = post;
            // A url whose path is /v1/user gets the tag "/v1/user"; a url OkHttp cannot parse,
            // such as a relative one, keeps the whole string as its tag.
            this.tag = HttpUrl.parse(url) != null ? HttpUrl.parse(url).encodedPath() : url;
        }

        /** The host that a relative url (setUrl) is joined to. */
        public RequestBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            // The tag is replaced only when null or empty, so a tag taken from the constructor's
            // url stays after the url changes.
            if (tag == null || tag.isEmpty()) tag = url;
            return this;
        }

        /** GET sends the parameters in the query; POST as a form; FILE as a multipart form with the added files. */
        public RequestBuilder setRequestType(core.sdk.base.network.http.request.RequestType type) {
            // Any type but GET means POST; build chooses the multipart body by whether files were
            // added, not by this flag.
            this.post = type != core.sdk.base.network.http.request.RequestType.GET;
            return this;
        }

        public RequestBuilder addFile(String name, String path) {
            files.put(name, path);
            // build sends any request with files as a multipart POST, whatever the type.
            post = true;
            return this;
        }

        public RequestBuilder putParameter(String name, String value) {
            // A null value is sent as an empty string; putting the same name again replaces its
            // value but keeps its first position.
            params.put(name, value == null ? "" : value);
            return this;
        }

        public RequestBuilder addParam(String name, String value) {
            return putParameter(name, value);
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value == null ? "" : value);
            return this;
        }

        public RequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setTimeout(long seconds) {
            // Zero or less keeps the shared client's timeouts; a positive value limits the whole
            // call, from connecting to reading the body.
            timeoutSeconds = seconds;
            return this;
        }

        /**
         * Only the last callback set is used.
         */
        public RequestBuilder withCallback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setCallback(HttpCallback callback) {
            return withCallback(callback);
        }

        public RequestBuilder setCallback(ApiCallback<String> listener) {
            return withCallback(listener);
        }

        public RequestBuilder withCallBack(ApiCallback<String> listener) {
            return withCallback(listener);
        }

        public RequestBuilder withCallBack(HttpCallback callback) {
            return withCallback(callback);
        }

        /** The answer's body goes to listener.onSuccess, a failure to onError. */
        public RequestBuilder withCallback(final ApiCallback<String> listener) {
            // Every failure reaches ApiCallback as an IOException with the failure message,
            // whether from the network, a bad address or an HTTP code.
            return withCallback(new HttpCallback() {
                @Override
                public void onSuccess(String body) {
                    if (listener != null) listener.onSuccess(body);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) listener.onError(new IOException(message));
                }
            });
        }

        Request build() {
            // The tag is put on the OkHttp Request so that cancel(tag) can read it back from the
            // running call.
            Request.Builder builder = new Request.Builder().tag(tag);
            for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
            String address = url;
            // A domain is joined only when the url does not parse alone, as plain concatenation
            // with no slash added between them.
            if (domain != null && address != null && HttpUrl.parse(address) == null) address = domain + address;
            HttpUrl parsed = address == null ? null : HttpUrl.parse(address);
            // Caught in execute, which reports the message as a failure.
            if (parsed == null) throw new IllegalArgumentException("not an address: " + address);
            if (!files.isEmpty()) {
                // Parameters come first, then each file under its key with its file name and a
                // generic binary type; OkHttp reads the file when the body is written, so it must
                // still exist then.
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> p : params.entrySet()) form.addFormDataPart(p.getKey(), p.getValue());
                for (Map.Entry<String, String> f : files.entrySet()) {
                    File file = new File(f.getValue());
                    form.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                builder.url(parsed).post(form.build());
            } else if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
                builder.url(parsed).post(form.build());
            } else {
                // GET parameters are added to any query already in the url, percent-encoded by
                // HttpUrl.
                HttpUrl.Builder u = parsed.newBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), p.getValue());
                builder.url(u.build()).get();
            }
            return builder.build();
        }

        /** Sends the request; the callback hears on the main thread. Null when the address is none. */
        public HttpRequest execute() {
            // A bad address returns null and also sends a failure to the callback on the main
            // thread, so callers must allow for both.
            Request request;
            try {
                request = build();
            } catch (IllegalArgumentException e) {
                deliverFailure(e.getMessage());
                return null;
            }
            OkHttpClient client = timeoutSeconds > 0
                    ? CLIENT.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build() : CLIENT;
            Call call = client.newCall(request);
            running.add(call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // A cancelled call's failure is dropped, so neither onFailure nor onCompleted
                    // runs for it.
                    running.remove(c);
                    if (!c.isCanceled()) deliverFailure(e.toString());
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    running.remove(c);
                    String body;
                    try {
                        // The body is read fully on OkHttp's thread, which also closes it; a
                        // missing body counts as empty.
                        body = response.body() != null ? response.body().string() : "";
                    } catch (IOException e) {
                        if (!c.isCanceled()) deliverFailure(e.toString());
                        return;
                    }
                    // Only 2xx codes count as success; a 404, for example, fails with "HTTP 404 "
                    // followed by the body text.
                    if (response.isSuccessful()) {
                        deliverSuccess(body);
                    } else {
                        deliverFailure("HTTP " + response.code() + " " + body);
                    }
                }
            });
            return new HttpRequest(call);
        }

        /**
         * An exception thrown by onSuccess is logged and passed to onFailure, so a callback can
         * get onSuccess and then onFailure; onCompleted comes last.
         */
        private void deliverSuccess(final String body) {
            MAIN.post(() -> {
                if (callback == null) return;
                try {
                    callback.onSuccess(body);
                } catch (Exception e) {
                    Logger.error(TAG, "handling " + url, e);
                    callback.onFailure(e.toString());
                }
                callback.onCompleted();
            });
        }

        private void deliverFailure(final String message) {
            // Logs on the calling thread before posting, so the warning is written even when no
            // callback is set.
            Logger.warn(TAG, url + ": " + message);
            MAIN.post(() -> {
                if (callback == null) return;
                callback.onFailure(message);
                callback.onCompleted();
            });
        }
    }
}
