/*
 * Renders a home section as a titled box holding a list of its child items, plus an ad slot for
 * some section types. The constructor creates a BoxContentAdapter over this holder's items list,
 * so bind refills that list in place and then notifies the adapter. Clicks on the title or the
 * more button forward the last bound section and its position to the HomeTabListener. bind also
 * picks the more-button label from the section type and, for two types, loads a banner or native
 * ad.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.chat.ThrottledClickListener;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.helper.ads.AdsManager;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.tab_home.adapter.BoxContentAdapter;
import com.vtg.app.mynatcom.R;
import com.vtm.adslib.template.TemplateView;

import common.ads.callback.AdCallback;

import java.util.ArrayList;

public class BoxContentHolder extends RecyclerViewHelper.BaseViewHolder {

    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.button_more)
    TextView btnMore;
    @Nullable
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @Nullable
    @BindView(R.id.layout_ads)
    FrameLayout layout_ads;
    @Nullable
    @BindView(R.id.adContainer)
    TemplateView layout_ads_native;
    /**
     * items is the same list instance handed to the adapter in the constructor; bind clears and
     * refills it so the adapter sees the new children without another setItems call.
     */
    private BoxContentAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * The last bound section and its adapter position; the click listeners read them at click
     * time, so a recycled holder reports whichever row it currently shows.
     */
    private HomeSection content;
    private int position;

    public BoxContentHolder(View itemView, Activity activity, HomeTabListener listener) {
        super(itemView);
        adapter = new BoxContentAdapter(activity);
        adapter.setListener(listener);
        adapter.setItems(items);
        RecyclerViewHelper.setupLinearRecyclerView(activity, recyclerView, null, adapter, true);
        // Listeners are attached once here rather than in bind, because they read content and
        // position when clicked instead of capturing them.
        if (tvTitle != null)
            tvTitle.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Before the first HomeSection bind, or after a bind with another kind of
                    // object, content is null and the click does nothing.
                    if (content != null && listener != null) {
                        listener.onSectionItemClick(content, position);
                    }
                }
            });
        if (btnMore != null)
            btnMore.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (content != null && listener != null) {
                        listener.onSectionItemClick(content, position);
                    }
                }
            });
    }

    @Override
    public void bind(Object obj, int position) {
        // The position is stored even when obj is not a HomeSection.
        this.position = position;
        if (obj instanceof HomeSection) {
            HomeSection section = (HomeSection) obj;
            // The section type selects the more-button label; types not listed here keep whatever
            // label an earlier bind set on this recycled holder.
            switch (section.getType()) {
                case 5://video
                    btnMore.setText(R.string.discover_more_video);
                    // The callback bodies are empty, so the result of the banner load and the
                    // close of the ad are not acted on here.
                    AdsManager.getInstance().loadBannerAd(layout_ads, new AdCallback() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                    break;
                case 6://music
                    btnMore.setText(R.string.discover_more_music);
                    break;
                case 7://film
                    btnMore.setText(R.string.discover_more_movie);
                    break;
                case 8://news
                    btnMore.setText(R.string.discover_more_news);
                    break;
                case 9://comic
                    btnMore.setText(R.string.discover_more_comic);
                    break;
                case 10://tiin
                    btnMore.setText(R.string.discover_more_tiin);
                    // The native ad loads only when this layout contains adContainer, since that
                    // binding is optional.
                    if (layout_ads_native != null) {
                        AdsManager.getInstance().loadNativeAd(layout_ads_native);
                    }
                    break;
            }
            content = section;
            if (items == null) items = new ArrayList<>();
            else items.clear();
            // The list ends up with exactly the section's children in their order; for example, a
            // section with three children yields three adapter items.
            items.addAll(content.getChildren());
            if (tvTitle != null)
                tvTitle.setText(content.getTitle());
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            // Clearing content turns off click forwarding, while items and the title keep what the
            // previous bind set.
            this.content = null;
        }
    }
}
