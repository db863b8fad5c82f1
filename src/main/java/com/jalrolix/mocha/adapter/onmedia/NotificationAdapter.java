/*
 * Shows OnMedia notifications in a RecyclerView. Supported content types get a full
 * NotificationHolder, and everything else gets a plain default holder. getItemViewType sorts each
 * NotificationModel into one of two types by its content's item type string. onCreateViewHolder
 * builds the matching holder, attaching the click listener only to notification holders, and
 * onBindViewHolder binds only those. setNotifications swaps the list without notifying the
 * adapter.
 */
package com.jalrolix.mocha.adapter.onmedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.social.NotificationHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedDefaultHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NotificationModel> notifications = new ArrayList<>();
    private ApplicationController application;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public NotificationAdapter(ApplicationController application, ArrayList<NotificationModel> notifications, ItemClickListener listener) {
        this.application = application;
        this.notifications = notifications;
        this.inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    public void setNotifications(ArrayList<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public int getItemCount() {
        // Null or empty lists give zero rows, so getItem never runs on a null list.
        if (notifications == null ||  notifications.isEmpty()) return 0;
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        NotificationModel item = (NotificationModel) getItem(position);
        // A null item, or an item without content, falls back to type 0 and the default holder
        // instead of failing on getItemType.
        if (item == null || item.getContent() == null) {
            return 0;
        }
        String type = item.getContent().getItemType();
        // Type 1 covers ten item types. For example, "video" gives 1, while an unlisted or null
        // type gives 0.
        if ("social".equals(type)
                || "video".equals(type)
                || "song".equals(type)
                || "album".equals(type)
                || "news".equals(type)
                || "total".equals(type)
                || "profile_album".equals(type)
                || "profile_avatar".equals(type)
                || "profile_cover".equals(type)
                || "profile_status".equals(type)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed here, so it matches the holder class chosen in
        // onCreateViewHolder. Type-0 rows receive no element from this adapter.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            NotificationHolder notificationHolder = (NotificationHolder) holder;
            notificationHolder.bindItem(position, getItem(position));
            notificationHolder.setElement(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        if (viewType == 1) {
            View cell = inflater.inflate(R.layout.holder_onmedia_notification, parent, false);
            holder = new NotificationHolder(cell, application);
            // The listener is fixed when the holder is created, and a null listener leaves it
            // unset.
            if (listener != null)
                holder.setItemClickListener(listener);
        } else {
            View cell = inflater.inflate(R.layout.holder_feed_default, parent, false);
            holder = new FeedDefaultHolder(cell, application);
        }
        return holder;
    }

}
