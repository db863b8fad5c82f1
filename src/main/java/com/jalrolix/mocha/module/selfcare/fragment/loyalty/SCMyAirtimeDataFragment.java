/*
 * Shows one list of airtime data offers, fetched by getInfoAirTime with type 0 into a
 * SCAirTimeDataAdapter that reports taps back to this fragment. A tap sends an AIRTIME-DATA action
 * for the offer's action type. A request-sent dialog follows, and when the server answers
 * errorCode 200, SCRefreshEvent(4) is posted on the default EventBus. Every load goes through
 * loadAirTimeData, which picks the loading view state from the inherited isRefresh flag and from
 * the response. Tapping the error view starts a new load, and pull-to-refresh reloads while the
 * current list stays shown.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.b.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.selfcare.listener.AirTimeActionListener;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.adapter.SCAirTimeDataAdapter;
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

public class SCMyAirtimeDataFragment extends SCBaseFragment implements AirTimeActionListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadingViewSC loadingView;
    private RecyclerView recyclerView;
    private ImageView backButton;

    SCAirTimeDataAdapter dataAdapter;
    ArrayList<SCAirTimeInfo> airTimeInfos = new ArrayList<>();

    private void requestAirtimeData(SCAirTimeInfo info) {
        // A null activity or a null item makes the tap do nothing, with no request and no message.
        if (mActivity != null && info != null) {
            int actionType = info.getActionType();
            SelfCareApi api = new SelfCareApi(mActivity);
            api.doActionServiceAirTimeData("AIRTIME-DATA", actionType, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing errorCode reads as -1. The dialog below appears for any body
                        // that parses as JSON, and only code 200 also posts the event. A body that
                        // is not JSON ends in the catch with the generic error toast.
                        int errorCode = object.optInt("errorCode", -1);
                        object.optString("message");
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
    }

    private void loadAirTimeData(int type) {
        // During a pull-to-refresh the swipe spinner already shows progress, so the loading view
        // is left as it is. On the first load, or a retry before any refresh, it switches to
        // loading.
        if (!isRefresh) {
            loadingView.showLoading();
        }
        SelfCareApi api = new SelfCareApi(mActivity);
        api.getInfoAirTime(type, new Response.Listener<RestAirTimeInfo>() {
            @Override
            public void onResponse(RestAirTimeInfo response) {
                hideRefresh();
                // A null response or null data is shown as an error, the same as a network
                // failure. Data replaces the list contents in place, and the whole adapter is
                // redrawn.
                if (response != null && response.getData() != null) {
                    loadingView.showLoadedSuccess();
                    airTimeInfos.clear();
                    airTimeInfos.addAll(response.getData());
                    dataAdapter.setItemsList(airTimeInfos);
                    dataAdapter.notifyDataSetChanged();
                } else {
                    loadingView.showLoadedError();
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

    public static SCMyAirtimeDataFragment newInstance(Bundle args) {
        SCMyAirtimeDataFragment fragment = new SCMyAirtimeDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog before setting its texts. Its only button dismisses it.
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

    @Override
    public void onAirTimeClick(SCAirTimeInfo info) {
        requestAirtimeData(info);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.sc_primary);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The fragment itself is the click listener, so taps arrive at onAirTimeClick.
        dataAdapter = new SCAirTimeDataAdapter<>(mActivity, this);
        recyclerView.setAdapter(dataAdapter);
        // Tapping the error view retries with the same type 0 as the first load.
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAirTimeData(0);
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Started only after the adapter is set, because the success callback writes into
        // dataAdapter.
        loadAirTimeData(0);
        backButton = view.findViewById(R.id.btnBack);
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
        return R.layout.fragment_sc_my_credit_data;
    }

    @Override
    public String getFragmentName() {
        return "SCMyAirtimeDataFragment";
    }

    @Override
    public void onRefresh() {
        // The flag is set before loading so that loadAirTimeData leaves the loading view unchanged
        // and the list stays visible.
        isRefresh = true;
        loadAirTimeData(0);
    }
}
