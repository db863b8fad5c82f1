package com.jalrolix.mocha.module.keeng.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestMusicHome;
import com.jalrolix.mocha.restful.GsonRequest;

/** Music-service detail requests; each returns the queued request so that it can be cancelled. */
public class KeengTopicApi {
    public GsonRequest<RestAllModel> getAlbumDetail(long id, String identify, Response.Listener<RestAllModel> listener,
                                                   Response.ErrorListener errorListener) {
        return get("/KeengWSRestful/ws/common/getAlbumInfo", id, identify, listener, errorListener);
    }

    public GsonRequest<RestAllModel> getVideoDetail(long id, String identify, Response.Listener<RestAllModel> listener,
                                                   Response.ErrorListener errorListener) {
        return get("/KeengWSRestful/ws/common/getVideoInfo", id, identify, listener, errorListener);
    }

    /** The music home's sections. */
    public GsonRequest<RestMusicHome> getHome(Response.Listener<RestMusicHome> listener,
                                             Response.ErrorListener errorListener) {
        ApplicationController app = ApplicationController.getInstance();
        String url = PreferenceHelper.getInstance(app).getDomain() + "/KeengWSRestful/ws/common/getHomeV5";
        GsonRequest<RestMusicHome> request = new GsonRequest<>(Request.Method.GET, url, RestMusicHome.class, null,
                listener, errorListener);
        RequestQueueHelper.getInstance(app).addRequest(request, "/KeengWSRestful/ws/common/getHomeV5", false);
        return request;
    }

    private GsonRequest<RestAllModel> get(String path, long id, String identify, Response.Listener<RestAllModel> listener,
                                          Response.ErrorListener errorListener) {
        ApplicationController app = ApplicationController.getInstance();
        String url = PreferenceHelper.getInstance(app).getDomain() + path + "?id=" + id + "&identify=" + identify;
        GsonRequest<RestAllModel> request = new GsonRequest<>(Request.Method.GET, url, RestAllModel.class, null,
                listener, errorListener);
        RequestQueueHelper.getInstance(app).addRequest(request, path, false);
        return request;
    }
}
