/*
 * Renders one feature group row: a fixed title over a nested grid of the group's functions. The
 * constructor builds the grid and its GuideFeatureDetailAdapter once per holder. Each bindData
 * swaps in the new group's functions through the same list instance and refreshes the nested
 * adapter.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.ui.guideline.adapter.GuideFeatureDetailAdapter;
import com.jalrolix.mocha.ui.v.callback.ItemActionListener;
import com.jalrolix.mocha.ui.v.model.FunctionGroup;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class GuideFeatureHolder extends RecyclerViewHelper.BaseViewHolder {

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private GuideFeatureDetailAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    private GridLayoutManager layoutManager;

    public GuideFeatureHolder(View view, Activity activity, ItemActionListener listener) {
        super(view);
        // A span count of 2 with horizontal orientation gives two rows of tiles that scroll
        // sideways.
        layoutManager = new CustomGridLayoutManager(activity, 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        adapter = new GuideFeatureDetailAdapter(activity, listener);
        RecyclerViewHelper.setupGridRecyclerView(activity, recyclerView, layoutManager, adapter, 4, 0, false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void bindData(Object data, int position) {
        items.clear();
        FunctionGroup model = (FunctionGroup) data;
        // getFunctions must not return null, since ArrayList.addAll throws NullPointerException on
        // a null collection.
        items.addAll(model.getFunctions());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // The title comes from a string resource, not from the group, so every feature row shows
        // the same heading.
        tvTitle.setText(tvTitle.getContext().getString(R.string.functions));
    }

}
