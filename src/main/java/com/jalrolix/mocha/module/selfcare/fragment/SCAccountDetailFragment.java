/*
 * Hosts a two-page tabbed screen: an account info page and the charge search page from
 * SCAccountDetailChargeFragment. onCreateView builds the pager first and then reads the "DATA"
 * argument, because applyArguments moves the pager that initViews sets up. The back button hands
 * control back to the activity.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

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
import com.jalrolix.mocha.module.selfcare.model.SCBundle;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;

public class SCAccountDetailFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private TabPagerAdapter pagerAdapter;

    /**
     * This is the page index taken from the incoming SCBundle. 0 is the account page and 1 is the
     * charge search page, in the order they are added in initViews.
     */
    private int selectedType = 0;

    private void initViews(View view) {
        backButton = view.findViewById(R.id.btnBack);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        pagerAdapter.addFragment(SCAccountDetailInfoFragment.newInstance(), activity.getString(R.string.sc_account));
        pagerAdapter.addFragment(new SCAccountDetailChargeFragment(), activity.getString(R.string.sc_account_search));

        // The tab titles come from the adapter's page titles, which are the two strings passed to
        // addFragment.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void applyArguments() {
        // Only an SCBundle value changes the page. Any other value, or a missing one, leaves the
        // pager on its first page.
        Serializable serializable = getArguments().getSerializable("DATA");
        if (serializable != null && serializable instanceof SCBundle) {
            SCBundle scBundle = (SCBundle) serializable;
            selectedType = scBundle.getType();
            // The type is used directly as a pager index. ViewPager clamps values outside 0 to 1
            // to the nearest existing page.
            viewPager.setCurrentItem(selectedType);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_account_detail;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        applyArguments();
        return view;
    }

    @Override
    public String getFragmentName() {
        return "SCAccountDetailFragment";
    }
}
