/*
 * Shows four fixed amount buttons and keeps at most one of them marked as chosen. initData builds
 * the rows from the static amount array, each label being the number plus a localized suffix. A
 * tap marks that row alone, reports its label to the ItemClick listener and redraws every row,
 * while reloadData marks a row from a bare number supplied by the caller.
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

public class AdapterShare extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public static String[] amount = {"20", "50", "80", "100"};
    private List<ModelIshare> list = new ArrayList<>();

    private ItemClick listener;

    public AdapterShare(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cell_ishare_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends without clearing, so each call adds another four rows; a label is the number, a
     * space, then the R.string.pt text.
     */
    public void initData() {
        for (int i = 0; i < amount.length; i++) {
            ModelIshare item = new ModelIshare();
            item.isChoose = false;
            item.amount = amount[i] + " " + context.getString(R.string.pt);
            list.add(item);
        }

    }

    /**
     * Compares against the label's text before the first space with commas removed, so "50"
     * selects the row labelled "50" plus suffix, while a value matching no row leaves every row
     * unchosen; the argument must not be null.
     */
    public void reloadData(String amount) {

        for (int i = 0; i < list.size(); i++) {
            list.get(i).isChoose = amount.equalsIgnoreCase(list.get(i).amount.split(" ")[0].replace(",", ""));
        }
        notifyDataSetChanged();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        Button txtNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            txtNumber = (Button) itemView.findViewById(R.id.btn_50k);

        }

        public void bindData(final ModelIshare item) {
            // The chosen or unchosen background is only switched on API 21 and above, where
            // Context.getDrawable(int) exists; below that the button keeps its layout background.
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
                public void onClick(View view) {
                    // Ignores taps while the holder has no adapter position. The listener gets the
                    // full label, suffix included, not the bare number that reloadData expects.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isChoose = false;
                    }
                    item.isChoose = true;
                    if (listener != null)
                        listener.itemclickListener(list.get(getAdapterPosition()).amount);
                    notifyDataSetChanged();

                }
            });
        }
    }

    class ModelIshare {
        boolean isChoose;
        String amount;

        public ModelIshare() {
            isChoose = false;
        }
    }

    public void setListener(ItemClick mListener) {
        this.listener = mListener;
    }

    public interface ItemClick {
        void itemclickListener(String amountFee);
    }
}
