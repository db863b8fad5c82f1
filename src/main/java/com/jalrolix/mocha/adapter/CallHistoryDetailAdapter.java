/*
 * Shows a list of call log records in a RecyclerView, one row per record, each with the call's
 * hour, status text, a status icon and, for most call types, the duration. The adapter holds the
 * list and creates a single holder type from one layout. The holder reads the record's fields and
 * fills its four views on each bind. The list is used as passed in, and setItems swaps it without
 * notifying the view, so a refresh is the caller's job.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.CallLogRecord;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.holder.BaseHolder;
import com.vtg.app.mynatcom.R;
import c.f.b.log.CollectionUtils;

import java.util.ArrayList;

public class CallHistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ApplicationController context;
    private LayoutInflater inflater;
    /**
     * Must be non-null: getItemCount and getItem read it without a check.
     */
    private ArrayList<CallLogRecord> items;

    public CallHistoryDetailAdapter(ApplicationController context, ArrayList<CallLogRecord> listCallLog) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.items = listCallLog;
    }

    public void setItems(ArrayList<CallLogRecord> mItems) {
        this.items = mItems;
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast always holds because onCreateViewHolder creates only this holder type.
        CallHistoryDetailHolder holderCast = (CallHistoryDetailHolder) holder;
        holderCast.bind(getItem(i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = inflater.inflate(R.layout.holder_call_history_detail, viewGroup, false);
        return new CallHistoryDetailHolder(convertView, context);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they follow a row's place in the list rather than the record it
        // shows.
        return i;
    }

    private class CallHistoryDetailHolder extends BaseHolder {
        private Context context;
        private TextView hoursText;
        private TextView statusText;
        private TextView durationText;
        private ImageView statusIcon;

        CallHistoryDetailHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
            hoursText = (TextView) itemView.findViewById(R.id.holder_call_history_detail_hours);
            statusText = (TextView) itemView.findViewById(R.id.holder_call_history_detail_status);
            durationText = (TextView) itemView.findViewById(R.id.holder_call_history_detail_duration);
            statusIcon = (ImageView) itemView.findViewById(R.id.holder_call_history_status);
        }

        @Override
        public void bind(Object object) {
            CallLogRecord data = (CallLogRecord) object;

            Resources res = context.getResources();
            hoursText.setText(TimeHelper.formatCallHours(data.getTime(), res));

            statusText.setText(CollectionUtils.getStatusText(res, data.getStatus()));

            statusIcon.setImageResource(CollectionUtils.getStatusIcon(data.getDirection(), data.getType()));
            // The default tint is applied first on every bind, so a recycled row that last showed
            // a type 3 call loses its red tint.
            statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_last_message));
            // call type 3 gets a red icon
            if (data.getType() == 3) statusIcon.setColorFilter(ContextCompat.getColor(context, R.color.red));

            // call types 3, 4 and 5 show no duration
            if (data.getType() == 5 || data.getType() == 4 || data.getType() == 3) {
                // INVISIBLE keeps the text's space in the layout. The else branch turns it back on
                // because holders are recycled between rows.
                durationText.setVisibility(View.INVISIBLE);
            }
            else {
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(CollectionUtils.formatDuration(data.getDuration()));
            }
        }

    }
}
