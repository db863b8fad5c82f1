/*
 * Every call is a GET GsonRequest built by get, whose URL is the domain from PreferenceHelper,
 * then the fixed service path, then the method name and an optional query string. Each public
 * method only chooses the method name, the query and the response class; get builds, queues and
 * returns the request. Responses parse into that class and reach the caller's listener, and
 * failures reach its error listener.
 */
package com.jalrolix.mocha.module.keeng.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllPlaylist;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllTopic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestMediaDetail;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestMusicHome;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestTopicModel;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.restful.ResfulSearchQueryObj;
import com.jalrolix.mocha.restful.RestTopModel;

/**
 * The music service's requests (GET on the app's domain); each is queued under its path, which
 * RequestManager cancels by, and returned so that it can be cancelled.
 */
public class KeengTopicApi {
    private static final String BASE = "/KeengWSRestful/ws/common/";

    /**
     * Same service method as getAlbumInfo but sent with no type parameter.
     */
    public GsonRequest<RestMediaDetail> getAlbumDetail(long id, String identify, Response.Listener<RestMediaDetail> listener,
                                                       Response.ErrorListener errorListener) {
        // With id 42 and identify "x", the URL ends in getAlbumInfo?id=42&identify=x.
        return get("getAlbumInfo", "id=" + id + "&identify=" + identify, RestMediaDetail.class, listener, errorListener);
    }

    /** An album with its media; type tells a song album (2) from a video album (101). */
    public GsonRequest<RestMediaDetail> getAlbumInfo(long id, String identify, int type, Response.Listener<RestMediaDetail> listener,
                                                     Response.ErrorListener errorListener) {
        // type follows identify, e.g. id=7&identify=x&type=101 for a video album.
        return get("getAlbumInfo", "id=" + id + "&identify=" + identify + "&type=" + type, RestMediaDetail.class,
                listener, errorListener);
    }

    public GsonRequest<RestMediaDetail> getVideoDetail(long id, String identify, Response.Listener<RestMediaDetail> listener,
                                                       Response.ErrorListener errorListener) {
        // Same query shape as getAlbumDetail, sent to getVideoInfo.
        return get("getVideoInfo", "id=" + id + "&identify=" + identify, RestMediaDetail.class, listener, errorListener);
    }

    /** The music home's sections. */
    public GsonRequest<RestMusicHome> getHome(Response.Listener<RestMusicHome> listener,
                                             Response.ErrorListener errorListener) {
        // A null query leaves the URL without a question mark.
        return get("getHomeV5", null, RestMusicHome.class, listener, errorListener);
    }

    /** The hot (type 0) or new (type 1) songs, a page at a time. */
    public GsonRequest<RestAllModel> getSongHot(int type, int page, int num, Response.Listener<RestAllModel> listener,
                                               Response.ErrorListener errorListener) {
        // Type 0, page 2 and num 20 give getListSongHot?type=0&page=2&num=20.
        return get("getListSongHot", "type=" + type + "&" + paging(page, num), RestAllModel.class, listener, errorListener);
    }

    public GsonRequest<RestAllPlaylist> getPlaylistHot(int page, int num, Response.Listener<RestAllPlaylist> listener,
                                                      Response.ErrorListener errorListener) {
        // The playlist, top-hit, topic and singer lists differ only in method name and take just
        // the paging pair.
        return get("getListPlaylistHotV1", paging(page, num), RestAllPlaylist.class, listener, errorListener);
    }

    public GsonRequest<RestAllTopic> getTopHitList(int page, int num, Response.Listener<RestAllTopic> listener,
                                                  Response.ErrorListener errorListener) {
        return get("getListTophit", paging(page, num), RestAllTopic.class, listener, errorListener);
    }

    public GsonRequest<RestAllTopic> getTopicHotList(int page, int num, Response.Listener<RestAllTopic> listener,
                                                    Response.ErrorListener errorListener) {
        return get("getListTopicHot", paging(page, num), RestAllTopic.class, listener, errorListener);
    }

    public GsonRequest<RestAllTopic> getSingerList(int page, int num, Response.Listener<RestAllTopic> listener,
                                                  Response.ErrorListener errorListener) {
        return get("getSingerList", paging(page, num), RestAllTopic.class, listener, errorListener);
    }

    public GsonRequest<RestTopicModel> getTopicDetail(long id, Response.Listener<RestTopicModel> listener,
                                                     Response.ErrorListener errorListener) {
        // Topic and top-hit details both take only the id and parse into RestTopicModel.
        return get("getTopic", "id=" + id, RestTopicModel.class, listener, errorListener);
    }

    public GsonRequest<RestTopicModel> getTopHitDetail(long id, Response.Listener<RestTopicModel> listener,
                                                      Response.ErrorListener errorListener) {
        return get("getTophit", "id=" + id, RestTopicModel.class, listener, errorListener);
    }

    /** A topic's media of one type (1 songs, 2 albums, 3 videos), a page at a time. */
    public GsonRequest<RestAllModel> getTopicContents(long id, int type, int page, int num, Response.Listener<RestAllModel> listener,
                                                     Response.ErrorListener errorListener) {
        // The media type goes before the paging pair, e.g. id=5&type=1&page=1&num=10 for a topic's
        // songs.
        return get("getTopicMedia", "id=" + id + "&type=" + type + "&" + paging(page, num), RestAllModel.class,
                listener, errorListener);
    }

    /** A top-hit chart's media of one type, a page at a time. */
    public GsonRequest<RestAllModel> getTopicSongs(long id, int type, int page, int num, Response.Listener<RestAllModel> listener,
                                                  Response.ErrorListener errorListener) {
        // Same parameters as getTopicContents, sent to getTophitMedia.
        return get("getTophitMedia", "id=" + id + "&type=" + type + "&" + paging(page, num), RestAllModel.class,
                listener, errorListener);
    }

    public GsonRequest<RestTopicModel> getSingerInfo(long singerId, Response.Listener<RestTopicModel> listener,
                                                    Response.ErrorListener errorListener) {
        return get("getSinger", "id=" + singerId, RestTopicModel.class, listener, errorListener);
    }

    /** A singer's media of one type, a page at a time, with the singer's counts. */
    public GsonRequest<RestAllModel> getSingerMedia(long singerId, int type, int page, int num, Response.Listener<RestAllModel> listener,
                                                   Response.ErrorListener errorListener) {
        return get("getSingerMedia", "id=" + singerId + "&type=" + type + "&" + paging(page, num), RestAllModel.class,
                listener, errorListener);
    }

    /** A chart's (rank's) media of one type. */
    public GsonRequest<RestAllModel> getRankList(int type, int rankId, int page, int num, Response.Listener<RestAllModel> listener,
                                                Response.ErrorListener errorListener) {
        // Takes type before rankId in its arguments, but the query writes the id first.
        return get("getRankInfo", "id=" + rankId + "&type=" + type + "&" + paging(page, num), RestAllModel.class,
                listener, errorListener);
    }

    /** The catalogue's top songs (its hot list), a page at a time. */
    public GsonRequest<RestTopModel> getTopSongs(int num, int page, Response.Listener<RestTopModel> listener,
                                                Response.ErrorListener errorListener) {
        // Same method as getSongHot with type fixed at 0, but the arguments come num first and the
        // response parses into RestTopModel.
        return get("getListSongHot", "type=0&" + paging(page, num), RestTopModel.class, listener, errorListener);
    }

    /** The catalogue's songs whose name or singer holds the query, with the search index's hits. */
    public GsonRequest<ResfulSearchQueryObj> searchSong(String query, Response.Listener<ResfulSearchQueryObj> listener,
                                                       Response.ErrorListener errorListener) {
        String q;
        try {
            // Encoded so spaces and symbols survive in the query string, e.g. "a b" becomes a+b;
            // Java always supports UTF-8, so the checked exception is only rethrown unchecked.
            q = java.net.URLEncoder.encode(query, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return get("searchSong", "q=" + q, ResfulSearchQueryObj.class, listener, errorListener);
    }

    /**
     * Page and size are written as given; nothing here checks their range.
     */
    private static String paging(int page, int num) {
        return "page=" + page + "&num=" + num;
    }

    private <T> GsonRequest<T> get(String name, String query, Class<T> type, Response.Listener<T> listener,
                                   Response.ErrorListener errorListener) {
        ApplicationController app = ApplicationController.getInstance();
        String path = BASE + name;
        // The domain is read on each call, so a changed domain applies from the next request.
        String url = PreferenceHelper.getInstance(app).getDomain() + path + (query != null ? "?" + query : "");
        GsonRequest<T> request = new GsonRequest<>(Request.Method.GET, url, type, null, listener, errorListener);
        // The tag is the path without the query, so cancelling it reaches every pending call to
        // that method whatever its parameters; getSongHot and getTopSongs share one tag, as do
        // getAlbumDetail and getAlbumInfo.
        RequestQueueHelper.getInstance(app).addRequest(request, path, false);
        // Returned after queueing, so the caller can also cancel this one request.
        return request;
    }
}
