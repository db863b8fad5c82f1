/*
 * Binds rows of a redeem history: the transfer type name, the amount in the points format, and the
 * creation date, with the amount coloured by its sign.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.loyalty.models.HistoryRedeem;
import com.jalrolix.mocha.module.rewards.utils.DateFormatUtils;
import com.vtg.app.mynatcom.R;

public class RedeemHistoryAdapter extends ItemViewAdapter<HistoryRedeem> {

    @Override
    public void bindItem(View view, HistoryRedeem historyRedeem, int position) {
        Context context = view.getContext();
        TextView mTvNameRedeem = view.findViewById(R.id.tv_name_redeem);
        TextView mTvNumOfPoint = view.findViewById(R.id.tv_num_redeems);
        TextView mTvDayRedeem = view.findViewById(R.id.tv_date_redeem);


        mTvNameRedeem.setText(historyRedeem.getTransferTypeName());
        // The amount is shown from its prepared string, while the colour below is chosen from the
        // numeric amount.
        mTvNumOfPoint.setText(String.format(context.getString(R.string.kore_points), historyRedeem.getAmountStr()));
        mTvDayRedeem.setText(historyRedeem.getCreateDate());

        // Replaces the text set just above with the result of DateFormatUtils.format on the same
        // date, so only the formatted value stays visible.
        mTvDayRedeem.setText(DateFormatUtils.format(historyRedeem.getCreateDate(), "yyyy/MM/dd HH:mm:ss"));

        // Zero counts with credits and is shown green; only negative amounts are red.
        if (historyRedeem.getAmount() >= 0) {
            mTvNumOfPoint.setTextColor(context.getResources().getColor(R.color.kore_green_text));
        } else {
            mTvNumOfPoint.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_history_redeem;
    }
}
