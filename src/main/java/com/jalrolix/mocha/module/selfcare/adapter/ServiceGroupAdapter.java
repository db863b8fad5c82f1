/*
 * Flattens service groups into one list where each group's title row is followed by its services.
 * For example, group A with services a1 and a2 and group B with b1 give the rows A, a1, a2, B, b1.
 * The class of each row picks its view type, its layout and what a tap reports to ServiceListener.
 * Holder is also used by RegisteredPackageAdapter and SCPackageAdapter to bind package rows.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.selfcare.listener.ServiceListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCServiceGroup;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The service groups, each a title row followed by its services: a tap on the title picks the
 * group, a tap on a service picks that service.
 */
public class ServiceGroupAdapter<T extends SCServiceGroup> extends RecyclerView.Adapter<ServiceGroupAdapter.Holder> {
    private final Context context;
    private final ServiceListener listener;
    /** The rows: an SCServiceGroup (title) or an SCPackage (service). */
    private final List<Object> rows = new ArrayList<>();

    public ServiceGroupAdapter(Context context, ServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Adds each title and then its services in the group's own order. A group with no services
     * gives a title row alone, and a null getServices result throws from addAll.
     */
    public void setItems(ArrayList<T> groups) {
        rows.clear();
        for (T group : groups) {
            rows.add(group);
            rows.addAll(group.getServices());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Titles are type 0 and services type 1. onCreateViewHolder picks item_sc_service_group or
        // item_sc_service from this, so the two kinds never share a recycled holder.
        return rows.get(position) instanceof SCServiceGroup ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_sc_service_group : R.layout.item_sc_service;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof SCServiceGroup) {
            SCServiceGroup group = (SCServiceGroup) row;
            // Title rows set only the name. A title tap reports the group's code and name so the
            // host can open that group.
            holder.name.setText(group.getGroupName());
            holder.itemView.setOnClickListener(v -> listener.onGroupSelected(group.getGroupCode(), group.getGroupName()));
        } else {
            SCPackage scPackage = (SCPackage) row;
            holder.bind(scPackage);
            holder.itemView.setOnClickListener(v -> listener.onPackageSelected(scPackage));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        /**
         * Only bind fills this, for service rows; title rows leave it as inflated.
         */
        final TextView shortDes;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            shortDes = itemView.findViewById(R.id.tvShortDes);
        }

        /**
         * Shared by every adapter that uses this holder, so a layout given to it needs both tvName
         * and tvShortDes.
         */
        void bind(SCPackage scPackage) {
            name.setText(scPackage.getName());
            shortDes.setText(scPackage.getShortDes());
        }
    }
}
