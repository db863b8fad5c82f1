/*
 * Lists every PhotoFilter value in enum order, each as a plain TextView, and reports the tapped
 * filter; each row is built in code and no layout is inflated.
 */
package com.jalrolix.mocha.module.chat.editimage.filter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * The editor's filters in a row, each by its name; a tap hands the filter to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final PhotoFilter[] filters = PhotoFilter.values();
    private final EditImageToolListener listener;

    public FilterAdapter(EditImageToolListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // The padding is 12 density-independent pixels, so a screen with density 3.0 gets 36 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        // The width fits the name and the height fills the parent.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        PhotoFilter filter = filters[position];
        // Underscores become spaces, so a constant named A_B shows as "A B".
        holder.name.setText(filter.name().replace('_', ' '));
        // Set again on each bind, so a recycled row reports the filter it now shows.
        holder.name.setOnClickListener(v -> {
            if (listener != null) listener.onFilterSelected(filter);
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FilterHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
