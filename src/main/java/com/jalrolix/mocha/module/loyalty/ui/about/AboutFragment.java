/*
 * Hosts the loyalty About screen: initView wires the back button and tab strip, then asks the
 * presenter to load, and the presenter answers through showAbout. That answer becomes three
 * AboutTabFragment pages inside a RewardsPagerAdapter on the ViewPager, built from the about,
 * ranking and policy strings in that order. The host activity is cached in onAttach for back
 * navigation.
 */
package com.jalrolix.mocha.module.loyalty.ui.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.jalrolix.mocha.module.loyalty.models.AboutResponse;
import com.jalrolix.mocha.module.rewards.adapter.RewardsPagerAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class AboutFragment extends BaseFragment<AboutView, AboutPresenter> implements AboutView {
    @BindView(R.id.tab_about)
    TabLayout tabAbout;
    @BindView(R.id.vp_about)
    ViewPager vpAbout;
    @BindView(R.id.img_back_home)
    ImageView imgBackHome;
    /**
     * Set by a cast in onAttach, so the host must be a BaseSlidingFragmentActivity or attaching
     * throws ClassCastException.
     */
    protected BaseSlidingFragmentActivity activity2;
    private List<BaseFragmentNoNetwork> buildTabs(AboutResponse aboutR) {
        List<BaseFragmentNoNetwork> result = new ArrayList<>();
        result.add(AboutTabFragment.newInstance(aboutR.getAbout()));
        result.add(AboutTabFragment.newInstance(aboutR.getRanking()));
        result.add(AboutTabFragment.newInstance(aboutR.getPolicy()));
        return result;
    }

    @Override
    public void showAbout(AboutResponse aboutR) {
        // A null response leaves the pager without an adapter, so no tabs appear.
        if (aboutR != null) {
            List<BaseFragmentNoNetwork> tabs = buildTabs(aboutR);
            RewardsPagerAdapter aboutTabPagerAdapter = new RewardsPagerAdapter(getChildFragmentManager(), tabs);
            // With three pages, a limit of 3 keeps every page alive while the user moves between
            // tabs.
            vpAbout.setOffscreenPageLimit(3);
            vpAbout.setAdapter(aboutTabPagerAdapter);
        }
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        initLoadingView(R.id.loadingFrame);
        imgBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's back handling comes first; goBack is the fallback when no host is
                // cached.
                if (activity2 != null) {
                    activity2.onBackPressed();
                } else {
                    goBack();
                }
            }
        });
        // Linking before any adapter exists works because the tab layout watches the pager and
        // builds its tabs once showAbout installs the adapter.
        tabAbout.setupWithViewPager(vpAbout);
        tabAbout.setSelectedTabIndicatorColor(Color.parseColor("#f79329"));
        presenter.loadAbout();
    }

    @Override
    public AboutPresenterImpl createPresenter() {
        return new AboutPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_kore_kliyan;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity2 = (BaseSlidingFragmentActivity) getActivity();
    }
}
