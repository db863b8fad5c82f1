/*
 * Shows the user's accumulated points and a second point balance in a header, with three tabs
 * below, and keeps them in step with AccumulateManager. onAttach stores the activity, application
 * and resources and registers as a listener. onCreateView builds the toolbar and views, shows
 * cached data at once or a loading spinner, and asks the manager for fresh details. The manager's
 * callbacks switch to the UI thread before touching views. onDetach removes the listener, cancels
 * the pending request and releases the manager.
 */
package com.jalrolix.mocha.fragment.game;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.f.b.log.Analytics;
import c.f.b.log.Logger;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.adapter.GamePagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReengViewPager;
import com.vtg.app.mynatcom.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AccumulateFragment extends Fragment implements AccumulateManager.AccumulateUpdateListener, AccumulateManager.AccumulateResultListener {
    private static final String TAG = AccumulateFragment.class.getSimpleName();
    /**
     * Set in onAttach; the callbacks use it to reach AccumulateManager, the account and Analytics.
     */
    private ApplicationController appContext;
    private ListGamesActivity activity;
    private Resources resources;
    //Views
    private ProgressLoading loadingView;
    /**
     * Shows the error text from showError and is hidden in the loading and content states.
     */
    private TextView noteView;
    private TabLayout tabLayout;
    private ReengViewPager viewPager;
    //header
    private LinearLayout headerLayout;
    private TextView headerTitle;
    private TextView headerCount;
    private TextView headerCountVtPlus;

    //content
    private LinearLayout contentLayout;

    /**
     * Created on the first setupTabs call; whether it exists decides if setupTabs builds tabs or
     * asks the manager to refresh.
     */
    private GamePagerAdapter pagerAdapter;


    /**
     * Saved state is not read; the view is rebuilt from AccumulateManager's cache.
     */
    private void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Only the spinner stays visible; onCreateView uses this when nothing is cached yet.
     */
    private void showLoading() {
        headerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noteView.setVisibility(View.GONE);
    }

    private void showContent() {
        headerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
    }

    /**
     * Hides header and tabs behind the message; onError calls this only when no cached data
     * exists, so a failed refresh never hides cached content.
     */
    private void showError(String msgError) {
        headerLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noteView.setVisibility(View.VISIBLE);
        noteView.setText(msgError);
    }

    /**
     * Fills the header from the account name and both point totals, then sets up tabs; it runs
     * after showContent on both the cached path and a finished load.
     */
    private void updateHeader() {
        String userName = appContext.getAccountBusiness().getUserName();
        String tempHeaderName = resources.getString(R.string.accumulate_header_title);
        // The header template receives the user name, and any HTML in it is rendered by
        // TextHelper.fromHtml below.
        String headerName = String.format(tempHeaderName, userName);

        // numbers are shown with dots as thousands separators
        String accumulatePoints = NumberFormat.getNumberInstance(Locale.UK).format(AccumulateManager.getInstance(appContext).getAccumulatePoint()).replaceAll(",", ".");
        // For example, 1234567 formats as "1,234,567" in Locale.UK and becomes "1.234.567" after
        // the comma swap.
        String vtPlusPoints = NumberFormat.getNumberInstance(Locale.UK).format(AccumulateManager.getInstance(appContext).getVtPlusPoint()).replaceAll(",", ".");
        String tempHeaderCount = resources.getString(R.string.accumulate_header_count);
        String tempHeaderCount2 = resources.getString(R.string.accumulate_header_count_vtplus);
        String headerCountStr = String.format(tempHeaderCount, accumulatePoints);
        String headerCountStr2 = String.format(tempHeaderCount2, vtPlusPoints);

        headerTitle.setText(TextHelper.fromHtml(headerName));
        headerCount.setText(TextHelper.fromHtml(headerCountStr));
        headerCountVtPlus.setText(TextHelper.fromHtml(headerCountStr2));
        headerCount.setSelected(true);

        //Setup Tabs
        setupTabs();
    }

    /**
     * The first call builds the three-tab pager. Later calls arrive again through updateHeader
     * after each finished load and call refresh(true) on the manager instead.
     */
    private void setupTabs() {
        if (pagerAdapter == null) {
            ArrayList<String> tempTabs = new ArrayList<String>();
            tempTabs.add(resources.getString(R.string.accumulate_tab_make));
            tempTabs.add(resources.getString(R.string.accumulate_tab_exchange));
            tempTabs.add(resources.getString(R.string.accumulate_tab_history));

            // getFragmentManager is the manager this fragment belongs to, not its child manager,
            // so the tab pages are held there.
            pagerAdapter = new GamePagerAdapter(getFragmentManager(), activity, tempTabs);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 with three tabs keeps every page alive whichever tab is shown.
            viewPager.setOffscreenPageLimit(2);
            // Opens on the first tab without a scroll animation.
            viewPager.setCurrentItem(0, false);

            //set up tab layout with viewpager
            tabLayout.setupWithViewPager(viewPager);

        } else {
            AccumulateManager.getInstance(appContext).refresh(true);
        }
    }

    public static AccumulateFragment newInstance() {
        return new AccumulateFragment();
    }

    /**
     * Puts a custom bar layout in the activity toolbar, sets the title and makes the back button
     * act like the system back.
     */
    private void setupToolbar(LayoutInflater inflater) {
        View abView = activity.getToolBarView();
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail_no_action, null));
        ImageView ivBack = (ImageView) abView.findViewById(R.id.ab_back_btn);
        EllipsisTextView mTvwTitle = (EllipsisTextView) abView.findViewById(R.id.ab_title);
        mTvwTitle.setText(resources.getString(R.string.accumulate_title));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void setupListeners() {

    }

    /**
     * Must run before any show method, updateHeader or callback, because all of them dereference
     * these fields.
     */
    private void initViews(View rootView) {
        //loading
        loadingView = rootView.findViewById(R.id.accumulate_loading);
        //note / error
        noteView = rootView.findViewById(R.id.accumulate_note);
        //header
        headerLayout = rootView.findViewById(R.id.accumulate_header);
        headerTitle = rootView.findViewById(R.id.accumulate_header_title);
        headerCount = rootView.findViewById(R.id.accumulate_header_count);
        //content
        contentLayout = rootView.findViewById(R.id.accumulate_content);
        tabLayout = rootView.findViewById(R.id.accumulate_tabs);
        viewPager = (ReengViewPager) rootView.findViewById(R.id.accumulate_pager);
        headerCountVtPlus = rootView.findViewById(R.id.accumulate_header_count_vtplus);
    }


    @Override
    public void onCountChanged(boolean isCountChanged) {
        // runOnUiThread lets this callback arrive on any thread, since views are touched only
        // inside it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both totals are re-read from the manager rather than passed in, and unlike
                // updateHeader the tabs are left untouched.
                String accumulatePoints = NumberFormat.getNumberInstance(Locale.UK).format(AccumulateManager.getInstance(appContext).getAccumulatePoint()).replaceAll(",", ".");
                String tempHeaderCount = resources.getString(R.string.accumulate_header_count);
                String headerCountStr = String.format(tempHeaderCount, accumulatePoints);
                headerCount.setText(TextHelper.fromHtml(headerCountStr));
                headerCount.setSelected(true);

                String vtPlusPoints = NumberFormat.getNumberInstance(Locale.UK).format(AccumulateManager.getInstance(appContext).getVtPlusPoint()).replaceAll(",", ".");
                String tempHeaderCount2 = resources.getString(R.string.accumulate_header_count_vtplus);
                String headerCountStr2 = String.format(tempHeaderCount2, vtPlusPoints);
                headerCountVtPlus.setText(TextHelper.fromHtml(headerCountStr2));

            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.log(TAG, "onError: " + errorMsg);
        // With cached data the error is only logged, and the cached view stays on screen.
        boolean isCached = AccumulateManager.getInstance(appContext).isCached();
        if (!isCached) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msgError;
                    // -2: no network connection
                    if (errorCode == -2) {
                        msgError = resources.getString(R.string.error_internet_disconnect);
                    } else {
                        msgError = resources.getString(R.string.e601_error_but_undefined);
                    }
                    showError(msgError);
                }
            });
        }
    }

    @Override
    public void onLoadFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Content becomes visible first; updateHeader then fills it and, on loads after
                // the first, triggers another refresh through setupTabs.
                showContent();
                updateHeader();
            }
        });
        // Runs on the callback's own thread, outside the UI-thread block.
        Analytics.report(appContext, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.log(TAG, "onAttach");
        // The cast requires a ListGamesActivity host; the listener is registered here, before any
        // view exists, and removed in onDetach.
        this.activity = (ListGamesActivity) activity;
        this.appContext = (ApplicationController) this.activity.getApplicationContext();
        this.resources = this.activity.getResources();
        AccumulateManager.getInstance(appContext).addListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accumulate, container, false);
        restoreState(savedInstanceState);
        // Can run before initViews because it touches only the activity's toolbar, not this
        // fragment's layout.
        setupToolbar(inflater);
        initViews(rootView);
        //get data
        boolean isCached = AccumulateManager.getInstance(appContext).isCached();
        if (isCached) {
            showContent();
            updateHeader();
        } else {
            showLoading();
        }
        // Results come back through this fragment's onLoadFinished, onCountChanged and onError
        // callbacks.
        AccumulateManager.getInstance(appContext).requestAccumulateDetail(this);
        setupListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        Logger.log(TAG, "onDetach");
        // Callbacks stop first so none reaches the detached fragment; the request is then
        // cancelled by its tag and the manager released.
        AccumulateManager.getInstance(appContext).removeListener(this);
        RequestQueueHelper.getInstance(appContext).cancelRequest("ACCUMULATE_GET_DETAIL");
        AccumulateManager.getInstance(appContext).release();
        super.onDetach();
    }
}
