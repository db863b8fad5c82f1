/*
 * Lists the gifts of one loyalty gift group, lets the user switch groups from a picker, and runs
 * the redeem flow for non-partner gifts. Callers must supply the groups and the current group
 * through setListGroups and setCurrentGroup before the view is created, because onCreateView and
 * getTitleString read them directly. getData picks the telco or the partner request by group type,
 * and getDataDone hands the returned items to the adapter. Tapping an item opens a detail pager,
 * and a confirmed redeem calls wsRedeemPoint and then shows a congratulation dialog that leads to
 * the redeemed gift's detail.
 */
package com.mq.myvtg.fragment.loyalty;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterLoyaltyList;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.dialog.DlgListItem;
import com.mq.myvtg.dialog.loyalty.DlgLoyaltyCongratulation;
import com.mq.myvtg.dialog.loyalty.DlgLoyaltyRedeemGift;
import com.mq.myvtg.model.ModelSimpleIdName;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGroup;
import com.mq.myvtg.model.loyalty.ModelLoyaltyItem;
import com.mq.myvtg.model.loyalty.ModelRedeemPoint;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtLoyaltyList extends BaseFrgmtSwipeRefresh implements ObserverManager.ObserverObj {
    /**
     * Key under which this fragment is registered with ObserverManager in onCreate and removed in
     * onDestroy.
     */
    private static final String ObserverID = "FRGMT_LOYALTY_LIST";

    /**
     * All groups offered in the category picker; selectedCategoryIndex refers to positions in this
     * list.
     */
    public List<ModelLoyaltyGroup> listGroups;
    private ModelLoyaltyGroup currentGroup;
    private TextView tvCategory, tvCity;
    private RecyclerView recyclerView;
    private AdapterLoyaltyList adapter;
    /**
     * Kept so that a second redeem tap is ignored while this dialog is still showing.
     */
    private DlgLoyaltyRedeemGift dialogRedeem;

    //Variables for search
    private List<ModelSimpleIdName> cities = new ArrayList<ModelSimpleIdName>(){{
        // Fixed choices for the city picker, with "ALL" first. The city button is hidden in
        // onCreateView, and picking a city only changes tvCity and the selection fields; getData
        // always sends the same cityId.
        add(new ModelSimpleIdName().setName("ALL"));
        add(new ModelSimpleIdName().setName("Vinh Phuc"));
        add(new ModelSimpleIdName().setName("Ha Noi"));
        add(new ModelSimpleIdName().setName("Sai Gon"));
        add(new ModelSimpleIdName().setName("Hai Phong"));
        add(new ModelSimpleIdName().setName("Thanh Hoa"));
        add(new ModelSimpleIdName().setName("Nghe An"));
        add(new ModelSimpleIdName().setName("Nam Dinh"));
        add(new ModelSimpleIdName().setName("Thai Binh"));
        add(new ModelSimpleIdName().setName("Phu Tho"));
        add(new ModelSimpleIdName().setName("Hai Duong"));
        add(new ModelSimpleIdName().setName("Yen Bai"));
        add(new ModelSimpleIdName().setName("Lao Cai"));
        add(new ModelSimpleIdName().setName("Quang Ninh"));
        add(new ModelSimpleIdName().setName("Hue"));
        add(new ModelSimpleIdName().setName("Ha Tinh"));
        add(new ModelSimpleIdName().setName("Quy Nhon"));
        add(new ModelSimpleIdName().setName("Phan Thiet"));
        add(new ModelSimpleIdName().setName("Khanh Hoa"));
        add(new ModelSimpleIdName().setName("Quang Ngai"));
    }};
    /**
     * Index of the highlighted row in each picker. selectedCategoryIndex is synced to currentGroup
     * in onCreateView by matching ids.
     */
    private int selectedCategoryIndex = 0, selectedCityIndex = 0;
    private ModelSimpleIdName selectedCity;

    /**
     * Returns this so the setters can be chained while the fragment is built before navigation.
     */
    public FrgmtLoyaltyList setListGroups(List<ModelLoyaltyGroup> data){
        listGroups = data;
        return this;
    }
    public FrgmtLoyaltyList setCurrentGroup(ModelLoyaltyGroup data){
        this.currentGroup = data;
        return this;
    }
    @Override
    protected boolean isShowBtnBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.register(this, ObserverID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.unregister(ObserverID);
    }

    @Override
    public void notification(Object... params) {
        // params[0] must be a String key. A missing or non-String first argument throws, and the
        // catch swallows it, so that notification is simply ignored.
        try {
            String key = (String)params[0];
            switch (key) {
                case "KEY_LOYALTY_INFO_REQUEST_DONE":
                    // Once the loyalty info request reports completion, refreshes the header with
                    // the rank and points currently held on client.
                    setupHeaderLoyalty(client.loyaltyRankInfo, client.loyaltyTotalPoints);
                break;
            }
        }catch (Throwable th){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            return contentView;
        }

        View view = inflater.inflate(R.layout.frgmt_loyalty_list, container, false);
        view.findViewById(R.id.btn_search_category).setOnClickListener((v) -> {
            showListCategoriesToChoose();
        });
        View searchCity = view.findViewById(R.id.btn_search_city);
        searchCity.setOnClickListener((v) -> {
            showListCitiesToChoose();
        });
        searchCity.setVisibility(View.GONE);//Currently hide this option
        tvCategory = (TextView) view.findViewById(R.id.value_category);
        tvCategory.setText(currentGroup.groupName);
        // Finds the current group's position by id so the picker opens with it marked. If no id
        // matches, the index keeps its previous value, which is 0 on first creation.
        for (int i = 0; i < listGroups.size(); ++i){
            if (listGroups.get(i).id.equals(currentGroup.id)) {
                selectedCategoryIndex = i;
                break;
            }
        }
        tvCity = (TextView) view.findViewById(R.id.value_city);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterLoyaltyList(adapterListener);
        recyclerView.setAdapter(adapter);

        setupSwipeRefresh(view);
        setupHeader(view);
        setupHeaderLoyalty(client.loyaltyRankInfo, client.loyaltyTotalPoints);
        // First load; the category picker calls getData again after it changes currentGroup.
        getData();
        return view;
    }

    private void goDetailForPartner(int pos){
        LogUtil.d("goDetailForPartner");
        // Partner groups open FrgmtLoyaltyDetail1 with every item of the group and the tapped
        // position, so the user can page through the rest.
        goNextHideTabbar(new FrgmtLoyaltyDetail1().setListItems(currentGroup.items, pos).setCurrentGroup(currentGroup));
    }

    private AdapterLoyaltyList.Listener adapterListener = new AdapterLoyaltyList.Listener(){
        @Override
        public void onItemClick(int position) {
            // Partner groups and other groups open different detail screens, each starting at the
            // tapped row.
            if (currentGroup.isPartner())
                goDetailForPartner(position);
            else
               goNextHideTabbar(new FrgmtLoyaltyDetail().setListItems(currentGroup.items, position).setCurrentGroup(currentGroup));

        }

        @Override
        public void onItemRedeem(ModelLoyaltyItem model, boolean isRedeem, int pos) {
            // isRedeem separates the redeem button from a plain tap; a plain tap navigates exactly
            // as onItemClick does.
            if (isRedeem){
                // Partner gifts cannot be redeemed from this list, so the redeem tap does nothing
                // for them.
                if (currentGroup.isPartner())
                    return;
                // Stops a fast double tap from stacking a second confirmation dialog.
                if (dialogRedeem != null && dialogRedeem.isShowing())
                    return;
                dialogRedeem = new DlgLoyaltyRedeemGift(getActivity()).setModel(model);
                dialogRedeem.setListener(new DlgLoyaltyRedeemGift.Listener() {
                    @Override
                    public void onBtnConfirm(ModelLoyaltyItem model) {
                        redeemGift(model);
                    }

                    @Override
                    public void onBtnCancel() {

                    }
                }).show();
              }else{
                if (currentGroup.isPartner())
                    goDetailForPartner(pos);
                else
                   goNextHideTabbar(new FrgmtLoyaltyDetail().setListItems(currentGroup.items, pos).setCurrentGroup(currentGroup));
            }
        }
    };

    @Override
    protected String getTitleString() {
        return currentGroup.groupName;
    }

    private void showListCategoriesToChoose(){
        // With no groups passed in there is nothing to pick from, so no dialog opens.
        if (listGroups == null || listGroups.size() == 0)
            return;

        List<DlgListItem.Model> temp = new ArrayList<DlgListItem.Model>();
        for (int i = 0; i < listGroups.size(); ++i){
            // Each row carries the group name and icon URL, and only the row at
            // selectedCategoryIndex is marked as selected.
            temp.add(new DlgListItem.Model(listGroups.get(i).groupName, listGroups.get(i).iconUrl, i == selectedCategoryIndex));
        }

        new DlgListItem(getActivity(), temp, (dialog, position) -> {
            dialog.dismiss();
            // Updates the index, group, label and header title together, hands the adapter no
            // items for the new group, and then requests that group's gifts.
            selectedCategoryIndex = position;
            currentGroup = listGroups.get(position);
            tvCategory.setText(currentGroup.groupName);
            setHeaderTitle(currentGroup.groupName);
            adapter.setData(null, currentGroup);
            getData();
        }).show();
    }

    private void showListCitiesToChoose(){
        if (cities == null || cities.size() == 0)
            return;

        List<DlgListItem.Model> temp = new ArrayList<DlgListItem.Model>();
        for (int i = 0; i < cities.size(); ++i){
            temp.add(new DlgListItem.Model(cities.get(i).name, 0, i == selectedCityIndex));
        }

        new DlgListItem(getActivity(), temp, (dialog, position) -> {
            dialog.dismiss();
            selectedCityIndex = position;
            selectedCity = cities.get(position);
            tvCity.setText(selectedCity.name);
        }).show();
    }

    @Override
    protected void getData() {
        super.getData();

        HashMap<String, Object> params = new HashMap<>();
        // Telco groups are fetched by gift type alone. Other groups use the partner request, which
        // asks only for page 1 with a limit of 200 items.
        if (currentGroup.isTelco()){
             params.put("giftTypeId", currentGroup.id);
             requestList("wsGetListTelcoGiftByGiftType", params, ModelLoyaltyItem.class, new RequestFinishListener() {
                 @Override
                 public void onRequestFinish(boolean isGood, Object obj) {
                     getDataDone(isGood, obj, null);
                 }
             });
        }else{
             params.put("page", 1);
             params.put("limit", 200);
             params.put("cityId", "");
             params.put("giftTypeId", currentGroup.id);
             requestList("wsGeListPartnerGiftByGiftType", params, ModelLoyaltyItem.class, new RequestFinishListener() {
                 @Override
                 public void onRequestFinish(boolean isGood, Object obj) {
                     getDataDone(isGood, obj, null);
                 }
             }, null,"wsResponse.object", null);
        }
    }

    @Override
    protected boolean getDataDone(boolean isGood, Object obj, String error) {
        // When the base class reports that it handled the result, the list is left unchanged;
        // otherwise obj is taken as the item list for the current group.
        if (super.getDataDone(isGood, obj, error))
            return true;

        // The cast matches the ModelLoyaltyItem.class element type requested in getData.
        List<ModelLoyaltyItem> data = (List<ModelLoyaltyItem>) obj;
        adapter.setData(data, currentGroup);

        return true;
    }

    private void redeemGift(ModelLoyaltyItem model){
        // The list is hidden while the redeem request runs and shown again in the callback,
        // whether or not the request succeeded.
        showOnScreenLoadingIndicator();
        recyclerView.setVisibility(View.GONE);

        HashMap<String, Object> params = new HashMap<>();
        // The subscriber number is sent both as isdn and as staffUser; the point, type, amount and
        // gift fields come from the chosen item.
        params.put("isdn", client.getIsdn());
        params.put("transferType", model.transferType);
        params.put("pointAmount", model.giftPoint);
        params.put("datatype", model.dataType);
        params.put("staffUser", client.getIsdn());
        params.put("amountGift", model.amountGift);
        params.put("giftId", model.giftId);

        requestObject("wsRedeemPoint", params, ModelRedeemPoint.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isGood, Object obj) {
                hideOnScreenLoadingIndicator();
                recyclerView.setVisibility(View.VISIBLE);
                // Only a successful redeem goes on to the congratulation dialog.
                if (isGood){
                   redeemGiftDone(model);
                }
            }
        }, null, null, "wsResponse.message");
    }

    private void redeemGiftDone(ModelLoyaltyItem model){
        new DlgLoyaltyCongratulation(getActivity()).setListener(() -> {
            // Looks up the redeemed gift in the current group by giftId so the detail pager opens
            // on it. If nothing matches, pos stays 0 and the first item is shown.
            int pos = 0;
            for (int i = 0; i < currentGroup.items.size(); ++i){
                if (model.giftId == currentGroup.items.get(i).giftId) {
                    pos = i;
                    break;
                }
            }
            goNextHideTabbar(new FrgmtLoyaltyDetail().setListItems(currentGroup.items, pos).setCurrentGroup(currentGroup));
        }).show();
    }
}
