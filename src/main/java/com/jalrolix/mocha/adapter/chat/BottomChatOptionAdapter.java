/*
 * Shows chat menu options as rows with an icon and a label. The click listener is attached once to
 * each holder when it is created. bind stores the MenuItem as the holder's click data, so the
 * listener receives the option that was tapped. The list starts empty and is replaced as a whole
 * through setItems.
 */
package com.jalrolix.mocha.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class BottomChatOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MenuItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public BottomChatOptionAdapter(ApplicationController app, ItemClickListener listener) {
        inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards for the rows to
     * change.
     */
    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems can install, counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder = new BottomChatOptionHolder(inflater.inflate(R.layout.holder_bottom_chat_option, parent, false));
        // Attached once per holder; the data the listener receives comes from setClickData in each
        // bind.
        holder.setItemClickListener(listener);
        return holder;
    }

    private class BottomChatOptionHolder extends BaseHolder {

        private MenuItem option;
        private ImageView iconView;
        private TextView labelView;

        public BottomChatOptionHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.holder_bottom_chat_option_icon);
            labelView = itemView.findViewById(R.id.holder_bottom_chat_option_label);
        }

        @Override
        public void bind(Object object) {
            option = (MenuItem) object;
            iconView.setImageResource(option.getIconResId());
            labelView.setText(option.getTitle());
            // Passes -1 in place of a position together with the MenuItem, so the click carries
            // the item rather than its place in the list.
            setClickData(-1, object);
        }
    }
}
