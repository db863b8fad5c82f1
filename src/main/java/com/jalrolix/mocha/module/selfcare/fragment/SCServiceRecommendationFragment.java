/*
 * Lists recommended service groups, using SelfCareApi.getServices as the source. The result fills
 * a ServiceGroupAdapter, and this fragment acts as the ServiceListener, so taps on items call back
 * here. Each tap builds an argument Bundle and passes it to TabSelfCareActivity, either to open a
 * package detail or to open a service group. Pull-to-refresh and a tap on the loading view's error
 * state both rerun the same load.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.ServiceGroupAdapter;
import com.jalrolix.mocha.module.selfcare.listener.ServiceListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCServiceGroup;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SCServiceRecommendationFragment extends BaseFragment implements ServiceListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingViewSC loadingView;

    private ServiceGroupAdapter<SCServiceGroup> groupAdapter;
    /**
     * The same list instance is given to the adapter each time. A successful load clears it and
     * refills it, so the adapter never sees a stale mix of old and new groups.
     */
    private ArrayList<SCServiceGroup> serviceGroups = new ArrayList<>();

    public static SCServiceRecommendationFragment newInstance(Bundle data) {
        SCServiceRecommendationFragment fragment = new SCServiceRecommendationFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        loadServices();
        return rootView;
    }

    private void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // The refresh layout is looked up by id rather than bound, and the null check lets a
        // layout without it still work without pull-to-refresh.
        swipeRefreshLayout = rootView.findViewById(R.id.refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        groupAdapter = new ServiceGroupAdapter<>(activity, this);
        recyclerView.setAdapter(groupAdapter);
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadServices();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
    }

    private void loadServices() {
        // During a pull-to-refresh the full loading view is skipped, since the swipe indicator
        // already shows progress. onRefresh sets isRefreshing before calling here.
        if (!isRefreshing) {
            loadingView.showLoading();
        }
        SelfCareApi api = new SelfCareApi(activity);
        api.getServices(response -> {
            // Called first in both callbacks, so the refresh state is ended whatever the outcome.
            // A null response only does this and leaves the loading view as it was.
            hideRefresh();
            if (response != null) {
                if ("0".equals(response.getErrorCode()) && response.getData() != null) {
                    // A successful but empty list shows the empty state. A body with code "0" but
                    // null data goes to the failure branch instead.
                    if (response.getData().size() > 0) {
                        loadingView.showLoadSuccess();
                        serviceGroups.clear();
                        serviceGroups.addAll(response.getData());
                        groupAdapter.setItems(serviceGroups);
                        groupAdapter.notifyDataSetChanged();
                    } else {
                        loadingView.showEmpty();
                    }
                } else {
                    // A 401 or 403 in the body shows the token-expired message. Any other failure
                    // shows the generic error.
                    if (response.getStatus() == 401 || response.getStatus() == 403) {
                        loadingView.showMessage(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showLoadFail();
                    }
                }
            }
        }, error -> {
            hideRefresh();
            // Here the HTTP status decides; a missing network response falls back to the generic
            // failure.
            if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                loadingView.showMessage(activity.getString(R.string.sc_token_expire));
            } else {
                loadingView.showLoadFail();
            }
        });
    }

    @Override
    public void onPackageSelected(SCPackage scPackage) {
        Bundle data = new Bundle();
        // These keys match what SCServiceDetailFragment reads. "IS_REGISTERED" is not set here, so
        // the detail screen keeps its submit button.
        data.putString("DATA", scPackage.getCode());
        data.putString("KEY_ICON", scPackage.getIconUrl());
        ((TabSelfCareActivity)activity).openPackageDetail(data);
    }

    @Override
    public void onGroupSelected(String groupCode, String groupName) {
        Bundle data = new Bundle();
        // The group code goes under "DATA" and its display name under "TITLE".
        data.putString("DATA", groupCode);
        data.putString("TITLE", groupName);
        ((TabSelfCareActivity)activity).openServiceGroup(data);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadServices();
    }

    @Override
    public String getTagName() {
        return "SCDataPackagesFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_service_recommendation;
    }
}
