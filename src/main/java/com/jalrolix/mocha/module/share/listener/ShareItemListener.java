package com.jalrolix.mocha.module.share.listener;

import com.jalrolix.mocha.module.search.model.ContactProvisional;

/**
 * A tap on the action button of one share target row.
 */
public interface ShareItemListener {
    void onItemClick(ContactProvisional item, int position);
}
