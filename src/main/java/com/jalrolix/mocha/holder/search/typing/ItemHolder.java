/*
 * Shows a local media item in the typing-suggestion list by its file name and reports taps; the
 * click listener reads whichever MediaInfo the last bind stored, so a recycled row hands on the
 * item it shows now.
 */
package com.jalrolix.mocha.holder.search.typing;

import android.view.View;
import android.widget.TextView;

import com.jalrolix.mocha.adapter.chat.SearchMediaAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.messages.MediaInfo;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

import java.io.File;

/** A typing-suggestion local media row (file name); a tap hands the media to onItemClick. */
public class ItemHolder extends BaseHolder {
    private final TextView title;
    /**
     * Null until the first bind; a tap before then hands null to onItemClick.
     */
    private MediaInfo media;

    public ItemHolder(ApplicationController application, View itemView, SearchMediaAdapter.MediaActionListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(media);
        });
    }

    @Override
    public void bind(Object item) {
        media = (MediaInfo) item;
        // getName keeps only the last path segment, so "/sdcard/DCIM/a.jpg" shows as "a.jpg"; a
        // null path shows an empty title.
        title.setText(media.getPath() == null ? "" : new File(media.getPath()).getName());
    }
}
