/*
 * Shows a loyalty gift's detail as a list: position 0 is a header with the gift's image, name,
 * points, HTML description and province/district pickers, and each later position is one store
 * row. Store rows come from the list given to setListStore, or from the gift's own store list
 * until one is given. While collapsed, only the first countCollapse stores are shown, and the last
 * visible row carries a "show more" button that raises the limit by three. Tapping a row's check
 * icon leaves at most one store selected, and the redeem button in the surrounding view hands that
 * store to the listener. setData must come first, because the list stays empty without data.
 */
package com.mq.myvtg.adapter.loyalty;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.loyalty.ModelLoyaltyDetail;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGiftStore;
import com.mq.myvtg.util.Enum;
import com.mq.myvtg.util.UIHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterLoyaltyDetail1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEWTYPE_01 = 1;
    private static final int VIEWTYPE_02 = 2;

    /**
     * Gift being shown. getItemCount returns 0 while it is null, so the holders, which read it
     * directly, are only built after setData.
     */
    private ModelLoyaltyDetail data;
    /**
     * Stores from setListStore; while null, getCurrentListStore falls back to
     * data.storeListDetail.
     */
    private List<ModelLoyaltyGiftStore> listStore = null;

    private final Listener listener;
    private final View parentView;

    /**
     * Redeem button, found once in parentView and then cached by updateParentView.
     */
    private Button btnRedeem;

    /**
     * Last province and district text passed in, applied when the header holder is created.
     */
    private String currentProvince;
    private String currentDistrict;
    /**
     * True while store rows are capped at countCollapse; cleared once the limit reaches the list
     * size.
     */
    private boolean listStoreCollape = true;
    private int countCollapse = 3; // stores shown while the list is collapsed, grows by 3 on "show more"


    public AdapterLoyaltyDetail1(View parentView, Listener listener) {
        this.parentView = parentView;
        this.listener = listener;
    }

    public void setData(ModelLoyaltyDetail data) {
        this.data = data;
        updateParentView();
        notifyDataSetChanged();
    }

    public ModelLoyaltyDetail getData() {
        return data;
    }

    /**
     * Updates the header directly through viewholder1 instead of rebinding the list; if the header
     * is not built yet, the stored value is applied when it is.
     */
    public void setProvince(String province) {
        this.currentProvince = province;
        if (viewholder1 != null) {
            viewholder1.tvProvince.setText(province);
        }
    }

    public void setDistrict(String district) {
        this.currentDistrict = district;
        if (viewholder1 != null) {
            viewholder1.tvDistrict.setText(district);
        }

    }

    /**
     * countCollapse and listStoreCollape keep their values, so the new list is shown with the
     * collapse state reached on the old one.
     */
    public void setListStore(ArrayList<ModelLoyaltyGiftStore> listStore) {
        this.listStore = listStore;
        updateParentView();
        notifyDataSetChanged();
    }

    private List<ModelLoyaltyGiftStore> getCurrentListStore() {
        return listStore == null ? data.storeListDetail : listStore;
    }

    /**
     * Re-attaches the redeem click handler each time the data, the list or the selection changes;
     * with no parentView there is no button to wire. The handler looks up the selection at click
     * time, not when attached.
     */
    private void updateParentView() {
        if (parentView == null) {
            return;
        }
        if (btnRedeem == null) {
            btnRedeem = parentView.findViewById(R.id.btn_redeem);
        }
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRedeemClick(getSelectedStore());
            }
        });
    }

    /**
     * Returns the first store flagged isCheck, or null when none is; the redeem listener then
     * receives that null.
     */
    private ModelLoyaltyGiftStore getSelectedStore() {
        for (ModelLoyaltyGiftStore store : getCurrentListStore()) {
            if (store.isCheck)
                return store;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEWTYPE_01:
                // The newest header holder is kept so setProvince and setDistrict can reach its
                // text views.
                viewholder1 = new VH1(inflater.inflate(R.layout.cell_loyalty_detail_partner_01, parent, false));
                return viewholder1;
            case VIEWTYPE_02:
                return new VH2(inflater.inflate(R.layout.cell_loyalty_detail_partner_02, parent, false));
        }
        // Unknown view types yield null; getItemViewType only returns the two handled types.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case VIEWTYPE_01:
                VH1 vh1 = (VH1) holder;
                vh1.bindData(position);
                break;
            case VIEWTYPE_02:
                VH2 vh2 = (VH2) holder;
                // Store rows start at position 1 because position 0 is the header, so position 1
                // maps to store index 0.
                vh2.bindData(position - 1);
                break;
        }
    }

    /**
     * One header row plus the visible stores. Example: collapsed with countCollapse 3 and 5 stores
     * gives min(3, 5) + 1 = 4 rows; expanded gives 5 + 1 = 6.
     */
    @Override
    public int getItemCount() {
        if (data == null)
            return 0;
        int count = 0;
        if (listStoreCollape)
            count = Math.min(countCollapse, getCurrentListStore().size());
        else
            count = getCurrentListStore().size();

        count++;

        return count;
    }

    /**
     * True only while collapsed and some stores are still hidden, e.g. 5 stores with a limit of 3.
     */
    private boolean needShowMore() {
        return listStoreCollape && getCurrentListStore().size() > countCollapse;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEWTYPE_01;

        return VIEWTYPE_02;
    }

    /**
     * Header holder from the latest onCreateViewHolder call; null until the header is first
     * created.
     */
    VH1 viewholder1;

    class VH1 extends RecyclerView.ViewHolder {
        ImageView imv;
        WebView tvDes;
        TextView tvProvince;
        TextView tvDistrict;
        TextView tvPoints;
        TextView tvPercentage;
        TextView tvDate;
        TextView tvName;
        TextView tvNoStore;
        Button btnPartner;

        VH1(View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.image);
            tvDes = itemView.findViewById(R.id.txt_description);
            tvPoints = itemView.findViewById(R.id.tv_points);
            tvPercentage = itemView.findViewById(R.id.tv_percentage);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNoStore = itemView.findViewById(R.id.tv_no_store);
            btnPartner = itemView.findViewById(R.id.tv_partner);

            // Percentage and date are hidden in this header, and nothing here shows them again.
            tvPercentage.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);

            // The partner name is set once at creation, not in bindData, so a later setData does
            // not change it on an existing header.
            btnPartner.setText(data.partnerName);

            View btn_search_province = itemView.findViewById(R.id.btn_search_province);
            View btn_search_district = itemView.findViewById(R.id.btn_search_district);

            btn_search_province.setOnTouchListener(onTouch);
            btn_search_district.setOnTouchListener(onTouch);

            tvProvince = itemView.findViewById(R.id.value_province);
            tvDistrict = itemView.findViewById(R.id.value_distric);

            // Picks up values passed to setProvince or setDistrict before this header existed.
            tvProvince.setText(currentProvince);
            tvDistrict.setText(currentDistrict);
        }

        public void bindData(int position) {
            Context context = itemView.getContext();

            // The first gallery image is preferred; imageUrl is used only when the gallery is
            // empty.
            if (data.imageList.size() > 0) {
                UIHelper.setImageUrl(context, imv, data.imageList.get(0), R.drawable.place_hole_image);
            } else
                UIHelper.setImageUrl(context, imv, data.imageUrl, R.drawable.place_hole_image);

            tvName.setText(data.giftName);

            tvPoints.setText(context.getString(R.string.label_points, data.giftPoint));

            tvDes.loadDataWithBaseURL(null, data.description, "text/html; charset=utf-8", "UTF-8", null);

            // The "no store" notice shows only when the current store list is empty.
            tvNoStore.setVisibility(getCurrentListStore().size() > 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Reacts on ACTION_UP and returns false, so the event is not consumed and the views keep
         * their usual touch handling.
         */
        private View.OnTouchListener onTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    switch (v.getId()) {
                        case R.id.btn_search_district:
                            listener.gotoSearch(Enum.ProvinceType.District);
                            break;
                        case R.id.btn_search_province:
                            listener.gotoSearch(Enum.ProvinceType.Province);
                            break;
                    }
                }
                return false;
            }
        };
    }

    class VH2 extends RecyclerView.ViewHolder {
        ImageView imvCheck;
        TextView tvName;
        TextView tvAddr;
        TextView tvDistance;
        Button btnShowMore;

        VH2(View itemView) {
            super(itemView);
            imvCheck = itemView.findViewById(R.id.img_icon_check);
            tvName = itemView.findViewById(R.id.txt_name);
            tvAddr = itemView.findViewById(R.id.txt_address);
            tvDistance = itemView.findViewById(R.id.txt_distance);
            btnShowMore = itemView.findViewById(R.id.btn_show_more);
        }

        public void bindData(final int index) {
            // index is already shifted past the header, so it addresses the store list directly.
            final ModelLoyaltyGiftStore store = getCurrentListStore().get(index);

            imvCheck.setImageResource(store.isCheck ? R.drawable.ic_select_green : R.drawable.ic_circle_gray);
            tvName.setText(store.storeName);
            tvAddr.setText(store.address);
            // A zero distance hides the label. Otherwise it gets grouping and up to two decimals,
            // e.g. 1234.567 becomes "1,234.57Km" with English locale symbols.
            if (store.distance == 0) {
                tvDistance.setVisibility(View.GONE);
            } else {
                DecimalFormat f = new DecimalFormat("#,###.##");
                tvDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(f.format(store.distance) + "Km");
            }

            itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.goStoreDetail(store);
            });

            // Toggles the tapped store and clears all others, so at most one stays checked;
            // tapping a checked store leaves none. The full refresh redraws every check icon and
            // re-attaches the redeem handler.
            imvCheck.setOnClickListener(v -> {
                for (int i = 0; i < getCurrentListStore().size(); i++) {
                    if (i == index)
                        getCurrentListStore().get(i).isCheck = !getCurrentListStore().get(i).isCheck;
                    else
                        getCurrentListStore().get(i).isCheck = false;
                }
                updateParentView();
                notifyDataSetChanged();
            });

            // Raises the limit by three and stays collapsed only if stores are still hidden.
            // Example: with 7 stores, limit 3 becomes 6, and 6 < 7 keeps the list collapsed with
            // the button on the sixth row; another tap gives 9 and the list expands.
            btnShowMore.setOnClickListener(v -> {
                countCollapse = countCollapse + 3;
                listStoreCollape = countCollapse < getCurrentListStore().size();
                notifyDataSetChanged();
            });
            // The button appears only on the last visible store row (index countCollapse - 1), and
            // only while more stores are hidden.
            if (needShowMore() && index == countCollapse - 1)
                btnShowMore.setVisibility(View.VISIBLE);
            else
                btnShowMore.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for redeeming the selected store, opening the province or district search, and
     * opening a store's detail.
     */
    public interface Listener {
        void onRedeemClick(ModelLoyaltyGiftStore selectedStore);

        void gotoSearch(Enum.ProvinceType type);

        void goStoreDetail(ModelLoyaltyGiftStore store);
    }
}
