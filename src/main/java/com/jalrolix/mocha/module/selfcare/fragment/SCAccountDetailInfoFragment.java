/*
 * Requests the line's balances through getAccountsDetail when the view is made and lets
 * SCAccountRowsFragment.showRows draw each name and value, or its empty, expired-token or failure
 * state.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

/** The account page: each balance of the line (wsGetAccountsDetail). */
public class SCAccountDetailInfoFragment extends SCAccountRowsFragment {

    public static SCAccountDetailInfoFragment newInstance() {
        return new SCAccountDetailInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((LoadingViewSC) view.findViewById(R.id.loading_view)).showLoading();
        // Nothing caches the reply, so the request is sent again each time the view is created,
        // for example on returning from the back stack.
        new SelfCareApi(activity).getAccountsDetail(response -> showRows(view, response),
                error -> ((LoadingViewSC) view.findViewById(R.id.loading_view)).showLoadFail());
        return view;
    }
}
