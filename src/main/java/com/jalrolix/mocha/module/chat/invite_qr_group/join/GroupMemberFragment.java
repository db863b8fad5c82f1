/*
 * Shows a group's people on two swipeable tabs: members first, administrators second. The data
 * comes from a GroupInfo passed in the fragment arguments under "key_info_group". The host creates
 * the fragment through newInstance. onActivityCreated then reads the group, fills a
 * TabPagerAdapter with two TabGroupMemberFragment pages and links the ViewPager to the TabLayout.
 * Both tabs get the same count, total members minus the owner list size; for example, 12 total
 * with 2 owners gives 10. The back icon hands control to the hosting activity's back handling.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.join;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.module.group.info.GroupInfo;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.v5.home.fragment.BaseHomeFragment;
import com.vtg.app.mynatcom.R;

public class GroupMemberFragment extends BaseHomeFragment {
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.layout_root)
    LinearLayout layoutRoot;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.txt_title)
    AppCompatTextView txtTitle;
    private GroupInfo groupInfo;
    private TabPagerAdapter pagerAdapter;

    /**
     * Arguments must be attached before the fragment is shown, because onActivityCreated reads the
     * group only from them; a null bundle leaves the pager empty.
     */
    public static GroupMemberFragment newInstance(Bundle args) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            groupInfo = (GroupInfo) getArguments().getSerializable("key_info_group");
            if (groupInfo != null) {
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                // The owner list must be non-null here, since its size is taken for the count
                // passed to both tabs.
                pagerAdapter.addFragment(TabGroupMemberFragment.newInstance(groupInfo.getMember(), false, groupInfo.getTotalMember() - groupInfo.getOwner().size()), getString(R.string.members));
                pagerAdapter.addFragment(TabGroupMemberFragment.newInstance(groupInfo.getOwner(), true, groupInfo.getTotalMember() - groupInfo.getOwner().size()), getString(R.string.administrators));
            }
            // If the arguments held no group, pagerAdapter is still null at this point and the
            // pager gets no adapter.
            if (viewPager != null) {
                viewPager.setAdapter(pagerAdapter);
                // Keeps both tab fragments alive, so switching between them does not recreate
                // either list.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setCurrentItem(0);
                if (tabLayout != null) {
                    // The tab labels come from the titles given to addFragment.
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        }
    }

    @Override
    public int getSelectedTextColor() {
        return 0;
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        activity.onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_chat_member;
    }

    @Override
    public TabLayout getTabLayout() {
        // Returns null; this fragment wires its own tabLayout to the pager in onActivityCreated
        // instead.
        return null;
    }
}
