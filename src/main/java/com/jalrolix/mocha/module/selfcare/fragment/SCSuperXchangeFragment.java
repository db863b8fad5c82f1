/*
 * Fragment that lists packages fetched from the server and lets the user pull to refresh, open a
 * package's detail, or request a change to a package after confirming in a dialog. onCreateView
 * wires the views and starts the first load. loadPackages refills the shared packages list and
 * switches the loading view between content, empty and error states. A change tap only stores the
 * package and button and shows a dialog; the request is sent from onDialogConfirmed, which posts a
 * refresh event on success.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.SCPackageAdapter;
import com.jalrolix.mocha.module.selfcare.listener.SCPackageActionListener;
import com.jalrolix.mocha.module.selfcare.listener.SCRefreshEvent;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SCSuperXchangeFragment extends BaseFragment implements SCPackageActionListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadingViewSC loadingView;
    private RecyclerView recyclerView;
    private SCPackageAdapter adapter;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;

    /**
     * Backing list handed to the adapter. It is cleared and refilled on each successful non-empty
     * load, so the adapter keeps the same instance.
     */
    private ArrayList<SCPackage> packages = new ArrayList<>();
    /**
     * Pending change target, set by onChangeRequested and read by onDialogConfirmed. A newer tap
     * overwrites an earlier one.
     */
    private SCPackage selectedPackage;
    private View selectedView;

    private void initViews(View view) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        // The inherited refreshLayout gets this view, or null when the layout lacks one. The
        // colour and listener are set only when it exists.
        refreshLayout = refresh;
        if (refresh != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            refreshLayout.setOnRefreshListener(this);
        }
        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        backButton = view.findViewById(R.id.btnBack);
        titleView = view.findViewById(R.id.tvTitle);

        backButton.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        adapter = new SCPackageAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        // The loading view's error listener reruns loadPackages from the start.
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPackages();
            }
        });

        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
    }

    private void loadPackages() {
        // A pull-to-refresh already shows its own spinner, so the full-screen loading state is
        // shown only for loads not started through onRefresh.
        if (!refreshing){
            loadingView.showLoading();
        }
        new SelfCareApi(activity).getServicesByGroupExchange(rscp -> {
            hideRefresh();
            if (rscp != null) {
                // Error code "0" with a non-null list counts as success. An empty list shows the
                // empty state instead of content.
                if ("0".equals(rscp.getErrorCode()) && rscp.getData() != null) {
                    if (rscp.getData().size() > 0) {
                        loadingView.showContent();
                        packages.clear();
                        packages.addAll(rscp.getData());
                        adapter.setItems(packages);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingView.showEmpty();
                    }
                } else if (rscp.getStatus() == 401 || rscp.getStatus() == 403) {
                    loadingView.showErrorMessage(activity.getString(R.string.sc_token_expire));
                } else {
                    loadingView.showError();
                }
            }
        }, errorResponse -> {
            hideRefresh();
            // The error carries an HTTP status only when networkResponse is present. In that case
            // 401 and 403 map to the expired-token message, and any other status, or no response
            // at all, maps to the generic error.
            if (errorResponse != null && errorResponse.networkResponse != null) {
                String errorMessage = "";
                switch (errorResponse.networkResponse.statusCode) {
                    case 401:
                    case 403:
                        errorMessage = activity.getString(R.string.sc_token_expire);
                        loadingView.showErrorMessage(errorMessage);
                        break;

                    default:
                        loadingView.showError();
                }
            } else {
                loadingView.showError();
            }

        });
    }


    /**
     * Builds a new instance and attaches the given arguments bundle, which may be null.
     */
    public static SCSuperXchangeFragment newInstance(Bundle args) {
        SCSuperXchangeFragment fragment = new SCSuperXchangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * While the request runs, the tapped button shows a processing label and background. Both are
     * restored when a non-null response or an error arrives.
     */
    private void sendChangeRequest(SCPackage scPackage, View view) {
        // A null package sends nothing, for example when the dialog is confirmed with no change
        // pending.
        if (scPackage != null) {
            if (view instanceof TextView){
                ((TextView) view).setText(activity.getString(R.string.sc_processcing)) ;
                view.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_processing_conner_8dp));
            }
            new SelfCareApi(activity).doActionService(scPackage.getCode(), 0, data -> {

                if (data != null) {
                    if ("0".equals(data.getErrorCode())) {
                        showSuccess(getString(R.string.sc_send_request_successfully));
                        // Posted only on success, so subscribers to SCRefreshEvent can reload. The
                        // value 4 is passed to the event as is.
                        EventBus.getDefault().post(new SCRefreshEvent(4));
                    } else {
                        showError(getString(R.string.sc_send_request_unsuccessfully));
                    }
                    ((TextView) view).setText(activity.getString(R.string.sc_change)) ;
                    view.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_btn_orange_8dp));
                }
            }, error -> {
                showError(error.getMessage());
                ((TextView) view).setText(activity.getString(R.string.sc_change)) ;
                view.setBackground(activity.getResources().getDrawable(R.drawable.bg_sc_btn_orange_8dp));
            });
        }
    }

    @Override
    public void onChangeRequested(SCPackage scPackage, View view) {
        // The package and the tapped view are kept in fields because the request is sent later,
        // from onDialogConfirmed.
        selectedPackage = scPackage;
        selectedView = view;
        showConfirmDialog(getString(R.string.confirm), getString(R.string.sc_do_you_want_to_change_data_package_to) + " " + scPackage.getName() + " ?");
    }

    @Override
    public void onPackageDetail(SCPackage scPackage) {
        Bundle b = new Bundle();
        // The detail screen receives the package code under "DATA" and its icon URL under
        // "KEY_ICON". The host activity must be a TabSelfCareActivity, or the cast throws.
        b.putString("DATA", scPackage.getCode());
        b.putString("KEY_ICON", scPackage.getIconUrl());
        ((TabSelfCareActivity) activity).openPackageDetail(b);
    }

    // Confirmed in the dialog: send the pending change request.
    @Override
    public void onDialogConfirmed() {
        super.onDialogConfirmed();
        sendChangeRequest(selectedPackage, selectedView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be wired before loadPackages runs, because it uses loadingView and adapter.
        initViews(view);
        loadPackages();
        return view;
    }

    @Override
    public String getScreenName() {
        return "SCDataPackagesFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_supper_xchange;
    }

    @Override
    public void onRefresh() {
        // Marks this load as a refresh so loadPackages skips the full-screen loading state.
        refreshing = true;
        loadPackages();
    }
}
