/*
 * Lists the items of one loyalty group as rows with an image, points, name and short description,
 * plus a button. The button's label and the image source depend on whether the group is telco.
 * setData replaces the list and stores the group that bindData reads for that choice. Row taps
 * call onItemClick after a click animation, and button taps call onItemRedeem with the item, the
 * telco flag and the position.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGroup;
import com.mq.myvtg.model.loyalty.ModelLoyaltyItem;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterLoyaltyList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Listener listener;

    public interface Listener {

        void onItemClick(int pos);

        void onItemRedeem(ModelLoyaltyItem item, boolean isTelco, int pos);
    }

    private List<ModelLoyaltyItem> listData;
    /**
     * Read on every bind and click. It stays null until setData runs, and a null group makes
     * bindData fall into its catch branch.
     */
    private ModelLoyaltyGroup group;

    public AdapterLoyaltyList(Listener listener) {
        listData = new ArrayList<>();
        this.listener = listener;
    }

    public void setData(List<ModelLoyaltyItem> ds, ModelLoyaltyGroup group) {
        this.group = group;
        if (ds != null) {
            // The caller's list is kept by reference, not copied, so later changes to it show on
            // the next refresh.
            listData = ds;
        } else {
            listData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loyalty_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        vh.bindData(listData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class VH extends RecyclerView.ViewHolder {

        ImageView imv;
        Button btnRedeem;
        TextView tvPoints, tv1, tv2, tvPercentage, tvDate;

        VH(View itemView) {
            super(itemView);
            imv = (ImageView) itemView.findViewById(R.id.image);
            btnRedeem = (Button) itemView.findViewById(R.id.btn_redeem);
            tvPoints = (TextView) itemView.findViewById(R.id.tv_points);
            tvPercentage = (TextView) itemView.findViewById(R.id.tv_percentage);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tv1 = (TextView) itemView.findViewById(R.id.text1);
            tv2 = (TextView) itemView.findViewById(R.id.text2);
            // Percentage and date stay hidden in this list, since bindData never shows them.
            tvPercentage.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        }

        void bindData(final ModelLoyaltyItem item, final int position) {
            // If binding throws, the row is cleared and its click handlers are removed, so nothing
            // from an earlier bind remains. For example, a non-telco item with an empty imageList
            // throws on get(0).
            try {
                Context context = itemView.getContext();
                String imvUrl;
                // Telco groups show label_redeem and item.getImageUrl(); other groups show
                // label_view and the first entry of imageList.
                if (group.isTelco()) {
                    btnRedeem.setText(itemView.getContext().getString(R.string.label_redeem));
                    imvUrl = item.getImageUrl();
                } else {
                    btnRedeem.setText(itemView.getContext().getString(R.string.label_view));
                    imvUrl = item.imageList.get(0);
                }
                UIHelper.setImageUrl(itemView.getContext(), imv, imvUrl, R.drawable.place_hole_image);
                tvPoints.setText(context.getString(R.string.label_points, item.giftPoint));
                tv1.setText(item.giftName);
                tv2.setText(item.getShortDescription());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            v.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_click));
                            // The callback runs 100 ms after the tap, so the click animation can
                            // start first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onItemClick(position);
                                }
                            }, 100);
                        }
                    }
                });

                btnRedeem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The telco flag is read from the current group when the button is
                            // tapped, not when the row was bound.
                            listener.onItemRedeem(item, group.isTelco(), position);
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                imv.setImageResource(R.drawable.place_hole_image);
                tvPoints.setText("");
                tv1.setText("");
                tv2.setText("");
                itemView.setOnClickListener(null);
                btnRedeem.setOnClickListener(null);
            }
        }
    }

}
