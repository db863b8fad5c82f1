/*
 * Turns the share target items into rows for a RecyclerView. Each row is a
 * ChooseContactShareContentHolder that binds one ContactProvisional at its position and is handed
 * the activity and the listener. The orientation flag is fixed at construction and picks the
 * layout for every row.
 */
package com.jalrolix.mocha.module.share.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.holder.ChooseContactShareContentHolder;
import com.jalrolix.mocha.module.share.listener.ShareItemListener;
import com.vtg.app.mynatcom.R;

/**
 * The share targets (threads, contacts, numbers), each with its send / undo / open-chat button.
 * Landscape sheets use the compact row.
 */
public class ShareContactAdapter extends RecyclerViewHelper<ChooseContactShareContentHolder, ContactProvisional> {
    private final boolean isLandscape;
    private ShareItemListener listener;

    public ShareContactAdapter(Activity activity, boolean isLandscape) {
        super(activity);
        this.isLandscape = isLandscape;
    }

    /**
     * Call this before the list creates its rows. Each holder gets the listener when it is made,
     * so a later call doesn't reach rows already built.
     */
    public void setListener(ShareItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChooseContactShareContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = isLandscape ? R.layout.holder_share_content_contact_land : R.layout.holder_share_content_contact;
        return new ChooseContactShareContentHolder(inflater.inflate(layout, parent, false), activity, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseContactShareContentHolder holder, int position) {
        holder.bind(getItem(position), position);
    }
}
