package com.jalrolix.mocha.ui.view.load_more;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Adds header and footer views to a list. A list whose adapter is set already gets it wrapped in a
 * LoadMoreAdapter; on a list without one the views wait until wrap() is given its adapter.
 */
public class LoadMoreHelper {

    private LoadMoreHelper() {
    }

    public static void addHeaderView(RecyclerView recyclerView, View view) {
        add(recyclerView, view, true, false);
    }

    public static void addHeader(RecyclerView recyclerView, View view) {
        add(recyclerView, view, true, false);
    }

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        add(recyclerView, view, true, true);
    }

    public static void addFooterView(RecyclerView recyclerView, View view) {
        add(recyclerView, view, false, false);
    }

    public static void addFooter(RecyclerView recyclerView, View view) {
        add(recyclerView, view, false, false);
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        add(recyclerView, view, false, true);
    }

    public static void setLoadMoreFooter(RecyclerView recyclerView, View view) {
        add(recyclerView, view, false, true);
    }

    private static void add(RecyclerView recyclerView, View view, boolean header, boolean only) {
        if (recyclerView == null || view == null) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && !(adapter instanceof HeaderFooterAdapter)) {
            adapter = new LoadMoreAdapter(adapter);
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            HeaderFooterAdapter wrapper = (HeaderFooterAdapter) adapter;
            if (header) {
                if (only) wrapper.setHeaderView(view);
                else wrapper.addHeader(view);
            } else {
                if (only) wrapper.setFooterView(view);
                else wrapper.addFooter(view);
            }
            return;
        }
        Pending pending = (Pending) recyclerView.getTag(R.id.load_more_pending);
        if (pending == null) {
            pending = new Pending();
            recyclerView.setTag(R.id.load_more_pending, pending);
        }
        ArrayList<View> views = header ? pending.headers : pending.footers;
        if (only) views.clear();
        views.add(view);
    }

    /** The adapter to set on the list: wrapped when header or footer views wait for it. */
    public static RecyclerView.Adapter wrap(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        Pending pending = recyclerView != null ? (Pending) recyclerView.getTag(R.id.load_more_pending) : null;
        if (pending == null || adapter == null || adapter instanceof HeaderFooterAdapter) return adapter;
        recyclerView.setTag(R.id.load_more_pending, null);
        LoadMoreAdapter wrapper = new LoadMoreAdapter(adapter);
        for (View v : pending.headers) wrapper.addHeader(v);
        for (View v : pending.footers) wrapper.addFooter(v);
        return wrapper;
    }

    private static class Pending {
        final ArrayList<View> headers = new ArrayList<>();
        final ArrayList<View> footers = new ArrayList<>();
    }
}
