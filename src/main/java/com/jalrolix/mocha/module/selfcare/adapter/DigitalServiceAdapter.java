package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.selfcare.listener.DeeplinkListener;
import com.jalrolix.mocha.module.selfcare.listener.PackageClickListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

/** Digital services with a register button each; a tap on the row selects the service. */
public class DigitalServiceAdapter extends RecyclerView.Adapter<ServiceGroupAdapter.Holder> {
    private final Context context;
    private final PackageClickListener listener;
    private final List<SCPackage> items = new ArrayList<>();

    public DigitalServiceAdapter(Context context, PackageClickListener listener, DeeplinkListener deeplinkListener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<SCPackage> packages) {
        items.clear();
        items.addAll(packages);
    }

    @NonNull
    @Override
    public ServiceGroupAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceGroupAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_sc_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceGroupAdapter.Holder holder, int position) {
        SCPackage scPackage = items.get(position);
        holder.bind(scPackage);
        holder.itemView.setOnClickListener(v -> listener.onServiceSelected(scPackage));
        holder.itemView.findViewById(R.id.btnChange).setOnClickListener(v -> listener.onPackageSelected(scPackage, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
