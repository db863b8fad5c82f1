/*
 * Supplies one RecyclerView list of ReengMessage items in which every row has the same layout,
 * picked by setViewType: a picture, link or file holder, or a footer holder when no known type is
 * set. onCreateViewHolder builds the holder from the type that getItemViewType reports.
 * onBindViewHolder passes each item and its position to the holder's bind, which casts it. The one
 * listener given at construction goes to every holder it creates, so row clicks come back to the
 * owning fragment.
 */
package com.jalrolix.mocha.fragment.contact.warehouse;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.fragment.contact.warehouse.file.FileHolder;
import com.jalrolix.mocha.fragment.contact.warehouse.link.LinkHolder;
import com.jalrolix.mocha.fragment.contact.warehouse.picture.PictureViewHolder;
import com.vtg.app.mynatcom.R;

public class WarehouseAdapter extends RecyclerViewHelper<RecyclerViewHelper.BaseViewHolder, ReengMessage> {

    private static final int IMAGE_VIEW_TYPE = 1;
    private static final int LINK_VIEW_TYPE = 2;
    private static final int FILE_VIEW_TYPE = 3;

    /**
     * Shared by every holder this adapter creates.
     */
    private WarehouseItemListener listener;
    /**
     * Stays -1 until setViewType is called, so an adapter that is never configured shows footer
     * rows only.
     */
    private int viewType = -1;

    public WarehouseAdapter(Activity activity, WarehouseItemListener warehouseItemListener) {
        super(activity);
        listener = warehouseItemListener;
    }

    // Every item uses the view type chosen through setViewType
    @Override
    public int getItemViewType(int position) {
        if (viewType == IMAGE_VIEW_TYPE) {
            return IMAGE_VIEW_TYPE;
        } else if (viewType == LINK_VIEW_TYPE) {
            return LINK_VIEW_TYPE;
        } else if (viewType == FILE_VIEW_TYPE) {
            return FILE_VIEW_TYPE;
        }
        // Any other value, such as the default -1 or 5, leads onCreateViewHolder into its default
        // branch.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case IMAGE_VIEW_TYPE:
                holder = new PictureViewHolder(inflater.inflate(R.layout.item_warehouse_picture, parent, false), listener);
                break;
            case LINK_VIEW_TYPE:
                holder = new LinkHolder(inflater.inflate(R.layout.item_warehouse_link, parent, false), listener);
                break;
            case FILE_VIEW_TYPE:
                holder = new FileHolder(inflater.inflate(R.layout.item_warehouse_file, parent, false), listener);
                break;
            default:
                holder = new FooterViewHolder(inflater, parent);
        }
        return holder;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
