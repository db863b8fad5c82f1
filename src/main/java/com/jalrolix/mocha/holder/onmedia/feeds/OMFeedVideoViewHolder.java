package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about a video.
 */
public class OMFeedVideoViewHolder extends OMFeedBaseViewHolder {

    public OMFeedVideoViewHolder(View itemView, ApplicationController application) {
        super(itemView, application);
    }
}
