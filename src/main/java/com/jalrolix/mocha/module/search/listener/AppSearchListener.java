/*
 * Search listener callbacks for picking an app entry and asking for more app results.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.contact.model.ContactItem;

public interface AppSearchListener extends SearchListener {
    void onAppSelected(ContactItem searchModel);

    void onAppLoadMore();
}
