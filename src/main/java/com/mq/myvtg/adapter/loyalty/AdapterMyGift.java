/*
 * Shows the user's gifts in the loyalty list row layout, with score, name, short description and a
 * button showing the exchange code. A status field sets the button color and the date line. Status
 * "0" shows an "until" date rebuilt from expireDate, and statuses "1" and "2" show a label with
 * the button in gray. setData replaces the list only when it gets a non-empty one. Both the row
 * and the button call onItemClick with the position after a short click animation.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.mq.myvtg.model.loyalty.MyGift;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyGift extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onItemClick(int pos);
    }

    private List<MyGift> data;
    private Listener listener;

    public AdapterMyGift(Listener listener, int pos) {
        this.data = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_loyalty_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        vh.bindData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        return data.size();
    }

    public void setData(List<MyGift> ds) {
        // A null or empty list leaves the current gifts in place, but the list still refreshes.
        if (ds != null && ds.size() > 0) {
            if (data != null) data.clear();
            this.data.addAll(ds);
        }
        notifyDataSetChanged();
    }

    class VH extends RecyclerView.ViewHolder {

        ImageView imv;
        Button btnRedeem;
        TextView tvPoints, tv1, tv2, tvPercentage, tvDate;
        /**
         * The button's text colors from the layout, saved once so each bind can restore them
         * before the status changes them.
         */
        ColorStateList defaultRedeemColors;

        VH(View itemView) {
            super(itemView);
            imv = (ImageView) itemView.findViewById(R.id.image);
            btnRedeem = (Button) itemView.findViewById(R.id.btn_redeem);
            defaultRedeemColors = btnRedeem.getTextColors();
            tvPoints = (TextView) itemView.findViewById(R.id.tv_points);
            tvPercentage = (TextView) itemView.findViewById(R.id.tv_percentage);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tv1 = (TextView) itemView.findViewById(R.id.text1);
            tv2 = (TextView) itemView.findViewById(R.id.text2);
            // Only the percentage is hidden here, because tvDate carries the status or expiry
            // text.
            tvPercentage.setVisibility(View.GONE);
        }

        void bindData(final MyGift item, final int position) {
            Context context = itemView.getContext();
            // Uses the first entry of imageList, or image when that list is null or empty.
            if (item.imageList != null && item.imageList.size() > 0)
                UIHelper.setImageUrl(itemView.getContext(), imv, item.imageList.get(0), R.drawable.place_hole_image);
            else
                UIHelper.setImageUrl(itemView.getContext(), imv, item.image, R.drawable.place_hole_image);
            // score is a string parsed to an int, so a null or non-numeric score throws
            // NumberFormatException out of bindData.
            tvPoints.setText(context.getString(R.string.label_points, Integer.parseInt(item.score)));
            tv1.setText(item.giftName);
            tv2.setText(item.shortDesc);

            // Status "1" shows label_used and "2" shows label_expire. Any other value leaves the
            // button with the layout's color and the date text empty.
            btnRedeem.setTextColor(defaultRedeemColors);
            // Resetting color and date first stops a reused holder from showing values from the
            // gift it showed before.
            tvDate.setText("");
            // The status is compared by its string form, and it is read from data at this
            // position.
            switch (String.valueOf(data.get(position).status)) {
                case "0":
                    // Usable gifts get the primary color and, below, their expiry date.
                    btnRedeem.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    try {
                        // Takes the part of expireDate before the first space, splits it on '-'
                        // and prints the three parts in reverse order after label_until. With
                        // fewer than three parts the text stays empty. An exception, such as
                        // a null expireDate, clears it.
                        String[] arrDate = item.expireDate.split(" ")[0].split("-");
                        if (arrDate.length > 2) {
                            // For example, an expireDate of the form yyyy-MM-dd hh:mm:ss shows
                            // label_until followed by dd/MM/yyyy.
                            tvDate.setText(itemView.getContext().getString(R.string.label_until) + " " + arrDate[2] + "/" + arrDate[1] + "/" + arrDate[0]);
                        }
                    } catch (Exception e) {
                        tvDate.setText("");
                    }

                    break;
                case "1":
                    btnRedeem.setTextColor(itemView.getContext().getResources().getColor(R.color.gray_dark));
                    tvDate.setText(itemView.getContext().getString(R.string.label_used));
                    break;
                case "2":
                    btnRedeem.setTextColor(itemView.getContext().getResources().getColor(R.color.gray_dark));
                    tvDate.setText(itemView.getContext().getString(R.string.label_expire));
                    break;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        v.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_click));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemClick(position);
                            }
                        }, 100);
                    }
                }
            });
            // The button shows the gift's exchange code in place of a redeem label.
            btnRedeem.setText(item.exchangeCode);

            // The button does the same as a row tap: it reports the position to onItemClick, with
            // no separate redeem callback.
            btnRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        v.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_click));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemClick(position);
                            }
                        }, 100);
                    }
                }
            });
        }
    }

}
