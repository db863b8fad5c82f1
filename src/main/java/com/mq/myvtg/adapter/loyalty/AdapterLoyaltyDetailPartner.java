/*
 * Shows one redeemed gift as a list. Position 0 is a header with image, name, points, HTML
 * description, partner, a status line and the store's province and district. Position 1, present
 * only when the gift has a store, is a row for that single store. The store row has no check icon
 * and opens the store's detail through the listener when tapped. The header's store-dependent
 * views (no-store notice, availability label, address block) follow whether storeListDetail is
 * set, and setData must be called first because the count is 0 without data.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGiftStore;
import com.mq.myvtg.model.loyalty.MyGift;
import com.mq.myvtg.util.UIHelper;

import java.util.Locale;

public class AdapterLoyaltyDetailPartner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEWTYPE_01 = 1;
    private static final int VIEWTYPE_02 = 2;

    /**
     * Gift being shown; the holders read it directly and are only built once it is set, since
     * getItemCount returns 0 before that.
     */
    private MyGift data;

    public interface Listener {
        void goStoreDetail(ModelLoyaltyGiftStore store);
        void goWeb(String s);
    }

    private final Listener listener;

    public AdapterLoyaltyDetailPartner(Listener listener) {
        this.listener = listener;

    }

    public void setData(MyGift data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEWTYPE_01:
                return new VH1(inflater.inflate(R.layout.cell_loyalty_detail_partner_01, parent, false));
            case VIEWTYPE_02:
                return new VH2(inflater.inflate(R.layout.cell_loyalty_detail_partner_02, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case VIEWTYPE_01:
                VH1 vh1 = (VH1) holder;
                vh1.bindData();
                break;
            case VIEWTYPE_02:
                VH2 vh2 = (VH2) holder;
                // The single store row sits at position 1, so index 0 is passed, but bindData
                // reads the gift's one store regardless.
                vh2.bindData(position - 1);
                break;
        }
    }

    /**
     * Returns 0 without data, 2 when the gift has a store (header plus store row), otherwise 1 for
     * the header alone.
     */
    @Override
    public int getItemCount() {
        if (data == null)
            return 0;

        if(data.storeListDetail != null)
            return 2;
        else
            return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEWTYPE_01;

        return VIEWTYPE_02;
    }

    class VH1 extends RecyclerView.ViewHolder {
        ImageView imv;
        WebView tvDes;
        TextView tvPoints;
        TextView tvPercentage;
        TextView tvDate;
        TextView tvName;
        TextView tvNoStore;
        TextView tvAvailable;
        Button btnPartner;
        LinearLayout layoutAddr;
        TextView valueCity, valueDistrict;

        ImageView imgGone1, imgGone2;

        public VH1(View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.image);
            tvDes = itemView.findViewById(R.id.txt_description);
            tvPoints = itemView.findViewById(R.id.tv_points);
            tvPercentage = itemView.findViewById(R.id.tv_percentage);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvName = itemView.findViewById(R.id.tv_name);
            btnPartner = itemView.findViewById(R.id.tv_partner);
            tvNoStore = itemView.findViewById(R.id.tv_no_store);
            // These visibilities come from the data present when the holder is created; bindData
            // sets them again for the current data.
            tvNoStore.setVisibility(data.storeListDetail != null ? View.GONE : View.VISIBLE);

            tvAvailable = itemView.findViewById(R.id.txt_available);
            tvAvailable.setVisibility(data.storeListDetail != null ? View.VISIBLE : View.GONE);

            layoutAddr = itemView.findViewById(R.id.container_province);
            layoutAddr.setVisibility(data.storeListDetail != null ? View.VISIBLE : View.GONE);

            valueCity = itemView.findViewById(R.id.value_province);
            valueDistrict = itemView.findViewById(R.id.value_distric);

            // The map icons beside province and district are hidden, so those fields show text
            // only.
            imgGone1 = itemView.findViewById(R.id.ic_store_map_pro);
            imgGone2 = itemView.findViewById(R.id.ic_store_map_dis);
            imgGone1.setVisibility(View.GONE);
            imgGone2.setVisibility(View.GONE);

            // Percentage is hidden in this header and never shown again here.
            tvPercentage.setVisibility(View.GONE);
        }

        public void bindData() {
            // Any other exception ends binding silently. A non-numeric score leaves the points
            // text empty.
            try {
                Context context = itemView.getContext();

                tvNoStore.setVisibility(data.storeListDetail != null ? View.GONE : View.VISIBLE);
                tvAvailable.setVisibility(data.storeListDetail != null ? View.VISIBLE : View.GONE);
                layoutAddr.setVisibility(data.storeListDetail != null ? View.VISIBLE : View.GONE);

                UIHelper.setImageUrl(context, imv, data.image, R.drawable.place_hole_image);

                tvName.setText(data.giftName);
                try {
                    tvPoints.setText(context.getString(R.string.label_points, Integer.parseInt(data.score)));
                } catch (Exception ex) {
                    tvPoints.setText("");
                }
                tvDes.loadDataWithBaseURL(null, data.description, "text/html; charset=utf-8", "UTF-8", null);

                btnPartner.setText(data.partnerName);

                // With no store, reading its province throws and is swallowed, leaving the old
                // texts; the address block is hidden in that case anyway.
                try {
                    valueCity.setText(data.storeListDetail.provinceName);
                    valueDistrict.setText(data.storeListDetail.districtName);
                } catch (Exception e) {

                }

                // status chooses the date line: "0" shows the expiry date, "1" a used label and
                // "2" an expired label. A null status is treated as "" and, like any other value,
                // leaves the text unchanged.
                switch (data.status == null ? "" : data.status) {
                    case "0":
                        try {
                            // Takes the text before the first space, splits it on "-" and prints
                            // the parts in reverse joined by "/", so "yyyy-MM-dd HH:mm" becomes
                            // "dd/MM/yyyy". With fewer than three parts the text is left as it
                            // was, and a null expireDate clears it.
                            String[] dateParts = data.expireDate.split(" ")[0].split("-");

                            if (dateParts.length > 2) {
                                tvDate.setText(itemView.getContext().getString(R.string.label_until) + " " + dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0]);
                            }
                        } catch (Exception ex) {
                            tvDate.setText("");
                        }

                        break;
                    case "1":
                        tvDate.setText(itemView.getContext().getString(R.string.label_used));
                        break;
                    case "2":
                        tvDate.setText(itemView.getContext().getString(R.string.label_expire));
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    class VH2 extends RecyclerView.ViewHolder {
        ImageView imvCheck;
        TextView tvName;
        TextView tvAddr;
        TextView tvDistance;

        VH2(View itemView) {
            super(itemView);
            imvCheck = itemView.findViewById(R.id.img_icon_check);
            tvName = itemView.findViewById(R.id.txt_name);
            tvAddr = itemView.findViewById(R.id.txt_address);
            tvDistance = itemView.findViewById(R.id.txt_distance);

            // This adapter offers no store selection, so the check icon is hidden.
            imvCheck.setVisibility(View.GONE);
        }

        /**
         * index is ignored: the gift carries exactly one store, and that store is always the one
         * shown.
         */
        public void bindData(int index) {
            final ModelLoyaltyGiftStore store = data.storeListDetail;
            tvName.setText(store.storeName);
            tvAddr.setText(store.address);
            // A zero distance hides the label. Otherwise it is fixed to two decimals with US
            // formatting, e.g. 3.456 becomes "3.46 Km".
            if (store.distance == 0) {
                tvDistance.setVisibility(View.GONE);
            } else {
                tvDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(String.format(Locale.US, "%.2f Km", store.distance));
            }
            itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.goStoreDetail(store);
            });
        }
    }
}
