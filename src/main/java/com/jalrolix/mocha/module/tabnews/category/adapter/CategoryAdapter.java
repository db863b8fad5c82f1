/*
 * Lists news categories in a BaseAdapter, each row showing the category's name and a filled or
 * plain heart according to its selected flag. setData swaps in a whole new list and redraws. A tap
 * on a row flips that Category object's flag in place, reports the category and its position to
 * the listener, then redraws so the heart follows the new flag.
 */
package com.jalrolix.mocha.module.tabnews.category.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.news.listener.CategoryListener;
import com.jalrolix.mocha.module.news.model.Category;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The news categories with a heart each: a tap on a row picks or drops it as a favourite and tells
 * the listener.
 */
public class CategoryAdapter extends BaseAdapter {
    private final BaseSlidingFragmentActivity activity;
    private final CategoryListener listener;
    private List<Category> categories = new ArrayList<>();

    public CategoryAdapter(BaseSlidingFragmentActivity activity, CategoryListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setData(List<Category> categories) {
        // The list is kept by reference, so the flags flipped on tap change the caller's Category
        // objects too. A null list shows no rows, because getCount returns 0.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from Category.getId, so they are only as stable and unique as those ids.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.holder_news_category, parent, false);
        Category category = getItem(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(category.getName());
        ((ImageView) view.findViewById(R.id.ivFavourite)).setImageResource(
                category.isSelected() ? R.drawable.ic_v5_heart_violet : R.drawable.ic_v5_heart_normal);
        // The click listener is set again on every getView, so a recycled row always acts on the
        // category it now shows.
        view.setOnClickListener(v -> {
            category.setSelected(!category.isSelected());
            listener.onCategoryChanged(category, position);
            // Redrawing every row after the listener returns makes the heart show the new flag,
            // along with any change the listener made.
            notifyDataSetChanged();
        });
        return view;
    }
}
