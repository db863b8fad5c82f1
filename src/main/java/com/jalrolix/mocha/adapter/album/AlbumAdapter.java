/*
 * Shows a list of photo albums, one row each with the album name, its image count and a cover
 * picture, and reports a tapped album to the listener. The list passed to the constructor is held
 * as given, not copied, and each row reads from it by position. AlbumHolder fills a row in bind
 * and attaches a new click handler every time a row is bound.
 */
package com.jalrolix.mocha.adapter.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

import app.chat.ItemSelectionListener;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor argument, so the adapter and its caller share one list; changes
     * made by the caller show only after the adapter is notified.
     */
    private ArrayList<AlbumItem> items = new ArrayList<>();
    private ItemSelectionListener listener;
    private LayoutInflater inflater;
    private FragmentActivity activity;

    public AlbumAdapter(FragmentActivity activity, ItemSelectionListener listener, ArrayList<AlbumItem> items) {
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0, so onBindViewHolder never indexes into a null list.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AlbumHolder) holder).bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album_v5, parent, false);
        return new AlbumHolder(view);
    }

    private class AlbumHolder extends BaseHolder {
        View itemView;
        AppCompatImageView imageView;
        AppCompatTextView nameView;
        AppCompatTextView countView;

        public AlbumHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.imgAlbum);
            nameView = itemView.findViewById(R.id.tvName);
            countView = itemView.findViewById(R.id.tvCount);
        }

        @Override
        public void bind(final Object item) {
            final AlbumItem album = (AlbumItem) item;
            nameView.setText(album.getName());
            // The count is the size of the album's image list, turned into text by concatenating
            // with an empty string so setText gets a string rather than an int.
            countView.setText("" + album.getImages().size());
            ImageItem imageItem = album.getCoverImage();
            if (imageItem != null) {
                String url = imageItem.getPath();
                // The thumbnail is used only for a video cover that has a non-empty thumbnail
                // path; images, and videos without one, load from the full path. A null cover
                // leaves the image view as it was, which on a recycled row can be the previous
                // album's picture.
                if (imageItem.isVideo() && !TextUtils.isEmpty(imageItem.getThumbnailPath())) {
                    ImageLoader.getInstance(activity).displayThumbnail(imageItem.getThumbnailPath(), imageView);
                } else {
                    ImageLoader.getInstance(activity).displayImage(url, imageView);
                }
            }

            // Set again on every bind because holders are recycled; getAdapterPosition is read at
            // click time, so the reported position follows later inserts or removals.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSelectionChanged(album, getAdapterPosition());
                }
            });
        }
    }
}
