/*
 * Fragment hosting two tabs, credit and data, in a view pager linked to a tab layout, with a back
 * button that calls the activity's back handling. Both tab fragments receive one arguments bundle
 * carrying an SCBundle built from initialTab. After the views are set up, a static flag on
 * DeviceInfo can switch the first shown tab to data, and the flag is cleared once it is read.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.vtg.app.mynatcom.R;

public class SCAritimeFragment extends BaseFragment {
    /**
     * Set to 0 in the constructor and not changed elsewhere here. It is used both for the SCBundle
     * given to the tabs and as the default selected tab.
     */
    private int initialTab;
    private ImageView backButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    public SCAritimeFragment() {
        initialTab = 0;
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.btnBack);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        Bundle data = new Bundle();
        // This same bundle instance is passed to both tab fragments.
        data.putSerializable("DATA", new SCBundle(initialTab));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(SCMyAirtimeCreditFragment.newInstance(data), activity.getString(R.string.sc_credit));
        pagerAdapter.addFragment(SCMyAirtimeDataFragment.newInstance(data), activity.getString(R.string.sc_data));

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        // Tells the host activity that a child screen is showing when the fragment sits in a
        // TabSelfCareActivity. The instanceof check already rules out null.
        if (activity != null && activity instanceof TabSelfCareActivity) {
            ((TabSelfCareActivity) activity).onChildScreenShown();
        }

    }

    private void selectInitialTab() {
        int tab = initialTab;
        // For example, with the flag set the pager opens on tab 1, the data tab, whatever
        // initialTab holds. Clearing the flag afterwards makes the next opening fall back to
        // initialTab.
        if (DeviceInfo.isShowDataTab()) {
            tab = 1;
        }
        viewPager.setCurrentItem(tab);
        DeviceInfo.setShowDataTab(false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        selectInitialTab();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_airtime;
    }

    @Override
    public String getScreenName() {
        return "SCAritimeFragment";
    }

}
