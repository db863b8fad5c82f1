/*
 * Shows the member's card. initView fills the name and number from the current account and wires
 * back, and initData starts two separate requests: the points by expiry date and the redemption
 * history. Each request fills its own list when it returns, so they can finish in either order and
 * one failing doesn't stop the other.
 */
package com.jalrolix.mocha.module.loyalty.ui.membership;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.base.BaseView;
import com.jalrolix.mocha.module.loyalty.models.HistoryRedeem;
import com.jalrolix.mocha.module.loyalty.models.PointRedeem;
import com.jalrolix.mocha.module.loyalty.network.MochaApiClient;
import com.jalrolix.mocha.module.network.callback.ApiCallback;
import com.jalrolix.mocha.module.rewards.adapter.PointsAdapter;
import com.jalrolix.mocha.module.rewards.adapter.RedeemHistoryAdapter;
import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;
import com.vtg.app.mynatcom.R;

import java.util.List;

/** The member's card: the account's name and number, the points by expiry date and the points history; back closes it. */
public class MemberShipFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> {
    /** How many history entries are shown. */
    private static final int HISTORY_LIMIT = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_membership;
    }

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void initView() {
        // Without a view there is nothing to fill yet.
        if (getView() == null) return;
        getView().findViewById(R.id.img_back).setOnClickListener(v -> {
            // Back is handed to the host activity's own back handling.
            if (getActivity() != null) getActivity().onBackPressed();
        });
        // The name and number come from the locally stored account, not from a request.
        AccountInfo account = ApplicationController.getInstance().getAccountBusiness().getCurrentAccount();
        // With no current account the two texts keep their layout values.
        if (account != null) {
            ((TextView) getView().findViewById(R.id.tv_member_name)).setText(account.getName());
            ((TextView) getView().findViewById(R.id.tv_member_number)).setText(account.getJidNumber());
        }
    }

    @Override
    public void initData() {
        // One client serves both requests.
        MochaApiClient api = new MochaApiClient();
        // First request: the member's points grouped by the date they expire.
        presenter.execute(api.getPointRedeem(), new ApiCallback<ApiResponse<PointRedeem>>() {
            @Override
            public void onSuccess(ApiResponse<PointRedeem> response) {
                // A late answer after the view is destroyed, or one without data, is dropped.
                if (getView() == null || response.getData() == null) return;
                PointsAdapter points = new PointsAdapter();
                ((RecyclerView) getView().findViewById(R.id.rcv_points)).setAdapter(points);
                // Rows follow the order of the server's list.
                points.setItems(response.getData().getListPoints());
            }

            @Override
            public void onError(Throwable e) {
                onFailure(e);
            }
        });
        // Second request: the history, asking for HISTORY_LIMIT (20) entries, with 0 as the second
        // argument.
        presenter.execute(api.getRedeemHistory(HISTORY_LIMIT, 0), new ApiCallback<ApiResponse<List<HistoryRedeem>>>() {
            @Override
            public void onSuccess(ApiResponse<List<HistoryRedeem>> response) {
                if (getView() == null || response.getData() == null) return;
                RedeemHistoryAdapter history = new RedeemHistoryAdapter();
                ((RecyclerView) getView().findViewById(R.id.rcv_history)).setAdapter(history);
                // The response data is the list itself, with no wrapper object.
                history.setItems(response.getData());
            }

            @Override
            public void onError(Throwable e) {
                // Each request reports its own failure, so two failures call onFailure twice.
                onFailure(e);
            }
        });
    }
}
