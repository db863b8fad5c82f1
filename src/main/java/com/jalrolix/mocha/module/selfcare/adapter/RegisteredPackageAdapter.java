/*
 * Lists packages in ServiceGroupAdapter's holder with the item_sc_service layout, so each row
 * shows a name and a short description. A tap on a row hands that package to
 * ServiceListener.onPackageSelected. The rows are the adapter's own copy, filled by setItems.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.selfcare.listener.ServiceListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** The services the line has registered; a tap opens one. */
public class RegisteredPackageAdapter<T extends SCPackage> extends RecyclerView.Adapter<ServiceGroupAdapter.Holder> {
    private final Context context;
    private final ServiceListener listener;
    private final List<T> items = new ArrayList<>();

    public RegisteredPackageAdapter(Context context, ServiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clears, then copies, so later changes to the caller's list don't reach the rows. A null
     * argument throws from addAll after the old rows are already gone.
     */
    public void setItems(ArrayList<T> packages) {
        items.clear();
        items.addAll(packages);
    }

    @NonNull
    @Override
    public ServiceGroupAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceGroupAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_sc_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceGroupAdapter.Holder holder, int position) {
        T scPackage = items.get(position);
        holder.bind(scPackage);
        // The click listener is set on every bind, so a recycled holder reports the package it
        // shows now, not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onPackageSelected(scPackage));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
