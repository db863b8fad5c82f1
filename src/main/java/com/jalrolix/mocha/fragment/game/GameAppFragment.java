/*
 * Hosts a two-page ViewPager: page 0 is the game list and page 1 is MoreAppsFragment2 created with
 * 1. The pages are built by an inner FragmentStatePagerAdapter that lives on the child fragment
 * manager, and their titles come from the Resources that onAttach captures. onAttach must
 * therefore have run before the pager asks for titles, which the fragment lifecycle ensures
 * because onCreateView comes after it.
 */
package com.jalrolix.mocha.fragment.game;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.MoreAppsFragment2;
import com.vtg.app.mynatcom.R;

public class GameAppFragment extends Fragment {
    private static final String TAG = GameAppFragment.class.getSimpleName();
    private ListGamesActivity activity;
    private Resources resources;
    private ViewPager viewPager;
    GamePagerAdapter pagerAdapter;

    private void findViews(View rootView){
        viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
    }

    public static GameAppFragment newInstance(){
        GameAppFragment giftFragment = new GameAppFragment();
        giftFragment.setArguments(new Bundle());
        return giftFragment;
    }

    private void setupViewPager(){
        // Pages are added to this fragment's child FragmentManager, not the activity's support
        // manager.
        pagerAdapter = new GamePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (ListGamesActivity) context;
        ApplicationController app = (ApplicationController) activity.getApplicationContext();
        resources = activity.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        setupToolbar(inflater);
        findViews(rootView);
        setupViewPager();
        return rootView;
    }

    private void setupToolbar(LayoutInflater inflater) {
    }

    /**
     * The adapter creates each page through getItem when the pager needs it, and the pager can
     * later destroy it and create it again.
     */
    private class GamePagerAdapter extends FragmentStatePagerAdapter {

        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the apps page, and with a count of 2 that position
            // is 1.
            if(position == 0){
                return new ListGameFragment();
            }else {
                return MoreAppsFragment2.newInstance(1);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The titles follow the same 0/other split as getItem, so each title matches its page.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0){
                return resources.getString(R.string.game);
            }else {
                return resources.getString(R.string.app);
            }
        }
    }
}
