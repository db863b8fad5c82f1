/*
 * Posts a channel's follow flag as a Volley form request; updateFollowChannel and
 * updateFollowState only forward to setFollowChannel. The reply and any error are only logged, so
 * callers learn nothing of the outcome.
 */
package lib.core.base.di;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;

import java.util.HashMap;
import java.util.Map;

import c.f.b.log.Logger;

/**
 * Sends the user's follow state of a channel to the server.
 */
public class ChannelApi {
    private static final String TAG = "ChannelApi";
    static final String PATH_FOLLOW = "/onMediaBackendBiz/onmedia/channel/follow";
    private final Context context;

    ChannelApi(Context context) {
        this.context = context;
    }

    public void setFollowChannel(final String channelId, final boolean follow) {
        // A null channelId sends nothing and returns quietly.
        if (channelId == null) return;
        // The address is the domain PreferenceHelper returns, with PATH_FOLLOW appended.
        String url = PreferenceHelper.getInstance(context).getDomain() + PATH_FOLLOW;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> Logger.debug(TAG, "follow " + channelId + "=" + follow + ": " + response),
                error -> Logger.warn(TAG, "follow " + channelId + " failed: " + error)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these pairs as the POST body. follow is sent as 1 for true and 0
                // for false.
                Map<String, String> params = new HashMap<>();
                params.put("channelId", channelId);
                params.put("follow", follow ? "1" : "0");
                return params;
            }
        };
        RequestQueueHelper.getInstance(context).addRequest(request, TAG, false);
    }

    public void updateFollowChannel(String channelId, boolean follow) {
        setFollowChannel(channelId, follow);
    }

    public void updateFollowState(String channelId, boolean follow) {
        setFollowChannel(channelId, follow);
    }
}
