/*
 * Shows two lists of airtime credit offers, basic and promotion, and fills each through its own
 * getInfoAirTime request (type 1 and type 2) into its own SCAirTimeAdapter. Tapping an offer in
 * either list sends an AIRTIME action for that offer's action type. A request-sent dialog follows,
 * and when the server answers errorCode 200, SCRefreshEvent(4) is posted on the default EventBus.
 * onCreateView binds the views and creates both adapters before the two loads start, because the
 * load callbacks write straight into the adapters. Pull-to-refresh reloads both lists through the
 * same method.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.listener.AirTimeActionListener;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.adapter.SCAirTimeAdapter;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.fragment.SCBaseFragment;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestAirTimeInfo;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.dialog.MessageDialog2;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SCMyAirtimeCreditFragment extends SCBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LoadingViewSC loadingView;
    private RecyclerView basicRecycler, promotionRecycler;
    private AppCompatTextView hideNoticeButton;
    private LinearLayout noticeView;
    private ImageView backButton;


    /**
     * Each adapter is handed its ArrayList below on every load. The lists are cleared and refilled
     * in place, never replaced.
     */
    SCAirTimeAdapter basicAdapter;
    SCAirTimeAdapter promotionAdapter;
    ArrayList<SCAirTimeInfo> basicAirTimeInfos = new ArrayList<>();
    ArrayList<SCAirTimeInfo> promotionAirTimeInfos = new ArrayList<>();

    /**
     * Sends the action with no null check on info, so the adapter must pass a real item. A network
     * failure and a body that is not JSON both end in the same generic error toast.
     */
    private void requestAirtimeCredit(SCAirTimeInfo info) {
        int actionType = info.getActionType();
        SelfCareApi api = new SelfCareApi(mActivity);
        api.doActionServiceAirTimeCredit("AIRTIME", actionType, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A body without errorCode reads as -1. For example, {"errorCode":200} posts
                    // the refresh event, while {"message":"x"} still shows the dialog but posts
                    // nothing.
                    int errorCode = object.optInt("errorCode", -1);
                    object.optString("message");
                    // The dialog is shown for every body that parses as JSON, whatever its code;
                    // only the event below depends on 200.
                    showSentDialog();
                    if (errorCode == 200) {
                        EventBus.getDefault().post(new SCRefreshEvent(4));
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "Exception", e);
                    mActivity.showToast(R.string.e601_error_but_undefined);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.showToast(R.string.e601_error_but_undefined);
            }
        });
    }

    /**
     * Loads one list: type 1 fills the basic list and any other value fills the promotion list.
     * Both callbacks stop the swipe spinner. The two loads started together share one loading
     * view, so whichever answers last sets its final state. For example, basic succeeding and then
     * promotion failing leaves the error view over loaded data. A null response or null data
     * changes neither the list nor the loading view.
     */
    private void loadAirTimeInfo(int type) {
        SelfCareApi api = new SelfCareApi(mActivity);
        api.getInfoAirTime(type, new Response.Listener<RestAirTimeInfo>() {
            @Override
            public void onResponse(RestAirTimeInfo response) {
                hideRefresh();
                if (response != null && response.getData() != null) {
                    loadingView.showLoadedSuccess();
                    if (type == 1) {
                        basicAirTimeInfos.clear();
                        basicAirTimeInfos.addAll(response.getData());
                        basicAdapter.setItemsList(basicAirTimeInfos);
                        basicAdapter.notifyDataSetChanged();
                    } else {
                        promotionAirTimeInfos.clear();
                        promotionAirTimeInfos.addAll(response.getData());
                        promotionAdapter.setItemsList(promotionAirTimeInfos);
                        promotionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideRefresh();
                loadingView.showLoadedError();
            }
        });
    }

    public static SCMyAirtimeCreditFragment newInstance(Bundle args) {
        SCMyAirtimeCreditFragment fragment = new SCMyAirtimeCreditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog first and then sets its texts. Its single button only dismisses it, with no
     * further action.
     */
    private void showSentDialog() {
        MessageDialog2 dialog = new MessageDialog2(getContext());
        dialog.show();
        dialog.setTitleText(getString(R.string.sc_request_was_sent));
        dialog.setMessageText(getString(R.string.sc_the_result_will_be_sent_by_sms));
        dialog.setListener(new MessageDialog2.OnDialogActionListener() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only a TabSelfCareActivity host is told that a sub-fragment was created; other hosts, or
        // a null activity, skip this.
        if (mActivity != null && mActivity instanceof TabSelfCareActivity) {
            TabSelfCareActivity activity = (TabSelfCareActivity) mActivity;
            activity.onSubFragmentCreated();
        }
        // swipeRefreshLayout is inherited, not declared here. The ids below must exist in the view
        // returned above, or later calls on these views throw.
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        loadingView = view.findViewById(R.id.loading_view);
        basicRecycler = view.findViewById(R.id.rcv_basic);
        promotionRecycler = view.findViewById(R.id.rcv_promotion);
        hideNoticeButton = view.findViewById(R.id.btn_hide_notice);
        noticeView = view.findViewById(R.id.view_notice);
        backButton = view.findViewById(R.id.btnBack);
        swipeRefreshLayout.setColorSchemeResources(R.color.sc_primary);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }


        // Adapter types 1 and 2 match the load types in loadAirTimeInfo, and both lists route taps
        // to the same request method.
        basicAdapter = new SCAirTimeAdapter(getContext(), new AirTimeActionListener() {
            @Override
            public void onAirTimeClick(SCAirTimeInfo info) {
                requestAirtimeCredit(info);
            }
        }, 1);
        basicRecycler.setAdapter(basicAdapter);

        promotionAdapter = new SCAirTimeAdapter(getContext(), new AirTimeActionListener() {
            @Override
            public void onAirTimeClick(SCAirTimeInfo info) {
                requestAirtimeCredit(info);
            }
        }, 2);
        promotionRecycler.setAdapter(promotionAdapter);
        // The loading view is set to loading only here. Refreshes never reset it, so the current
        // lists stay visible while reloading.
        loadingView.showLoading();
        loadAirTimeInfo(1);
        loadAirTimeInfo(2);
        // Toggles the notice block. The button reads see_more while the block is hidden and hide
        // while it is shown.
        hideNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeView.getVisibility() == View.VISIBLE) {
                    noticeView.setVisibility(View.GONE);
                    hideNoticeButton.setText(getString(R.string.see_more));
                } else {
                    noticeView.setVisibility(View.VISIBLE);
                    hideNoticeButton.setText(getString(R.string.hide));
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_airtime_credit;
    }

    @Override
    public String getFragmentName() {
        return "SCMyAirtimeCreditFragment";
    }

    /**
     * Sets the inherited isRefresh flag and reloads both lists without touching the loading view.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        loadAirTimeInfo(1);
        loadAirTimeInfo(2);
    }
}
