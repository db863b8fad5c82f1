/*
 * Shows the details of one loyalty gift as a single list row: image, name, point cost and an HTML
 * description. setData replaces the model and refreshes, and the row count stays zero until a
 * model is set.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyDetail;
import com.mq.myvtg.util.UIHelper;

public class AdapterLoyaltyDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ModelLoyaltyDetail data;


    public void setData(ModelLoyaltyDetail data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new VH(inflater.inflate(R.layout.cell_loyalty_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((VH) viewHolder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // The single row is shown only once setData has supplied data, since bindData reads data
        // without a null check.
        return data == null ? 0 : 1;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView imv;
        TextView tvName, tvPoints, tvPercentage, tvDate;
        WebView tvDes;

        public VH(View itemView) {
            super(itemView);
            imv = (ImageView) itemView.findViewById(R.id.image);
            tvDes = (WebView) itemView.findViewById(R.id.txt_description);
            tvPoints = (TextView) itemView.findViewById(R.id.tv_points);
            tvPercentage = (TextView) itemView.findViewById(R.id.tv_percentage);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            // Percentage and date are hidden when the holder is made, and no bind shows them
            // again.
            tvPercentage.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        }

        /**
         * position is ignored; every field comes from the one data model.
         */
        public void bindData(int position) {
            Context context = itemView.getContext();
            UIHelper.setImageUrl(context, imv, data.imgUrl, R.drawable.place_hole_image);
            tvName.setText(data.giftName);
            tvPoints.setText(context.getString(R.string.label_points, data.giftPoint));
            // Every "nowrap" in the HTML becomes "normal", so text styled white-space:nowrap can
            // wrap. The base URL is null.
            tvDes.loadDataWithBaseURL(null, data.detailDescription.replace("nowrap", "normal"), "text/html; charset=utf-8", "UTF-8", null);
        }
    }

}
