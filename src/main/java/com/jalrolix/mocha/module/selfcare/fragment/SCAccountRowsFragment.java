package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCResponse;
import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

/**
 * Base of the account pages that show the backend's rows [{name, value}] one under another: the
 * account's balances, the charges of a period.
 */
public abstract class SCAccountRowsFragment extends BaseFragment {

    /** Shows the reply's rows, the empty state for none, or the failure state; a reply reaching a page already left is dropped. */
    protected void showRows(View root, RestSCResponse<JsonElement> response) {
        if (!isAdded()) return;
        LoadingViewSC loadingView = root.findViewById(R.id.loading_view);
        LinearLayout rows = root.findViewById(R.id.layout_rows);
        if (response == null || !"0".equals(response.getErrorCode()) || response.getData() == null
                || !response.getData().isJsonArray()) {
            if (response != null && (response.getStatus() == 401 || response.getStatus() == 403)) {
                loadingView.showMessage(getString(R.string.sc_token_expire));
            } else {
                loadingView.showLoadFail();
            }
            return;
        }
        rows.removeAllViews();
        for (JsonElement e : response.getData().getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_sc_service, rows, false);
            ((TextView) item.findViewById(R.id.tvName)).setText(row.get("name").getAsString());
            ((TextView) item.findViewById(R.id.tvShortDes)).setText(row.get("value").getAsString());
            rows.addView(item);
        }
        if (rows.getChildCount() == 0) loadingView.showEmpty();
        else loadingView.showLoadSuccess();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_account_rows;
    }
}
