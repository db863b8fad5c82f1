/*
 * Search listener callbacks for picking a result model, loading more results, and clearing.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.keeng.model.SearchModel;

public interface KeengSearchListener extends SearchListener {

    void onKeengSelected(SearchModel searchModel);

    void onLoadMore();

    void onClear();
}
