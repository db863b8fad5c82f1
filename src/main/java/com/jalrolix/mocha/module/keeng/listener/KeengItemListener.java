/*
 * Declares callbacks for reporting clicks, follows, 'more' actions and rank selections on
 * playlists, rankings, topics and aggregate models, plus a generic view-and-string action;
 * implementors decide the handling, as no behaviour is defined here.
 */
package com.jalrolix.mocha.module.keeng.listener;

import android.view.View;

import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;

public interface KeengItemListener {
    void onPlayListClick(PlayListModel playListModel);

    void onRankClick(RankModel rankModel);

    void onTopicClick(Topic topicModel);

    void onTopicFollow(Topic topic);

    void onTopicMore(Topic topic);

    void onRankItemSelected(RankModel rankModel, int selected);

    void onViewActionClick(View view, String value);

    void onAllItemClick(AllModel model);

    void onAllItemMore(AllModel model);
}
