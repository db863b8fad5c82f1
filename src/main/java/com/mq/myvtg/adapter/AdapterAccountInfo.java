/*
 * A RecyclerView adapter for an account screen shows three fixed rows followed by one row per
 * subscribed service. Row 0 is the call balance card, row 1 the data balance, row 2 a nested list
 * of data packages, and each later row is one service. Each setter replaces its piece of state and
 * redraws every row. The prepaid or postpaid mode is fixed at construction and decides which
 * balance rows the first card shows. Clicks go to the Listener, and every handler checks for null
 * so that clicks after clear() are ignored.
 */
package com.mq.myvtg.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.model.ModelCallAccountDetail;
import com.mq.myvtg.model.ModelCallAccountItemOther;
import com.mq.myvtg.model.ModelDataAccountDetail;
import com.mq.myvtg.model.ModelDataVolumeLevel;
import com.mq.myvtg.model.ModelMainPackage;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterAccountInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Listener listener;
    private boolean isPrepaid ;
    /**
     * Starts as an empty instance, so row 2 can read dataInfo.dataPackages before setDataInfo has
     * ever been called.
     */
    private ModelDataAccountDetail dataInfo = new ModelDataAccountDetail();
    /**
     * Stays null until setCallInfo is called, and the call card then binds without filling any
     * amounts.
     */
    private ModelCallAccountDetail callInfo;
    private Resources res;
    private Client client;

    /**
     * The adapter owns this list and only copies into it, so later changes to the caller's list
     * are not seen. The Listener receives this same internal list on service clicks.
     */
    private List<ModelServiceItem> listServices = new ArrayList<>();

    /**
     * isPrepaid cannot change afterwards, and each call card holder reads it once when it is
     * created to choose its rows.
     */
    public AdapterAccountInfo(boolean isPrepaid, Listener listener, Resources res, Client client) {
        this.listener = listener;
        this.isPrepaid = isPrepaid;
        this.res = res;
        this.client = client;
    }

    /**
     * Drops the outside references but does not redraw. Later clicks are ignored because every
     * click handler returns early when listener is null.
     */
    public void clear(){
        this.client = null;
        this.res = null;
        this.listener = null;
    }

    public void setCallInfo(ModelCallAccountDetail data){
        this.callInfo = data;
        // A full redraw also rebinds rows that did not change, such as the services.
        notifyDataSetChanged();
    }

    public void setDataInfo(ModelDataAccountDetail data){
        this.dataInfo = data;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the adapter with no service rows. For example, a list of two
     * services gives getItemCount() = 5.
     */
    public void setListServices(List<ModelServiceItem> list){
        this.listServices.clear();
        if(list != null && list.size() > 0) this.listServices.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases match the only values getItemViewType returns: 0, 1 and 2 for the fixed rows
        // and 3 for every service row.
        switch (viewType){
            case 0:
                return new ViewHolderCallInfo(LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.cell_acc_1, parent, false));
            case 1:
                return new ViewHolderDataInfo(LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.cell_acc_2, parent, false));
            case 2:
                return new ViewHolderSubDataInfo(LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.cell_acc_3_new, parent, false));
            case 3:
                return new ViewHolderService(LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.cell_acc_4, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder type is bound from the shared adapter state. A service holder's index is the
        // position minus the three fixed rows, so position 3 maps to listServices index 0.
        if(holder instanceof ViewHolderCallInfo) {
            ((ViewHolderCallInfo) holder).bindData();
        }else if(holder instanceof ViewHolderDataInfo){
            ((ViewHolderDataInfo) holder).bindData();
        }else if(holder instanceof ViewHolderSubDataInfo){
            ((ViewHolderSubDataInfo) holder).bindData(dataInfo.dataPackages);
        }else if(holder instanceof ViewHolderService) {
            ((ViewHolderService) holder).bindData(position - 3);
        }
    }

    @Override
    public int getItemCount() {
        // The three fixed rows are always counted, so the count is at least 3 even with no
        // services.
        return listServices.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 keep their own type, and any later position maps to 3. For example,
        // position 1 gives type 1 and position 7 gives type 3.
        if(position < 3) return position;
        return 3;
    }

    /**
     * Shows the main and promotional balances with a recharge button in prepaid mode, and the
     * temporary charge and debts in postpaid mode.
     */
    class ViewHolderCallInfo extends RecyclerView.ViewHolder{
        private LinearLayout llVoice, layoutOthers;
        private TableRow trBasicBal, trPromBal, trTempCharging, trDebt, trPreMonthDebt;
        private TextView tvHanTKC, tvHanTKKM, tvSoTienTKC, tvSoTienTKKM;
        private TextView tvTempCharging, tvDebt, tvPreMonthDebt;
        private Button btNapCuoc;
        public ViewHolderCallInfo(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            trBasicBal = (TableRow) itemView.findViewById(R.id.basic_balance);
            trPromBal = (TableRow) itemView.findViewById(R.id.prom_balance);
            btNapCuoc = (Button) itemView.findViewById(R.id.btn_nap_cuoc);

            btNapCuoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener == null) return;
                    listener.onClickRecharge();
                }
            });

            // The views for both modes are looked up whatever the mode, because the visibility
            // switch below touches rows from both sets.
            setupViewTraTruoc();
            setupViewTraSau();

            // Visibility is decided once, when the view is created, because isPrepaid never
            // changes for this adapter.
            if(isPrepaid){
                trBasicBal.setVisibility(View.VISIBLE);
                trPromBal.setVisibility(View.VISIBLE);
                btNapCuoc.setVisibility(View.VISIBLE);

                trTempCharging.setVisibility(View.GONE);
                trDebt.setVisibility(View.GONE);
                trPreMonthDebt.setVisibility(View.GONE);
            }else {
                trBasicBal.setVisibility(View.GONE);
                trPromBal.setVisibility(View.GONE);
                btNapCuoc.setVisibility(View.GONE);

                trTempCharging.setVisibility(View.VISIBLE);
                trDebt.setVisibility(View.VISIBLE);
                trPreMonthDebt.setVisibility(View.VISIBLE);
            }


            llVoice = (LinearLayout) itemView.findViewById(R.id.ll_voice_balance);
        }

        private void setupViewTraTruoc() {
            tvHanTKC = (TextView) itemView.findViewById(R.id.tv_han_tk_chinh);
            tvHanTKKM = (TextView) itemView.findViewById(R.id.tv_han_tk_km);
            tvSoTienTKC = (TextView) itemView.findViewById(R.id.tv_so_tien_tk_chinh);
            tvSoTienTKKM = (TextView) itemView.findViewById(R.id.tv_so_tien_tk_km);
            layoutOthers = (LinearLayout) itemView.findViewById(R.id.layout_others);
        }

        private void setupViewTraSau() {
            trTempCharging = (TableRow) itemView.findViewById(R.id.temp_charging);
            trDebt = (TableRow) itemView.findViewById(R.id.debt);
            trPreMonthDebt = (TableRow) itemView.findViewById(R.id.pre_month_debt);


            tvTempCharging = (TextView) itemView.findViewById(R.id.tv_so_tien_no_cuoc_tam_tinh);
            tvDebt = (TextView) itemView.findViewById(R.id.tv_so_tien_no_cuoc_con_lai);
            tvPreMonthDebt = (TextView) itemView.findViewById(R.id.tv_so_tien_no_cuoc_thang_truoc);

        }

        public void bindData(){
            // With no call data the card stays visible and keeps whatever text the layout or an
            // earlier bind left in it.
            if(callInfo == null) {
                llVoice.setVisibility(View.VISIBLE);
                return;
            }

            llVoice.setVisibility(View.VISIBLE);
            if(isPrepaid){
                Context context = itemView.getContext();
                // A missing main account or amount is shown as a formatted zero.
                double soTienTKC = callInfo.mainAcc != null
                        && callInfo.mainAcc.money != null
                        ? callInfo.mainAcc.money : 0;
                tvSoTienTKC.setText(UIHelper.formatCurrency(context, soTienTKC));

                // A date is formatted only for a positive timestamp. Otherwise an empty string is
                // put into the expiry label.
                String expireDateStr = callInfo.mainAcc != null
                        && (callInfo.mainAcc.expiredDate != null)
                        && (callInfo.mainAcc.expiredDate > 0)
                        ? DateUtil.milliSecondToString(callInfo.mainAcc.expiredDate, "dd/MM/yyyy")
                        : "";
                tvHanTKC.setText(context.getString(R.string.label_expire_date, expireDateStr));

                double soTienTKKM = callInfo.promAcc != null
                        && callInfo.promAcc.money != null
                        ? callInfo.promAcc.money : 0;
                tvSoTienTKKM.setText(UIHelper.formatCurrency(context, soTienTKKM));

                String expiredDatePromo = callInfo.promAcc != null
                        && (callInfo.promAcc.expiredDate != null)
                        && (callInfo.promAcc.expiredDate > 0)
                        ? DateUtil.milliSecondToString(callInfo.promAcc.expiredDate, "dd/MM/yyyy")
                        : "";

                tvHanTKKM.setText(context.getString(R.string.label_expire_date, expiredDatePromo));

                btNapCuoc.setVisibility(View.VISIBLE);

                // A recycled holder already holds rows from its last bind, so they are cleared
                // before new ones are added, even when others is null.
                layoutOthers.removeAllViews();
                // When others is null the list stays empty after the clear above.
                if(callInfo.others == null) return;
                for(int i = 0; i < callInfo.others.size(); i++){
                    ModelCallAccountItemOther item = callInfo.others.get(i);
                    View rowView = LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.cell_acc_1_other, layoutOthers, false);
                    TextView txtName = (TextView) rowView.findViewById(R.id.txt_name);
                    TextView txtValue = (TextView) rowView.findViewById(R.id.txt_value);
                    TextView txtDateExpired = (TextView) rowView.findViewById(R.id.txt_dt_expired);
                    txtName.setText(item.name);
                    // Every ".00" in the value text is removed, so "150.00" becomes "150".
                    txtValue.setText(item.value.replace(".00", ""));
                    txtDateExpired.setText(DateUtil.milliSecondToString(item.expiredDate, "dd/MM/yyyy"));
                    layoutOthers.addView(rowView);
                }

            }else{ // tra sau
                Context context = itemView.getContext();
                // Postpaid amounts that are null are shown as zero.
                tvTempCharging.setText(UIHelper.formatCurrency(context,
                        callInfo.prePost == null ? 0 : callInfo.prePost));
                tvDebt.setText(UIHelper.formatCurrency(context,
                        callInfo.debPost == null ? 0 : callInfo.debPost));
                tvPreMonthDebt.setText(UIHelper.formatCurrency(context,
                        callInfo.debPreMonthPost != null
                                ? callInfo.debPreMonthPost : 0));

            }
        }
    }

    /**
     * Shows the total data volume, formatted as megabytes when it is a whole number.
     */
    class ViewHolderDataInfo extends RecyclerView.ViewHolder{
        private TextView tvLLData, tvHanTKDataChinh;
        private LinearLayout llDataBalance;
        public ViewHolderDataInfo(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            llDataBalance = (LinearLayout) itemView.findViewById(R.id.ll_data_balance);
            tvHanTKDataChinh = (TextView) itemView.findViewById(R.id.tv_han_tk_data_chinh);
            tvLLData = (TextView) itemView.findViewById(R.id.tv_ll_data);
            ImageView icon = (ImageView) itemView.findViewById(R.id.ic_data_balance);
            // Tints the data icon using the Resources passed to the adapter.
            Utils.setTintedDrawable(res, icon);
        }

        public void bindData(){
            // dataInfo is null only if setDataInfo(null) was called. The section stays visible
            // with its earlier text.
            if(dataInfo == null) {
                llDataBalance.setVisibility(View.VISIBLE);
                return;
            }

            // has data
            llDataBalance.setVisibility(View.VISIBLE);

            // totalVolumeStr is preferred, and a text "null" in any case counts as missing, so
            // totalVolume is used instead. The second check is case-sensitive.
            String volume = dataInfo.totalVolumeStr;
            if(volume == null || volume.equalsIgnoreCase("null")) {
                volume = dataInfo.totalVolume;
            }

            if (volume == null || volume.equals("null")) {
                volume = "";
            }

            // -1 marks a parse failure. For example, "" or "1.5" stays -1 and is shown as raw
            // text, while "2048" is passed to formatMB as 2048. A volume that is literally "-1" is
            // also shown raw.
            int intVolume = -1;
            try {
                intVolume = Integer.parseInt(volume);
            }catch (Exception e){
            }

            if (intVolume != -1) {
                volume = UIHelper.formatMB(itemView.getContext(), intVolume);
            }
            tvLLData.setText(volume);
        }
    }

    /**
     * Hosts an inner list of data packages inside the outer list.
     */
    class ViewHolderSubDataInfo extends RecyclerView.ViewHolder{
        ListDataPackageAdapter adapter;
        RecyclerView recyclerView;
        TextView headerDataPackages;
        public ViewHolderSubDataInfo(View itemView) {
            super(itemView);
            // The field is always null at this point, so the inner list and its adapter are set up
            // exactly once for each holder.
            if (recyclerView == null) {
                recyclerView = (RecyclerView) itemView.findViewById(R.id.listDataPackages);
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                // Turning off nested scrolling lets the outer list do all the scrolling instead of
                // the inner one.
                recyclerView.setNestedScrollingEnabled(false);
                // The handler reads listener when the click happens, so a clear() made later is
                // respected.
                adapter = new ListDataPackageAdapter(new ListDataPackageAdapter.ItemHandler() {
                    @Override
                    public void onButtonPurchaseCLick(ModelDataVolumeLevel volumeLevel, ModelMainPackage dataPackage) {
                        if(listener == null) return;
                        listener.onClickPurchase(volumeLevel, dataPackage);
                    }

                    @Override
                    public void onButtonChangeClick() {
                        if(listener == null) return;
                        listener.onClickDataCharge();
                    }
                });

                // The client is read once when the holder is built, so a later clear() does not
                // reach inner adapters that already exist.
                adapter.setClient(client);
                recyclerView.setAdapter(adapter);
            }
            headerDataPackages = (TextView) itemView.findViewById(R.id.headerDataPackages);
        }

        public void bindData(List<ModelMainPackage> dataPackages){
            // A null or empty list hides the header and empties the inner adapter.
            if (dataPackages == null || dataPackages.isEmpty()){
                headerDataPackages.setVisibility(View.GONE);
                adapter.setData(new ArrayList<ModelMainPackage>());

            } else {
                headerDataPackages.setVisibility(View.VISIBLE);
                adapter.setData(dataPackages);
            }
        }
    }

    /**
     * One row per subscribed service. The first row carries the section header and the last row
     * carries the subscribe-more button.
     */
    class ViewHolderService extends RecyclerView.ViewHolder{
        private Button btnDangKy;
        private LinearLayout llServices;
        private ImageView icService;
        private TextView tvTen, tvMoTa;
        private View header;
        public ViewHolderService(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            llServices = (LinearLayout) itemView.findViewById(R.id.ll_services);
            tvTen = (TextView) itemView.findViewById(R.id.tv_ten_dv);
            tvMoTa = (TextView) itemView.findViewById(R.id.tv_mota_dv);
            header = itemView.findViewById(R.id.label_header);
            btnDangKy = (Button) itemView.findViewById(R.id.btn_dang_ky_them_dv);
            // Hidden at creation; bindData shows it only on the last service row.
            btnDangKy.setVisibility(View.GONE);
            btnDangKy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener == null) return;
                    listener.onClickSubMore();
                }
            });

            icService = (ImageView) itemView.findViewById(R.id.ic_service);
            Utils.setTintedDrawable(res, icService);
        }

        /**
         * index is the position minus 3, as computed in onBindViewHolder.
         */
        public void bindData(final int index){
            final ModelServiceItem item = listServices.get(index);

            if(listServices.size() == 0){
                llServices.setVisibility(View.GONE);
                return;
            }else{
                llServices.setVisibility(View.VISIBLE);
            }

            btnDangKy.setVisibility(View.VISIBLE);

            // With three services, only index 2 shows the button and only index 0 shows the
            // header.
            btnDangKy.setVisibility(index == listServices.size()-1 ? View.VISIBLE : View.GONE);
            header.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            tvTen.setText(item.name);
            tvMoTa.setText(item.getShortDes());

            // Loads the icon from its URL as a circle and falls back to ic_service.
            UIHelper.setImageUrlCircle(itemView.getContext(), icService, item.iconUrl, R.drawable.ic_service);

            // The click handlers are set again on every bind, so a recycled holder reports the
            // index of its current row. The name and the description report the same list and
            // index.
            tvMoTa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onClickSubscribedItem(listServices, index);
                }
            });
            tvTen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onClickSubscribedItem(listServices, index);
                }
            });
        }
    }

    /**
     * Implemented by the screen that hosts the list. Each method is called only while a listener
     * is set.
     */
    public interface Listener{
        void onClickRecharge();
        void onClickSubMore();
        void onClickPurchase(ModelDataVolumeLevel volumeLevel, ModelMainPackage dataPackage);
        void onClickDataCharge();
        void onClickSubscribedItem(List<ModelServiceItem> services, int index);
    }
}
