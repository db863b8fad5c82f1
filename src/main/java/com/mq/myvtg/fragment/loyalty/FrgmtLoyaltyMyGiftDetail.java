/*
 * Pages through the user's gifts one per page; each page shows the gift's exchange code on a
 * disabled button and its details in a RecyclerView. setListItems must be called before display,
 * because it stores the list and start position and sets the pager's page count. For each page,
 * createPageView builds the layout, getPageData answers straight from listItems without a request,
 * and bindPageView feeds that gift to an AdapterLoyaltyDetailPartner. onPageChanged keeps the
 * header title on the visible gift's name.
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
import com.mq.myvtg.adapter.loyalty.AdapterLoyaltyDetailPartner;
import com.mq.myvtg.base.BaseFrgmtPagerDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtFindStoreDetail;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.loyalty.ModelLoyaltyGiftStore;
import com.mq.myvtg.model.loyalty.MyGift;
import com.mq.myvtg.observer.ObserverManager;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FrgmtLoyaltyMyGiftDetail extends BaseFrgmtPagerDetail implements ObserverManager.ObserverObj {
    /**
     * Observer key registered in onCreate and removed in onDestroy.
     */
    private static final String ObserverID = "FRGMT_LOYALTY_DETAIL";

    protected List<MyGift> listItems = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected int curItem = 0;
    /**
     * The loyalty-info key is recognised but triggers no action on this screen; malformed params
     * are caught and ignored.
     */
    @Override
    public void notification(Object... params) {
        try {
            String key = (String)params[0];
            switch (key) {
                case "KEY_LOYALTY_INFO_REQUEST_DONE":
                    break;
            }
        }catch (Throwable th){}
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

    /**
     * With data, the list, start index and page count are set together. With null, any old items
     * are replaced by an empty list and the page count is left untouched.
     */
    public FrgmtLoyaltyMyGiftDetail setListItems(List<MyGift> data, int pos){
        if (data != null) {
            listItems = data;
            curItem = pos;
            setPageCount(listItems.size(), pos);
        }else {
            if (listItems.size() > 0)
                listItems = new ArrayList<>();
        }
        return this;
    }

    @Override
    protected String getTitleString() {
        // A position of -1 from getCurrentPosition is treated as the first page, so the title
        // falls back to the first gift's name.
        int pos = getCurrentPosition();
        if (pos == -1)
            pos = 0;
        return listItems.get(pos).giftName;
    }

    @Override
    protected ViewGroup createPageView(LayoutInflater inflater, ViewGroup container, int position) {
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.cell_pager_loyalty_detail, container, false);
        // Outline clipping is only available from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setClipToOutline(true);
        }

        setHeaderTitle(listItems.get(curItem).giftName);
        Button btnRedeem = (Button) v.findViewById(R.id.btn_redeem);
        btnRedeem.setText(getResources().getString(R.string.label_redeem_code)+ " " + listItems.get(position).exchangeCode);
        // The button only displays the exchange code and never acts. Its text colour shows the
        // status: "0" uses the primary colour, "1" and "2" use dark grey, and any other value
        // keeps the layout's colour.
        btnRedeem.setEnabled(false);
        switch (listItems.get(position).status){
            case "0":
                btnRedeem.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                break;
            case "1":
                btnRedeem.setTextColor(getContext().getResources().getColor(R.color.gray_dark));
                break;
            case "2":
                btnRedeem.setTextColor(getContext().getResources().getColor(R.color.gray_dark));
                break;
            default:
                break;
        }

        return v;
    }

    @Override
    protected void onPageChanged(int position){
        super.onPageChanged(position);
        setHeaderTitle(listItems.get(position).giftName);
    }

    @Override
    protected void bindPageView(View view, ModelBasePageData model) {
        // The page view may either be the RecyclerView itself or contain it under
        // R.id.recycleview.
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
        }else{
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        }
        setupRecycleView(model);
    }

    protected void setupRecycleView(ModelBasePageData model){
        // A recycler that already has an adapter is reused and only given the new gift; the
        // adapter, its listener and the layout manager are built the first time only.
        AdapterLoyaltyDetailPartner adapter = (AdapterLoyaltyDetailPartner) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new AdapterLoyaltyDetailPartner(new AdapterLoyaltyDetailPartner.Listener() {
                @Override
                public void goStoreDetail(ModelLoyaltyGiftStore store) {
                    goNext(new FrgmtFindStoreDetail().setStore(store.toModelStore()));
                }

                @Override
                public void goWeb(String url) {
                    // Only strings that Utils.isUrl accepts are opened; any other string shows a
                    // toast containing the rejected url.
                    if (Utils.isUrl(url))
                        Utils.openWeb(getActivity(), url);
                    else
                        UIHelper.showToast(getActivity(), "url invalid: " + url);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
        // model is the MyGift that getPageData passed to getPageDataDone, so the cast holds for
        // pages of this class.
        adapter.setData((MyGift) model);
    }

    @Override
    protected boolean getPageData(int position) {
        // When the base class declines the page, nothing is supplied. Otherwise the item at
        // position is handed back at once as already-loaded page data.
        if (!super.getPageData(position))
            return false;

        getPageDataDone(true, position, listItems.get(position));
        return true;
    }

    @Override
    protected int getIconBtnBack() {
        return R.drawable.bg_btn_state_back;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frgmt_loyalty_detail;
    }
}
