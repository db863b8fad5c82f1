/*
 * Search listener callbacks for a clicked movie and a refresh request.
 */
package com.jalrolix.mocha.module.search.listener;

import core.framework.base.media.model.Movie;

public interface MediaListener extends SearchListener {
    void onItemClicked(Movie item);

    void onRefresh();
}
