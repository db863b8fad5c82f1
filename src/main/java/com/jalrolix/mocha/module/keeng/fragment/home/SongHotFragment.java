/*
 * Hosts two tabs of song lists in a ViewPager, each tab a ChildSongHotFragment given an int "type"
 * argument, 0 under the hot title and 1 under the new title. The inflated view supplies the title,
 * back button, tab strip and pager. 300 ms after the activity is created, if the fragment is still
 * added, the pager adapter is built, linked to the tabs, and the first tab is selected. Teardown
 * unregisters from the listener registry and detaches the pager adapter.
 */
package com.jalrolix.mocha.module.keeng.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import core.framework.base.app.common.registry.ListenerRegistry;
import app.chat.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.vtg.app.mynatcom.R;

public class SongHotFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	TabLayout tabLayout;
	ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private View backButton;
	private TextView titleView;
	private ListenerRegistry appEventBus;

	public static SongHotFragment newInstance() {
		Bundle args = new Bundle();
		SongHotFragment fragment = new SongHotFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_album_hot_container;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		backButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				onBack();
			}
		});

		// Tabs are built 300 ms later, if the fragment is still added; until then pagerAdapter is
		// null and the pager has no adapter.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) setupTabs();
			}
		}, 300L);
		appEventBus = ApplicationController.getInstance().getListenerRegistry();
		if (appEventBus != null) {
			appEventBus.addListener(this);
		}
	}

	@Override
	public String getFragmentTag() {
		return "ChildSongHotFragment";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because of this cast, a host activity that is not a TabKeengActivity fails with a
		// ClassCastException on attach.
		mActivity = (TabKeengActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) return null;
		titleView = rootView.findViewById(R.id.tv_title);
		backButton = rootView.findViewById(R.id.iv_back);
		tabLayout = rootView.findViewById(R.id.tabs);
		viewPager = rootView.findViewById(R.id.view_pager);
		titleView.setText(getString(R.string.song));
		return rootView;
	}

	private void setupTabs() {
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

		Bundle hotBundle = new Bundle();
		// Each child gets its own bundle: 0 for the hot tab here, 1 for the new tab below.
		hotBundle.putInt("type", 0);
		pagerAdapter.addFragment(ChildSongHotFragment.newInstance(hotBundle), getString(R.string.tab_hot));

		Bundle newBundle = new Bundle();
		newBundle.putInt("type", 1);
		pagerAdapter.addFragment(ChildSongHotFragment.newInstance(newBundle), getString(R.string.tab_new));

		// Keeps one page on each side of the current one, which with two tabs keeps both child
		// fragments alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		// Linking after setAdapter lets the tab strip take its tabs from the pager's adapter.
		tabLayout.setupWithViewPager(viewPager);
		pagerAdapter.notifyDataSetChanged();

		selectTab(0);
	}

	/**
	 * Moves the pager first, then selects the matching tab. A missing tab strip or an index out of
	 * range returns early, and any other exception, such as from a pager not yet inflated, is
	 * logged.
	 */
	public void selectTab(int index) {
		try {
			viewPager.setCurrentItem(index);
			if (tabLayout == null) return;
			TabLayout.Tab tab = tabLayout.getTabAt(index);
			if (tab == null) return;
			tab.select();
		} catch (Exception e) {
			KeengLog.error(tag, e);
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration made in onActivityCreated when the view goes away.
		if (appEventBus != null) {
			appEventBus.removeListener(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Repeats the removal from onDestroyView, then detaches the adapter from the pager and
		// drops the reference.
		if (appEventBus != null) {
			appEventBus.removeListener(this);
		}
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
		pagerAdapter = null;
		super.onDetach();
	}

	@Override
	public void onPageSelected(int i) {
		viewPager.setCurrentItem(i);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
