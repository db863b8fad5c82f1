/*
 * Shows a horizontal row of tiles, each with a cover image and a title, built from a list of mixed
 * objects. onBindViewHolder hands each item to TileHolder.bind, which picks the tile's look and
 * tap action by the item's class. A QuickContact shows its thread's name and a default avatar and
 * opens that thread through the listener. A HomeContent shows its name and image and opens through
 * HomeAdapter.openContent. The listener and displayType are read when a tile is tapped, not when
 * it is bound, so setting them after binding still takes effect.
 */
package com.jalrolix.mocha.module.tab_home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeContent;
import com.jalrolix.mocha.module.onmedia.model.QuickContact;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.vtg.app.mynatcom.R;

/**
 * A horizontal row of small tiles: quick contacts (display type 4), which open their chat, or the
 * contents of a box, which open by the box's child type.
 */
public class HorizontalContentAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, Object> {
    private HomeTabListener listener;
    /**
     * Passed unchanged to HomeAdapter.openContent when a content tile is tapped.
     */
    private int displayType;

    public HorizontalContentAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(HomeTabListener listener) {
        this.listener = listener;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every item and viewType is ignored; the kind of tile is decided later,
        // in bind.
        return new TileHolder(inflater.inflate(R.layout.item_home_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    class TileHolder extends BaseViewHolder {
        private final ImageView ivCover;
        private final TextView tvTitle;

        TileHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(Object item, int position) {
            // Only these two classes are drawn; an item of any other class leaves the recycled
            // view's text, image and click listener as an earlier bind set them.
            if (item instanceof QuickContact) {
                ThreadMessage thread = ((QuickContact) item).getThreadMessage();
                // A contact without a thread shows an empty title, and tapping it does nothing.
                tvTitle.setText(thread != null ? thread.getThreadName() : "");
                ivCover.setImageResource(R.drawable.ic_avatar_default);
                itemView.setOnClickListener(v -> {
                    if (listener != null && thread != null) listener.onThreadMessageClick(thread);
                });
            } else if (item instanceof HomeContent) {
                HomeContent content = (HomeContent) item;
                tvTitle.setText(content.getName());
                HomeImageHelper.setHomeImage(content.getImage(), ivCover);
                // position is captured at bind time, so the tap passes the position the tile had
                // when it was last bound.
                itemView.setOnClickListener(v -> HomeAdapter.openContent(listener, displayType, content, position));
            }
        }
    }
}
