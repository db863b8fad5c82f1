/*
 * Shows the items of one loyalty group as cells with icon, gift name, points and partner name.
 * setData supplies the items together with their group, whose partner name fills in for items that
 * lack one. A tap plays a click animation and, 100 ms later, reports the adapter's fixed group
 * index and the item's position to the listener, so one listener can serve several group adapters.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGroup;
import com.mq.myvtg.model.loyalty.ModelLoyaltyItem;
import com.mq.myvtg.util.UIHelper;

import java.util.List;

public class AdapterLoyaltyGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Listener listener;

    private List<ModelLoyaltyItem> data;
    private ModelLoyaltyGroup group;

    /**
     * Fixed at construction and passed back as the section in every click, identifying which group
     * this adapter shows.
     */
    private int groupIndex;

    public AdapterLoyaltyGroup(Listener listener, int groupIndex) {
        this.listener = listener;
        this.groupIndex = groupIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loyalty_home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        // data is non-null here, because getItemCount returns 0 while it is null.
        vh.bindData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<ModelLoyaltyItem> data, ModelLoyaltyGroup group) {
        this.data = data;
        this.group = group;

        notifyDataSetChanged();
    }

    class VH extends RecyclerView.ViewHolder {
        private ImageView imv;

        private TextView tv1, tv2, tv3;

        private VH(View v) {
            super(v);
            imv = v.findViewById(R.id.image);
            tv1 = v.findViewById(R.id.text1);
            tv2 = v.findViewById(R.id.text2);
            tv3 = v.findViewById(R.id.text3);
        }

        public void bindData(final ModelLoyaltyItem item, final int itemIndex) {

            // Any exception while binding is swallowed, which can leave the cell partly filled.
            try {
                Context context = itemView.getContext();

                String url = item.iconUrl;

                UIHelper.setImageUrl(itemView.getContext(), imv, url, R.drawable.place_hole_image);

                tv1.setText(item.giftName);
                tv2.setText(context.getString(R.string.label_points, item.giftPoint));

                // A null or empty item partner falls back to the group's partner name given in
                // setData.
                String pname = item.partnerName;
                if (pname == null || pname.length() == 0)
                    pname = group.partner;
                tv3.setText(pname);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a listener nothing happens, not even the animation.
                        if (listener != null) {

                            v.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_click));
                            // The Handler is created on the calling thread, which is the UI thread
                            // for click events, so the callback runs there 100 ms after the
                            // animation starts.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // itemIndex is the adapter position captured when this cell
                                    // was bound.
                                    listener.onItemClick(groupIndex, itemIndex);
                                }
                            }, 100);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public interface Listener {
        void onItemClick(int section, int position);
    }
}
