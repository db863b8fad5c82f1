/*
 * Lists the services of one group, followed by a fixed tail row, and supports text filtering.
 * setData fills both data, the full list, and filteredList, the rows on screen. getFilter builds a
 * SearchFilter on first use, configured with both lists and this adapter. Item rows bind from
 * filteredList by position, and a click hands the listener filteredList with the clicked position.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterServicesGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Rows on screen; within this class it is created once in the constructor and afterwards only
     * cleared or appended.
     */
    private List<ModelServiceItem> filteredList;
    /**
     * The full list, null until the first setData call.
     */
    private List<ModelServiceItem> data;

    public interface Listener {
        void OnItemClick(List<ModelServiceItem> filteredList, int position);
    }

    private static final int VIEWTYPE_ITEM = 1;

    private static final int VIEWTYPE_TAIL = 2;

    private Listener listener;

    public AdapterServicesGroup(Listener l) {
        filteredList = new ArrayList<>();
        listener = l;
    }

    private SearchFilter<ModelServiceItem> filter;

    @Override
    public Filter getFilter() {
        // Built on the first call and reused, so later calls return the same configured instance.
        if (filter == null) {

            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);

        }
        return filter;
    }

    public void setData(List<ModelServiceItem> list) {
        // Both lists are emptied and refilled with the same items, so right after setData the
        // visible list equals the full list.
        if (this.data == null) this.data = new ArrayList<>();
        clearData();
        if (list != null && list.size() > 0) {
            data.addAll(list);
            filteredList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
        if (filteredList != null) filteredList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_services_item, parent, false);
            return new VH(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_services_item_02, parent, false);
            return new Tail(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            try {
                // Positions past the list are skipped; the tail row never reaches here because it
                // is not a VH.
                if (position < filteredList.size()) {
                    VH h = (VH) holder;
                    h.bindData(filteredList.get(position));
                }
            } catch (Exception e) {
                // a row that fails to bind is logged and shown empty rather than with recycled content
                Log.e("AdapterServicesGroup", "Failed to bind item row at " + position, e);
                VH h = (VH) holder;
                h.clearView();
                if (h.tvTitle != null) h.tvTitle.setText("");
                if (h.tv != null) h.tv.setText("");
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resetting the image to the placeholder keeps a recycled cell from showing a previous
        // service's icon.
        if (holder instanceof VH) {
            VH h = (VH) holder;
            h.clearView();
        }
    }

    /**
     * Example: four filtered items give 5 rows, with positions 0 to 3 as items and 4 as the tail;
     * an empty list still shows the tail alone.
     */
    @Override
    public int getItemCount() {
        //return 1 to add listview tail
        return 1 + (filteredList != null ? filteredList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        //return tail view if last one
        return position == filteredList.size() ? VIEWTYPE_TAIL : VIEWTYPE_ITEM;
    }

    class Tail extends RecyclerView.ViewHolder {
        public Tail(View itemView) {
            super(itemView);
        }
    }

    class VH extends RecyclerView.ViewHolder {

        private ImageView imv;
        private TextView tvTitle;
        private TextView tv;

        public VH(View itemView) {
            super(itemView);
            imv = (ImageView) itemView.findViewById(R.id.image);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tv = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped when there is no listener or no row to show. The listener
                    // gets the live filteredList, so the position indexes the filtered rows, not
                    // the full data.
                    if (listener == null) return;
                    if (filteredList == null || filteredList.size() <= 0) return;
                    listener.OnItemClick(filteredList, getAdapterPosition());
                }
            });
        }

        public void bindData(ModelServiceItem m) {
            // Title and text are set only when the layout contains those views.
            if (tvTitle != null) tvTitle.setText(m.getName());
            if (tv != null) tv.setText(m.getShortDes());

            UIHelper.setImageUrl(itemView.getContext(),
                    imv,
                    m.iconUrl,
                    R.drawable.place_hole_image);

        }

        public void clearView() {
            // Called when a cell is recycled and after a failed bind.
            imv.setImageResource(R.drawable.place_hole_image);
        }
    }

}
