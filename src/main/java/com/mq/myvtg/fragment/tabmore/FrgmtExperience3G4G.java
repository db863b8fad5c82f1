/*
 * Loads the 3G/4G experience list from wsGetExperience3G4G into an AdapterExperience and supports
 * pull-to-refresh through the swipe-refresh base class. A refresh first swaps in a new empty
 * adapter in onBeginRefreshData, and getData then fills it.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterExperience;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.model.ModelExperience3G4G;

import java.util.HashMap;

/**
 * Links to try the 3G/4G network with, under a row of banners.
 */
public class FrgmtExperience3G4G extends BaseFrgmtSwipeRefresh {
    private AdapterExperience adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built earlier, e.g. on return from the back stack, so the list is
        // neither rebuilt nor reloaded.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.frgmt_experience_3g4g, container, false);
        setupHeader(contentView);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new AdapterExperience();
        recyclerView.setAdapter(adapter);
        setupSwipeRefresh(contentView);
        getData();
        return contentView;
    }

    @Override
    protected void getData() {
        super.getData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", client.lang);
        requestObject("wsGetExperience3G4G", params, ModelExperience3G4G.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object data) {
                // Data is added only when getDataDone returns false.
                if (!getDataDone(success, data, null)) {
                    adapter.addData((ModelExperience3G4G) data);
                }
                // Reset whatever the result, so another refresh can start.
                isRefreshing = false;
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        // Starting from a new adapter keeps refreshed data from being appended to the old rows.
        adapter = new AdapterExperience();
        ((RecyclerView) contentView.findViewById(R.id.recycleview)).setAdapter(adapter);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_more_3g4g);
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
