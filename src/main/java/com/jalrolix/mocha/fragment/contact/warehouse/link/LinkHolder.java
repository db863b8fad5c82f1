/*
 * Fills one link row from link details stored as JSON in the message's file path: the page name,
 * the URL and a preview image loaded with Glide. The row sends the parsed content to the
 * listener's openLink. The option button sends the content and the message to showItemMenu. Its
 * view fields carry @BindView ids and are package-private so that LinkHolder_ViewBinding can
 * assign them.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.link;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseItemListener;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class LinkHolder extends RecyclerViewHelper.BaseViewHolder {
    private WarehouseItemListener listener;

    @BindView(R.id.root_view)
    ConstraintLayout rootView;

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    @BindView(R.id.tv_content)
    AppCompatTextView tvContent;

    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;

    @BindView(R.id.button_option)
    AppCompatImageView btnMore;

    public LinkHolder(View itemView, WarehouseItemListener listener) {
        super(itemView);
        this.listener = listener;

    }

    @Override
    public void bind(Object object, final int position) {
        final ReengMessage message = (ReengMessage) object;
        // The message's file path holds FeedContent JSON. If parsing yields null, the text and
        // image views are cleared.
        final FeedContent content = ApplicationController.getInstance().getGson().fromJson(message.getFilePath(), FeedContent.class);
        if (content != null) {
            tvContent.setText(content.getItemName());
            tvTitle.setText(content.getUrl());
            // The placeholder shows while the preview loads and when no image comes back.
            Glide.with(ivAvatar.getContext())
                    .load(content.getImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.df_avatar_media))
                    .into(ivAvatar);
        } else {
            tvContent.setText(null);
            tvTitle.setText(null);
            // Clearing cancels any load still running for the row's previous item, so an earlier
            // image cannot arrive after the placeholder is set.
            Glide.with(ivAvatar.getContext()).clear(ivAvatar);
            ivAvatar.setImageResource(R.drawable.df_avatar_media);
        }
        // Both click listeners are replaced on every bind, so a recycled row reports its current
        // position, content and message; content is passed on as parsed and may be null.
        rootView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null) {
                    listener.openLink(position, content);
                }
            }
        });
        btnMore.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null) {
                    listener.showItemMenu(position, content, message);
                }
            }
        });
    }
}
