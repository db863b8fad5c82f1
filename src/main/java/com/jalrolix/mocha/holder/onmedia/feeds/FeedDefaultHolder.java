package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.holder.BaseHolder;

/**
 * The row for an item of a kind the list doesn't show (an empty, zero-height row): binding it
 * draws nothing.
 */
public class FeedDefaultHolder extends BaseHolder {
    public FeedDefaultHolder(@NonNull View itemView, ApplicationController application) {
        super(itemView);
    }
}
