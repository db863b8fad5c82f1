/*
 * Binds one image message to a grid cell by loading the message's local file path into the cover
 * image. A tap forwards the bound position and message to the WarehouseItemListener, which in
 * PictureFragment opens the preview.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.picture;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.chat.ThrottledClickListener;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseItemListener;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

public class PictureViewHolder extends RecyclerViewHelper.BaseViewHolder {
    private WarehouseItemListener listener;
    private LinearLayout rootView;
    private AppCompatImageView ivCover;

    public PictureViewHolder(View itemView, WarehouseItemListener listener) {
        super(itemView);
        this.listener = listener;
        rootView = itemView.findViewById(R.id.root_view);
        ivCover = itemView.findViewById(R.id.iv_cover);
    }

    @Override
    public void bind(Object object, int position) {
        // The cast throws ClassCastException if the adapter passes any other item type.
        final ReengMessage message = (ReengMessage) object;

        ImageLoader.getInstance(ApplicationController.getInstance()).displayImage(message.getFilePath(), ivCover, false, false);
        // A fresh listener replaces the old one on each bind, so a recycled cell reports the
        // message and position from its latest bind.
        ivCover.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onItemUpdated(position, message);
                }
            }
        });

    }
}
