/*
 * Holds a list of mixed items and turns each into a Glide source on bind. A String is used as it
 * is; an AlbumItem gives its file path when that file exists and otherwise its image url; any
 * other type gives null, which leaves only the placeholder drawable. Cells are plain ImageViews
 * built in code and kept square. The list is replaced only through setItems, and the caller
 * notifies the adapter afterwards.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * A grid of square pictures, each given by its file path or url; a tap or long press on one goes
 * to the click listener with its position.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final Context context;
    /**
     * Stored only to be read back through isMine; binding does not depend on it.
     */
    private final boolean mine;
    private ArrayList<?> items = new ArrayList<>();
    private ItemClickListener clickListener;

    /** mine: the pictures are the user's own (their album). */
    public ImageGridAdapter(Context context, boolean mine) {
        this.context = context;
        this.mine = mine;
    }

    public ImageGridAdapter(ArrayList<?> items, Context context, boolean mine) {
        this(context, mine);
        setItems(items);
    }

    public boolean isMine() {
        return mine;
    }

    public void setItems(ArrayList<?> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Sets the same field as setItemClickListener; whichever is called last wins.
     */
    public void setRecyclerClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height spec too makes every cell as tall as it is
                // wide, whatever the column width.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The spacing pads every side of each cell, so two neighbouring cells are two spacings
        // apart.
        int pad = context.getResources().getDimensionPixelSize(R.dimen.grid_image_spacing);
        image.setPadding(pad, pad, pad, pad);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        String source = item instanceof String ? (String) item : null;
        if (item instanceof AlbumItem) {
            AlbumItem picture = (AlbumItem) item;
            // The file is checked on each bind, so a picture deleted from the device falls back to
            // its url.
            source = picture.getFilePath() != null && new java.io.File(picture.getFilePath()).exists()
                    ? picture.getFilePath() : picture.getImageUrl();
        }
        Glide.with(context).load(source)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.place_hole_image).error(R.drawable.place_hole_image))
                .into(holder.image);
        holder.image.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, holder.getAdapterPosition(), item);
        });
        holder.image.setOnLongClickListener(v -> {
            // Without a listener the long press is left unconsumed, unlike the click, which is
            // simply ignored.
            if (clickListener == null) return false;
            clickListener.onItemLongClick(v, holder.getAdapterPosition(), item);
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
