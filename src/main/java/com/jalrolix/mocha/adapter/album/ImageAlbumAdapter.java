/*
 * Lists the albums of an ImageBrowserActivity as rows with name, image count and cover, and passes
 * a tapped album to the listener. It keeps no list of its own: the count and every bound row read
 * the activity's getAlbums() at the moment they are needed. The layout and row handling match
 * AlbumAdapter; only the album source and the cover rule differ.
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
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ItemSelectionListener;

import com.jalrolix.mocha.activity.ImageBrowserActivity;
import com.jalrolix.mocha.helper.capture.AlbumItem;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;

public class ImageAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ItemSelectionListener listener;
    private ImageBrowserActivity activity;

    public ImageAlbumAdapter(ImageBrowserActivity activity, ItemSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // getAlbums() is called up to three times, so it must return the same list each time; null
        // or empty gives 0.
        return activity.getAlbums() != null && !activity.getAlbums().isEmpty() ? activity.getAlbums().size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageAlbumHolder) holder).bind(activity.getAlbums().get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album_v5, parent, false);
        return new ImageAlbumHolder(view);
    }

    private class ImageAlbumHolder extends BaseHolder {
        View itemView;
        AppCompatImageView imageView;
        AppCompatTextView nameView, countView;

        public ImageAlbumHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.imgAlbum);
            nameView = itemView.findViewById(R.id.tvName);
            countView = itemView.findViewById(R.id.tvCount);
        }

        @Override
        public void bind(Object item) {
            final AlbumItem album = (AlbumItem) item;
            nameView.setText(album.getName());
            countView.setText("" + album.getImages().size());
            ImageItem imageItem = album.getCoverImage();
            if (imageItem != null) {
                String url = imageItem.getPath();
                // Any cover with a non-empty thumbnail path shows the thumbnail, whether or not it
                // is a video; otherwise the full path is loaded.
                if (imageItem.getThumbnailPath() != null && !TextUtils.isEmpty(imageItem.getThumbnailPath())) {
                    ImageLoader.getInstance(activity).displayThumbnail(imageItem.getThumbnailPath(), imageView);
                } else {
                    ImageLoader.getInstance(activity).displayImage(url, imageView);
                }

            }

            // Rebound on every bind since rows are recycled; the position is looked up when the
            // click happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSelectionChanged(album, getAdapterPosition());
                }
            });
        }
    }
}
