/*
 * Lists a top-hit chart's media with the same loading, paging, refresh and tap handling as the
 * topic detail list. Only the request differs: it asks the chart's songs endpoint with the same
 * id, type, page and size.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import com.android.volley.Response;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;

/** A top-hit chart's videos (type 3) or albums (type 2). */
public class ChildTopHitDetailFragment extends ChildTopicDetailFragment {
    public static ChildTopHitDetailFragment newInstance(Topic topic, int type) {
        return withArgs(new ChildTopHitDetailFragment(), topic, type);
    }

    @Override
    protected void request(long id, int type, int page, int num, Response.Listener<RestAllModel> listener,
                           Response.ErrorListener errorListener) {
        new KeengTopicApi().getTopicSongs(id, type, page, num, listener, errorListener);
    }
}
