/*
 * Shows a list of service items with a subscribe button whose look depends on the tab type given
 * at construction. Two lists are kept: data holds everything last loaded and filteredList holds
 * the rows actually shown. Both are handed by reference to a SearchFilter, created on first
 * request, which narrows filteredList. Row clicks and subscribe-button clicks go to the Listener
 * with the item taken from filteredList at the clicked position.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.fragment.FrgmtTabServices;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterServicesSubscribed extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<ModelServiceItem> data;
    private List<ModelServiceItem> filteredList;
    private Listener listener;
    private FrgmtTabServices.Type type;
    private SearchFilter<ModelServiceItem> filter;

    public AdapterServicesSubscribed(Listener listener, FrgmtTabServices.Type type) {
        data = new ArrayList<>();
        filteredList = new ArrayList<>();
        this.listener = listener;
        this.type = type;
    }

    /**
     * Replaces rather than appends: both lists are emptied first, then filled with the same item
     * references, so a null or empty argument leaves an empty list.
     */
    public void addData(List<ModelServiceItem> items) {
        this.clearData();
        if (items != null && items.size() > 0) {
            data.addAll(items);
            filteredList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * For each loaded item, copies alreadyRegistered from the first shown item with an equal name,
     * so a flag set on a filtered row carries back to the full list; with either list empty
     * nothing is done and no refresh is sent.
     */
    public void updateData() {
        if (data.size() == 0) return;
        if (filteredList.size() == 0) return;
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < filteredList.size(); j++) {
                if (data.get(i).name.equals(filteredList.get(j).name)) {
                    data.get(i).alreadyRegistered = filteredList.get(j).alreadyRegistered;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place instead of assigning new lists, so the list objects handed to the filter
     * stay the ones the adapter reads.
     */
    public void clearData() {
        if (this.data != null)
            data.clear();
        if (filteredList != null)
            filteredList.clear();
        notifyDataSetChanged();
    }

    public List<ModelServiceItem> getData() {
        return data;
    }

    public List<ModelServiceItem> getFillterData() {
        return filteredList;
    }

    public interface Listener {
        //register button click
        void onClickBtnSubscribe(View v, ModelServiceItem data, int pos);
        //view click
        void onClickItem(ModelServiceItem data, int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_services_02, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from the lookup or from setting up the row is swallowed, leaving the
        // recycled holder showing what it last bound.
        try {
            ((VH) holder).setupView(filteredList.get(position));
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public int getItemCount() {
        return filteredList == null ? 0 : filteredList.size();
    }

    /**
     * Built once on first call; later addData or clearData calls refill the same list objects, so
     * the filter keeps working on current content.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter<>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        Button btnSubscribe;
        ImageView imvIcon;

        public VH(View itemV) {
            super(itemV);
            tvTitle = (TextView) itemV.findViewById(R.id.txt_title);
            tvContent = (TextView) itemV.findViewById(R.id.txt_content);
            btnSubscribe = (Button) itemV.findViewById(R.id.btn_subscribe);
            imvIcon = (ImageView) itemV.findViewById(R.id.img_icon);
            itemV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked because it is NO_POSITION (-1) while a change is
                    // pending, and could otherwise fall outside a list the filter has just shrunk.
                    int pos = getAdapterPosition();
                    if (listener != null && filteredList != null && pos >= 0 && pos < filteredList.size()) {
                        listener.onClickItem(filteredList.get(pos), pos);
                    }
                }
            });
            btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (listener != null && filteredList != null && pos >= 0 && pos < filteredList.size()) {
                        listener.onClickBtnSubscribe(v, filteredList.get(pos), pos);
                    }
                }
            });
        }

        public void setupView(ModelServiceItem data) {
            tvTitle.setText(data.name);
            tvContent.setText(data.getShortDes());
            UIHelper.setImageUrl(itemView.getContext(), imvIcon, data.iconUrl, R.drawable.ic_goi_data);
            // The button is shown unless the item is already registered, not registerable, a
            // multi-plan or in state 1. State 2 then disables it with the processing label and
            // state 0 enables it with the subscribe label; other states leave both as the recycled
            // view had them. For example an unregistered, registerable item in state 2 shows a
            // disabled processing button.
            if (type == FrgmtTabServices.Type.Recommend) {
                btnSubscribe.setVisibility(View.VISIBLE);
                if (data.alreadyRegistered || data.isRegisterAble == 0
                        || data.isMultPlan || data.state == 1) {
                    btnSubscribe.setVisibility(View.GONE);
                }
                if (data.state == 2) {
                    btnSubscribe.setEnabled(false);
                    btnSubscribe.setText(R.string.label_services03_btn_processing);
                } else if (data.state == 0) {
                    btnSubscribe.setEnabled(true);
                    btnSubscribe.setText(R.string.label_services03_btn_subscribe);
                }
            } else if (type == FrgmtTabServices.Type.Subscribed) {
                // On the Subscribed tab the button is always hidden; for any other type its
                // visibility is left untouched.
                btnSubscribe.setVisibility(View.GONE);
            }
        }
    }
}
