/*
 * Binds each AccumulatePointItem to an item_accumulate_point row and sends row and button taps to
 * a GiftItemListener. The listener may be set or replaced at any time, since it is read only when
 * tapped. The list comes from the constructor or setItems, null becoming empty, and is shown as
 * given; the caller notifies the adapter after changing it.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.database.model.gift.AccumulatePointItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * A points list: icon, title, description and points of each item, and its action button (the
 * item's label). A tap on the row opens the item; the button exchanges it, or runs its mission
 * for mission items (those with an app or of type 3).
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftHolder> {
    private final Context context;
    private ArrayList<AccumulatePointItem> items;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private GiftItemListener listener;

    public interface GiftItemListener {
        void onItemClick(AccumulatePointItem item);

        void onExchangeClick(AccumulatePointItem item);

        void onMissionClick(AccumulatePointItem item);
    }

    public GiftListAdapter(Context context, ArrayList<AccumulatePointItem> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(ArrayList<AccumulatePointItem> items) {
        this.items = items == null ? new ArrayList<AccumulatePointItem>() : items;
    }

    public void setListener(GiftItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(context).inflate(R.layout.item_accumulate_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
        final AccumulatePointItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDescription());
        // The unit, when present, follows the points after a space: points "50" with unit "pts"
        // shows "50 pts", and an empty unit shows "50".
        holder.point.setText(TextUtils.isEmpty(item.getUnit()) ? item.getPoint() : item.getPoint() + " " + item.getUnit());
        holder.action.setText(item.getLabel());
        // Items without a label get no button, so they can only be opened by the row tap.
        holder.action.setVisibility(TextUtils.isEmpty(item.getLabel()) ? View.GONE : View.VISIBLE);
        ImageLoader.loadImage(item.getIcon(), holder.icon);
        // Listeners are set on each bind around the final item, so a recycled row reports the item
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(item);
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // Either type 3 or a non-empty app id is enough for a mission: an item of type 1
                // with an app id goes to onMissionClick, and one of type 1 without an app id goes
                // to onExchangeClick.
                if (item.getType() == 3 || !TextUtils.isEmpty(item.getAppId())) {
                    listener.onMissionClick(item);
                } else {
                    listener.onExchangeClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView desc;
        final TextView point;
        final TextView action;

        GiftHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.point_icon);
            title = itemView.findViewById(R.id.point_title);
            desc = itemView.findViewById(R.id.point_desc);
            point = itemView.findViewById(R.id.point_value);
            action = itemView.findViewById(R.id.point_action);
        }
    }
}
