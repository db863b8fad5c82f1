package com.jalrolix.mocha.holder.onmedia.feeds;

import android.app.Activity;
import android.view.View;

import com.jalrolix.mocha.app.ApplicationController;

/**
 * The card of a feed about a movie.
 */
public class OMFeedMovieViewHolder extends OMFeedBaseViewHolder {

    public OMFeedMovieViewHolder(View itemView, ApplicationController application, Activity activity) {
        super(itemView, application);
    }
}
