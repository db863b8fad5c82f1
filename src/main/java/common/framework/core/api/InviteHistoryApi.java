/*
 * Builds account requests to the app's server on BaseApi's request builders: account() adds the
 * number and token to a request, and answer() turns the caller's ApiCallback into the HttpCallback
 * the request takes. Each public method starts a builder, passes it through account(), adds its
 * own parameters, attaches answer(callback) and executes it. Missing values are sent as empty
 * strings, so every parameter is always present.
 */
package common.framework.core.api;

import common.core.base.data.remote.ApiCallback;
import common.core.base.data.remote.http.HttpCallback;
import core.framework.base.app.network.BaseApi;
import core.framework.base.media.model.Movie;
import core.framework.base.network.http.request.HttpRequest;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengAccount;

/**
 * Account requests to the app's server: the page of sent invitations and the watch-later list.
 * Each request carries the account's number and token; the callback gets the raw body.
 */
public class InviteHistoryApi extends BaseApi {

    /**
     * Each instance is tied to the application singleton, so one can be made wherever a request is
     * needed.
     */
    public InviteHistoryApi() {
        super(ApplicationController.getInstance());
    }

    /**
     * One page (from offset) of the invitations sent in the period timeFilter ("" for all) with
     * the state stateFilter.
     */
    public void getInviteHistory(String timeFilter, int offset, int stateFilter, ApiCallback<String> callback) {
        // A GET to the file domain; the invitation filters are added as query parameters.
        HttpRequest.RequestBuilder builder = account(get(getDomainFile(), "/ReengBackendBiz/invite/history"));
        // A null period is sent as "", the value that asks for every period.
        builder.putParameter("time", timeFilter == null ? "" : timeFilter);
        builder.putParameter("offset", String.valueOf(offset));
        builder.putParameter("state", String.valueOf(stateFilter));
        builder.withCallback(answer(callback));
        builder.execute();
    }

    public void addWatchLater(Movie movie, ApiCallback<String> callback) {
        // A POST to the media domain; null movie fields are sent as "".
        HttpRequest.RequestBuilder builder = account(post(getDomainOnMedia(), "/onMediaBackendBiz/movie/addWatchLater"));
        builder.putParameter("id", movie.getId() == null ? "" : movie.getId());
        builder.putParameter("name", movie.getName() == null ? "" : movie.getName());
        builder.putParameter("link", movie.getLink() == null ? "" : movie.getLink());
        builder.withCallback(answer(callback));
        builder.execute();
    }

    private HttpRequest.RequestBuilder account(HttpRequest.RequestBuilder builder) {
        ReengAccount account = getReengAccount();
        // Without an account, or without its number or token, the request still goes out with
        // empty values rather than failing here.
        builder.putParameter("msisdn", account != null && account.getMsisdn() != null ? account.getMsisdn() : "");
        builder.putParameter("token", account != null && account.getToken() != null ? account.getToken() : "");
        return builder;
    }

    private static HttpCallback answer(ApiCallback<String> callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String body) throws Exception {
                // The message is "" and the raw body is the result; a JSONException thrown by the
                // callback leaves onSuccess, and the request then treats it as a failure.
                if (callback != null) callback.onSuccess("", body);
            }

            @Override
            public void onFailure(String message) {
                // A null callback is allowed in all three methods; the answer is then dropped.
                if (callback != null) callback.onError(message);
            }

            @Override
            public void onCompleted() {
                if (callback != null) callback.onComplete();
            }
        };
    }
}
