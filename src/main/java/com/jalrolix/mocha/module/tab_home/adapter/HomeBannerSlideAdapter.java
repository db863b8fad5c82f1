/*
 * Adapts a list of banner objects to the pages of a ViewPager2. Each bind sets the page's picture
 * when the item is a HomeContent. It also puts a click listener on the page that passes the item
 * and the holder's current adapter position to the listener. The list is kept by reference, not
 * copied, so what it holds at bind time decides what shows.
 */
package com.jalrolix.mocha.module.tab_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalrolix.mocha.module.onmedia.model.HomeContent;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import app.chat.ObjectBindListener;

/**
 * The pages of the home banner carousel: one banner picture each; a tap reports the banner.
 */
public class HomeBannerSlideAdapter extends RecyclerView.Adapter<HomeBannerSlideAdapter.BannerHolder> {
    private final ViewPager2 viewPager;
    private final ArrayList<Object> items;
    private final ObjectBindListener listener;

    public HomeBannerSlideAdapter(ViewPager2 viewPager, ArrayList<Object> items, ObjectBindListener listener) {
        this.viewPager = viewPager;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        Object item = items.get(position);
        // Items of other kinds get no picture here but still report taps.
        if (item instanceof HomeContent) {
            HomeImageHelper.setHomeImage(((HomeContent) item).getImage(), holder.ivBanner);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it follows moves; RecyclerView gives -1
            // (NO_POSITION) for a row no longer in the adapter.
            if (listener != null) listener.onObjectBound(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no pages.
        return items == null ? 0 : items.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView ivBanner;

        BannerHolder(@NonNull View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_banner);
        }
    }
}
