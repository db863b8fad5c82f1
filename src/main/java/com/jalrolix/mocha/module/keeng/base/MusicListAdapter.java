/*
 * Turns a list of items of any type into RecyclerView rows, and subclasses supply each row's
 * title, detail and image. Positions run as an optional header at 0, then the items, then one
 * footer while loading is true. getItemCount, getItemViewType and getItem all apply that same
 * header offset. The screen drives loading: setLoading(true) shows the footer and pauses load-more
 * requests, and setLoaded hides it again.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.image.ImageUtils;
import com.vtg.app.mynatcom.R;

import java.util.List;

/**
 * Base of the music lists (the items of any kind): one row per item (image, title, detail, "more"), an optional header
 * row before them (positions then count it, so item i sits at position i + 1) and a loading
 * footer while the next page loads. Taps go to the screen's RecyclerItemListener; scrolling to
 * the end asks it for the next page unless loading more is off.
 */
public abstract class MusicListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    protected final Context context;
    /**
     * Held by reference and not copied, so changes the owner makes to this list show after a
     * notify.
     */
    protected final List<T> items;
    protected final String tag;
    protected RecyclerItemListener listener;
    /**
     * When true, position 0 is the header and every item shifts down by one. Changing it does not
     * notify, so the change shows only at the next rebind.
     */
    private boolean headerVisible;
    private boolean showFooter;
    private boolean showPosition;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    protected MusicListAdapter(Context context, List<T> items, String tag) {
        this.context = context;
        this.items = items;
        this.tag = tag;
    }

    /** The row's title, detail and image. */
    protected abstract String getTitle(T item);

    protected abstract String getDetail(T item);

    protected abstract String getImage(T item);

    /** The header row's title (a list with a header names what it lists). */
    protected String getHeaderTitle() {
        return null;
    }

    public T getItem(int position) {
        // With the header on, position 0 gives index -1, and position 4 in a three-item list gives
        // index 3, so both the header and the footer return null.
        int index = position - (headerVisible ? 1 : 0);
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setListener(RecyclerItemListener listener) {
        this.listener = listener;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setShowPosition(boolean showPosition) {
        this.showPosition = showPosition;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** The next page arrived (or failed): the footer goes and the end of the list may ask again. */
    public void setLoaded() {
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        // Skipping an unchanged value avoids a needless full rebind. A real change adds or removes
        // the footer row, so the whole set is notified.
        if (this.loading == loading) return;
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void refreshFooter() {
        notifyDataSetChanged();
    }

    /** Joins the list and the screen: taps, and the scroll reaching the end. */
    public void attach(RecyclerView recyclerView, RecyclerItemListener listener) {
        setListener(listener);
        setLoadMoreListener(recyclerView, listener);
    }

    public void attachToRecyclerView(RecyclerView recyclerView, RecyclerItemListener listener) {
        attach(recyclerView, listener);
    }

    public void setupRecyclerView(RecyclerView recyclerView, RecyclerItemListener listener) {
        attach(recyclerView, listener);
    }

    public void setupLoadMore(RecyclerView recyclerView, RecyclerItemListener listener) {
        attach(recyclerView, listener);
    }

    public void setScrollListener(RecyclerView recyclerView, RecyclerItemListener listener) {
        setLoadMoreListener(recyclerView, listener);
    }

    public void setLoadMoreListener(RecyclerView recyclerView, RecyclerItemListener listener) {
        // Keeps a listener already set by setListener; the passed one is stored only when none is
        // set.
        if (this.listener == null) this.listener = listener;
        if (recyclerView == null) return;
        // Removes every scroll listener on the RecyclerView, so repeated attaching leaves a single
        // load-more listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolls count, and none while loading or with load-more off.
                // Nothing here sets loading, so each further downward scroll at the end asks again
                // until the screen calls setLoading(true).
                if (!loadMoreEnabled || loading || dy <= 0) return;
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getItemCount() - 1) {
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: three items, with the header on and loading true, give 3 + 1 + 1 = 5 rows.
        return items.size() + (headerVisible ? 1 : 0) + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerVisible && position == 0) return TYPE_HEADER;
        if (position >= items.size() + (headerVisible ? 1 : 0)) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_FOOTER ? R.layout.item_onmedia_loading_footer
                : viewType == TYPE_HEADER ? R.layout.item_music_home_title : R.layout.item_music_home_row;
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row, and views
        // are looked up again on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) return;
        TextView title = view.findViewById(R.id.tv_title);
        if (type == TYPE_HEADER) {
            title.setText(getHeaderTitle());
            View more = view.findViewById(R.id.tv_more);
            if (more != null) more.setVisibility(View.GONE);
            return;
        }
        T item = getItem(position);
        int index = position - (headerVisible ? 1 : 0);
        // With numbering on, the first item reads "1. " plus its title, since index leaves out the
        // header.
        title.setText(showPosition ? (index + 1) + ". " + getTitle(item) : getTitle(item));
        TextView detail = view.findViewById(R.id.tv_subtitle);
        String text = getDetail(item);
        detail.setText(text);
        detail.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        ImageView image = view.findViewById(R.id.iv_image);
        ImageUtils.loadImage(view.getContext(), getImage(item), image);
        view.setOnClickListener(v -> {
            // The position is read at tap time, so it follows later inserts. It includes the
            // header offset and can be RecyclerView.NO_POSITION while the row is being removed.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
        view.findViewById(R.id.iv_more).setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(v, holder.getAdapterPosition());
        });
    }
}
