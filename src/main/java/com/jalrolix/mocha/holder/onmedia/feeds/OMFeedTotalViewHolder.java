package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about a summary of several feeds.
 */
public class OMFeedTotalViewHolder extends OMFeedBaseViewHolder {

    public OMFeedTotalViewHolder(View itemView, ApplicationController application) {
        super(itemView, application);
    }
}
