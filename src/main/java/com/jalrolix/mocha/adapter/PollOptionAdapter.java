/*
 * Shows the caller's option list in holder_poll_option rows and only reports remove taps: the
 * listener gets the position and text, and the caller does the removal and the refresh. The
 * constructor and setItems keep the given list, null becoming empty.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/** The options of a poll being written, one row each with a button that removes it. */
public class PollOptionAdapter extends BaseAdapter {

    public interface PollOptionListener {
        void onOptionRemoved(int position, String option);
    }

    private final LayoutInflater inflater;
    private final PollOptionListener listener;
    private ArrayList<String> items;

    public PollOptionAdapter(Context context, ArrayList<String> items, PollOptionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes for every option after a removed one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, and the text and remove listener are set again each
        // time, so a reused row reports its current position and option.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.holder_poll_option, parent, false);
        final String option = items.get(position);
        ((TextView) view.findViewById(R.id.poll_option_text)).setText(option);
        view.findViewById(R.id.poll_option_remove).setOnClickListener(v -> {
            if (listener != null) listener.onOptionRemoved(position, option);
        });
        return view;
    }
}
