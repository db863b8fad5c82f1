/*
 * Feeds the home tab's RecyclerView. getItemViewType uses each section's type, onCreateViewHolder
 * maps that type to a holder and layout, and binding hands the section and its position to the
 * holder. Most holders keep the listener held when they are made, but the banner holder's callback
 * reads the field at tap time. openContent, which BoxContentAdapter's cards also call, routes a
 * tapped content to the listener method for its box kind. HomeItemHolder draws the rows that no
 * other case takes.
 */
package com.jalrolix.mocha.module.tab_home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeItem;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.jalrolix.mocha.module.tab_home.holder.AccountInfoHolder;
import com.jalrolix.mocha.module.tab_home.holder.BoxContentHolder;
import com.jalrolix.mocha.module.tab_home.holder.FeatureHolder;
import com.jalrolix.mocha.module.tab_home.holder.HomeSlideBannerHolder;
import com.jalrolix.mocha.module.tab_home.holder.HorizontalContentHolder;
import com.vtg.app.mynatcom.R;

/**
 * The rows of the home tab, drawn by their section type: 1 the mobile account, 2 the banner
 * carousel, 3 the features grid, 4 the quick contacts, 5 to 10 the boxes the server configures
 * (featured, banner, video, music, movie and comic), 34 a row of the remote config.
 */
public class HomeAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, HomeSection> {
    /**
     * Not final: setListener can swap it, but only rows created afterwards, and the banner
     * callback, see the new one.
     */
    private HomeTabListener listener;

    public HomeAdapter(Activity activity, HomeTabListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setListener(HomeTabListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        HomeSection section = getItem(position);
        // A null section gives 0, which no case matches, so it gets the default HomeItemHolder.
        return section == null ? 0 : section.getType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Read once here, so this row keeps this listener even if setListener changes the field
        // later.
        HomeTabListener rowListener = listener;
        switch (viewType) {
            case 1:
                return new AccountInfoHolder(inflater.inflate(R.layout.holder_home_account_info, parent, false), rowListener);
            case 2:
                return new HomeSlideBannerHolder(inflater.inflate(R.layout.holder_home_slide_banner, parent, false), activity,
                        (item, position) -> {
                            if (listener != null) listener.onItemBanner(item, position);
                        });
            case 3:
                return new FeatureHolder(inflater.inflate(R.layout.holder_home_feature, parent, false), activity, rowListener);
            case 4:
                // The 4 is passed on as the row's child type.
                return new HorizontalContentHolder(inflater.inflate(R.layout.holder_home_horizontal, parent, false), activity, rowListener, 4);
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // All six box kinds share one holder and layout.
                return new BoxContentHolder(inflater.inflate(R.layout.holder_home_box_content, parent, false), activity, rowListener);
            default:
                // Covers 34 and every other type, including 0.
                return new HomeItemHolder(inflater.inflate(R.layout.holder_home_item, parent, false), rowListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    /**
     * Opens a content of a box by the box's child type: the event and item rows of each box kind
     * go to the listener's opener for that kind.
     */
    static void openContent(HomeTabListener listener, int childType, Object item, int position) {
        // Nothing happens without a listener or an item. Example: child type 21 calls
        // onItemOpenMusic(item, position), while a child type such as 22 matches no case and goes
        // to onItemBanner.
        if (listener == null || item == null) return;
        switch (childType) {
            case 14:
            case 15:
                listener.onItemOpenVideo(item, position);
                break;
            case 20:
            case 21:
                listener.onItemOpenMusic(item, position);
                break;
            case 26:
            case 27:
                listener.onItemOpenMovie(item, position);
                break;
            case 23:
            case 24:
                listener.onItemOpenComic(item, position);
                break;
            default:
                listener.onItemBanner(item, position);
                break;
        }
    }

    /** A row of the remote config: its picture, title and text; a tap opens it as its section. */
    static class HomeItemHolder extends BaseViewHolder {
        private final ImageView ivCover;
        private final TextView tvTitle;
        private final TextView tvDescription;
        private final HomeTabListener listener;

        HomeItemHolder(View itemView, HomeTabListener listener) {
            super(itemView);
            this.listener = listener;
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(Object item, int position) {
            if (!(item instanceof HomeSection)) return;
            HomeSection section = (HomeSection) item;
            tvTitle.setText(section.getTitle());
            // Only a HomeItem sets the description and the picture, and its description falls back
            // to the content when empty; other sections set only the title.
            if (item instanceof HomeItem) {
                HomeItem homeItem = (HomeItem) item;
                tvDescription.setText(TextUtils.isEmpty(homeItem.getDescription()) ? homeItem.getContent() : homeItem.getDescription());
                HomeImageHelper.setHomeImage(homeItem.getImage(), ivCover);
            }
            itemView.setOnClickListener(v -> {
                // Reports the position given at bind time.
                if (listener != null) listener.onSectionItemClick(section, position);
            });
        }
    }
}
