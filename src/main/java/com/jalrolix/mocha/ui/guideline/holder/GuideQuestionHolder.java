/*
 * Renders one question group row: a fixed title over a vertical nested list of the group's
 * questions. The list, its layout manager and its GuideQuestionDetailAdapter are built once per
 * holder. Each bindData clears and refills the same items list from the new group and tells the
 * nested adapter to redraw everything.
 */
package com.jalrolix.mocha.ui.guideline.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.ui.guideline.adapter.GuideQuestionDetailAdapter;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.jalrolix.mocha.ui.v.model.FunctionGroup;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class GuideQuestionHolder extends RecyclerViewHelper.BaseViewHolder {

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private GuideQuestionDetailAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public GuideQuestionHolder(View view, Activity activity, ItemChangeListener listener) {
        super(view);
        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapter = new GuideQuestionDetailAdapter(activity, listener);
        RecyclerViewHelper.setupRecyclerView(activity, recyclerView, layoutManager, adapter, false);
    }

    @Override
    public void bindData(Object data, int position) {
        items.clear();
        FunctionGroup model = (FunctionGroup) data;
        // getQuestions must be non-null, since ArrayList.addAll throws NullPointerException on a
        // null collection. An empty list leaves the nested list blank.
        items.addAll(model.getQuestions());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // The heading comes from a string resource, so it is the same for every question row.
        tvTitle.setText(tvTitle.getContext().getString(R.string.asked_question));
    }

}
