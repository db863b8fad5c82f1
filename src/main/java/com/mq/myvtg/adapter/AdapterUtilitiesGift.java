/*
 * Lists data packages as radio buttons where one package, identified by its code, is shown as
 * checked. A tap reports the package and position to the ItemListener, stores that package's code
 * and rebinds all rows. Each row's checked state is therefore recomputed from the stored code
 * rather than kept in the radio button.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelDataPackage;

import java.util.ArrayList;
import java.util.List;

public class AdapterUtilitiesGift extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ModelDataPackage> packages;
    private ItemListener listener;
    /**
     * Holds a package code, not a position; every row whose code equals it is drawn checked.
     */
    private String lastCheckedPosition = "";

    public AdapterUtilitiesGift() {
        packages = new ArrayList<>();
    }

    /**
     * Appends to what is already loaded; call clearData first to replace the list.
     */
    public void addData(List<ModelDataPackage> packs) {
        if (packs != null && packs.size() > 0)
            packages.addAll(packs);
        notifyDataSetChanged();
    }

    /**
     * The stored code is kept, so a reloaded list containing the same code shows that package
     * checked again.
     */
    public void clearData() {
        if (packages != null)
            packages.clear();
        notifyDataSetChanged();
    }

    public interface ItemListener {
        void onClickItem(ModelDataPackage data, int pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GiftViewHolder viewHolder =
                new GiftViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_util_gift_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder giftHolder = (GiftViewHolder) holder;
        giftHolder.bindData(packages.get(position));
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    public void setItemListener(ItemListener l) {
        this.listener = l;
    }


    class GiftViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioGift;

        public GiftViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            radioGift = (RadioButton) itemView.findViewById(R.id.radio_gift);
            radioGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (listener != null) {
                        listener.onClickItem(packages.get(getAdapterPosition()), getAdapterPosition());
                    }
                    lastCheckedPosition = packages.get(getAdapterPosition()).code;
                    // Rebinding every row is what unchecks the previously chosen radio button,
                    // since a recycled view otherwise keeps its own checked state.
                    notifyItemRangeChanged(0, packages.size());
                }
            });
        }

        public void bindData(ModelDataPackage mdp) {
            radioGift.setText(mdp.name);
            if (TextUtils.equals(mdp.code, lastCheckedPosition)) {
                radioGift.setChecked(true);
            } else {
                radioGift.setChecked(false);
            }
        }

    }
}
