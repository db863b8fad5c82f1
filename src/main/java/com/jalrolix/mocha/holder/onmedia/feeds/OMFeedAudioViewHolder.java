package com.jalrolix.mocha.holder.onmedia.feeds;

import android.app.Activity;
import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about a song or an album.
 */
public class OMFeedAudioViewHolder extends OMFeedBaseViewHolder {

    public OMFeedAudioViewHolder(View itemView, ApplicationController application, Activity activity) {
        super(itemView, application);
    }
}
