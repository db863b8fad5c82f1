/*
 * Shows a fixed set of amounts as buttons, of which one can be marked chosen. initData builds one
 * entry per value in amount, labelled with the number followed by the currency unit string.
 * reloadData marks the entry whose leading number matches a given amount. A tap marks the tapped
 * entry, passes its full label to the ItemClick listener and redraws every row. Both paths unmark
 * every other entry, so after either one at most one entry is chosen.
 */
package com.mq.myvtg.adapter;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mq.myvtg.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterIShare extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ModelIshare> list;
    /**
     * Public and mutable: its values and order set the buttons that initData creates.
     */
    public static String[] amount = {"20", "50", "80", "100"};
    private Context context;
    private ItemClick listener;

    public AdapterIShare(Context mContext) {
        this.list = new ArrayList<>();
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cell_ishare_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ModelIshare modelIshare = list.get(position);
            viewHolder.bindData(modelIshare);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Appends rather than replacing, so a second call duplicates every button. The list starts
     * empty, so no rows appear until this runs.
     */
    public void initData() {
        for (int i = 0; i < amount.length; i++) {
            ModelIshare modelIshare = new ModelIshare();
            modelIshare.isChoose = false;
            modelIshare.amount = amount[i] + " " + context.getString(R.string.currency_unit);
            list.add(modelIshare);
        }

    }

    /**
     * Compares against the label's first space-separated token with commas removed, ignoring case.
     * For example, the label "50 " plus the unit gives "50", so reloadData("50") chooses it, and
     * "1,000" would match "1000". A null argument throws.
     */
    public void reloadData(String amountChoosed) {
        for (int k = 0; k < list.size(); k++) {
            if (amountChoosed.equalsIgnoreCase(list.get(k).amount.split(" ")[0].replace(",", ""))) {
                list.get(k).isChoose = true;
            } else {
                list.get(k).isChoose = false;
            }
        }
        notifyDataSetChanged();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        Button txtNumber;

        public ViewHolder(View view) {
            super(view);
            txtNumber = itemView.findViewById(R.id.btn_50k);
        }

        public void bindData(final ModelIshare item) {

            // context.getDrawable needs API 21, so older devices keep the button's layout
            // background for both states.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (item.isChoose) {
                    txtNumber.setBackground(context.getDrawable(R.drawable.bg_btn_choose_ishare_press));
                } else {
                    txtNumber.setBackground(context.getDrawable(R.drawable.bg_btn_choose_ishare));
                }
            }
            txtNumber.setText(item.amount);
            txtNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps on a holder that is no longer bound to a row.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Unmarks all entries before marking this one, so only one stays chosen.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isChoose = false;

                    }
                    item.isChoose = true;
                    if (listener != null) {
                        // The listener gets the whole label, including the currency unit, not the
                        // bare number that reloadData expects.
                        listener.itemclickListener(list.get(getAdapterPosition()).amount);
                    }
                    notifyDataSetChanged();

                }
            });
        }
    }


    class ModelIshare {
        String amount;
        boolean isChoose = false;
    }

    public void setListener(ItemClick listener) {
        this.listener = listener;
    }

    public interface ItemClick {
        void itemclickListener(String amount);
    }
}
