/*
 * Shows a video suggestion with its name, singer and thumbnail and reports taps; the click
 * listener reads the field the last bind set, so it hands on whatever video the row currently
 * shows.
 */
package com.jalrolix.mocha.holder.search.typing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.adapter.chat.SearchMediaAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

/** A typing-suggestion video row (name, singer, thumbnail); a tap hands the video to onMediaClick. */
public class VideoHolder extends BaseHolder {
    private final ApplicationController application;
    private final TextView title, singer;
    private final ImageView image;
    /**
     * Null until the first bind; a tap before then passes null to onMediaClick.
     */
    private MediaModel video;

    public VideoHolder(ApplicationController application, View itemView, SearchMediaAdapter.MediaActionListener listener) {
        super(itemView);
        this.application = application;
        title = itemView.findViewById(R.id.title);
        singer = itemView.findViewById(R.id.singer);
        image = itemView.findViewById(R.id.image);
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onMediaClick(video);
        });
    }

    @Override
    public void bind(Object item) {
        // The item must be a MediaModel; any other type throws ClassCastException here.
        video = (MediaModel) item;
        title.setText(video.getName());
        singer.setText(video.getSinger());
        application.getImageBusiness().loadVideoThumbnail(image, video.getImage());
    }
}
