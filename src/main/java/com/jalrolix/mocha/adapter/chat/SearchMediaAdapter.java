/*
 * Feeds a RecyclerView with a mixed list of search results and picks a holder class for each
 * element from its runtime type. getItemViewType maps each element to a type code, and
 * onCreateViewHolder inflates the matching layout and builds the holder with the shared
 * application and listener. onBindViewHolder then hands the raw element to that holder. The list
 * is swapped through setItems, and every holder except the default one receives the listener.
 */
package com.jalrolix.mocha.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.database.model.messages.MediaInfo;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedDefaultHolder;
import com.jalrolix.mocha.holder.search.typing.ItemHolder;
import com.jalrolix.mocha.holder.search.typing.SongHolder;
import com.jalrolix.mocha.holder.search.typing.VideoHolder;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ApplicationController application;
    private ArrayList<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    private MediaActionListener listener;

    public SearchMediaAdapter(ApplicationController application,
                              MediaActionListener listener) {
        this.application = application;
        this.inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference, without copying it or notifying the adapter, so the
     * caller must trigger a refresh afterwards. A null list is allowed and shows as zero rows.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A SearchQuery, or a MediaModel whose getType() is 1, gives 1 (song layout). Any other
        // MediaModel gives 2 (video layout), a MediaInfo gives 3, and anything else gives 4, which
        // falls to the default feed holder.
        Object item = items.get(position);
        if (item instanceof SearchQuery) {
            return 1;
        } else if (item instanceof MediaModel) {
            MediaModel mediaModel = (MediaModel) item;
            if (mediaModel.getType() == 1) {
                return 1;
            } else {
                return 2;
            }
        } else if (item instanceof MediaInfo) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Every holder built in onCreateViewHolder is cast to BaseHolder here, so any new holder type
     * must extend it. The element is passed unconverted, and each holder casts it itself.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).setElement(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SongHolder(application, inflater.inflate(
                    R.layout.holder_typing_song, parent, false), listener);
        } else if (viewType == 2) {
            return new VideoHolder(application, inflater.inflate(
                    R.layout.holder_typing_video, parent, false), listener);
        } else if (viewType == 3) {
            return new ItemHolder(application, inflater.inflate(
                    R.layout.holder_typing_item, parent, false), listener);
        } else {
            // This fallback holder is the only one built without the listener, so this adapter
            // wires no click callbacks into its rows.
            return new FeedDefaultHolder(inflater.inflate(
                    R.layout.holder_feed_default, parent, false), application);
        }
    }

    /**
     * Callbacks shared by the song, video and item holders. Which method fires for a tap is
     * decided inside those holders.
     */
    public interface MediaActionListener {
        void onItemClick(MediaInfo media);
        void onDataClick(Object mediaModel);
        void onMediaClick(MediaModel media);
    }
}
