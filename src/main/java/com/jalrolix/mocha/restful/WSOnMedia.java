package com.jalrolix.mocha.restful;

import com.jalrolix.mocha.app.ApplicationController;
import androidx.fragment.app.Fragment;
import app.chat.FeedContentListener;
import com.android.volley.Response;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia.ActionLogApp;
import java.util.ArrayList;

import com.jalrolix.mocha.database.model.onmedia.FeedContent;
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

    public void uploadAlbumToOnMedia(ArrayList<String> a, String b, Response.Listener<String> c, Response.ErrorListener d) {
    }

    public void logAppV6(String a, String b, Object c, ActionLogApp d, String e, String f, String g, Object h, Response.Listener<String> i, Response.ErrorListener j) {
    }

    public void getNumberNotify(Response.Listener<String> a, Response.ErrorListener b) {
    }

    public void getFeedNotify(FeedContentListener.FeedsCallback a, Response.ErrorListener b, String c) {
    }

    public void getDetailUrl(Fragment a, Fragment b, String c, boolean d) {
    }

    public void getListComment(String a, String b, FeedContentListener.ActionsCallback c, String d, boolean e) {
    }

    public void resetNotify(String a, String b, Response.Listener<String> c, Response.ErrorListener d) {
    }

    public void getFeedById(String a, Fragment b, Fragment c) {
    }

    public void getContentDiscovery(Response.Listener<String> a, Response.ErrorListener b, int c) {
    }

    public void getListSuggestFriend(FeedContentListener.UsersCallback a, int b) {
    }

    public void getLikeOrShare(String a, int b, FeedContentListener.FeedActionCallback c, Response.ErrorListener d, boolean e) {
    }

    public void getMetaData(String a, Response.Listener<String> b, Response.ErrorListener c, boolean d) {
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
    public void getLikeTitle(String url, FeedContentListener.FeedActionCallback callback) {
        post("/onMediaBackendBiz/onmedia/getLikeTitle", new ApiCallback<String>() {
            @Override
            public void onSuccess(String message, String body) {
                callback.onFeedActionLoaded(new com.google.gson.Gson().fromJson(body,
                        com.jalrolix.mocha.database.model.onmedia.RestAllFeedAction.class));
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onComplete() {
            }
        }, "url", url);
    }

    /** Counts a click on a wap tab of the home screen. */
    public void logClickTabWap(String tabId, ApiCallback<String> callback) {
        post("/onMediaBackendBiz/onmedia/logClickTabWap", callback, "tabId", tabId);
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
