/*
 * Fetches the details of one song or album from a web service and delivers them as a MediaModel
 * through a callback. getDetail picks the song or album endpoint from the type string and builds a
 * query from either a numeric id or a URL-encoded identify value. It then queues the request on
 * the shared request queue. The response listener parses the JSON body and maps its "data" object
 * onto MediaModel with Gson. Each failure ends in onError with a short message instead of an
 * exception.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.text.TextUtils;

import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.AppConstants.ServiceEndpoints;
import com.jalrolix.mocha.restful.StringRequest;

public class MediaDetailLoader {
    private static final String TAG = "g";
    private static MediaDetailLoader instance;
    private ApplicationController controller;

    private MediaDetailLoader(ApplicationController controller) {
        this.controller = controller;
    }

    /**
     * Returns the one shared loader; the controller is kept only from the first call, so later
     * calls ignore their argument. The method is synchronized so two threads cannot each create an
     * instance.
     */
    public static synchronized MediaDetailLoader getInstance(ApplicationController controller) {
        if (instance == null) {
            instance = new MediaDetailLoader(controller);
        }
        return instance;
    }

    /**
     * Only the exact string "GET_SONG" selects the song endpoint; any other type, null included,
     * selects the album endpoint. A positive id wins over identify: id 42 gives the song URL plus
     * "?id=42" even when identify is set, while id 0 with identify "abc" gives "?identify=" plus
     * the encoded "abc".
     */
    public void getDetail(long id, String identify, MediaDetailCallback callback, String type) {
        String url;
        if ("GET_SONG".equals(type)) {
            if (id > 0) {
                url = PreferenceHelper.getInstance(controller).getServiceUrl(ServiceEndpoints.SERVICE_GET_SONG) + "?id=" + id;
            } else if (!TextUtils.isEmpty(identify)) {
                url = PreferenceHelper.getInstance(controller).getServiceUrl(ServiceEndpoints.SERVICE_GET_SONG) + "?identify=" + SecurityHelper.encodeUrl(identify);
            } else {
                url = "";
            }
        } else {
            if (id > 0) {
                url = PreferenceHelper.getInstance(controller).getServiceUrl(ServiceEndpoints.SERVICE_GET_ALBUM) + "?id=" + id;
            } else if (!TextUtils.isEmpty(identify)) {
                url = PreferenceHelper.getInstance(controller).getServiceUrl(ServiceEndpoints.SERVICE_GET_ALBUM) + "?identify=" + SecurityHelper.encodeUrl(identify);
            } else {
                url = "";
            }
        }

        // The URL is empty only when id is zero or negative and identify is empty. In that case no
        // request is sent and the error is reported at once on the calling thread.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError("model error");
            }
            return;
        }
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.debug(TAG, "getDetail: " + type + " : " + response);
                        if (callback == null) {
                            return;
                        }
                        // The empty or null body itself is passed as the error message.
                        if (TextUtils.isEmpty(response)) {
                            callback.onError(response);
                            return;
                        }
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response);
                            // getAsJsonObject throws when the top-level JSON is not an object,
                            // such as an array; the catch below turns that into a "Parser error"
                            // message.
                            JsonObject resJSON = element.getAsJsonObject();
                            if (resJSON.has("data")) {
                                Gson gson = new Gson();
                                // Gson returns null when "data" is JSON null, which is reported as
                                // "model error". A missing "data" key is reported separately as
                                // "no media".
                                MediaModel model = gson.fromJson(resJSON.get("data"), MediaModel.class);
                                if (model != null) {
                                    callback.onSuccess(model);
                                } else {
                                    callback.onError("model error");
                                }
                            } else {
                                callback.onError("no media");
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError("Parser error" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "VolleyError", error);
                        if (callback != null) {
                            callback.onError("VolleyError" + error.getMessage());
                        }
                    }
                });

        // The type string is passed to the queue together with the request.
        RequestQueueHelper.getInstance(controller).addRequest(request, type, false);
    }

    /**
     * When a callback is given, each call to getDetail ends in exactly one of these two methods.
     */
    public interface MediaDetailCallback {
        void onError(String message);

        void onSuccess(MediaModel model);

    }
}
