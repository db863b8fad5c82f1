/*
 * Flattens the home's sections into one list of rows: the section object for its title, then its
 * media, playlists, topics and ranks in that order, and the ad view after the first section when
 * the loader has one. getItemCount rebuilds that flat list on every call, and getItemViewType and
 * onBindViewHolder index into the list it left, so they stay in step as long as the count is taken
 * before types and binds. A row's view type comes from its class, and each bound row sends its
 * taps to the matching KeengItemListener method.
 */
package com.jalrolix.mocha.module.keeng.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.MusicHomeModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import common.helper.ads.AdViewLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The music home list: each section's title row ("more" opens the section's screen) and then its
 * items, one row each; a loaded ad comes after the first section. Taps go to the listener.
 */
public class MusicHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_ITEM covers every row that is neither a section title nor the ad.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 2;

    private final Context context;
    private final List<MusicHomeModel> sections;
    private final KeengItemListener listener;
    /**
     * The flat rows rebuilt by buildRows, holding MusicHomeModel, AdView and item objects mixed.
     */
    private final List<Object> rows = new ArrayList<>();
    private AdViewLoader adLoader;

    public MusicHomeAdapter(Context context, List<MusicHomeModel> sections, KeengItemListener listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    public void setAdLoader(AdViewLoader adLoader) {
        this.adLoader = adLoader;
    }

    private void buildRows() {
        rows.clear();
        // The ad view is read at each rebuild, so an ad the loader gets later appears on the next
        // count.
        AdView ad = adLoader != null ? adLoader.getAdView() : null;
        for (int i = 0; i < sections.size(); i++) {
            MusicHomeModel section = sections.get(i);
            rows.add(section);
            rows.addAll(section.getListAll());
            rows.addAll(section.getListPlaylist());
            rows.addAll(section.getListTopic());
            rows.addAll(section.getListRank());
            // Only index 0 gets the ad, right after the first section's items; with no sections
            // there is no ad row.
            if (i == 0 && ad != null) rows.add(ad);
        }
    }

    @Override
    public int getItemCount() {
        // Rebuilding here makes changes to sections or the ad show after notifyDataSetChanged with
        // no other bookkeeping, at the cost of a rebuild on every count.
        buildRows();
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof MusicHomeModel) return TYPE_TITLE;
        if (row instanceof AdView) return TYPE_AD;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new RecyclerView.ViewHolder(new FrameLayout(context)) {
            };
        }
        int layout = viewType == TYPE_TITLE ? R.layout.item_music_home_title : R.layout.item_music_home_row;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        View view = holder.itemView;
        if (row instanceof AdView) {
            FrameLayout frame = (FrameLayout) view;
            frame.removeAllViews();
            AdView ad = (AdView) row;
            // A view can have only one parent, so the ad is detached from its old holder before
            // joining this frame; otherwise addView would throw.
            if (ad.getParent() instanceof ViewGroup) ((ViewGroup) ad.getParent()).removeView(ad);
            frame.addView(ad);
            return;
        }
        if (row instanceof MusicHomeModel) {
            MusicHomeModel section = (MusicHomeModel) row;
            ((TextView) view.findViewById(R.id.tv_title)).setText(section.getTitle());
            view.findViewById(R.id.tv_more).setOnClickListener(v ->
                    listener.onViewActionClick(v, section.getActionType() != null ? section.getActionType() : ""));
            return;
        }
        TextView title = view.findViewById(R.id.tv_title);
        TextView subtitle = view.findViewById(R.id.tv_subtitle);
        ImageView image = view.findViewById(R.id.iv_image);
        View more = view.findViewById(R.id.iv_more);
        // Hidden first because holders are recycled; only media, topic and non-empty rank rows
        // show it again.
        more.setVisibility(View.GONE);
        if (row instanceof AllModel) {
            AllModel item = (AllModel) row;
            bind(title, subtitle, image, item.getName(), item.getSinger(), item.getImage());
            view.setOnClickListener(v -> listener.onAllItemClick(item));
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(v -> listener.onAllItemMore(item));
        } else if (row instanceof PlayListModel) {
            PlayListModel item = (PlayListModel) row;
            List<String> avatars = item.getListAvatar(false);
            // The cover is the first avatar from getListAvatar(false), or none when that list is
            // empty.
            bind(title, subtitle, image, item.getName(), item.getSinger(), avatars.isEmpty() ? null : avatars.get(0));
            view.setOnClickListener(v -> listener.onPlayListClick(item));
        } else if (row instanceof Topic) {
            Topic item = (Topic) row;
            bind(title, subtitle, image, item.getName(), null, item.getImage());
            view.setOnClickListener(v -> listener.onTopicClick(item));
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(v -> listener.onTopicMore(item));
        } else if (row instanceof RankModel) {
            RankModel item = (RankModel) row;
            List<AllModel> songs = item.getListSong();
            // A rank row shows the chart's title with its first song's name and image; an empty
            // chart gets no subtitle, no image URL and a hidden more button.
            bind(title, subtitle, image, item.getTitle(), songs.isEmpty() ? null : songs.get(0).getName(),
                    songs.isEmpty() ? null : songs.get(0).getImage());
            view.setOnClickListener(v -> listener.onRankClick(item));
            if (!songs.isEmpty()) {
                more.setVisibility(View.VISIBLE);
                // The more button on a rank selects the chart's first song, position 0.
                more.setOnClickListener(v -> listener.onRankItemSelected(item, 0));
            }
        }
    }

    private void bind(TextView title, TextView subtitle, ImageView image, String name, String detail, String imageUrl) {
        title.setText(name);
        subtitle.setText(detail);
        // The subtitle collapses when the detail is null or empty, so topic rows, which pass null,
        // show the title alone.
        subtitle.setVisibility(detail == null || detail.isEmpty() ? View.GONE : View.VISIBLE);
        ImageUtils.loadImage(context, imageUrl, image);
    }
}
