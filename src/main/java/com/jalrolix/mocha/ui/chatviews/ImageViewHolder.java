/*
 * Binds one picker cell: it loads the image with Glide, or clears it for a placeholder, then shows
 * the selection order and dims the cell. bindSelection can be called on its own to refresh the
 * order badge and the dimming without reloading the image.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.vtg.app.mynatcom.R;

/** A cell of the chat image picker: the image, its selection order, dimmed when no more can be picked. */
public class ImageViewHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView order;
    private ImageItem item;
    private boolean limitReached;

    public ImageViewHolder(@NonNull View itemView, ImageAdapter.Listener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.imgPhoto);
        order = itemView.findViewById(R.id.tvOrder);
        itemView.setOnClickListener(v -> {
            // Taps before the first bind, or on a loading placeholder, do nothing.
            if (listener != null && item != null && !item.loading) listener.onImageSelected(item);
        });
    }

    void bind(FragmentActivity activity, ImageItem item, boolean limitReached) {
        this.item = item;
        this.limitReached = limitReached;
        if (item.loading || activity == null) {
            // Clearing stops a pending load of the recycled cell's previous image from landing
            // here.
            Glide.with(image.getContext()).clear(image);
            image.setImageDrawable(null);
        } else {
            Glide.with(activity).load(item.getPath()).into(image);
        }
        bindSelection();
    }

    public void bindSelection() {
        boolean selected = item != null && !item.loading && item.isSelected();
        order.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) order.setText(String.valueOf(item.getOrder()));
        // Only unselected cells that are not placeholders fade to half, and only while the limit
        // is reached.
        itemView.setAlpha(item != null && !item.loading && limitReached && !selected ? 0.5f : 1f);
    }
}
