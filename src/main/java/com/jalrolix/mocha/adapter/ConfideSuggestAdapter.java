/*
 * Binds each StrangerConfideItem of the held list to a holder_confide_suggest row, colouring it by
 * the item's selected flag, and reports taps as indexes to OnSuggestClickListener. The adapter
 * never changes a selection itself: the listener's owner flips the flags in the list and refreshes
 * the adapter, and the next bind redraws the colours.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.StrangerConfideItem;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The grid of confide suggestions; the picked one is drawn highlighted, and a tap hands its index
 * to the listener.
 */
public class ConfideSuggestAdapter extends RecyclerView.Adapter<ConfideSuggestAdapter.SuggestHolder> {
    public interface OnSuggestClickListener {
        void onSuggestClick(int index);
    }

    private final BaseSlidingFragmentActivity activity;
    private ArrayList<StrangerConfideItem> items;
    private final OnSuggestClickListener listener;

    public ConfideSuggestAdapter(BaseSlidingFragmentActivity activity, ArrayList<StrangerConfideItem> items,
                                 OnSuggestClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Only swaps the list reference; nothing is redrawn until the caller notifies the adapter of
     * the change.
     */
    public void setData(ArrayList<StrangerConfideItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public SuggestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestHolder(LayoutInflater.from(activity).inflate(R.layout.holder_confide_suggest, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestHolder holder, int position) {
        // Selected rows get white text on the main colour, others the reverse. Both colours are
        // set on every bind, so a recycled row never keeps the previous item's look.
        StrangerConfideItem item = items.get(position);
        holder.text.setText(item.getText());
        holder.text.setSelected(item.isSelected());
        holder.text.setTextColor(ContextCompat.getColor(activity, item.isSelected() ? R.color.white : R.color.v5_main_color));
        holder.text.setBackgroundResource(item.isSelected() ? R.color.v5_main_color : R.color.white);
        // The index is read when tapped, not at bind time, so it stays right after rows move; it
        // is RecyclerView.NO_POSITION (-1) if the row was just removed.
        holder.itemView.setOnClickListener(v -> listener.onSuggestClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class SuggestHolder extends RecyclerView.ViewHolder {
        final TextView text;

        SuggestHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvSuggest);
        }
    }
}
