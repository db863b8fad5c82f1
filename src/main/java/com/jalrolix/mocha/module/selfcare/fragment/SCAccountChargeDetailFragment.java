/*
 * Fetches the charge rows for one period and category through getPostageDetailInfo and hands the
 * reply to SCAccountRowsFragment.showRows, which draws the rows or an empty or failure state. The
 * call passes 0 and PAGE_SIZE (50) as its paging values and "desc" as its order.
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

/**
 * The charges of a period and category (wsGetPostageDetailInfo): "START_DATE" and "END_DATE" in
 * epoch millis, "POST_TYPE" the category (call 0, sms 1, other 2, data 3).
 */
public class SCAccountChargeDetailFragment extends SCAccountRowsFragment {
    private static final int PAGE_SIZE = 50;

    public static SCAccountChargeDetailFragment newInstance(Bundle args) {
        SCAccountChargeDetailFragment fragment = new SCAccountChargeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These arguments come from TabSelfCareActivity.showAccountChargeDetail. A missing key
        // reads as 0, so with no dates set the period runs from epoch millis 0 to 0.
        Bundle args = getArguments();
        ((LoadingViewSC) view.findViewById(R.id.loading_view)).showLoading();
        new SelfCareApi(activity).getPostageDetailInfo(args.getLong("START_DATE"), args.getLong("END_DATE"),
                args.getInt("POST_TYPE"), 0, PAGE_SIZE, "desc", response -> showRows(view, response),
                error -> ((LoadingViewSC) view.findViewById(R.id.loading_view)).showLoadFail());
        return view;
    }
}
