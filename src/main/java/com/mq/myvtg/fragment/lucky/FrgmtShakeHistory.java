/*
 * Shows the game's gift history as a paged list, loaded with requestList ten records at a time,
 * with pull-to-refresh and paging on scroll. onCreateView builds the views once and starts page
 * one. The scroll listener and doRefresh both call getData, which shares the isLoading,
 * needLoadMore, pageNumber and requestGeneration fields with its callback. Each request takes a
 * new generation number, and a response whose number is no longer current is dropped. So a refresh
 * started during a page load decides what the list shows.
 */
package com.mq.myvtg.fragment.lucky;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterLuckyHistory;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.listener.OnScrollToLoadMoreListener;
import com.mq.myvtg.model.lucky.ModelLuckyHistory;

import java.util.HashMap;
import java.util.List;

/**
 * Shake - Receive Gift History fragment.
 */
public class FrgmtShakeHistory extends BaseFrgmt {
    private AdapterLuckyHistory historyAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerHistory;

    /**
     * Guards the scroll listener: it is true while a page request is outstanding, so repeated
     * scroll events cannot advance pageNumber twice for one load.
     */
    boolean isLoading = true;
    /**
     * Stays true only while the last page came back full; a short page ends paging until a
     * refresh.
     */
    boolean needLoadMore = true;
    int pageNumber = 1;
    final int pageSize = 10;
    /**
     * Counter stamped on each request; only the callback holding the current value applies its
     * result.
     */
    int requestGeneration = 0;

    public FrgmtShakeHistory() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view is returned without a new request, and needLoadMore is turned off, so
        // scrolling the existing list fetches no further pages.
        if (contentView != null) {
            needLoadMore = false;
            return contentView;
        }

        contentView = inflater.inflate(R.layout.frgmt_lucky_history, container, false);
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        ((TextView) contentView.findViewById(R.id.tv_header_name)).setText(client.subMainInfo.name);
        ((TextView) contentView.findViewById(R.id.tv_header_phone_number)).setText(client.getIsdn());

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });

        recyclerHistory = (RecyclerView) contentView.findViewById(R.id.recycler_history);
        recyclerHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        historyAdapter = new AdapterLuckyHistory();
        recyclerHistory.setAdapter(historyAdapter);

        recyclerHistory.addOnScrollListener(new OnScrollToLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both checks must pass before pageNumber advances, so a blocked scroll leaves the
                // page number untouched.
                if (isLoading) return;
                if (!needLoadMore) return;
                pageNumber++;
                getData();
            }
        });

        needLoadMore = true;
        getData();

        return contentView;
    }

    /**
     * Restarts from page one with an empty list and paging reopened; the new request bumps
     * requestGeneration, so a page load still in flight is ignored when it returns.
     */
    private void doRefresh() {
        isLoading = false;
        pageNumber = 1;
        needLoadMore = true;
        if (historyAdapter != null) {
            historyAdapter.clearData();
        }
        getData();
    }

    protected void getData() {
        isLoading = true;
        final int generation = ++requestGeneration;

        HashMap<String, Object> params = new HashMap<>();
        params.put("language", client.lang.toUpperCase());
        params.put("gameCode", "LUCKYGAME_2018");
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNumber", String.valueOf(pageNumber));

        if (needLoadMore) {
            historyAdapter.showLoadMore();
        }
        requestList("wsGetAllGift", params, ModelLuckyHistory.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object data) {
                // A stale response returns before touching the spinners or isLoading, so it cannot
                // end a newer request's loading state.
                if (generation != requestGeneration) return;
                // For the latest request this runs after both success and failure, so the spinners
                // are always dismissed and paging is unblocked.
                historyAdapter.hideLoadMore();
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (isSuccess) {
                    List<ModelLuckyHistory> data2 = (List<ModelLuckyHistory>) data;
                    // A full page suggests more may follow. For example, a page of 7 ends paging,
                    // while a page of exactly 10 allows one more request, which may come back
                    // empty.
                    if (data2.size() == pageSize) {
                        needLoadMore = true;
                    } else {
                        needLoadMore = false;
                    }
                    historyAdapter.addData(data2);
                }
            }
        });
    }
}
