package com.jalrolix.mocha.module.share.listener;

import com.jalrolix.mocha.module.search.model.ContactProvisional;

import java.util.ArrayList;

/**
 * Progress and results of loading and filtering the share targets (threads and contacts).
 */
public interface ShareContentListener {
    void onStartLoading();

    void onContactsLoaded(ArrayList<ContactProvisional> items);

    void onSearchCompleted(String query, ArrayList<ContactProvisional> filteredData);
}
