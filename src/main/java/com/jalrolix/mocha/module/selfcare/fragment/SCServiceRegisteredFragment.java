/*
 * Lists the packages the user currently has, using SelfCareApi.getCurrentUsedServices as the
 * source. The result fills a RegisteredPackageAdapter, and this fragment is its ServiceListener.
 * Tapping a package opens the detail screen through TabSelfCareActivity, marked as already
 * registered. Pull-to-refresh and a tap on the loading view's error state both rerun the same
 * load.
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
import com.jalrolix.mocha.module.selfcare.adapter.RegisteredPackageAdapter;
import com.jalrolix.mocha.module.selfcare.listener.ServiceListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SCServiceRegisteredFragment extends BaseFragment implements ServiceListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingViewSC loadingView;

    private RegisteredPackageAdapter<SCPackage> packageAdapter;
    /**
     * The adapter holds this same list instance, which is cleared and refilled on each successful
     * load.
     */
    private ArrayList<SCPackage> packages = new ArrayList<>();

    public static SCServiceRegisteredFragment newInstance(Bundle data) {
        SCServiceRegisteredFragment fragment = new SCServiceRegisteredFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        loadPackages();
        return rootView;
    }

    private void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // This view is optional in the layout; without it, no refresh listener is attached.
        swipeRefreshLayout = rootView.findViewById(R.id.refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        packageAdapter = new RegisteredPackageAdapter<>(activity, this);
        recyclerView.setAdapter(packageAdapter);
        loadingView.setLoadingErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPackages();
            }
        });
        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
    }

    private void loadPackages() {
        // The full loading view is shown only for loads not started by a swipe, since onRefresh
        // sets isRefreshing first.
        if (!isRefreshing) {
            loadingView.showLoading();
        }
        SelfCareApi api = new SelfCareApi(activity);
        api.getCurrentUsedServices(response -> {
            hideRefresh();
            if (response != null) {
                // Unlike the recommendation list, a code "0" response with null data shows the
                // empty state here, not a failure.
                if ("0".equals(response.getErrorCode())) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        loadingView.showLoadSuccess();
                        packages.clear();
                        packages.addAll(response.getData());
                        packageAdapter.setItems(packages);
                        packageAdapter.notifyDataSetChanged();
                    } else {
                        loadingView.showEmpty();
                    }
                } else {
                    // A 401 or 403 in the body shows the token-expired message. Other failures,
                    // and network errors without a 401 or 403 status, show the generic one.
                    if (response.getStatus() == 401 || response.getStatus() == 403) {
                        loadingView.showMessage(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showLoadFail();
                    }
                }
            }
        }, error -> {
            hideRefresh();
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
        data.putString("DATA", scPackage.getCode());
        data.putString("KEY_ICON", scPackage.getIconUrl());
        // This flag makes SCServiceDetailFragment hide its submit button for a package the user
        // already holds.
        data.putBoolean("IS_REGISTERED", true);
        ((TabSelfCareActivity)activity).openPackageDetail(data);
    }

    @Override
    public void onGroupSelected(String groupCode, String groupName) {}

    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadPackages();
    }

    @Override
    public String getTagName() {
        return "SCDataPackagesFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_service_registered;
    }
}
