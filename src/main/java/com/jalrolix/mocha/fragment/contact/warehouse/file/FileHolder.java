/*
 * Fills one file row with the message's file name, its formatted size and an image loaded from the
 * file name, and sends row clicks to the listener's openItem.
 */
package com.jalrolix.mocha.fragment.contact.warehouse.file;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.ThrottledClickListener;
import com.jalrolix.mocha.ui.image.ImageLoader;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.fragment.contact.warehouse.WarehouseItemListener;
import com.jalrolix.mocha.helper.FileHelper;
import com.vtg.app.mynatcom.R;

public class FileHolder extends RecyclerViewHelper.BaseViewHolder {
    private ConstraintLayout rootView;
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;
    private AppCompatImageView avatarView;
    private WarehouseItemListener listener;

    public FileHolder(View itemView, WarehouseItemListener listener) {
        super(itemView);
        this.listener = listener;
        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        rootView = (ConstraintLayout) itemView.findViewById(R.id.root_view);
    }

    @Override
    public void bind(Object object, final int position) {
        // The adapter binds ReengMessage items, so this cast holds for rows of the file type.
        final ReengMessage message = (ReengMessage) object;
        titleView.setText(message.getFileName());
        contentView.setText(FileHelper.formatFileSize(message.getSize()));
        ImageLoader.loadImage(message.getFileName(), avatarView);
        // A new click listener is set on every bind and replaces the one from the row's previous
        // item, so a recycled row reports its current message and position.
        rootView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The listener may be null when the adapter was built with none; clicks then do
                // nothing.
                if (listener != null) {
                    listener.openItem(position, message);
                }
            }
        });
    }
}
