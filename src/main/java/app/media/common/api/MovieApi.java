package app.media.common.api;

import common.core.base.data.remote.ApiCallback;
import common.framework.core.api.InviteHistoryApi;
import core.framework.base.media.model.Movie;

/** The movie requests of the app's server; the watch-later list is the account API's. */
public class MovieApi extends InviteHistoryApi {

    public void addToWatchLater(Movie movie, ApiCallback<String> callback) {
        addWatchLater(movie, callback);
    }
}
