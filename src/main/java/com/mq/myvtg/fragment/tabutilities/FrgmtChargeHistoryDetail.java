/*
 * Shows a paged, sortable list of postage detail records for one postage type and date range,
 * asking for ten records per request and appending each page to the adapter. Callers set the
 * title, type, dates, total fee and record count through the chained setters before the view is
 * created, because the adapter is built from the fee and count, and no request is sent without
 * both dates. Data flows from getData, which sends the page request, to getDataDone, which moves
 * the page forward, decides whether more pages exist, and then appends rows or replaces them.
 * Scrolling to the end and the filter dialog call getData again, and pull-to-refresh resets paging
 * in onBeginRefreshData.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterChargeHistoryDetail;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.dialog.DlgTraCuocFilter;
import com.mq.myvtg.listener.OnScrollToLoadMoreListener;
import com.mq.myvtg.model.ModelPostageDetailInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FrgmtChargeHistoryDetail extends BaseFrgmtSwipeRefresh {

    private AdapterChargeHistoryDetail adapter;
    private DlgTraCuocFilter dlgFilter;
    /**
     * Sent as the "sort" value and starts as "desc". Only the filter dialog changes it.
     */
    private String currentSortType = "desc", strHeaderTitle;
    /**
     * currentPage is the 1-based page sent as pageNum, and it moves forward only in getDataDone.
     * totalRecords is only handed to the adapter.
     */
    private int currentPage = 1, totalRecords, postageType;
    /**
     * Raised for each request sent. A callback goes on only while its captured value still
     * matches, so only the newest request's reply reaches getDataDone.
     */
    private int requestGeneration = 0;
    /**
     * needLoadMore turns false after a page shorter than ten rows. From then on getData only hides
     * the indicators, until a refresh or filter sets it back to true.
     */
    private boolean needLoadMore = true, needLoadMoreBackup = needLoadMore;
    private Date fromDate, toDate;
    private double totalFee;

    public FrgmtChargeHistoryDetail() {
    }

    public FrgmtChargeHistoryDetail setTitle(String strHeaderTitle) {
        this.strHeaderTitle = strHeaderTitle;
        return this;
    }

    public FrgmtChargeHistoryDetail setPostageType(int postageType) {
        this.postageType = postageType;
        return this;
    }

    public FrgmtChargeHistoryDetail setFromToDate(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        return this;
    }

    public FrgmtChargeHistoryDetail setTotalFee(double totalFee) {
        this.totalFee = totalFee;
        return this;
    }

    public FrgmtChargeHistoryDetail setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the existing view skips createViews, so the adapter, the listeners and the first
        // request are not set up a second time.
        if (contentView != null) {
            return contentView;
        }
        return createViews(R.layout.frgmt_tra_cuoc_01, inflater, container);
    }

    private View createViews(int layoutRes, LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(layoutRes, container, false);
        // The filter button stays disabled until getDataDone finds rows in the adapter.
        enableBtnHeaderRight(false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        // The adapter takes totalFee and totalRecords as they are at this moment. Setter calls
        // made later do not reach it.
        adapter = new AdapterChargeHistoryDetail(totalFee, totalRecords);
        adapter.setNeedLoadMore(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnScrollToLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once needLoadMore is false, this call only hides the indicators, so scrolling
                // past the last page sends nothing.
                getData();
            }
        });
        setupSwipeRefresh(rootView);
        setupHeader(rootView);
        // Called after setupSwipeRefresh because the early-return path in getData uses
        // refreshLayout.
        getData();
        return rootView;
    }

    @Override
    protected String getTitleString() {
        return strHeaderTitle;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        // The dialog is built once and kept, so later clicks reuse the same dialog and listener.
        if (dlgFilter == null) {
            dlgFilter = new DlgTraCuocFilter(getActivity(), new DlgTraCuocFilter.TraCuocFilterListener() {
                @Override
                public void onFilter(int sortType) {
                    // A sortType of MOI_NHAT sorts descending; any other value sorts ascending.
                    currentSortType = sortType == DlgTraCuocFilter.MOI_NHAT ? "desc" : "asc";
                    // Setting isRefreshing makes getDataDone clear the old rows before it adds the
                    // first page in the new order.
                    isRefreshing = true;
                    refreshLayout.setRefreshing(true);
                    currentPage = 1;
                    needLoadMoreBackup = needLoadMore = true;
                    getData();
                }
            });
        }
        dlgFilter.show();
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_filter;
    }

    @Override
    protected void getData() {
        if (!needLoadMore) {
            hideOnScreenLoadingIndicator();
            refreshLayout.setRefreshing(false);
            return;
        }
        super.getData();
        // super.getData has already run, but when either date is missing no request is sent.
        if (fromDate == null || toDate == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("subType", client.getSubType());
        map.put("startDate", fromDate.getTime());
        map.put("endDate", toDate.getTime());
        map.put("postType", postageType);
        map.put("pageNum", currentPage);
        // The page size of 10 matches the "< 10" check in getDataDone, so the two must change
        // together.
        map.put("pageSize", 10);
        map.put("sort", currentSortType);
        // Once rows are shown, the on-screen loading indicator is hidden for the requests for
        // later pages.
        if (adapter != null && adapter.getData().size() > 0) {
            hideOnScreenLoadingIndicator();
        }
        final int generation = ++requestGeneration;
        requestList("wsGetPostageDetailInfo", map, ModelPostageDetailInfo.class,
                new BaseFrgmt.RequestFinishListener() {
                    @Override
                    public void onRequestFinish(boolean success, Object result) {
                        // A response to a request that a newer one replaced (a page asked for
                        // before a refresh) is dropped, so it is not mixed into the new list.
                        if (generation != requestGeneration) return;
                        getDataDone(success, result, null);
                    }
                });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        // With no connection the paging state is left as it was.
        if (!isConnectedInternet()) {
            return;
        } else {
            currentPage = 1;
            needLoadMoreBackup = needLoadMore = true;
        }
    }

    @Override
    protected boolean getDataDone(boolean success, Object result, String errorMess) {
        // When the base class reports the result as handled, the page does not advance and the
        // rows are left as they were.
        if (super.getDataDone(success, result, errorMess))
            return true;
        // Example: with 25 matching records, pages 1, 2 and 3 return 10, 10 and 5 rows. After the
        // third page currentPage is 4 and needLoadMore is false.
        currentPage += 1;
        List<ModelPostageDetailInfo> items = (List<ModelPostageDetailInfo>) result;
        // A null result is treated as the last page, the same as a short one.
        if (items == null || items.size() < 10) {
            needLoadMore = false;
        }
        needLoadMoreBackup = needLoadMore;
        // Only a refresh or a filter replaces the list. Any other page is appended to it.
        if (isRefreshing) {
            isRefreshing = false;
            if (adapter != null) {
                adapter.clearData();
            }
        }
        adapter.addData(items, needLoadMore);
        // Enables the filter button once the adapter holds at least one row.
        if (adapter != null && adapter.getData().size() > 0) {
            enableBtnHeaderRight(true);
        }
        return false;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
