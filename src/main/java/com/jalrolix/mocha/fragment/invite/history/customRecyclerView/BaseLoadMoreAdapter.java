/*
 * Adds a load-more footer row after the data rows of a RecyclerView adapter and drives paging
 * through it. The footer is counted only while hasFooter holds. Binding it while its LoadMoreView
 * is waiting and enabled switches it to loading and calls the listener. The caller then adds rows
 * with addData and reports with loadMoreComplete, loadMoreFail or loadMoreEnd, each of which
 * redraws the footer. Subclasses supply the view type, holder and binding of the data rows.
 */
package com.jalrolix.mocha.fragment.invite.history.customRecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks for its next page when its last row (the load-more footer) comes into view.
 * The footer shows loading (2), failed (3) or the end (4); after loadMoreComplete it waits (1)
 * for the next time it shows. Mode 1 asks for pages; mode 0 never does.
 */
public abstract class BaseLoadMoreAdapter<T, VH extends RecyclerViewAdapter> extends RecyclerView.Adapter<RecyclerViewAdapter> {
    /**
     * The footer's view type. Subclasses must return other values from getDataViewType, since
     * onCreateViewHolder picks the footer holder by this value alone.
     */
    protected static final int TYPE_LOAD_MORE = 0x10000111;
    protected List<T> data;
    private LoadMoreView loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts at 0, so no footer shows and no page is asked for until setMode(1).
     */
    private int mode;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected BaseLoadMoreAdapter(List<T> data) {
        // A null list is replaced by an empty one, so the size and isEmpty calls below never meet
        // null.
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        // Enables the footer only if its view is already set, so setLoadMoreView must come before
        // this call for it to take effect here.
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreEnabled(true);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> newData) {
        // Resets the footer to enabled and waiting, so a list that had reached its end (4) asks
        // for pages again after new data. The given list is kept as it is, not copied.
        this.data = newData != null ? newData : new ArrayList<>();
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreEnabled(true);
            loadMoreView.setState(1);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> more) {
        // A null or empty page changes nothing. With 10 rows and a footer, 5 more rows notify 5
        // inserted at 10, and the footer moves to 15 on its own. With no rows there is no footer,
        // so 5 rows notify 6 inserted at 0, counting the footer that now appears.
        if (more != null && !more.isEmpty()) {
            boolean hadFooter = hasFooter();
            int start = data.size();
            data.addAll(more);
            notifyItemRangeInserted(start, more.size() + (!hadFooter && hasFooter() ? 1 : 0));
        }
    }

    /** The page arrived: the footer waits for the next time it shows. */
    public void loadMoreComplete() {
        setLoadState(1);
    }

    public void loadMoreFail() {
        // State 3 makes the footer clickable for a retry (see onCreateViewHolder).
        setLoadState(3);
    }

    /** No more pages: the footer shows the end and asks for nothing more. */
    public void loadMoreEnd() {
        // Disabled, so a later bind of the footer asks for nothing. Only setNewData or
        // setOnLoadMoreListener enable it again.
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreEnabled(false);
        }
        setLoadState(4);
    }

    private void setLoadState(int state) {
        if (loadMoreView != null) {
            loadMoreView.setState(state);
            // The footer sits at index data.size(). Notifying that index is right only while the
            // footer is really there.
            if (hasFooter()) {
                notifyItemChanged(data.size());
            }
        }
    }

    private boolean hasFooter() {
        // All four conditions must hold. An empty list has no footer, so paging never starts from
        // an empty list.
        return loadMoreView != null && mode == 1 && onLoadMoreListener != null && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position can reach here, because getItemCount adds at most one row for the
        // footer.
        if (position >= data.size()) {
            return TYPE_LOAD_MORE;
        }
        return getDataViewType(position);
    }

    protected abstract int getDataViewType(int position);

    protected abstract RecyclerViewAdapter createDataHolder(ViewGroup parent, int viewType);

    protected abstract void bindData(RecyclerViewAdapter holder, T item);

    @NonNull
    @Override
    public RecyclerViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            // Uses loadMoreView without a null check. The footer view type only comes up while
            // hasFooter holds, and that needs loadMoreView.
            RecyclerViewAdapter holder = new RecyclerViewAdapter(LayoutInflater.from(parent.getContext())
                    .inflate(loadMoreView.getLayoutId(), parent, false));
            holder.itemView.setOnClickListener(v -> {
                // Only a failed footer (3) reacts to a click. requestMore sets it to loading, and
                // showView redraws the holder directly, without notifying the adapter.
                if (loadMoreView.getState() == 3) {
                    requestMore();
                    loadMoreView.showView(holder);
                }
            });
            return holder;
        }
        return createDataHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapter holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // Paging is started by the footer being bound as it comes into view. requestMore sets
            // the state to 2 first, so binding again before the page arrives does not ask twice.
            if (loadMoreView.getState() == 1 && loadMoreView.isLoadMoreEnabled()) {
                requestMore();
            }
            loadMoreView.showView(holder);
            return;
        }
        bindData(holder, data.get(position));
    }

    private void requestMore() {
        // The state is set before the listener runs. A listener that answers at once with
        // loadMoreComplete, loadMoreFail or loadMoreEnd therefore keeps its own state instead of
        // having it overwritten with loading.
        loadMoreView.setState(2);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
