/*
 * Shows the shared images in a RecyclerView with a single kind of row. Each row is a
 * ShareImageOnSocialHolder wrapped in an ImageHolder, and binding passes the image and its
 * position to the wrapped holder.
 */
package com.jalrolix.mocha.module.share.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.module.share.holder.ShareImageOnSocialHolder;
import com.vtg.app.mynatcom.R;

/**
 * The images of a post being shared to the social feed.
 */
public class ShareImageAdapter extends RecyclerViewHelper<RecyclerViewHelper.ViewHolder, FeedContent.ImageContent> {

    public ShareImageAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerViewHelper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(new ShareImageOnSocialHolder(inflater.inflate(R.layout.holder_share_image_on_social, parent, false), activity));
    }

    /**
     * The cast holds because onCreateViewHolder only makes ImageHolder rows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHelper.ViewHolder holder, int position) {
        ((ImageHolder) holder).imageHolder.bind(getItem(position), position);
    }

    /** Carries the image row as the list's holder type. */
    private static class ImageHolder extends RecyclerViewHelper.ViewHolder {
        private final ShareImageOnSocialHolder imageHolder;

        ImageHolder(ShareImageOnSocialHolder imageHolder) {
            // Uses the wrapped holder's view as this holder's item view, so the list recycles the
            // same view the image holder binds into.
            super(imageHolder.itemView);
            this.imageHolder = imageHolder;
        }
    }
}
