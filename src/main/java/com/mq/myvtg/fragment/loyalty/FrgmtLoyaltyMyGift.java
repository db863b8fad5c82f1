/*
 * Shows the user's own gifts, as handed in through setData, in a vertical list without making a
 * request of its own. Tapping a gift opens FrgmtLoyaltyMyGiftDetail with the same list and that
 * position, so the detail screen can page through every gift.
 */
package com.mq.myvtg.fragment.loyalty;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterMyGift;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.model.loyalty.MyGift;

import java.util.ArrayList;
import java.util.List;

public class FrgmtLoyaltyMyGift extends BaseFrgmtSwipeRefresh{
    /**
     * Starts empty so the adapter has a list even if setData is never called; setData replaces it,
     * storing null exactly as given.
     */
    private List<MyGift> data = new ArrayList<>();
    private AdapterMyGift adapter;

    public FrgmtLoyaltyMyGift setData(List<MyGift> data) {
        this.data = data;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            return contentView;
        }

        View view = inflater.inflate(R.layout.frgmt_loyalty_mygift, container, false);
        // listener is a field initializer, so it already exists when it is passed here.
        adapter = new AdapterMyGift(listener, 0);
        adapter.setData(data);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        setupHeader(view);
        showBtnBack(view);

        return view;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_mygift);
    }

    private void setupList(View parent){

    }

    /**
     * Passes the shared list and the tapped position, so the pager opens on that gift.
     */
    private AdapterMyGift.Listener listener = position ->
            goNextHideTabbar(new FrgmtLoyaltyMyGiftDetail().setListItems(data, position));
}
