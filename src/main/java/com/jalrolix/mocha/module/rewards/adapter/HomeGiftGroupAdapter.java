/*
 * Binds titled groups of gifts, each holding its own horizontal list. Every bind builds a new
 * HomeGiftAdapter for the group's nested list and fills it with the group's content. The show-all
 * control reports the group's position to the shared listener.
 */
package com.jalrolix.mocha.module.rewards.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.loyalty.base.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.loyalty.base.ItemViewAdapter;
import com.jalrolix.mocha.module.loyalty.models.HomeGiftGroup;
import com.jalrolix.mocha.module.loyalty.listener.GiftActionListener;
import com.vtg.app.mynatcom.R;

public class HomeGiftGroupAdapter extends ItemViewAdapter<HomeGiftGroup> {

    private GiftActionListener listener5;

    public HomeGiftGroupAdapter(GiftActionListener listener) {
        this.listener5 = listener;
    }

    @Override
    public void bindItem(View view, HomeGiftGroup homeGiftGroup, int position) {
        TextView mTvGroupName = view.findViewById(R.id.tv_group_name);
        RelativeLayout mRlShowAll = view.findViewById(R.id.rlShowAll);
        mTvGroupName.setText(homeGiftGroup.getLabel());

        // A fresh inner adapter on each bind means a recycled row never keeps the previous group's
        // gifts. The same listener is passed down so it also receives gift taps.
        BaseRecyclerAdapter adapter = new HomeGiftAdapter(listener5);

        RecyclerView recyclerView = view.findViewById(R.id.rcv_gifts);
        recyclerView.setAdapter(adapter);
        adapter.setItems(homeGiftGroup.getContent());

        mRlShowAll.setOnClickListener(v -> {
            if (listener5 != null) {
                listener5.onPositionSelected(position);
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_gift;
    }
}
