/*
 * Shows each MemoryPage of one list in a PagePreviewHolder row built from the page-preview layout,
 * and the holder draws the page from the bound object. Unlike the template grid, no click data or
 * listener is set here, so these rows report no taps through this adapter.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.catalog.PagePreviewHolder;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The pages of one template, each as its preview picture and name.
 */
public class GuestBookTemplateAdapter2 extends RecyclerView.Adapter<BaseHolder> {
    private final Context context;
    private final ArrayList<MemoryPage> pages;

    public GuestBookTemplateAdapter2(Context context, ArrayList<MemoryPage> pages) {
        this.context = context;
        // Null becomes an empty list. The list is stored without copying, so later changes to it
        // show only after the caller notifies the adapter.
        this.pages = pages == null ? new ArrayList<MemoryPage>() : pages;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PagePreviewHolder(LayoutInflater.from(context).inflate(R.layout.holder_guest_book_page_preview, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(pages.get(position));
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
