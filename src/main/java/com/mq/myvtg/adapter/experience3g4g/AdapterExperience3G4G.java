/*
 * Lists experience links under a banner header and lets the user narrow them by name. The
 * superclass keeps the full list in contentList, while filteredList holds the links actually
 * shown. Rows bind from filteredList and getData returns it. The filter rebuilds it from
 * contentList and resets contentCount to its size. Tapping a row opens the link's source URL in a
 * browser.
 */
package com.mq.myvtg.adapter.experience3g4g;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.recyclerview.AdapterRecyclerView;
import com.mq.myvtg.adapter.recyclerview.ContentViewHolder;
import com.mq.myvtg.model.ModelAllApplications;
import com.mq.myvtg.model.ModelExperience3G4G;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterExperience3G4G extends AdapterRecyclerView<List<ModelAllApplications.AdsBanner>, List<ModelExperience3G4G.Link>> implements Filterable {

    private Listener listener;
    /**
     * Starts as a separate copy, so clearing it in setData never empties the caller's list or
     * contentList.
     */
    private List<ModelExperience3G4G.Link> filteredList = new ArrayList<>();

    /**
     * One filter instance is returned by every getFilter call.
     */
    private CustomFilter filter = new CustomFilter();

    public AdapterExperience3G4G(List<ModelAllApplications.AdsBanner> headerItemView, List<ModelExperience3G4G.Link> contentItemView, Context context, int headerLayoutRes, int contentLayoutRes) {
        super(headerItemView, contentItemView, context, headerLayoutRes, contentLayoutRes);
        if (contentItemView != null) filteredList.addAll(contentItemView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener() {
        this.listener = null;
    }

    @Override
    public void setData(List<ModelAllApplications.AdsBanner> headerList, List<ModelExperience3G4G.Link> mData) {
        // filteredList is cleared and refilled before the superclass stores the data.
        filteredList.clear();
        // Any filter text in effect is dropped here, and every new link is shown until the filter
        // runs again.
        filteredList.addAll(mData);
        super.setData(headerList, mData);
    }

    @Override
    public List<ModelExperience3G4G.Link> getData() {
        // Returns the filtered links, so their indexes match content rows shifted by one, not the
        // full contentList.
        return this.filteredList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            super.onBindViewHolder(holder, position);
            if (holder instanceof ContentViewHolder) {
                if (contentCount == 0) return;
                final ContentViewHolder vh = (ContentViewHolder) holder;
                // Content rows are read from filteredList at position - 1, so position 1 binds the
                // first link.
                final ModelExperience3G4G.Link link = filteredList.get(position - 1);
                bindContentView(vh, link);
                // The listener captures this bind's link, so a recycled row opens the link it
                // currently shows.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openWeb(context, link.sourceLink);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the name and description and loads the icon as a circle, passing ic_goi_data as its
     * default image.
     */
    private void bindContentView(ContentViewHolder vh, final ModelExperience3G4G.Link link) {
        TextView tvName = (TextView) vh.getView(R.id.tv_name);
        TextView tvDes = (TextView) vh.getView(R.id.tv_des);
        tvName.setText(link.name);
        tvDes.setText(link.shortDes);
        ImageView ivApp = (ImageView) vh.getView(R.id.iv_app);
        UIHelper.setImageUrlCircle(context, ivApp, link.iconUrl, R.drawable.ic_goi_data);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }


    private void bindAllContentView(ContentViewHolder vh, List<ModelExperience3G4G.Link> item) {
    }

    public interface Listener {
        void onItemClick(int position, ModelExperience3G4G.Link linkApp);
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread. The result is built in a new list, which
            // publishResults then makes filteredList on the UI thread.
            List<ModelExperience3G4G.Link> result = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // The empty check is on the raw text. A lone space trims to an empty string below, and
            // startsWith on it matches every link, so both cases give the full list.
            if (constraint.length() == 0) {
                result.addAll(contentList);
            } else {
                String filterText = constraint.toString().toLowerCase().trim();
                for (ModelExperience3G4G.Link modelApps : contentList) {
                    // Matching is case-insensitive and by prefix only: "fa" keeps "Facebook" but
                    // drops "Safari".
                    if (modelApps.name.toLowerCase().startsWith(filterText))
                        result.add(modelApps);
                }
            }
            filterResults.count = result.size();
            filterResults.values = result;
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // filteredList is replaced on the UI thread with the list built by performFiltering.
            filteredList = (List<ModelExperience3G4G.Link>) results.values;
            // The row count follows the filtered links.
            contentCount = filteredList.size();
            notifyDataSetChanged();
        }
    }
}
