/*
 * Shows a searchable list of data packages, each with a change button whose label and enabled
 * state follow the package's state. Two lists are kept: data holds everything added, filteredList
 * holds what is displayed, and addData and clearData update both in step. The lazily built
 * SearchFilter is handed these same list objects and this adapter, so all binding and clicks read
 * filteredList, and the lists are changed in place rather than replaced.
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
import com.mq.myvtg.model.ModelDataPackage;
import com.mq.myvtg.util.SearchFilter;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterChiTietDoiGoi extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<ModelDataPackage> filteredList = new ArrayList<>(); // danh sach lay chu y khong phai la ban sao
    private List<ModelDataPackage> data = new ArrayList<>();
    private SearchFilter filter;
    private Listener listener;

    public AdapterChiTietDoiGoi(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        // Built once on first request; later calls return the same filter wired to the same lists.
        if (filter == null) {
            filter = new SearchFilter<ModelDataPackage>();
            filter.setFilterList(filteredList);
            filter.setDataList(data);
            filter.setAdapter(this);
        }
        return filter;
    }

    public void addData(List<ModelDataPackage> list){
        if(list != null && list.size() > 0 ){
            data.addAll(list);
            // Added to both lists so the new packages show at once and are also kept for later
            // filtering.
            filteredList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData(){
        if(data != null)
            data.clear();

        if (filteredList != null)
            filteredList.clear();

        notifyDataSetChanged();
    }

    public List<ModelDataPackage> getFilteredList() {
        return filteredList;
    }

    public List<ModelDataPackage> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoiGoiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_doi_goi, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoiGoiHolder doiGoiHolder = (DoiGoiHolder) holder;
        // Rows come from filteredList, so positions refer to the filtered view, not to data.
        doiGoiHolder.bindData(filteredList.get(position));
    }

    @Override
    public int getItemCount() {
        return filteredList==null ? 0 : filteredList.size();
    }

    class DoiGoiHolder extends RecyclerView.ViewHolder {
        private TextView tvTenGoi;
        private TextView tvMoTaGoi;
        private Button    btDoiGoi;
        private ImageView imvIcon;

        public DoiGoiHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews(){
            tvTenGoi = (TextView) itemView.findViewById(R.id.tv_ten_goi);
            tvMoTaGoi = (TextView) itemView.findViewById(R.id.tv_mo_ta_goi);
            btDoiGoi = (Button) itemView.findViewById(R.id.btn_doi_goi);
            imvIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            // Listeners are attached once per holder and look the row up through
            // getAdapterPosition at click time, so a recycled holder reports the package it
            // currently shows; NO_POSITION, as during a pending removal, is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        listener.onClickItem(filteredList.get(getAdapterPosition()), DoiGoiHolder.this.getAdapterPosition());
                    }
                }
            });
           btDoiGoi.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (listener != null && DoiGoiHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION){
                       listener.onClickBtnChange(btDoiGoi, filteredList.get((DoiGoiHolder.this.getAdapterPosition())), DoiGoiHolder.this.getAdapterPosition());
                   }
               }
           });
        }

        public void bindData(ModelDataPackage mdp){
            tvTenGoi.setText(mdp.name);
            tvMoTaGoi.setText(mdp.getShortDes());
            // INVISIBLE hides the button but keeps its space, so rows keep the same layout whether
            // or not it shows.
            if(mdp.alreadyRegistered){
                btDoiGoi.setVisibility(View.INVISIBLE);
            } else {
                btDoiGoi.setVisibility(View.VISIBLE);
            }
            // Example: state 2 shows the processing label on a disabled button; any state other
            // than 1 or 2 enables the change label. This runs even when the button is hidden.
            if (mdp.state == 1){ // registed
                btDoiGoi.setText(R.string.label_btn_services_subscribed);
                btDoiGoi.setEnabled(false);
            } else if (mdp.state == 2){ // processing
                btDoiGoi.setText(R.string.label_services03_btn_processing);
                btDoiGoi.setEnabled(false);
            } else { // not change
                btDoiGoi.setText(R.string.label_btn_doigoi);
                btDoiGoi.setEnabled(true);
            }
            // Loads the icon URL into a circular image, passing the data-package drawable as the
            // default resource.
            UIHelper.setImageUrlCircle(itemView.getContext(), imvIcon, mdp.iconUrl, R.drawable.ic_goi_data);
        }
    }

    public interface Listener{
        void onClickItem(ModelDataPackage modelDataPackage, int position);
        void onClickBtnChange(Button btn, ModelDataPackage modelDataPackage, int position);
    }
}
