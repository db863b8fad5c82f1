/*
 * Lists the operator's stores by province, drawing rows through SCAccountRowsFragment's showRows.
 * The view first requests the provinces and draws their rows. Each row then gets a click that
 * requests that province's stores and draws them into the same root. The root view is kept in a
 * field so that the callbacks can find the loading view and the rows container again.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCResponse;
import com.jalrolix.mocha.module.selfcare.request.SelfCareApi;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

/**
 * The operator's showrooms: the provinces (wsGetProvinces) first; a tap on one lists its stores,
 * each with its address (wsFindStoreByAddr).
 */
public class SCStoreFragment extends SCAccountRowsFragment {
    private View root;

    public static SCStoreFragment newInstance(Bundle args) {
        SCStoreFragment fragment = new SCStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = super.onCreateView(inflater, container, savedInstanceState);
        loading().showLoading();
        new SelfCareApi(activity).getProvinces(this::showProvinces, error -> loading().showLoadFail());
        return root;
    }

    private LoadingViewSC loading() {
        return root.findViewById(R.id.loading_view);
    }

    private void showProvinces(RestSCResponse<JsonElement> response) {
        showRows(root, response);
        LinearLayout rows = root.findViewById(R.id.layout_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Row i is read as element i of the reply's data array, taking its "id" member as the
            // province id. The id is captured per row, so each click sends its own province.
            String provinceId = response.getData().getAsJsonArray().get(i).getAsJsonObject().get("id").getAsString();
            rows.getChildAt(i).setOnClickListener(v -> {
                loading().showLoading();
                // Only the province id is sent, and the other three address arguments are empty
                // strings. The stores go through showRows into the same root, and this method
                // attaches no clicks to those new rows.
                new SelfCareApi(activity).findStoreByAddress(provinceId, "", "", "",
                        stores -> showRows(root, stores), error -> loading().showLoadFail());
            });
        }
    }
}
