package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about an album of pictures.
 */
public class OMFeedImageAlbumViewHolder extends OMFeedBaseViewHolder {

    public OMFeedImageAlbumViewHolder(View itemView, ApplicationController application) {
        super(itemView, application);
    }
}
