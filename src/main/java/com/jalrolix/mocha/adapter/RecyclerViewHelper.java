/*
 * Gives list adapters a shared base that keeps the activity, an inflater and an item list that is
 * never null, and gives static helpers that put a layout manager, an optional divider or grid
 * spacing, and a load-more scroll listener on a RecyclerView. Every setup variant ends in setup.
 * That method uses a vertical LinearLayoutManager when none is passed and sets the adapter last,
 * after wrapping it with LoadMoreHelper.wrap. The divider and grid variants add their decorations
 * after that call returns. Holders bind their ButterKnife fields in the constructor, and bindData
 * forwards to bind, which subclasses override.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Base adapter over a list of items, with the holders and the list set-up that the screens share.
 */
public abstract class RecyclerViewHelper<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    /**
     * Holds the simple name of the runtime class, so each subclass gets its own name here rather
     * than this base class's name.
     */
    protected final String tag = getClass().getSimpleName();
    protected Activity activity;
    protected LayoutInflater inflater;
    /**
     * Set to the same instance as inflater in the constructor, so the two names can be used
     * interchangeably.
     */
    protected LayoutInflater layoutInflater;
    /**
     * Never null after construction or setItems, because a null argument is replaced by a new
     * empty list. The caller's list object itself is kept, so later changes the caller makes to it
     * show up here.
     */
    protected ArrayList<T> items;

    public RecyclerViewHelper(Activity activity) {
        this(activity, new ArrayList<>());
    }

    public RecyclerViewHelper(Activity activity, ArrayList<T> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.layoutInflater = inflater;
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * Does not notify the adapter, so the caller must call a notify method for the new list to
     * appear.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Returns null instead of throwing for an out-of-range position. For example, with 3 items
     * both position 3 and position -1 give null.
     */
    public T getItem(int position) {
        if (position >= 0 && position < items.size()) return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Sets a vertical list up, with a divider line between rows when asked. */
    public static void setupRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                         RecyclerView.Adapter adapter, boolean hasDivider) {
        // Passes a cache size of 0, which leaves RecyclerView's default view cache unchanged,
        // because setup only applies sizes above zero.
        setup(context, recyclerView, layoutManager, adapter, hasDivider, 0);
    }

    public static void setupRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                         RecyclerView.Adapter adapter, boolean hasDivider, int cacheSize) {
        setup(context, recyclerView, layoutManager, adapter, hasDivider, cacheSize);
    }

    public static void setupRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                         RecyclerView.Adapter adapter, int dividerRes) {
        // Ignores any boolean divider and lets the drawable given by dividerRes define the
        // divider.
        setupDividerRecycler(context, recyclerView, layoutManager, adapter, dividerRes);
    }

    public static void initRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                        RecyclerView.Adapter adapter, boolean hasDivider, int cacheSize) {
        setup(context, recyclerView, layoutManager, adapter, hasDivider, cacheSize);
    }

    public static void setupVerticalRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                                 RecyclerView.Adapter adapter, boolean hasDivider) {
        setup(context, recyclerView, layoutManager, adapter, hasDivider, 0);
    }

    public static void setupVerticalRecycler(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                             RecyclerView.Adapter adapter, boolean hasDivider) {
        setup(context, recyclerView, layoutManager, adapter, hasDivider, 0);
    }

    public static void setupLinearRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                               RecyclerView.Adapter adapter, boolean hasDivider) {
        setup(context, recyclerView, layoutManager, adapter, hasDivider, 0);
    }

    public static void setupHorizontalRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                                   RecyclerView.Adapter adapter, boolean hasDivider) {
        // A horizontal LinearLayoutManager is created only when none is passed. A manager that is
        // passed is used as it is, and its own orientation decides the direction of the divider.
        if (layoutManager == null)
            layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setup(context, recyclerView, layoutManager, adapter, hasDivider, 0);
    }

    public static void setupHorizontalRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                                   RecyclerView.Adapter adapter, int dividerRes) {
        if (layoutManager == null)
            layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setupDividerRecycler(context, recyclerView, layoutManager, adapter, dividerRes);
    }

    /** A list whose rows are parted by the given divider drawable. */
    public static void setupDividerRecycler(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                            RecyclerView.Adapter adapter, int dividerRes) {
        // setup runs with hasDivider false, so only the custom drawable decoration below is added
        // and the default divider is never stacked under it. It also runs first so that the layout
        // manager (the default one included) is installed before its orientation is read.
        setup(context, recyclerView, layoutManager, adapter, false, 0);
        // A dividerRes of 0 means no divider. A resource that resolves to a null drawable also
        // leaves the list undecorated.
        android.graphics.drawable.Drawable divider = dividerRes != 0 ? androidx.core.content.ContextCompat.getDrawable(context, dividerRes) : null;
        if (divider != null) {
            // GridLayoutManager extends LinearLayoutManager, so grids report their own orientation
            // here. Any other manager falls back to vertical.
            int orientation = recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager
                    ? ((androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() : RecyclerView.VERTICAL;
            androidx.recyclerview.widget.DividerItemDecoration decoration = new androidx.recyclerview.widget.DividerItemDecoration(context, orientation);
            decoration.setDrawable(divider);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /** A grid of the given span count; spacingRes (a dimension, or 0) spaces the cells. */
    public static void setupGridRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                             RecyclerView.Adapter adapter, int spanCount, int spacingRes, boolean includeEdge) {
        // The spanCount argument builds the default grid and is also handed to the spacing
        // decoration, even when a layout manager is passed in.
        if (layoutManager == null)
            layoutManager = new androidx.recyclerview.widget.GridLayoutManager(context, spanCount);
        setup(context, recyclerView, layoutManager, adapter, false, 0);
        if (spacingRes != 0) {
            // Converts the dimension resource to a whole number of pixels for the decoration.
            int spacing = context.getResources().getDimensionPixelSize(spacingRes);
            recyclerView.addItemDecoration(new com.jalrolix.mocha.adapter.decoration.GridSpacingDecoration(spacing, includeEdge, spanCount));
        }
    }

    public static void setupGridRecycler(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                                         RecyclerView.Adapter adapter, int spanCount, int spacingRes, boolean includeEdge) {
        setupGridRecyclerView(context, recyclerView, layoutManager, adapter, spanCount, spacingRes, includeEdge);
    }

    public static void setup(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                             RecyclerView.Adapter adapter, boolean hasDivider, int cacheSize) {
        // A null RecyclerView makes every setup variant that reaches this method do nothing.
        if (recyclerView == null) return;
        if (layoutManager == null)
            layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A cacheSize of zero or less keeps RecyclerView's default item view cache.
        if (cacheSize > 0) recyclerView.setItemViewCacheSize(cacheSize);
        if (hasDivider) {
            int orientation = layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager
                    ? ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).getOrientation() : RecyclerView.VERTICAL;
            // DividerItemDecoration built this way draws the theme's listDivider drawable in the
            // layout manager's direction.
            recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(context, orientation));
        }
        // The adapter is set last, after the manager and decorations, and what is set is the
        // result of LoadMoreHelper.wrap rather than the adapter itself.
        recyclerView.setAdapter(com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper.wrap(recyclerView, adapter));
    }

    /** Calls the listener's onLoadMore2 when the list is scrolled to its last rows. */
    public static void setupLoadMore(RecyclerView recyclerView, final ItemClickListener listener) {
        // Registers nothing when either argument is null.
        if (recyclerView == null || listener == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Ignores upward scrolls and scrolls with no vertical movement. Horizontal
                // scrolling gives a dy of 0, so a horizontal list never triggers a load from here.
                if (dy <= 0) return;
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (lm instanceof androidx.recyclerview.widget.LinearLayoutManager) {
                    int last = ((androidx.recyclerview.widget.LinearLayoutManager) lm).findLastVisibleItemPosition();
                    // Fires when the last visible index reaches the item count minus 2. For
                    // example, with 20 items it fires once index 18 is visible. It fires again on
                    // every further downward scroll event past that point, so the listener must
                    // tolerate repeated calls.
                    if (last >= lm.getItemCount() - 2) listener.onLoadMore2();
                }
            }
        });
    }

    /**
     * This nested listener is separate from the ItemClickListener in ui.listener that other
     * adapters use.
     */
    public interface ItemClickListener {
        void onLoadMore2();
    }

    /** A holder whose @BindView fields are bound on creation; bindData or bind shows one item. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding runs in the base constructor, so @BindView fields are already filled when a
            // subclass constructor body runs.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only delegates to bind, so subclasses override bind and both entry points show the same
         * result.
         */
        public void bindData(Object data, int position) {
            bind(data, position);
        }

        /**
         * Empty by default, so a holder that does not override it shows whatever its layout holds.
         */
        public void bind(Object item, int position) {
        }
    }

    /**
     * Adds nothing to BaseViewHolder. It lets a holder be created without declaring a subclass.
     */
    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** The row at a list's end that shows loading progress. */
    public static class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Passes the parent only so the layout's parameters resolve. Passing false keeps
            // RecyclerView in charge of attaching the row.
            super(inflater.inflate(com.vtg.app.mynatcom.R.layout.item_load_more, parent, false));
        }
    }
}
