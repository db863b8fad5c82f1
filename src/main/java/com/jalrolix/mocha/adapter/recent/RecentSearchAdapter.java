/*
 * Lists recent entries in the platform two-line list row. A NonContact shows its name over its
 * number, and any other object shows its toString. A tap sends the entry to the ObjectListener as
 * onItemSelected and a long press as onItemClicked. The long press is consumed only when a
 * listener is set.
 */
package com.jalrolix.mocha.adapter.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.NonContact;

import java.util.ArrayList;

import app.chat.ObjectListener;

/**
 * The recent numbers of the search screen, one row each (name, number). A tap selects the entry,
 * a long press invites it.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.Holder> {
    private final ApplicationController application;
    private ArrayList<Object> items;
    private ObjectListener listener;

    public RecentSearchAdapter(ApplicationController application, ArrayList<Object> items) {
        this.application = application;
        // The constructor keeps the caller's list as given, while setItems copies it. Later
        // changes to the caller's list therefore show only in the constructor case.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setListener(ObjectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<?> items) {
        // Copying also turns a list of any element type into the Object list this adapter holds.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        String name = null;
        String number = null;
        if (item instanceof NonContact) {
            name = ((NonContact) item).getName();
            number = ((NonContact) item).getJidNumber();
        } else if (item != null) {
            name = item.toString();
        }
        // With no name, the number moves into the title and the subtitle is cleared. For an item
        // that is not a NonContact the number stays null, so an empty toString shows an empty
        // title.
        holder.title.setText(name == null || name.isEmpty() ? number : name);
        holder.subtitle.setText(name == null || name.isEmpty() ? null : number);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false when no listener is set leaves the long press unconsumed.
            if (listener == null) return false;
            listener.onItemClicked(item);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
        }
    }
}
