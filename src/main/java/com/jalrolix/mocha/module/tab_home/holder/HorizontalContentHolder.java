/*
 * Shows a home section's children in a horizontal list whose item style comes from the displayType
 * passed at construction. The adapter receives the holder's items list once. bind refills that
 * list in place, notifies the adapter and remembers the section in content, which it clears when
 * given any other object.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.onmedia.listener.HomeTabListener;
import com.jalrolix.mocha.module.onmedia.model.HomeSection;
import com.jalrolix.mocha.module.tab_home.adapter.HorizontalContentAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class HorizontalContentHolder extends RecyclerViewHelper.BaseViewHolder {

    @Nullable
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private HorizontalContentAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    private HomeSection content;

    public HorizontalContentHolder(View itemView, Activity activity, HomeTabListener listener, int displayType) {
        super(itemView);
        adapter = new HorizontalContentAdapter(activity);
        adapter.setListener(listener);
        adapter.setDisplayType(displayType);
        // The adapter keeps this list instance; bind only clears and refills it, so no further
        // setItems call is needed.
        adapter.setItems(items);
        RecyclerViewHelper.setupHorizontalRecyclerView(activity,
                recyclerView, null, adapter, R.drawable.divider_default);
    }

    @Override
    public void bind(Object obj, int position) {
        if (obj instanceof HomeSection) {
            content = (HomeSection) obj;
            if (items == null) items = new ArrayList<>();
            else items.clear();
            items.addAll(content.getChildren());
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            // A non-section object clears content but leaves items as they were, so the previous
            // children stay on screen.
            this.content = null;
        }
    }
}
