/*
 * Lists airtime offers of one kind in item_sc_airtime rows; the kind is fixed at construction and
 * only changes the name's colour. Holder is shared with SCAirTimeDataAdapter. Its bind fills the
 * name and description and makes both the row and its request button call
 * AirTimeActionListener.onAirTimeClick with that offer.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.selfcare.listener.AirTimeActionListener;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** Airtime credit offers of one kind (1 basic, 2 promotion: its names in the primary colour); a tap requests one. */
public class SCAirTimeAdapter extends RecyclerView.Adapter<SCAirTimeAdapter.Holder> {
    private final Context context;
    private final AirTimeActionListener listener;
    /**
     * Only the value 2 is checked, and it paints names in sc_primary; any other value leaves the
     * layout's colour.
     */
    private final int type;
    private final List<SCAirTimeInfo> items = new ArrayList<>();

    public SCAirTimeAdapter(Context context, AirTimeActionListener listener, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Accepts a list of any SCAirTimeInfo subtype and copies its entries, so the caller may change
     * that list later without touching the rows.
     */
    public void setItemsList(List<? extends SCAirTimeInfo> list) {
        items.clear();
        items.addAll(list);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sc_airtime, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SCAirTimeInfo info = items.get(position);
        holder.bind(info, listener);
        // The colour is only ever set here, never reset. Because type is fixed per adapter, every
        // row of a type-2 adapter is coloured and every row of any other adapter keeps the
        // layout's colour.
        if (type == 2) holder.name.setTextColor(ContextCompat.getColor(context, R.color.sc_primary));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            description = itemView.findViewById(R.id.tvShortDes);
        }

        /**
         * Listeners are set again on each bind, so a recycled holder requests the offer it now
         * shows. The request button is looked up on every call rather than kept in a field.
         */
        void bind(SCAirTimeInfo info, AirTimeActionListener listener) {
            name.setText(info.getName());
            description.setText(info.getDescription());
            // One listener serves both targets, so a tap on the row and a tap on its button do the
            // same thing.
            View.OnClickListener request = v -> listener.onAirTimeClick(info);
            itemView.setOnClickListener(request);
            itemView.findViewById(R.id.btnRequest).setOnClickListener(request);
        }
    }
}
