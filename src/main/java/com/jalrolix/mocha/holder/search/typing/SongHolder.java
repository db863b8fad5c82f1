/*
 * Binds one of two item types into the same title, singer and image views and routes taps by the
 * type last bound. The click listener reads the stored item at tap time, so a recycled row reports
 * the item it currently shows.
 */
package com.jalrolix.mocha.holder.search.typing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.adapter.chat.SearchMediaAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

/**
 * A typing-suggestion song row: a search query (name and info) or a song (name, singer, cover).
 * A tap hands the query to onDataClick and the song to onMediaClick.
 */
public class SongHolder extends BaseHolder {
    private final ApplicationController application;
    private final TextView title, singer;
    private final ImageView image;
    /**
     * Either a SearchQuery or a MediaModel once bound; null before the first bind.
     */
    private Object item;

    public SongHolder(ApplicationController application, View itemView, SearchMediaAdapter.MediaActionListener listener) {
        super(itemView);
        this.application = application;
        title = itemView.findViewById(R.id.title);
        singer = itemView.findViewById(R.id.singer);
        image = itemView.findViewById(R.id.image);
        itemView.setOnClickListener(v -> {
            if (listener == null) return;
            // Anything that is not a MediaModel, whether a SearchQuery or null before any bind,
            // goes to onDataClick.
            if (item instanceof MediaModel) listener.onMediaClick((MediaModel) item);
            else listener.onDataClick(item);
        });
    }

    @Override
    public void bind(Object item) {
        this.item = item;
        if (item instanceof SearchQuery) {
            SearchQuery query = (SearchQuery) item;
            title.setText(query.getFullName());
            singer.setText(query.getSearchInfo());
            // Cleared so that a recycled row which showed a song cover does not keep it for a
            // query.
            image.setImageDrawable(null);
        } else {
            // Any item that is not a SearchQuery must be a MediaModel, or this cast throws
            // ClassCastException.
            MediaModel song = (MediaModel) item;
            title.setText(song.getName());
            singer.setText(song.getSinger());
            application.getImageBusiness().loadSongAvatar(image, song.getImage());
        }
    }
}
