/*
 * Gives a ViewPager one page per GuestBookSticker group. Each time a page is instantiated, it
 * builds a fresh four-column RecyclerView grid of that group's stickers, and removes the grid when
 * the page is destroyed. The page view itself is the key returned to the pager, which
 * isViewFromObject checks by identity. A tapped sticker is passed to the OnStickerClickListener,
 * and tab icons come from the list given at construction, indexed by page.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.chat.ViewItemListener;

import com.jalrolix.mocha.database.model.guestbook.GuestBookSticker;
import com.jalrolix.mocha.database.model.guestbook.GuestBookStickerItem;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIcon;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIconProvider;

import java.util.ArrayList;

/**
 * One page per sticker group, each a grid of its stickers; a tapped sticker goes to the listener.
 */
public class EmoStickerPagerAdapter extends PagerAdapter implements TabIconProvider {
    private static final int COLUMNS = 4;
    private final Context context;
    private final ArrayList<GuestBookSticker> groups;
    private final ArrayList<TabIcon> tabIcons;
    private final ViewItemListener.OnStickerClickListener listener;

    public EmoStickerPagerAdapter(Context context, ArrayList<GuestBookSticker> groups, ArrayList<TabIcon> tabIcons,
                                  ViewItemListener.OnStickerClickListener listener) {
        this.context = context;
        // A null group list gives zero pages.
        this.groups = groups == null ? new ArrayList<GuestBookSticker>() : groups;
        this.tabIcons = tabIcons;
        this.listener = listener;
    }

    @Override
    public TabIcon getCollectionAt(int position) {
        // Indexes the icon list by page, so the list needs at least one icon per group.
        return tabIcons.get(position);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ArrayList<GuestBookStickerItem> items = groups.get(position).getItems();
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // Square cells, each a quarter of the screen width in pixels: on a screen 1080 px wide,
        // each cell is 270 px.
        final int size = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // Each page gets its own anonymous adapter over that group's item list.
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(context);
                image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
                final GuestBookStickerItem item = items.get(index);
                ImageLoader.getInstance(context).displayImage((ImageView) holder.itemView,
                        PreferenceHelper.getInstance(context).getImageUrl(item.getUrl()));
                // The sticker's url string is set as the image's content description.
                holder.itemView.setContentDescription(item.getUrl());
                holder.itemView.setOnClickListener(v -> listener.onStickerSelected(item));
            }

            @Override
            public int getItemCount() {
                // A group with a null item list shows an empty grid.
                return items == null ? 0 : items.size();
            }
        });
        container.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added, since that view is the key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
