/*
 * Sends GET requests to the media backend's search endpoints, one public method per kind of
 * content, all built by the private search method. Each request carries q, limit, offset and an
 * optional type, and is tagged by its path, plus the type when given, so that a later call can
 * cancel it by tag. The answer is parsed with Gson into a list whose element type comes from a
 * TypeToken, and onSuccess receives that list, never null. Errors reach onError with the key only.
 */
package com.jalrolix.mocha.module.searchcore.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestSearchSuggest;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;

import java.lang.reflect.Type;
import java.util.ArrayList;

import common.core.base.data.remote.ApiCallback;
import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.app.network.BaseApi;
import core.framework.base.media.model.Movie;
import core.framework.base.network.http.request.HttpRequest;

/**
 * The search requests of the search screens, one per source. Each asks the server for up to
 * {@code limit} items of {@code keySearch} from {@code offset} and hands the parsed list, with the
 * key it was made for, to the callback; onComplete follows either answer. With
 * {@code cancelPrevious} an unfinished request of the same source is cancelled first.
 */
public class SearchLoader extends BaseApi {

    /**
     * Binds to the application-wide ApplicationController instance, so a loader can be created
     * without a Context.
     */
    public SearchLoader() {
        super(ApplicationController.getInstance());
    }

    public HttpRequest searchChannel(String keySearch, int limit, int offset, ApiCallback<ArrayList<Channel>> callback, boolean cancelPrevious) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<Channel> type at runtime,
        // so Gson builds Channel elements rather than maps; the other methods use the same
        // pattern.
        return search("/onMediaBackendBiz/search/channel", keySearch, limit, offset, null,
                new TypeToken<ArrayList<Channel>>() {}.getType(), callback, cancelPrevious);
    }

    public HttpRequest searchMovie(String keySearch, int limit, int offset, ApiCallback<ArrayList<Movie>> callback, boolean cancelPrevious) {
        return search("/onMediaBackendBiz/search/movie", keySearch, limit, offset, null,
                new TypeToken<ArrayList<Movie>>() {}.getType(), callback, cancelPrevious);
    }

    /**
     * The page number is sent in the offset parameter as it is; searchTiin does the same.
     */
    public HttpRequest searchNews(String keySearch, int limit, int page, ApiCallback<ArrayList<ShareTarget>> callback, boolean cancelPrevious) {
        return search("/onMediaBackendBiz/search/news", keySearch, limit, page, null,
                new TypeToken<ArrayList<ShareTarget>>() {}.getType(), callback, cancelPrevious);
    }

    public HttpRequest searchTiin(String keySearch, int limit, int page, ApiCallback<ArrayList<ContactItem>> callback, boolean cancelPrevious) {
        return search("/onMediaBackendBiz/search/tiin", keySearch, limit, page, null,
                new TypeToken<ArrayList<ContactItem>>() {}.getType(), callback, cancelPrevious);
    }

    public HttpRequest searchVideo(String keySearch, int limit, int offset, ApiCallback<ArrayList<Video>> callback, boolean cancelPrevious) {
        return search("/onMediaBackendBiz/search/video", keySearch, limit, offset, null,
                new TypeToken<ArrayList<Video>>() {}.getType(), callback, cancelPrevious);
    }

    /** Songs or music videos (type "song" or "video"). */
    public HttpRequest searchMusic(String keySearch, int limit, int offset, String type, ApiCallback<ArrayList<SearchModel>> callback, boolean cancelPrevious) {
        return search("/onMediaBackendBiz/search/music", keySearch, limit, offset, type,
                new TypeToken<ArrayList<SearchModel>>() {}.getType(), callback, cancelPrevious);
    }

    /** The music suggestions grouped by kind; types filters the kinds, e.g. "(song or video)". */
    public HttpRequest searchMusicSuggest(String keySearch, int limit, String types, ApiCallback<ArrayList<RestSearchSuggest.Group>> callback, boolean cancelPrevious) {
        // Suggestions always start at offset 0, and the types text is sent as the type parameter
        // and becomes part of the tag.
        return search("/onMediaBackendBiz/search/musicSuggest", keySearch, limit, 0, types,
                new TypeToken<ArrayList<RestSearchSuggest.Group>>() {}.getType(), callback, cancelPrevious);
    }

    private <T> HttpRequest search(String path, String keySearch, int limit, int offset, String type, Type listType,
                                   ApiCallback<ArrayList<T>> callback, boolean cancelPrevious) {
        // For example, searchMusic with type "song" tags
        // "/onMediaBackendBiz/search/music?type=song", so cancelling a pending video search leaves
        // it running.
        String tag = type == null ? path : path + "?type=" + type; // songs and videos share a path, not a request
        if (cancelPrevious) {
            // Cancelling before the new request is built keeps that request out of the
            // cancellation.
            HttpRequest.cancel(tag);
        }
        // A null key is sent and reported back as "", so callers can compare the returned key with
        // their current one.
        final String key = keySearch == null ? "" : keySearch;
        // The host comes from getDomainOnMedia; the path is the same for every call of a given
        // method.
        HttpRequest.RequestBuilder builder = get(getDomainOnMedia(), path).setTag(tag);
        builder.putParameter("q", key);
        builder.putParameter("limit", String.valueOf(limit));
        builder.putParameter("offset", String.valueOf(offset));
        if (type != null) builder.putParameter("type", type);
        builder.withCallback(new HttpCallback() {
            @Override
            public void onSuccess(String body) throws Exception {
                JsonElement root = JsonParser.parseString(body);
                // The body may be a bare JSON array, used directly, or an object.
                JsonElement items = root;
                if (root.isJsonObject()) {
                    JsonObject object = root.getAsJsonObject();
                    // An object's list is taken from "data" if present, else from "groups", the
                    // field the grouped music suggestions use.
                    items = object.has("data") ? object.get("data") : object.get("groups");
                }
                // A missing field makes get return null and a JSON null counts the same; both give
                // an empty list below.
                ArrayList<T> list = items == null || items.isJsonNull() ? null : gson.fromJson(items, listType);
                if (callback != null) callback.onSuccess(key, list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(String message) {
                // Only the key is forwarded; the failure message is not passed to the callback.
                if (callback != null) callback.onError(key);
            }

            @Override
            public void onCompleted() {
                if (callback != null) callback.onComplete();
            }
        });
        // Returns the started request so callers can keep or cancel it.
        return builder.execute();
    }
}
