/*
 * Shows DataPlus levels as radio rows and keeps the single choice itself. The selected flag lives
 * on each DataPlus, so the choice survives recycling and is read back on every bind. A tap on a
 * row or its radio sets that item's flag, clears all others, redraws the list and then tells the
 * SelectListener.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.selfcare.model.DataPlus;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The data volume levels to buy, one chosen at a time (the first, priced 0, is "none"); a tap
 * chooses a level and tells the listener.
 */
public class SCDataPlusAdapter extends RecyclerView.Adapter<SCDataPlusAdapter.Holder> {

    public interface SelectListener {
        void onItemSelected(DataPlus dataPlus);
    }

    private final Context context;
    private final List<DataPlus> items = new ArrayList<>();
    private SelectListener listener;

    public SCDataPlusAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the levels with the selected flags the caller gave them. Until the first tap, none or
     * several rows may therefore show as checked.
     */
    public void setData(ArrayList<DataPlus> data) {
        items.clear();
        items.addAll(data);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sc_data_plus, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DataPlus item = items.get(position);
        holder.choice.setChecked(item.isSelected());
        // A price of 0 marks the "none" level and shows sc_data_plus_none. Any other price fills
        // the level's volume and price into sc_data_plus_level; for example, volume 5 and price 2
        // give that string with 5 and 2 in its two slots.
        holder.choice.setText(item.getPrice() == 0 ? context.getString(R.string.sc_data_plus_none)
                : context.getString(R.string.sc_data_plus_level, item.getVolume(), item.getPrice()));
        View.OnClickListener choose = v -> {
            // The comparison is by identity, so only this exact object ends up flagged, even if
            // two levels hold equal values.
            for (DataPlus d : items) d.setSelected(d == item);
            // The old position is not tracked, so a full redraw is what unchecks the previously
            // chosen row, wherever it is.
            notifyDataSetChanged();
            // The listener runs after the flags change, so it sees the new choice in the items.
            // With no listener set, the tap only changes the choice.
            if (listener != null) listener.onItemSelected(item);
        };
        holder.itemView.setOnClickListener(choose);
        holder.choice.setOnClickListener(choose);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RadioButton choice;

        Holder(View itemView) {
            super(itemView);
            choice = itemView.findViewById(R.id.rb_data_plus);
        }
    }
}
