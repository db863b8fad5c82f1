/*
 * Shows a list of CategoryModel entries as padded text rows built in code, with no layout file.
 * Each bound row passes its own CategoryModel to the listener when tapped.
 */
package com.jalrolix.mocha.module.keeng.widget.category;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.keeng.model.CategoryModel;

import java.util.List;

/** The rows of a media menu; a tap hands the action to the listener. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped row's CategoryModel.
     */
    public interface OnCategoryClickListener {
        void onClick(CategoryModel category);
    }

    private final Context context;
    /**
     * The caller's list itself is kept, so changing it and then notifying the adapter changes the
     * rows.
     */
    private final List<CategoryModel> categories;
    private final OnCategoryClickListener listener;

    public CategoryAdapter(Context context, List<CategoryModel> categories, String tag, OnCategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are bare TextViews, which is why onBindViewHolder can cast itemView to TextView.
        TextView row = new TextView(context);
        // 16 dp in pixels on all four sides, for example 32 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryModel category = categories.get(position);
        ((TextView) holder.itemView).setText(category.getTitle());
        // Set again on every bind because holders are reused; the lambda captures the category at
        // this position.
        holder.itemView.setOnClickListener(v -> listener.onClick(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
