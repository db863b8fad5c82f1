/*
 * Works like SCAirTimeAdapter, borrowing its Holder and item_sc_airtime layout, but for data
 * offers and with no colour by kind. The type parameter lets a caller keep a list typed to one
 * SCAirTimeInfo subtype.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.selfcare.listener.AirTimeActionListener;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** Airtime data offers; a tap requests one. */
public class SCAirTimeDataAdapter<T extends SCAirTimeInfo> extends RecyclerView.Adapter<SCAirTimeAdapter.Holder> {
    private final Context context;
    private final AirTimeActionListener listener;
    private final List<T> items = new ArrayList<>();

    public SCAirTimeDataAdapter(Context context, AirTimeActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Takes a List<T> exactly, unlike SCAirTimeAdapter's wildcard, and copies its entries into the
     * adapter's own list.
     */
    public void setItemsList(List<T> list) {
        items.clear();
        items.addAll(list);
    }

    @NonNull
    @Override
    public SCAirTimeAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SCAirTimeAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_sc_airtime, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SCAirTimeAdapter.Holder holder, int position) {
        // No colour is set here, so every name keeps the layout's colour.
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
