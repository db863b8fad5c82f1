/*
 * Lists AvnoNumber items, one number per row, and reports a tap on a row's register button to the
 * ItemClickListener. The row itself does not report taps; the button passes its current position
 * and the item.
 */
package com.jalrolix.mocha.adapter.avno;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AvnoNumber;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/** The second numbers that can be taken, one row each; a row's button takes the number. */
public class AvnoNumberAdapter extends RecyclerView.Adapter<AvnoNumberAdapter.NumberHolder> {
    private final LayoutInflater inflater;
    private ArrayList<AvnoNumber> items;
    private ItemClickListener listener;

    /**
     * Keeps the given list object itself and inflates rows with the application context.
     */
    public AvnoNumberAdapter(ApplicationController app, ArrayList<AvnoNumber> items) {
        this.inflater = LayoutInflater.from(app);
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<AvnoNumber> getItems() {
        return items;
    }

    public void setItems(ArrayList<AvnoNumber> items) {
        // Copies the list, so later changes to the caller's list do not show here.
        this.items = new ArrayList<>(items);
    }

    public void addItems(ArrayList<AvnoNumber> newItems) {
        // Appends in place to the held list, without notifying the view. Before any setItems, this
        // is the list passed to the constructor, which then grows too.
        items.addAll(newItems);
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberHolder(inflater.inflate(R.layout.holder_avno_number, parent, false));
    }

    @Override
    public void onBindViewHolder(NumberHolder holder, int position) {
        AvnoNumber item = items.get(position);
        holder.numberText.setText(item.getNumber());
        holder.registerButton.setOnClickListener(v -> {
            // The position is read when tapped, so it follows moves since the bind.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition(), item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class NumberHolder extends RecyclerView.ViewHolder {
        final TextView numberText;
        final View registerButton;

        NumberHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.holder_avno_number);
            registerButton = itemView.findViewById(R.id.holder_avno_register);
        }
    }
}
