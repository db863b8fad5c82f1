package com.jalrolix.mocha.restful;

import com.jalrolix.mocha.app.ApplicationController;
import app.chat.FeedContentListener;
import com.android.volley.Response;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia.ActionLogApp;
import java.util.ArrayList;

import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedContent;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.PreferenceHelper;
import common.core.base.data.remote.ApiCallback;
import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.network.http.request.HttpRequest;

public class WSOnMedia {
    private final ApplicationController app;

    public WSOnMedia(ApplicationController app) {
        this.app = app;
    }

    /**
     * Posts uploaded pictures (their links) to the feed server as the account's album of the type
     * ("profile_album", "profile_cover"); the raw answer goes to the listener.
     */
    public void uploadAlbumToOnMedia(ArrayList<String> links, String type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/uploadAlbum"),
                true, raw(listener), errorListener, "type", type, "links", links == null ? "" : android.text.TextUtils.join(",", links));
    }

    /**
     * Tells the feed server of an action on a content (POST shares it, LIKE/UNLIKE, COMMENT with
     * its text, SHARE ...): its address, status, the action's text, the feed's row id and tags,
     * and of the content its sub type, its status text, its pictures' ids (comma separated), its
     * link and its picture, signed; the raw answer goes to the listener.
     */
    public void logAppV6(String url, String status, Object content, ActionLogApp action, String text, String rowId,
                         String tags, Object from, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        FeedContent feed = content instanceof FeedContent ? (FeedContent) content : null;
        ArrayList<String> links = new ArrayList<>();
        if (feed != null && feed.getListImage() != null) {
            for (FeedContent.ImageContent image : feed.getListImage()) if (image.getIdImage() != null) links.add(image.getIdImage());
        }
        send(HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/logAppV6"),
                true, raw(listener), errorListener, "url", url, "status", status,
                "itemType", feed == null ? null : feed.getItemType(), "itemName", feed == null ? null : feed.getItemName(),
                "description", feed == null ? null : feed.getDescription(),
                "idCmtLocal", feed == null ? null : feed.getIdCmtLocal(), "action", action == null ? null : action.name(),
                "content", text, "rowId", rowId, "tags", tags, "actionFrom", from == null ? null : from.toString(),
                "itemSubType", feed == null ? null : feed.getItemSubType(), "contentStatus", feed == null ? null : feed.getContentStatus(),
                "links", android.text.TextUtils.join(",", links), "link", feed == null ? null : feed.getLink(),
                "imageUrl", feed == null ? null : feed.getImageUrl());
    }

    /** How many feed notifications the account has not seen ({"code":200,"number":..}); the raw answer goes to the listener. */
    public void getNumberNotify(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getNumberNotify"),
                true, raw(listener), errorListener);
    }

    /** The account's feed notifications (others' likes and comments on its posts), newest first. */
    public void getListNotify(Response.Listener<ArrayList<com.jalrolix.mocha.database.model.onmedia.NotificationModel>> a,
                              Response.ErrorListener b) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getListNotify"),
                true, body -> {
                    org.json.JSONObject json = new org.json.JSONObject(body);
                    if (json.optInt("code") != 200) throw new IllegalStateException(json.optString("desc"));
                    a.onResponse(new com.google.gson.Gson().fromJson(json.getJSONArray("data").toString(),
                            new com.google.gson.reflect.TypeToken<ArrayList<com.jalrolix.mocha.database.model.onmedia.NotificationModel>>() {}.getType()));
                }, b);
    }

    /** The feed that a notification names by its rowId, as a page of feeds. */
    public void getFeedNotify(FeedContentListener.FeedsCallback callback, Response.ErrorListener errorListener, String rowId) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getFeedNotify"),
                true, page(callback == null ? null : callback::onFeedsLoaded), errorListener, "rowId", rowId);
    }

    /** The feed that shares the content at the url, as a page of feeds (d: as the comment page sends it, unused here). */
    public void getDetailUrl(FeedContentListener.FeedsCallback callback, Response.ErrorListener errorListener, String url, boolean d) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getDetailUrl"),
                true, page(callback == null ? null : callback::onFeedsLoaded), errorListener, "url", url);
    }

    /** The comments of a content (after the comment with rowId) and who liked it. */
    public void getListComment(String url, String rowId, FeedContentListener.ActionsCallback callback, String tag, boolean fromCache) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getListComment"),
                true, body -> {
                    org.json.JSONObject json = new org.json.JSONObject(body);
                    if (json.optInt("code") != 200) {
                        callback.onActionResult(json.optInt("code"), json.optString("desc"));
                        return;
                    }
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    ArrayList<com.jalrolix.mocha.database.model.onmedia.FeedAction> comments = gson.fromJson(
                            json.getJSONArray("data").toString(), new com.google.gson.reflect.TypeToken<ArrayList<
                                    com.jalrolix.mocha.database.model.onmedia.FeedAction>>() {}.getType());
                    ArrayList<com.jalrolix.mocha.database.model.UserInfo> likers = gson.fromJson(
                            json.getJSONArray("userLikes").toString(), new com.google.gson.reflect.TypeToken<ArrayList<
                                    com.jalrolix.mocha.database.model.UserInfo>>() {}.getType());
                    callback.onActionsLoaded(comments, likers, null, json.optLong("currentTime"));
                }, error -> callback.onActionResult(-1, error.getMessage()), "url", url, "rowId", rowId);
    }

    /** Marks the account's notifications of the type ("onmedia": those of the feed with rowId, all when rowId is empty) as seen. */
    public void resetNotify(String rowId, String type, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/resetNotify"),
                true, raw(listener), errorListener, "rowId", rowId, "type", type);
    }

    /** The feed with rowId, as a page of feeds. */
    public void getFeedById(String rowId, FeedContentListener.FeedsCallback callback, Response.ErrorListener errorListener) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getFeedById"),
                true, page(callback == null ? null : callback::onFeedsLoaded), errorListener, "rowId", rowId);
    }

    public void getContentDiscovery(Response.Listener<String> listener, Response.ErrorListener errorListener, int page) {
    }

    /** The people the server suggests to befriend (list type), under the app's own title. */
    public void getListSuggestFriend(FeedContentListener.UsersCallback callback, int type) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getListSuggestFriend"),
                true, body -> {
                    org.json.JSONObject json = new org.json.JSONObject(body);
                    if (json.optInt("code") != 200) {
                        callback.onUsersError(json.optInt("code"), json.optString("desc"));
                        return;
                    }
                    callback.onUsersLoaded(new com.google.gson.Gson().fromJson(json.getJSONArray("data").toString(),
                            new com.google.gson.reflect.TypeToken<ArrayList<com.jalrolix.mocha.database.model.UserInfo>>() {}.getType()),
                            app.getString(com.vtg.app.mynatcom.R.string.onmedia_suggest_friends));
                }, error -> callback.onUsersError(-1, error.getMessage()), "type", String.valueOf(type));
    }

    /** Who liked a content (page 1 holds them all). */
    public void getLikeOrShare(String url, int page, FeedContentListener.FeedActionCallback callback,
                               Response.ErrorListener errorListener, boolean likes) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getLikeOrShare"),
                true, body -> {
                    com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction answer = new com.google.gson.Gson().fromJson(body,
                            com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction.class);
                    if (page > 1 && answer.getUserLikes() != null) answer.getUserLikes().clear();
                    callback.onFeedActionLoaded(answer);
                }, errorListener, "url", url, "page", String.valueOf(page));
    }

    /**
     * The feed server's preview of a link (its title, picture and description as a feed content:
     * {"code":200,"content":..}); the raw answer goes to the listener.
     */
    public void getMetaData(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, boolean d) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getMetaData"),
                true, raw(listener), errorListener, "url", url);
    }

    // LAMBDA getFeedOnMedia(String,int,(restAllFe[...]; } },(error)->{[...])); }) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:300
    // LAMBDA getNumberNotify((response)[...]; } },(error)->L[...]ng())) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:434
    // LAMBDA resetNotify(String,String,(response)[...]onse),(error)->L[...]ng())) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:647
    // LAMBDA reportViolation(FeedModelOnMedia,(onRespons[...]; } },(error)->a[...]ined)) at src/main/java/com/jalrolix/mocha/fragment/onmedia/OnMediaHotFragment.java:884
    // LAMBDA reportViolation(FeedModelOnMedia,(response)[...]; } },(error)->a[...]ined)) at src/main/java/com/jalrolix/mocha/fragment/contact/ContactDetailFragmentNew.java:736
    // LAMBDA getUserTimeLine(String,String,(response)[...]; } },(error)->{[...]"); }) at src/main/java/com/jalrolix/mocha/fragment/contact/ContactDetailFragmentNew.java:1222

    /**
     * Tells the feed server of an action (like, share ...) on a content: its address, the
     * status text, the content's item type, the row id of its feed and where the action came from.
     * The callback gets the raw answer.
     */
    public void logActionApp(String url, String status, FeedContent content, ActionLogApp action, String tags,
                             String rowId, String userStatus, FeedModelOnMedia.ActionFrom from,
                             ApiCallback<String> callback) {
        post("/onMediaBackendBiz/onmedia/logApp", callback,
                "url", url, "status", status,
                "itemType", content != null ? content.getItemType() : null,
                "action", action == null ? null : action.name(), "tags", tags, "rowId", rowId,
                "userStatus", userStatus, "actionFrom", from == null ? null : from.name());
    }

    /**
     * The likes of a web page shown in the app (its address): the answer's code, whether the page
     * is blacklisted, whether this user liked it and who did.
     */
    public void getLikeTitle(String url, FeedContentListener.FeedActionCallback callback,
                             Response.ErrorListener errorListener) {
        post("/onMediaBackendBiz/onmedia/getLikeTitle", new ApiCallback<String>() {
            @Override
            public void onSuccess(String message, String body) {
                callback.onFeedActionLoaded(new com.google.gson.Gson().fromJson(body,
                        com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction.class));
            }

            @Override
            public void onError(String message) {
                errorListener.onErrorResponse(new com.android.volley.VolleyError(message));
            }

            @Override
            public void onComplete() {
            }
        }, "url", url);
    }

    /** Counts a link opened in the app (from a source, with the tracking id of the push that led there). */
    public void logClickLink(String url, String source, String trackingId, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        post("/onMediaBackendBiz/onmedia/logClickLink", new ApiCallback<String>() {
            @Override
            public void onSuccess(String message, String body) {
                listener.onResponse(body);
            }

            @Override
            public void onError(String message) {
                errorListener.onErrorResponse(new com.android.volley.VolleyError(message));
            }

            @Override
            public void onComplete() {
            }
        }, "url", url, "source", source, "trackingId", trackingId);
    }

    /** Counts a click on a wap tab of the home screen. */
    public void logClickTabWap(String tabId, ApiCallback<String> callback) {
        post("/onMediaBackendBiz/onmedia/logClickTabWap", callback, "tabId", tabId);
    }

    /**
     * The feed server's detail of one picture of an album (its content, likes and this user's
     * like and share), for the picture viewer.
     */
    public void getImageDetail(String imageId, String ownerMsisdn, String itemType,
                               FeedContentListener.ContentCallback callback, Response.ErrorListener errorListener) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getImageDetail"),
                true, body -> {
                    RestAllFeedContent detail = new com.google.gson.Gson().fromJson(body, RestAllFeedContent.class);
                    if (detail == null) throw new IllegalStateException("empty answer");
                    if (callback != null) callback.onContentLoaded(detail);
                }, errorListener, "imageId", imageId, "owner", ownerMsisdn, "itemType", itemType);
    }

    /**
     * A page of the hot feed after the feed with rowId ("" for the first page), of the given item
     * type.
     */
    public void getFeedOnMedia(String rowId, int itemType, Response.Listener<RestAllFeedsModel> listener,
                               Response.ErrorListener errorListener) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getFeed"), true,
                page(listener), errorListener, "rowId", rowId, "itemType", String.valueOf(itemType));
    }

    /** A page of a user's own feeds (their timeline) after the feed with rowId ("" for the first page). */
    public void getUserTimeLine(String userMsisdn, String rowId, Response.Listener<RestAllFeedsModel> listener,
                                Response.ErrorListener errorListener) {
        send(HttpRequest.get(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/getUserTimeline"),
                true, page(listener), errorListener, "friend", userMsisdn, "rowId", rowId);
    }

    /** Stops following a friend's feeds; the raw answer goes to the listener. */
    public void unFollowFriend(String friendMsisdn, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        send(HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/unfollowFriend"),
                true, raw(listener), errorListener, "friend", friendMsisdn);
    }

    /** Stops following an official account and drops its feed with rowId; the raw answer goes to the listener. */
    public void unfollowOfficialAndDelete(String officialMsisdn, String rowId, Response.Listener<String> listener,
                                          Response.ErrorListener errorListener) {
        send(HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/unfollowOfficial"),
                true, raw(listener), errorListener, "official", officialMsisdn, "rowId", rowId);
    }

    /** Reports a feed as violating the rules; the raw answer goes to the listener. */
    public void reportViolation(FeedModelOnMedia feed, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        send(HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + "/onMediaBackendBiz/onmedia/reportViolation"),
                true, raw(listener), errorListener, "rowId", feed == null ? null : feed.getBase64RowId(),
                "url", feed == null || feed.getFeedContent() == null ? null : feed.getFeedContent().getUrl());
    }

    /**
     * Sends the account's number and the given name/value pairs (null values are sent empty), signed
     * when asked, to the feed server; the answer's body goes to the handler.
     */
    private void send(HttpRequest.RequestBuilder builder, boolean signed, BodyHandler handler,
                      Response.ErrorListener errorListener, String... nameValues) {
        builder.putParameter("msisdn", msisdn());
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            builder.putParameter(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        if (signed) sign(builder);
        builder.withCallback(volley(handler, errorListener));
        builder.execute();
    }

    private static BodyHandler raw(Response.Listener<String> listener) {
        return body -> {
            if (listener != null) listener.onResponse(body);
        };
    }

    /** Hands a page of feeds to the listener; an answer with none counts as failed. */
    private static BodyHandler page(Response.Listener<RestAllFeedsModel> listener) {
        return body -> {
            RestAllFeedsModel page = new com.google.gson.Gson().fromJson(body, RestAllFeedsModel.class);
            if (page == null) throw new IllegalStateException("empty answer");
            if (listener != null) listener.onResponse(page);
        };
    }

    private String msisdn() {
        String msisdn = app.getReengAccountBusiness() != null ? app.getReengAccountBusiness().getMsisdn() : null;
        return msisdn == null ? "" : msisdn;
    }

    /** Adds the timestamp and the security (number + token + timestamp, encrypted under the token). */
    private void sign(HttpRequest.RequestBuilder builder) {
        String token = app.getReengAccountBusiness() != null ? app.getReengAccountBusiness().getToken() : null;
        String timestamp = String.valueOf(System.currentTimeMillis());
        builder.putParameter("timestamp", timestamp);
        builder.putParameter("security", com.jalrolix.mocha.helper.guestbook.SecurityHelper.encrypt(app,
                msisdn() + (token == null ? "" : token) + timestamp, token));
    }

    /** What to do with an answer's body; a thrown exception counts as a failed answer. */
    private interface BodyHandler {
        void handle(String body) throws Exception;
    }

    private static HttpCallback volley(BodyHandler handler, Response.ErrorListener errorListener) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    handler.handle(body);
                } catch (Exception e) {
                    if (errorListener != null) errorListener.onErrorResponse(new com.android.volley.VolleyError(e));
                }
            }

            @Override
            public void onFailure(String message) {
                if (errorListener != null) errorListener.onErrorResponse(new com.android.volley.VolleyError(message));
            }
        };
    }

    /**
     * Posts the account's number and token with the given name/value pairs (null values are sent
     * empty) to the feed server; the callback, when there is one, gets the raw answer.
     */
    private void post(String path, ApiCallback<String> callback, String... nameValues) {
        String msisdn = app.getReengAccountBusiness() != null ? app.getReengAccountBusiness().getMsisdn() : null;
        String token = app.getReengAccountBusiness() != null ? app.getReengAccountBusiness().getToken() : null;
        HttpRequest.RequestBuilder builder = HttpRequest.post(PreferenceHelper.getInstance(app).getDomain() + path);
        builder.putParameter("msisdn", msisdn == null ? "" : msisdn);
        builder.putParameter("token", token == null ? "" : token);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            builder.putParameter(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        builder.withCallback(new HttpCallback() {
            @Override
            public void onSuccess(String body) throws Exception {
                if (callback != null) callback.onSuccess("", body);
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) callback.onError(message);
            }

            @Override
            public void onCompleted() {
                if (callback != null) callback.onComplete();
            }
        });
        builder.execute();
    }
}
