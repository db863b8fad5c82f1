/*
 * Shows service groups as rows, each with a name, a see-all button and a horizontal inner list
 * driven by its own AdapterServicesGroup. addData builds one inner adapter per group in
 * searchList, in the same order as filteredList. search sends the same query to each inner
 * adapter's filter, so filtering happens inside the groups while the group rows stay. Item clicks
 * from inner lists and see-all clicks are forwarded to the Listener.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelServiceGroup;
import com.mq.myvtg.model.ModelServiceItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterServicesRecommend extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onItemClick(List<ModelServiceItem> sourceList, int position);

        void onSeeAllClick(ModelServiceGroup m);
    }

    /**
     * Groups shown as rows; search does not change it, only addData and clearData do.
     */
    private List<ModelServiceGroup> filteredList;

    /**
     * Inner adapter for the group at the same index in filteredList.
     */
    private List<AdapterServicesGroup> searchList;

    private Listener listener;

    public AdapterServicesRecommend(Listener listener) {
        this.filteredList = new ArrayList<>();
        this.searchList = new ArrayList<>();
        this.listener = listener;
    }

    public void addData(List<ModelServiceGroup> list) {
        // Replaces rather than appends: old groups and their inner adapters are dropped first.
        clearData();

        if (list != null && list.size() > 0) {

            filteredList.addAll(list);

            for (int i = 0; i < filteredList.size(); i++) {
                AdapterServicesGroup adapter = new AdapterServicesGroup(new AdapterServicesGroup.Listener() {
                    @Override
                    public void OnItemClick(List<ModelServiceItem> filteredList, int position) {
                        if (listener != null) listener.onItemClick(filteredList, position);
                    }
                });
                adapter.setData(filteredList.get(i).services);
                searchList.add(adapter);
            }
        }

        notifyDataSetChanged();
    }

    public void clearData() {
        if (filteredList != null) filteredList.clear();
        if (searchList != null) searchList.clear();
        notifyDataSetChanged();
    }

    public void search(String s) {
        // Does nothing before addData, since searchList is empty until then.
        for (int i = 0; i < searchList.size(); i++) {
            searchList.get(i).getFilter().filter(s);
        }
    }

    public List<ModelServiceGroup> getData() {
        // Returns the field itself, so changes made by the caller alter the rows without a
        // refresh.
        return filteredList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_services, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH h = (VH) holder;
        try {
            if (position < filteredList.size()) {
                h.bindData(filteredList.get(position), position);
            }
        } catch (Exception e) {
            // binding errors are ignored
        }
    }

    @Override
    public int getItemCount() {
        if (filteredList == null) return 0;
        return filteredList.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private Button btnSeeAll;
        private TextView tvGroupName;

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public VH(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.sub_recycleview);
            // Each row sets its horizontal layout manager once, when the holder is created;
            // bindData only swaps the inner adapter.
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(llm);

            btnSeeAll = (Button) itemView.findViewById(R.id.btn_see_all);
            tvGroupName = (TextView) itemView.findViewById(R.id.group_name);

            btnSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position indexes filteredList directly, since this list has no
                    // header or tail row.
                    int pos = getAdapterPosition();
                    if (listener != null
                            && pos != RecyclerView.NO_POSITION
                            && filteredList != null
                            && filteredList.size() > 0) {
                        listener.onSeeAllClick(filteredList.get(pos));
                    }
                }
            });
        }

        public void bindData(ModelServiceGroup group, int p) {
            btnSeeAll.setText(R.string.label_all);
            tvGroupName.setText(group.groupName);
            // Position p picks the inner adapter built for the same group, which relies on addData
            // keeping both lists in step.
            recyclerView.setAdapter(searchList.get(p));
        }

    }

}
