/*
 * Carries the AllMessageAndContactFragment it is built with, as a FeedActionHelper action callback
 * that declares no methods of its own.
 */
package com.jalrolix.mocha.fragment.contact;

import com.jalrolix.mocha.helper.FeedActionHelper;

public final class AllMessageContactCallback implements FeedActionHelper.ActionCallback {
    public final AllMessageAndContactFragment fragment;

    public AllMessageContactCallback(AllMessageAndContactFragment allMessageAndContactFragment) {
        this.fragment = allMessageAndContactFragment;
    }

}
