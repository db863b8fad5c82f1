/*
 * Shows a list of recharge records, one cell per record. Each cell shows the amount, the number
 * and serial, and a time and a date split out of one formatted timestamp. Callers append rows with
 * addData or empty the list with clearData. Both refresh the whole list, and RefillHolder.bindData
 * fills each cell.
 */
package com.mq.myvtg.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelRechargeHistory;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterRechargeHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ModelRechargeHistory> refillHistory;

    public AdapterRechargeHistory() {
        this.refillHistory = new ArrayList<>();
    }

    public void addData(List<ModelRechargeHistory> list) {
        // Null or empty input leaves the list unchanged but still triggers a full refresh; rows
        // are only appended, never replaced.
        if (list != null && list.size() > 0) refillHistory.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (refillHistory != null) {
            refillHistory.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_refill_history, parent, false);
        return new RefillHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RefillHolder h = (RefillHolder) holder;
        h.bindData(refillHistory.get(position));
    }

    @Override
    public int getItemCount() {
        if (refillHistory == null) return 0;
        return refillHistory.size();
    }

    class RefillHolder extends RecyclerView.ViewHolder {
        TextView tv_amt, tv_name, tv_time, tv_date;

        public RefillHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_amt = (TextView) itemView.findViewById(R.id.tv_amt);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }

        public void bindData(ModelRechargeHistory m) {
            String sDateFormat = itemView.getContext().getString(R.string.date_format_tracuoc_01_cell);
            String date = DateUtil.milliSecondToString(m.refill_date, sDateFormat);
            // The resource date format must yield text with a space: the first part becomes the
            // time and the second the date, so the cell needs at least two parts.
            String[] split = date.split(" ");
            tv_time.setText(split[0]);
            tv_date.setText(split[1]);
            tv_amt.setText(UIHelper.formatCurrency(itemView.getContext(), m.refillAmount));

            // A missing number or serial becomes an empty string, so a record with neither shows
            // only the separator "  -  ".
            String isdn = m.isdn == null ? "" : m.isdn;
            String sn = m.seriNumber == null ? "" : m.seriNumber;
            String text = isdn + "  -  " + sn;

            tv_name.setText(text);
        }
    }

}
