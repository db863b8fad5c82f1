package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about a single picture.
 */
public class OMFeedImageSingleViewHolder extends OMFeedBaseViewHolder {

    public OMFeedImageSingleViewHolder(View itemView, ApplicationController application) {
        super(itemView, application);
    }
}
