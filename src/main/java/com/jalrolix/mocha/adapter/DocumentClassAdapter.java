/*
 * Lists document models in a RecyclerView using one holder type inflated from one layout. Each
 * holder gets the shared document callback and, when one is set, an item click listener. With the
 * one-argument constructor the list and callback stay null, and the list reads as empty until
 * setItems is called.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.DocumentHolder;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class DocumentClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "m";

    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    private ArrayList<DocumentModel> items;
    private DocumentHolder.DocumentHolderListener callback;

    public DocumentClassAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DocumentClassAdapter(Context context, ArrayList<DocumentModel> items, DocumentHolder.DocumentHolderListener callback) {
        this(context);
        this.items = items;
        this.callback = callback;
    }

    public void setItems(ArrayList<DocumentModel> items) {
        this.items = items;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.verbose(TAG, "onBindViewHolder: " + position);
        BaseHolder castHolder = (BaseHolder) holder;
        castHolder.bind(getItem(position));
        if (clickListener != null) {
            // onItemBound is called only when a click listener is set, after bind has filled the
            // row.
            castHolder.onItemBound(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.holder_document_class, parent, false);
        DocumentHolder holder = new DocumentHolder(root, context, callback);
        // The listener is attached only when a holder is created, so setClickListener should come
        // before the first rows are built. Holders made earlier still get onItemBound but keep no
        // listener.
        if (clickListener != null) {
            holder.setItemClickListener(clickListener);
        }
        return holder;
    }
}
