/*
 * Lists GuestBookTemplate items, or any subtype of it, in BackgroundHolder cells, using one layout
 * for every position. Items arrive after construction through setItems or setListTemplates. Each
 * bind hands the holder its item, its position and item as click data, and the current listener,
 * so a tap reports which template was picked.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplate;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.catalog.BackgroundHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * Grid of guest book templates, or of page backgrounds (a background is a template's picture).
 */
public class GuestBookTemplateAdapter extends RecyclerView.Adapter<BaseHolder> {
    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before any setItems call.
     */
    private ArrayList<? extends GuestBookTemplate> items = new ArrayList<>();
    private ItemClickListener clickListener;

    public GuestBookTemplateAdapter(Context context) {
        this.context = context;
    }

    public void setListTemplates(ArrayList<GuestBookTemplate> templates) {
        setItems(templates);
    }

    public void setItems(ArrayList<? extends GuestBookTemplate> items) {
        // Only the reference is swapped and no notify call is made, so the caller must refresh the
        // adapter after changing the list.
        this.items = items == null ? new ArrayList<GuestBookTemplate>() : items;
    }

    public void setRecyclerClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(context).inflate(R.layout.holder_guest_book_background, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        GuestBookTemplate item = items.get(position);
        holder.bind(item);
        holder.setClickData(position, item);
        // The listener is set again on every bind, so a listener changed after rows exist reaches
        // each row the next time it binds.
        holder.setItemClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
