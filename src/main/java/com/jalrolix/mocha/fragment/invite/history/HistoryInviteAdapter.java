/*
 * Binds invite-history entries to two row layouts: a header row whose title is rendered as HTML,
 * and an item row showing the formatted phone number, date and a stage badge. Stage 2 gets the
 * close icon with red commission_state_1 text, stage 1 the complete icon with green
 * commission_state_0 text, and any other stage the in-process icon with commission_state_other.
 */
package com.jalrolix.mocha.fragment.invite.history;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.BaseRecyclerAdapter;
import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.RecyclerViewAdapter;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.vtg.app.mynatcom.R;

import java.util.List;

public class HistoryInviteAdapter extends BaseRecyclerAdapter<HistoryInviteEntry, RecyclerViewAdapter> {
    /**
     * Needed to resolve the state strings and colors while binding.
     */
    private Activity activity;

    public HistoryInviteAdapter(Activity context, int layoutId, int layoutHeaderId, List<HistoryInviteEntry> data) {
        super(layoutId, layoutHeaderId, data);
        this.activity = context;
    }

    @Override
    protected void bindItemHolder(RecyclerViewAdapter holder, HistoryInviteEntry item) {
        InviteRecord inviteRecord = item.data;
        // A null record binds nothing, so the recycled holder keeps whatever it last showed.
        if (inviteRecord != null) {
            holder.setText(R.id.tv_title, PhoneNumberHelper.getInstance().formatPhoneNumber(ApplicationController.getInstance(), inviteRecord.getTo()));
            holder.setText(R.id.tv_date, TimeHelper.formatDate(inviteRecord.getTimestamp()));
            TextView tvStat = (TextView) holder.getView(R.id.tv_state);
            // These stage values match the filter types HistoryInviteFragment sends: type 2 is
            // chosen with the commission_state_1 label, type 1 with commission_state_0.
            if (inviteRecord.getStage() == 2) {
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_invite_close_v2);
                tvStat.setText(activity.getString(R.string.commission_state_1));
                tvStat.setTextColor(activity.getResources().getColor(R.color.sc_color_FE3B30));
            } else if (inviteRecord.getStage() == 1) {
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_invite_complete_v2);
                tvStat.setText(activity.getString(R.string.commission_state_0));
                tvStat.setTextColor(activity.getResources().getColor(R.color.sc_color_00B027));

            } else {
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_invite_process_v2);
                tvStat.setText(activity.getString(R.string.commission_state_other));
                tvStat.setTextColor(activity.getResources().getColor(R.color.sc_text_number));
            }
        }
    }

    @Override
    protected void bindHeaderHolder(RecyclerViewAdapter holder, HistoryInviteEntry item) {
        holder.setText(R.id.tv_title, Html.fromHtml(item.getHeader()));
    }
}
