/*
 * Lists the services of one group, chosen by the type inside the SCBundle argument, and marks a
 * tapped item's button as processing. initViews reads the type and wires the back button, pull to
 * refresh, the loading view, and a DigitalServiceAdapter that reports taps back to this fragment.
 * loadPackages requests recommended services only when the type is 1, and keeps only the packages
 * from groups whose code is "VAS". While the fragment is resumed, a local broadcast with action
 * "SENT_DATA_SERVICE" reloads the list, because the receiver is registered in onResume and removed
 * in onPause. The last tap is kept in selectedPackage and selectedView, and onShow applies it
 * again.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.f.b.log.CollectionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.selfcare.listener.PackageClickListener;
import com.jalrolix.mocha.module.selfcare.listener.DeeplinkListener;
import com.jalrolix.mocha.module.selfcare.adapter.DigitalServiceAdapter;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.jalrolix.mocha.module.selfcare.model.SCDeeplink;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCRecommentPackage;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SCDigitalServiceFragment extends BaseFragment implements PackageClickListener,
        SwipeRefreshLayout.OnRefreshListener, DeeplinkListener {

    private LoadingViewSC loadingView;
    private DigitalServiceAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Reused across loads. It is cleared only when a load returns a non-empty group list, then
     * refilled from the VAS groups.
     */
    private ArrayList<SCPackage> packages = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ImageView backButton;

    /**
     * The last tapped package and the view it came from. The view's look is changed only when it
     * is a TextView.
     */
    private SCPackage selectedPackage;
    private View selectedView;
    /**
     * Taken from the SCBundle under "DATA", and loadPackages fetches only when it is 1.
     */
    private int serviceType;

    public SCDigitalServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_digital_service;
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.btnBack);

        backButton.setOnClickListener(v -> {
            activity.onBackPressed();
        });

        // The arguments must hold an SCBundle under "DATA", otherwise this line fails before any
        // other view is set up.
        serviceType = ((SCBundle)getArguments().getSerializable("DATA")).getType();

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        // Set the color scheme of the SwipeRefreshLayout
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.sc_primary));
            swipeRefresh.setOnRefreshListener(this);
        }

        loadingView = (LoadingViewSC) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new DigitalServiceAdapter(activity, this, this);
        // The vertical layout manager, the fixed-size setting and the disabled nested scrolling
        // are applied only when the list has no item decorations.
        if (recyclerView.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);

        // Tapping the error state runs the load again.
        loadingView.setLoadingErrorListener(clicked -> {
            loadPackages();
        });

        loadingView.setBtnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void loadPackages() {
        // During pull to refresh the refresh layout shows its own spinner, so the full-screen
        // loading view is skipped.
        if (!refreshing) {
            loadingView.showLoading();
        }
        SelfCareApi api = new SelfCareApi(activity);
        if (serviceType==1) {
            api.getRecommendedServices(new Response.Listener<RestSCRecommentPackage>() {
                @Override
                public void onResponse(RestSCRecommentPackage response) {
                    hideLoading();
                    if (response != null) {
                        // A 200 status with a non-empty group list shows content, and every group
                        // whose code is not "VAS" is skipped. For example, groups VAS with three
                        // items and DATA with two items give three rows. A list with no VAS group
                        // shows the content state with no rows.
                        if (response.getStatus()==200 && response.getData() != null) {
                            if (CollectionUtils.isNotEmpty(response.getData().getData())) {
                                loadingView.showContent();
                                packages.clear();
                                for (SCRecommentPackage recommentPackage : response.getData().getData()) {
                                    if ("VAS".equals(recommentPackage.getGroupCode())) {
                                        packages.addAll(recommentPackage.getData());
                                    }
                                }
                                adapter.setItems(packages);
                                adapter.notifyDataSetChanged();
                            } else {
                                loadingView.showEmpty();
                            }
                        } else if (response.getStatus() == 401 || response.getStatus() == 403) {
                            loadingView.showTokenExpired(activity.getString(R.string.sc_token_expire));
                        }  else {
                            loadingView.showError();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    // Only an error carrying an HTTP 401 or 403 response counts as an expired
                    // token, and any other failure shows the error state.
                    if (error != null && error.networkResponse != null &&
                            (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) ) {
                        loadingView.showTokenExpired(activity.getString(R.string.sc_token_expire));
                    } else {
                        loadingView.showError();
                    }
                }
            });
        }
    }

    /**
     * Returns early when nothing has been tapped. Otherwise, if the tapped view is a TextView, it
     * gets the gray background and the processing text.
     */
    private void showSelectedState() {
        if (selectedPackage == null) {
            return;
        }
        if (selectedView instanceof TextView) {
            selectedView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sc_gray));
            ((TextView) selectedView).setText(activity.getString(R.string.sc_processcing));
        }

        new SelfCareApi(activity);
    }

    /**
     * The adapter passes both the package and the tapped view, and the processing look is applied
     * at once.
     */
    @Override
    public void onPackageSelected(SCPackage scPackage, View view) {
        selectedPackage = scPackage;
        selectedView = view;
        showSelectedState();
    }

    /**
     * The processing look is applied again to the last tapped view before the base behaviour runs.
     */
    @Override
    public void onShow() {
        showSelectedState();
        super.onShow();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        loadPackages();
        return view;
    }

    @Override
    public String getFragmentName() {
        return "SCRecommentServiceFragment";
    }

    @Override
    public void onServiceSelected(SCPackage scPackage) {

    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action this receiver was registered for triggers a reload.
            if (intent.getAction().equals("SENT_DATA_SERVICE")) {
                loadPackages();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes any registration made in onResume that is still held.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onRefresh() {
        // Marks the load as a pull to refresh, so loadPackages keeps the full-screen loading view
        // hidden.
        refreshing = true;
        loadPackages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here, and unregistering in onPause, limits reloads to broadcasts that arrive
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("SENT_DATA_SERVICE"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    public void onDeeplinkSelected(SCDeeplink deeplink) {

    }
}
