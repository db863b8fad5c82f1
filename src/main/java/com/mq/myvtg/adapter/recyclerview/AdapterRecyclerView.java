/*
 * Lists a banner header at position 0 followed by one row per content entry. onBindViewHolder
 * binds only the header: it gives the header's pager a new image-slider adapter over headerList,
 * wires the indicator to it and starts auto-scroll. Content rows are inflated from
 * contentResourceId but not bound in this class. Row counts are cached by setItemCount, so lists
 * must be changed through setData or clearData for the counts to stay in step.
 */
package com.mq.myvtg.adapter.recyclerview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelAllApplications;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.List;

public class AdapterRecyclerView<X extends List, Y extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int HEADER_VIEW = 0;
    public static final int CONTENT_VIEW = 1;

    protected Context context;

    protected X headerList;
    protected Y contentList;
    protected Y filteredList;

    protected int headerResourceId;
    protected int contentResourceId;

    /**
     * Cached list sizes; only setItemCount updates them.
     */
    protected int headerCount = 0;
    protected int contentCount = 0;

    protected boolean needLoadMore = false;

    protected Listener listener;

    public interface Listener {
        void onItemClick(int position, Class<?> clickedClass);
    }

    public AdapterRecyclerView(X headerList
            , Y contentList
            , Context context
            , int headerResourceId
            , int contentResourceId) {
        this.context = context;
        this.headerList = headerList;
        this.contentList = contentList;
        this.headerResourceId = headerResourceId;
        this.contentResourceId = contentResourceId;

        // The counts must be set before the first layout, because getItemCount reads contentCount.
        setItemCount();
    }

    public void setData(X headerList, Y contentList) {
        this.headerList = headerList;
        this.contentList = contentList;
        setItemCount();
        notifyDataSetChanged();
    }

    public void clearData() {
        // The lists are held by reference, so clearing also empties the caller's own lists.
        if (this.contentList != null) contentList.clear();
        if (this.filteredList != null) filteredList.clear();
        setItemCount();
        notifyDataSetChanged();
    }

    /**
     * Only the first listener is kept; later calls are ignored until removeListener clears it.
     */
    public void setListener(Listener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void removeListener() {
        this.listener = null;
    }

    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
        notifyDataSetChanged();
    }

    /**
     * Returns filteredList, not contentList.
     */
    public Y getData() {
        return filteredList;
    }

    /**
     * A null list leaves the previous count as it was. For example, after 5 content entries,
     * setData(null, null) keeps contentCount at 5.
     */
    protected void setItemCount() {
        if (headerList != null) headerCount = headerList.size();
        if (contentList != null) contentCount = contentList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:{
                // The header is inflated against the parent, so its root layout params apply. The
                // content row below uses View.inflate with no root, so its root layout params are
                // not applied.
                LayoutInflater inflater = LayoutInflater.from(this.context);
                View layoutView = inflater.inflate(headerResourceId, parent, false);
                return new HeaderViewHolder(layoutView);
            }
            case CONTENT_VIEW: {
                View view = View.inflate(context, contentResourceId, null);
                return new ContentViewHolder(view);
            }
            default:
                break;
        }
        // An unknown view type yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding the header is printed and swallowed, leaving the row as it
        // was.
        try {
            if(holder instanceof HeaderViewHolder) {
                // With no banners the header row stays empty but still takes position 0.
                if (headerCount == 0) return;
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final AdapterImageSlider.ViewPagerItemListener itemListener = new AdapterImageSlider.ViewPagerItemListener() {
                    @Override
                    public void itemClick(int position) {
                        if (headerList != null && !headerList.isEmpty()) {
                            // headerList must hold AdsBanner items, or this cast throws and the
                            // click does nothing.
                            ModelAllApplications.AdsBanner ads = (ModelAllApplications.AdsBanner) headerList.get(position);
                            Utils.openWeb(context, ads.sourceLink);
                        }
                    }
                };
                // Each bind creates a new slider adapter, so pages are rebuilt every time the
                // header is rebound.
                headerViewHolder.viewPager.setAdapter(new AdapterImageSlider<ModelAllApplications.AdsBanner>(LayoutInflater.from(context),
                        itemListener, headerList, R.layout.cell_image_slider) {
                    @Override
                    public void initView(View view, final int position) {
                        ModelAllApplications.AdsBanner ads = (ModelAllApplications.AdsBanner) headerList.get(position);
                        ImageView imageView = (ImageView) view.findViewById(R.id.image);
                        UIHelper.setImageUrl(view.getContext(), imageView, ads.adImgUrl, R.drawable.place_hole_image);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemListener != null) {
                                    itemListener.itemClick(position);
                                }
                            }
                        });
                    }
                });

                // The adapter must be set first, because the indicator and setPagerAutoScroll both
                // read the pager's adapter.
                headerViewHolder.pageIndicator.setViewPager(headerViewHolder.viewPager);
                headerViewHolder.setPagerAutoScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so 3 content entries give 4 rows: the header at 0 and
        // content at 1 to 3.
        return contentCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW;
        }
        return CONTENT_VIEW;
    }
}
