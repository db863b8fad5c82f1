/*
 * Loads the loyalty home data once in initData and fills the member's name, the points line and
 * the gift group rows from it. The loaded HomeData is kept in a field, so later taps can reach it.
 * The group adapter reports two kinds of tap back through GiftActionListener: a row position,
 * which opens ListGiftFragment with all categories and that position, and a gift, which opens
 * DetailItemFragment. Both open through the host BaseSlidingFragmentActivity.
 */
package com.jalrolix.mocha.module.loyalty.ui.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.loyalty.base.BasePresenter;
import com.jalrolix.mocha.module.loyalty.base.BaseView;
import com.jalrolix.mocha.module.loyalty.listener.GiftActionListener;
import com.jalrolix.mocha.module.loyalty.models.HomeData;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.network.MochaApiClient;
import com.jalrolix.mocha.module.loyalty.ui.detail.DetailItemFragment;
import com.jalrolix.mocha.module.loyalty.ui.listGifts.ListGiftFragment;
import com.jalrolix.mocha.module.network.callback.ApiCallback;
import com.jalrolix.mocha.module.rewards.adapter.HomeGiftGroupAdapter;
import com.jalrolix.mocha.module.rewards.network.response.ApiResponse;
import com.vtg.app.mynatcom.R;

/**
 * The loyalty home (the home's loyalty tab, and MainKoreKliyanActivity opened without a screen):
 * the member's points and a row of gifts per category; a row's "all" opens that category's gifts,
 * a gift its detail.
 */
public class HomeKoreKliyanFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements GiftActionListener {
    /**
     * Set only by a successful load; the tap handlers read categories and the customer from it.
     */
    private HomeData home;

    /**
     * Copies the given extras into a fresh Bundle, so a null data still leaves the fragment with
     * empty, non-null arguments.
     */
    public static HomeKoreKliyanFragment newInstance(Bundle data) {
        HomeKoreKliyanFragment fragment = new HomeKoreKliyanFragment();
        Bundle args = new Bundle();
        if (data != null) args.putAll(data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_kore_kliyan;
    }

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The presenter runs the request, and the result arrives in the callback below.
        presenter.execute(new MochaApiClient().getHomeData(), new ApiCallback<ApiResponse<HomeData>>() {
            @Override
            public void onSuccess(ApiResponse<HomeData> response) {
                // The view may be gone by the time the answer arrives, and an answer without data
                // leaves the screen unchanged.
                if (getView() == null || response.getData() == null) return;
                home = response.getData();
                // Without customer info the name and points keep their layout text, but the gift
                // groups are still shown.
                if (home.getCustomer() != null) {
                    ((TextView) getView().findViewById(R.id.tv_name_member)).setText(home.getCustomer().getAccountName());
                    ((TextView) getView().findViewById(R.id.txt_point)).setText(getString(R.string.kore_points,
                            String.valueOf(home.getCustomer().getPointValue())));
                }
                // The adapter gets this fragment as its GiftActionListener. It is created only
                // after home is set, so taps can't arrive before the data exists.
                HomeGiftGroupAdapter groups = new HomeGiftGroupAdapter(HomeKoreKliyanFragment.this);
                ((RecyclerView) getView().findViewById(R.id.rcv_groups)).setAdapter(groups);
                // Rows follow the order of the groups list.
                groups.setItems(home.getGroups());
            }

            @Override
            public void onError(Throwable e) {
                // Failures go to the base fragment's onFailure.
                onFailure(e);
            }
        });
    }

    /**
     * position is the tapped row's index, which is passed on with the full category list, so the
     * list of groups and the list of categories must share one order.
     */
    @Override
    public void onPositionSelected(int position) {
        BaseSlidingFragmentActivity host = (BaseSlidingFragmentActivity) requireActivity();
        // Also passes the customer, so the next screen can show the member's points.
        host.openKoreKliyanWithCategory(host, new ListGiftFragment(), home.getCategories(), position, home.getCustomer());
    }

    /**
     * Opens the detail screen for the tapped gift through the host activity.
     */
    @Override
    public void onGiftSelected(HomeGift gift) {
        BaseSlidingFragmentActivity host = (BaseSlidingFragmentActivity) requireActivity();
        host.openKoreKliyanWithGift(host, new DetailItemFragment(), gift);
    }
}
