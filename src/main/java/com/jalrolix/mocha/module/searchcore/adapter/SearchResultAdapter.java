package com.jalrolix.mocha.module.searchcore.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.search.adapter.SearchHistoryAdapter2;
import com.vtg.app.mynatcom.R;

/**
 * One result tab's list: a row per found item (no section titles), handed to the listener for its
 * kind like the entries of the search screen's sections.
 */
public class SearchResultAdapter extends SearchHistoryAdapter2 {
    private int itemType;

    public SearchResultAdapter(Activity activity) {
        super(activity);
    }

    /** The kind of rows this tab lists (e.g. 248 for the result tabs). */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHelper.ViewHolder holder, int position) {
        Object item = getItem(position);
        holder.itemView.findViewById(R.id.button_action).setVisibility(View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setVisibility(View.GONE);
        LinearLayout entries = holder.itemView.findViewById(R.id.layout_items);
        entries.removeAllViews();
        addEntry(entries, nameOf(item), item, false);
    }
}
