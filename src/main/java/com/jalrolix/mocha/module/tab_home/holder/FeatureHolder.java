/*
 * Shows a home section's children in a horizontally scrolling grid with two spans, paired with a
 * separate scroll bar view that tracks the list. The constructor builds the FeatureAdapter and a
 * CustomGridLayoutManager with span count 2 in horizontal orientation, so the two spans form rows.
 * bind copies the section's children into items and hands that list to the adapter before
 * notifying it.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.tab_home.adapter.FeatureAdapter;
import com.jalrolix.mocha.v5.widget.HorizontalScrollBarView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class FeatureHolder extends RecyclerViewHelper.BaseViewHolder {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private FeatureAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();

    public FeatureHolder(View itemView, Activity activity, HomeTabListener listener) {
        super(itemView);
        adapter = new FeatureAdapter(activity, listener);
        // With horizontal orientation the span count of 2 gives two rows that scroll sideways,
        // instead of two columns.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(activity, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        RecyclerViewHelper.setupGridRecyclerView(activity, recyclerView, gridLayoutManager, adapter,
                1, 0, false);
        // The scroll bar is looked up directly on itemView instead of being injected, then linked
        // to this list so it follows its scrolling.
        HorizontalScrollBarView horizontalScrollBarView = itemView.findViewById(R.id.horizontalScrollBarView);
        horizontalScrollBarView.setRecyclerView(recyclerView);
    }

    @Override
    public void bind(Object obj, int position) {
        if (obj instanceof HomeSection) {
            HomeSection section = (HomeSection) obj;
            // items is cleared before copying, so a section with no children shows an empty grid
            // instead of the previous section's items.
            items.clear();
            if (CollectionUtils.isNotEmpty(section.getChildren())) items.addAll(section.getChildren());
            // The same list instance is passed on every bind.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
