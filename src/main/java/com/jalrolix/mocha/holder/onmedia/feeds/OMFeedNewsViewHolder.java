package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about a news item or a status.
 */
public class OMFeedNewsViewHolder extends OMFeedBaseViewHolder {

    public OMFeedNewsViewHolder(View itemView, ApplicationController application) {
        super(itemView, application);
    }
}
