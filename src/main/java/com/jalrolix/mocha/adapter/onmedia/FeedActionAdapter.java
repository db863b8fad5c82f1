/*
 * Lists the actions on a feed item as comment rows in a RecyclerView, and every row is a
 * FeedCommentHolder. Listeners and the enabled flag come from the constructor and setters. The
 * enabled flag and the comment click listener are applied when a holder is created. The tag and
 * action listeners are applied again on every bind.
 */
package com.jalrolix.mocha.adapter.onmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.FeedActionListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.holder.social.FeedCommentHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class FeedActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<FeedAction> feedActions = new ArrayList<>();
    private ApplicationController application;
    private TagMocha.OnClickTag tagListener;
    private FeedActionListener listener;
    private ItemClickListener commentListener;
    private LayoutInflater inflater;
    private boolean enabled;

    public FeedActionAdapter(ApplicationController application, ArrayList<FeedAction> feedActions,
                             FeedActionListener listener, TagMocha.OnClickTag tagListener, ItemClickListener commentListener) {
        this.feedActions = feedActions;
        this.application = application;
        this.listener = listener;
        this.tagListener = tagListener;
        this.commentListener = commentListener;
        this.inflater = (LayoutInflater) application
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setFeedActions(ArrayList<FeedAction> feedActions) {
        this.feedActions = feedActions;
    }

    /**
     * Only holders created after this call get the new value, because it is read in
     * onCreateViewHolder and not on bind.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getItem(int position) {
        return feedActions.get(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so getItem is never reached in those cases.
        if (feedActions == null || feedActions.isEmpty()) return 0;
        return feedActions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Listeners are set before bindItem and setElement, so the holder already has this
        // adapter's listeners while it binds its content.
        FeedCommentHolder commentHolder = (FeedCommentHolder) holder;
        commentHolder.setOnClickTag(tagListener);
        commentHolder.setFeedActionListener(listener);
        commentHolder.bindItem(position, getItem(position));
        commentHolder.setElement(getItem(position));
        commentHolder.setItemPosition(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = inflater.inflate(R.layout.holder_onmedia_comment_status, parent, false);
        FeedCommentHolder commentHolder = new FeedCommentHolder(cell, application);
        commentHolder.setEnabled(enabled);
        // Applied only when a comment listener was given at construction, and never applied again
        // on bind.
        if (commentListener != null)
            commentHolder.setItemClickListener(commentListener);
        return commentHolder;
    }
}
