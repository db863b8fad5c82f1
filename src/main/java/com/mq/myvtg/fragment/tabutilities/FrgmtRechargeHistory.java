/*
 * Lists the main subscriber's recharge history for a date range chosen in a search dialog.
 * onCreateView inflates once, wires the retry button and swipe refresh, and opens the search
 * dialog 300 ms later unless a search already ran. Choosing dates stores fromDate and toDate,
 * updates the header title, clears the adapter and calls getRechargeHistory. That method requests
 * "wsGetRefillHistoryInfo" and hands the list to getRechargeDone, or shows the empty panel on
 * failure. Until dates exist, getRechargeHistory only stops the refresh indicator.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterRechargeHistory;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgTraCuocSearch;
import com.mq.myvtg.model.ModelRechargeHistory;
import com.mq.myvtg.model.ModelSubMainInfo;
import com.mq.myvtg.util.DateUtil;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.UIHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FrgmtRechargeHistory extends BaseFrgmt {

    /**
     * Empty-state panel holding the retry button; it is shown when a request fails or returns no
     * rows.
     */
    LinearLayout linearEmpty;
    ImageView buttonRetry;
    private Date fromDate;
    private Date toDate;
    private RecyclerView rcvRechargeList;
    private SwipeRefreshLayout refreshLayout;
    private ImageView imgLoading;
    private AnimationDrawable loading;
    AdapterRechargeHistory adapterRechargeHistory;
    /**
     * Becomes true after the first search; it stops the dialog from opening automatically when the
     * view is rebuilt and keeps closing the dialog from leaving the screen.
     */
    private boolean alreadySearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) return contentView;
        View view = inflater.inflate(R.layout.frgmt_util_recharge_history, container, false);
        buttonRetry = (ImageView) view.findViewById(R.id.btn_reload);
        linearEmpty = (LinearLayout) view.findViewById(R.id.linear_empty);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restores the list container, hides the empty panel, shows the spinner and
                // reloads with the last chosen dates.
                refreshLayout.setVisibility(View.VISIBLE);
                linearEmpty.setVisibility(View.GONE);
                refreshLayout.setRefreshing(true);
                getRechargeHistory();
            }
        });
        setupHeader(view);
        showBtnBack(view);

        if (!alreadySearch) {
            // Delays opening by 300 ms; canShow is checked when the Runnable runs, so a fragment
            // paused in the meantime does not open the dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canShow) onHeaderBtnRightClicked();
                }
            }, 300);
        }

        setupList(view);
        return view;
    }

    @Override
    protected String getTitleString() {
        // The trailing newline and space give the title a second line, which performSearch later
        // replaces with the date range.
        return getString(R.string.label_util_refill_history) + "\n ";
    }

    private void setupList(View view) {
        adapterRechargeHistory = new AdapterRechargeHistory();
        imgLoading = (ImageView) view.findViewById(R.id.img_loading);
        // The cast requires img_loading's drawable to be an AnimationDrawable; it is started in
        // performSearch and stopped when results or a failure arrive.
        loading = (AnimationDrawable) imgLoading.getDrawable();
        rcvRechargeList = (RecyclerView) view.findViewById(R.id.rcv_recharge_list);
        rcvRechargeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvRechargeList.setAdapter(adapterRechargeHistory);
        // The list stays hidden until the first results arrive.
        rcvRechargeList.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // The adapter is cleared before refetching because getRechargeDone appends rows
                // through addData rather than replacing them.
                adapterRechargeHistory.clearData();
                linearEmpty.setVisibility(View.GONE);
                getRechargeHistory();
            }
        });
    }

    private void getRechargeHistory() {
        // Without a chosen range, no request is sent and only the spinner is stopped.
        if (fromDate == null || toDate == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();

        // subId stays 0 when loading the cached subscriber or reading its subId throws, e.g. a
        // NullPointerException on an empty cache, so the request still goes out with 0.
        int subId = 0;
        try {
            ModelSubMainInfo mainSub = ModelSubMainInfo.loadFromCache(getActivity());
            subId = mainSub.subId;
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        params.put("subId", subId);
        // Dates are sent as decimal strings of Date.getTime() milliseconds.
        params.put("startDate", "" + fromDate.getTime());
        params.put("endDate", "" + toDate.getTime());
        params.put("sort", "desc");

        requestList("wsGetRefillHistoryInfo", params, ModelRechargeHistory.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean ok, Object data) {
                if (ok) {
                    getRechargeDone((List<ModelRechargeHistory>) data, null);
                } else {
                    // On failure the spinner and loading animation stop and the empty panel
                    // appears; rcvRechargeList's visibility is not changed here.
                    refreshLayout.setRefreshing(false);
                    imgLoading.setVisibility(View.GONE);
                    linearEmpty.setVisibility(View.VISIBLE);
                    loading.stop();
                }
            }
        });
    }

    /**
     * getRechargeHistory always passes null for passParam, so the list branch runs; a non-null
     * passParam would be shown as a success message and the list would be skipped.
     */
    private void getRechargeDone(List<ModelRechargeHistory> modelList, String passParam) {
        refreshLayout.setRefreshing(false);
        imgLoading.setVisibility(View.GONE);
        rcvRechargeList.setVisibility(View.VISIBLE);
        loading.stop();
        if (passParam != null){
            UIHelper.informSuccess(getActivity(), passParam);
            return;
        }

        // A non-empty list is appended and shown, while null or an empty list hides the refresh
        // layout and shows the empty panel.
        if (modelList != null && modelList.size()>0) {
            LogUtil.e("model != null" + modelList.size());
            refreshLayout.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
            adapterRechargeHistory.addData(modelList);
        } else {
            LogUtil.e("model == null" + (modelList != null ? modelList.size() : 0));
            refreshLayout.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.VISIBLE);
        }
    }

    private DlgTraCuocSearch dlgTraCuocSearch;

    @Override
    protected int getIconHeaderBtnRight() {
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        // The dialog is created once and reused, so the same listener and dialog object serve
        // every later open.
        if (null != dlgTraCuocSearch) {
            dlgTraCuocSearch.show();
        } else {
            dlgTraCuocSearch = new DlgTraCuocSearch(getActivity(),
                    new DlgTraCuocSearch.TraCuocSearchListener() {
                        @Override
                        public void performSearch(Date from, Date to, String serviceType) {
                            imgLoading.setVisibility(View.VISIBLE);
                            rcvRechargeList.setVisibility(View.GONE);
                            linearEmpty.setVisibility(View.GONE);

                            loading.start();
                            // The second title line is "dd/MM/yyyy - dd/MM/yyyy", prefixed by
                            // serviceType and a space when serviceType is not null.
                            String date = DateUtil.date2String(from, "dd/MM/yyyy") + " - " + DateUtil.date2String(to, "dd/MM/yyyy");
                            if (serviceType != null) date = serviceType + " " + date;
                            String title = getString(R.string.label_util_refill_history) + "\n" + date;
                            setHeaderTitle(headerView, title);

                            fromDate = from;
                            toDate = to;
                            adapterRechargeHistory.clearData();
                            getRechargeHistory();
                            // Set after the request starts; from now on, closing the dialog keeps
                            // the screen open.
                            alreadySearch = true;
                        }

                        @Override
                        public void onClose() {
                            // Shows the list again unless a load is still running; closing before
                            // any search has run leaves the screen.
                            if (imgLoading.getVisibility()!=View.VISIBLE) rcvRechargeList.setVisibility(View.VISIBLE);
                            if (!alreadySearch) goBack();
                        }
                    });
            dlgTraCuocSearch.show();
        }
    }

    /**
     * True while resumed and false while paused; the delayed auto-open in onCreateView reads it.
     */
    private boolean canShow = true;

    @Override
    public void onResume() {
        super.onResume();
        canShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        canShow = false;
    }
}
