/*
 * Shows one feature tile for a FunctionTab, with its title and cover image, and opens the tab as a
 * playlist through the HomeTabListener when tapped. The constructor sets the tile's width to
 * TabHomeUtils.getNoMarginWidth() once, and every later bind reuses that width. bind fills the
 * title and image and attaches a fresh click handler for the current tab and position.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;
import common.framework.base.feature.model.FunctionTab;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.onmedia.util.HomeImageHelper;
import com.jalrolix.mocha.module.onmedia.util.TabHomeUtils;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.vtg.app.mynatcom.R;

public class FeatureDetailHolder extends RecyclerViewHelper.BaseViewHolder {
    @BindView(R.id.layout_line_01)
    View viewFeature01;
    @BindView(R.id.iv_cover_01)
    ImageView ivCover01;
    @BindView(R.id.tv_title_01)
    TextView tvTitle01;
    private HomeTabListener listener;

    public FeatureDetailHolder(View itemView, HomeTabListener listener) {
        super(itemView);
        // viewFeature01 is a required binding, so it is non-null here, and the width set now
        // persists across recycling.
        ViewGroup.LayoutParams layoutParams = viewFeature01.getLayoutParams();
        layoutParams.width = TabHomeUtils.getNoMarginWidth();
        viewFeature01.setLayoutParams(layoutParams);
        viewFeature01.requestLayout();
        this.listener = listener;
    }

    @Override
    public void bind(Object obj, int position) {
        if (obj instanceof FunctionTab) {
            FunctionTab tab = (FunctionTab) obj;
            // Visibility is reset on every bind, so a tile hidden elsewhere shows again once
            // rebound.
            if (viewFeature01 != null) {
                viewFeature01.setVisibility(View.VISIBLE);
                // A new listener per bind captures this bind's tab and position; a null listener
                // field makes the click do nothing.
                viewFeature01.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (listener != null) {
                            listener.onPlaylistOpen(tab, position);
                        }
                    }
                });
            }
            tvTitle01.setText(tab.getTitle());
            // The tab's placeholder resource is passed together with the image URL to the shared
            // image helper.
            HomeImageHelper.loadImage(ivCover01, tab.getImageUrl(), tab.getPlaceholderRes());

        }
    }
}
