/*
 * Shows the services of one group, fetched from the self-care backend by the group code that
 * arrives in the "DATA" argument. onCreateView inflates the base layout and attaches the adapter,
 * with this fragment as its ServiceListener. It then shows the loading state and starts the
 * request; the reply either fills the adapter or switches the loading view to its failure state. A
 * tapped service opens the hosting TabSelfCareActivity's package detail.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.RegisteredPackageAdapter;
import com.jalrolix.mocha.module.selfcare.listener.ServiceListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

/** The services of one group ("DATA" the group's code); a tap opens a service's detail. */
public class SCServiceGroupFragment extends BaseFragment implements ServiceListener {
    private RegisteredPackageAdapter<SCPackage> adapter;
    private LoadingViewSC loadingView;

    /**
     * The bundle must carry the group's code under "DATA", because onCreateView reads it through
     * getArguments() with no null check.
     */
    public static SCServiceGroupFragment newInstance(Bundle data) {
        SCServiceGroupFragment fragment = new SCServiceGroupFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadingView = view.findViewById(R.id.loading_view);
        adapter = new RegisteredPackageAdapter<>(activity, this);
        ((RecyclerView) view.findViewById(R.id.recycler_view)).setAdapter(adapter);
        loadingView.showLoading();
        new SelfCareApi(activity).getServicesByGroup(getArguments().getString("DATA"), response -> {
            // Success needs an error code of "0" and non-null data. A null reply, any other code
            // or missing data shows the failure state, and so does a transport error.
            if (response != null && "0".equals(response.getErrorCode()) && response.getData() != null) {
                loadingView.showLoadSuccess();
                adapter.setItems(response.getData());
                adapter.notifyDataSetChanged();
            } else {
                loadingView.showLoadFail();
            }
        }, error -> loadingView.showLoadFail());
        return view;
    }

    @Override
    public void onPackageSelected(SCPackage scPackage) {
        Bundle data = new Bundle();
        // The detail screen gets the service's code under "DATA" and its icon URL under
        // "KEY_ICON". The cast below requires the host activity to be a TabSelfCareActivity.
        data.putString("DATA", scPackage.getCode());
        data.putString("KEY_ICON", scPackage.getIconUrl());
        ((TabSelfCareActivity) activity).openPackageDetail(data);
    }

    /**
     * Group taps do nothing here, since this list holds the services of a single group.
     */
    @Override
    public void onGroupSelected(String groupCode, String groupName) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_service_registered;
    }
}
