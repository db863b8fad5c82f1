/*
 * Shows a swipeable pager of loyalty gifts, one page per item of listItems, and lets the user
 * redeem the gift on screen. Each page's detail is fetched with wsGetTelecomGiftDetail by giftId
 * and bound into a RecyclerView through AdapterLoyaltyDetail. The redeem button opens a confirm
 * dialog, and confirming calls redeemGift with the type of currentGroup. Telco gifts go to
 * wsRedeemPoint and Partner gifts to wsExchangeGiftAndReturnExchageCode. A successful redeem shows
 * a congratulation dialog; for Partner gifts, its listener looks up the new gift in the exchange
 * history and opens its detail screen. setListItems and setCurrentGroup must both be called before
 * pages are shown or redeemed.
 */
package com.mq.myvtg.fragment.loyalty;

import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterLoyaltyDetail;
import com.mq.myvtg.base.BaseFrgmtPagerDetail;
import com.mq.myvtg.dialog.loyalty.DlgLoyaltyCongratulation;
import com.mq.myvtg.dialog.loyalty.DlgLoyaltyRedeemGift;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.model.loyalty.ModelGiftPartnerHistory;
import com.mq.myvtg.model.loyalty.ModelLoyaltyDetail;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGiftStore;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGroup;
import com.mq.myvtg.model.loyalty.ModelLoyaltyItem;
import com.mq.myvtg.model.loyalty.ModelRedeemPoint;
import com.mq.myvtg.model.loyalty.MyGift;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtLoyaltyDetail extends BaseFrgmtPagerDetail implements ObserverManager.ObserverObj {
    private static final String ObserverID = "FRGMT_LOYALTY_DETAIL";
    /**
     * Shared by every page, so a redeem dialog that is already showing blocks another from
     * opening, whichever page's button is pressed.
     */
    private DlgLoyaltyRedeemGift dialog;

    /**
     * Holds the caller's list itself, not a copy; pager positions index straight into it.
     */
    protected List<ModelLoyaltyItem> listItems = new ArrayList<>();
    protected ModelLoyaltyGroup currentGroup;

    @Override
    public void notification(Object... obj) {
        try {
            String key = (String) obj[0];
            switch (key) {
                case "KEY_LOYALTY_INFO_REQUEST_DONE":

                    break;
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the fragment receives notifications under
        // ObserverID for its whole lifetime, not only while visible.
        ObserverManager.register(this, ObserverID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.unregister(ObserverID);
    }

    /**
     * A non-null list replaces the current one and sets the page count; for example, five items
     * with indexClick 2 give setPageCount(5, 2). A null list only swaps a non-empty list for an
     * empty one and leaves the page count as it was.
     */
    public FrgmtLoyaltyDetail setListItems(List<ModelLoyaltyItem> inputListItems, int indexClick) {
        if (inputListItems != null) {
            listItems = inputListItems;
            setPageCount(listItems.size(), indexClick);
        } else {
            if (listItems.size() > 0)
                listItems = new ArrayList<>();
        }
        return this;
    }

    public FrgmtLoyaltyDetail setCurrentGroup(ModelLoyaltyGroup currentGroup) {
        this.currentGroup = currentGroup;
        return this;
    }


    @Override
    protected String getTitleString() {
        // Guards against a position past the end, so an empty list gives an empty title instead of
        // an exception.
        return currentPosition < listItems.size() ? listItems.get(currentPosition).giftName : "";
    }

    @Override
    protected int getIconBtnBack() {
        return R.drawable.bg_btn_state_back;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frgmt_loyalty_detail;
    }

    @Override
    protected ViewGroup createPageView(LayoutInflater inflater, ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.cell_pager_loyalty_detail, container, false);
        // setClipToOutline exists only from API 21, so older devices skip clipping the page to its
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(true);
        }
        ((Button) view.findViewById(R.id.btn_redeem)).setOnClickListener(v -> {
            // position is captured when the page is created, so the dialog shows the item this
            // page was built for.
            ModelLoyaltyItem modelLoyaltyItem = listItems.get(position);
            if (dialog == null || !dialog.isShowing()) {
                dialog = new DlgLoyaltyRedeemGift(getActivity());
                dialog.setModel(modelLoyaltyItem);
                dialog.setListener(new DlgLoyaltyRedeemGift.Listener() {
                    @Override
                    public void onBtnConfirm(ModelLoyaltyItem modelLoyaltyItem) {
                        // Reads currentGroup.groupType, so setCurrentGroup must have been called
                        // before the user confirms; no store is passed, so Partner requests from
                        // here carry an empty cityId and districtId.
                        redeemGift(modelLoyaltyItem, currentGroup.groupType, null);
                    }

                    @Override
                    public void onBtnCancel() {

                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        // Unlike getTitleString, this indexes listItems without a bounds check, so position must
        // lie within the list.
        setHeaderTitle(listItems.get(position).giftName);
    }

    @Override
    protected void bindPageView(View convertView, ModelBasePageData baseItem) {
        RecyclerView recyclerView;
        // The page view may itself be the RecyclerView, or a layout that contains one with id
        // recycleview.
        if (convertView instanceof RecyclerView) {
            recyclerView = (RecyclerView) convertView;
        } else {
            recyclerView = convertView.findViewById(R.id.recycleview);
        }
        setupPageView(convertView, recyclerView, baseItem);
    }

    protected void setupPageView(View convertView, RecyclerView recyclerView, ModelBasePageData baseItem) {
        final AdapterLoyaltyDetail adapter;
        // The adapter and layout manager are created only on the first bind; later binds reuse the
        // adapter and just replace its data.
        if (recyclerView.getAdapter() == null) {
            adapter = new AdapterLoyaltyDetail();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter = (AdapterLoyaltyDetail) recyclerView.getAdapter();
        }
        // baseItem must be a ModelLoyaltyDetail, the class that requestData asks the request to
        // produce.
        adapter.setData((ModelLoyaltyDetail) baseItem);
    }

    @Override
    protected boolean getPageData(int position) {
        // When the base implementation returns false, no request is sent and false is passed back.
        if (!super.getPageData(position))
            return false;
        requestData(position);
        return true;
    }

    protected void requestData(final int position) {
        ModelLoyaltyItem item = listItems.get(position);

        HashMap<String, Object> params = new HashMap<>();
        params.put("giftId", item.giftId);
        // The lambda keeps the requested position, so getPageDataDone files the result under the
        // page that asked for it, even if the user has swiped on.
        requestObject("wsGetTelecomGiftDetail", params, ModelLoyaltyDetail.class
                , (success, object) -> {
                    getPageDataDone(success, position, (ModelBasePageData) object);
                });
    }

    protected void redeemGift(ModelLoyaltyItem item, ModelLoyaltyGroup.GroupType groupType, ModelLoyaltyGiftStore giftStore) {
        // The progress shown here is hidden in each request callback, success or failure; only a
        // success leads to the congratulation dialog.
        UIHelper.showProgress(getActivity());
        switch (groupType) {
            case Telco:
                HashMap<String, Object> params = new HashMap<>();
                // The subscriber number is sent both as isdn and as staffUser.
                params.put("isdn", client.getIsdn());
                params.put("transferType", item.transferType);
                params.put("pointAmount", item.giftPoint);
                params.put("datatype", item.dataType);
                params.put("amountGift", item.amountGift);
                params.put("giftId", item.giftId);
                params.put("staffUser", client.getIsdn());

                requestObject("wsRedeemPoint", params, ModelRedeemPoint.class, (success, object) -> {
                    UIHelper.hideProgress();
                    if (success) {
                        // Telco redeems pass an empty string, since the Telco branch of
                        // redeemGiftDone does not use it.
                        redeemGiftDone(item, groupType, "");
                    }
                }, null, null, "wsResponse.message");

                break;
            case Partner:
                HashMap<String, Object> params1 = new HashMap<>();
                // giftId is sent as a string here, while the Telco and detail requests send it
                // unconverted.
                params1.put("giftId", "" + item.giftId);
                params1.put("isdn", client.getIsdn());
                if (giftStore != null) {
                    params1.put("cityId", giftStore.cityId);
                    params1.put("districtId", giftStore.districtId);
                } else {
                    params1.put("cityId", "");
                    params1.put("districtId", "");
                }
                params1.put("villageId", "");
                params1.put("receiveDate", "");
                params1.put("receivePhone", "");
                params1.put("receiveAddress", "");
                requestAction("wsExchangeGiftAndReturnExchageCode", params1, (success, object) -> {
                    UIHelper.hideProgress();
                    // The wsResponse text of the action result is passed on and later searched for
                    // the gift's exchange code.
                    if (success && object != null) {
                        ModelDoAction doActionMsg = (ModelDoAction) object;
                        redeemGiftDone(item, groupType, doActionMsg.wsResponse);
                    }
                });

                break;
        }
    }

    /**
     * The success parameter carries that exchange-code text; the local dialog shadows the redeem
     * dialog field, which stays unchanged.
     */
    private void redeemGiftDone(ModelLoyaltyItem item, ModelLoyaltyGroup.GroupType groupType, String success) {
        DlgLoyaltyCongratulation dialog = new DlgLoyaltyCongratulation(getActivity());
        dialog.setListener(() -> {
            switch (groupType) {
                case Telco:
                    break;
                case Partner:
                    // Only Partner gifts go on to the history lookup when the dialog's listener
                    // fires.
                    getMyGift(success);
                    break;
            }
        });
        dialog.show();
    }

    private void getMyGift(String exchangeCode) {
        UIHelper.showProgress(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("partnerId", "");
        // Fetches only the first page of up to 200 entries, so the new gift is found only if it is
        // among them.
        params.put("page", 1);
        params.put("limit", 200);
        params.put("typeId", "");
        params.put("subId", "");
        params.put("reasonId", "");
        params.put("startDate", "");
        params.put("endDate", "");
        params.put("status", "");
        params.put("isdn", client.getIsdn());
        params.put("language", client.lang);
        requestObject("wsGetExchangePartnerGift", params, ModelGiftPartnerHistory.class
                , (success, object) -> {
                    UIHelper.hideProgress();
                    if (success && object != null) {
                        ModelGiftPartnerHistory resultModel = (ModelGiftPartnerHistory) object;

                        List<MyGift> allListItem = resultModel.object;
                        for (int i = 0; i < allListItem.size(); i++) {
                            // Matches when the redeem response text contains the entry's exchange
                            // code; the first match opens and the loop stops, and with no match
                            // nothing opens.
                            if (exchangeCode.contains(allListItem.get(i).exchangeCode)) {
                                List<MyGift> listItems = new ArrayList<>();
                                listItems.add(allListItem.get(i));

                                // Opens the gift detail with a one-item list at index 0 and the
                                // tab bar hidden.
                                goNextHideTabbar(new FrgmtLoyaltyMyGiftDetail()
                                        .setListItems(listItems, 0));
                                break;
                            }
                        }
                    }
                });
    }
}
