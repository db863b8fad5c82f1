/*
 * Base for home fragments that may show a TabLayout with custom tab views. onAttach caches the
 * host activity, the application and the resources. onCreateView then inflates the subclass layout
 * and binds ButterKnife fields, builds the tabs, calls setupContent and logs how long this took.
 * Selecting or leaving a tab animates its title size between two dimens over 100 ms and swaps its
 * colour and weight. isFragmentReady combines three flags that are set by separate lifecycle
 * callbacks.
 */
package com.jalrolix.mocha.v5.home.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import c.f.b.log.Logger;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

public abstract class BaseHomeFragment extends Fragment {
    protected String tag = this.getClass().getSimpleName();
    public BaseSlidingFragmentActivity activity;
    protected View rootView;
    protected ApplicationController app;
    protected Resources resources;
    Unbinder unbinder;
    protected boolean userVisible;
    protected boolean activityCreated;
    protected boolean hidden;

    public abstract int getLayoutResId();

    public abstract TabLayout getTabLayout();

    public abstract int getSelectedTextColor();

    public abstract void setupContent();

    private void setupTabs() {
        // A subclass with no tabs returns null, and the whole tab setup is skipped.
        if(getTabLayout() == null) {
            return;
        }

        for (int i = 0; i < getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tab = getTabLayout().getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(activity).inflate(R.layout.item_tablayout, null);
                tab.setCustomView(tabView);

                TextView tvTitle = tabView.findViewById(R.id.tvTitle);
                tvTitle.setText(tab.getText());

                TextView tvBadge = tabView.findViewById(R.id.tvBadge);
                // Tab 0 starts in the selected style at full size, matching the tab a TabLayout
                // selects at first. The badge texts are fixed strings.
                if (i == 0) {
                    tvTitle.setTextColor(getSelectedTextColor());
                    tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
                    // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
                    // scaling it a second time.
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_selected));
                    tvBadge.setText("99+");
                } else {
                    tvBadge.setText("8");
                }
            }
        }

        getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tvTitle = tabView.findViewById(R.id.tvTitle);
                    if (tvTitle != null) {
                        highlightTab(tvTitle);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView tvTitle = tabView.findViewById(R.id.tvTitle);
                    if (tvTitle != null) {
                        unhighlightTab(tvTitle);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Animates from the unselected to the selected dimen over 100 ms. The colour and bold weight
     * change at once, while only the size is animated.
     */
    private void highlightTab(TextView tabView) {
        float targetSize = getResources().getDimension(R.dimen.text_selected);
        ValueAnimator animator = ValueAnimator.ofFloat(getResources().getDimension(R.dimen.text_unselected),targetSize);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // The cast is safe because ofFloat yields Float values.
                float animatedValue = (float) animation.getAnimatedValue();
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,animatedValue);
            }
        });
        animator.start();

        tabView.setTextColor(getSelectedTextColor());
        tabView.setTypeface(tabView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Mirror of highlightTab: shrinks from the selected size back to the unselected one and
     * restores the unselected colour.
     */
    private void unhighlightTab(TextView tabView) {
        ValueAnimator animator = ValueAnimator.ofFloat(
                getResources().getDimension(R.dimen.text_selected),
                getResources().getDimension(R.dimen.text_unselected));
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,animatedValue);
            }
        });
        animator.start();

        tabView.setTextColor(ContextCompat.getColor(activity, R.color.v5_tablayout_unselected));
        // Passing null with NORMAL falls back to the default typeface. Passing the current bold
        // typeface with NORMAL would keep it bold.
        tabView.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * True only when the fragment is visible to the user, its activity has been created and it is
     * not marked hidden.
     */
    public boolean isFragmentReady() {
        return userVisible && activityCreated && !hidden;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseSlidingFragmentActivity, or this cast throws. app and resources
        // are taken from it.
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
        resources = activity.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        rootView = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Reset on each view creation, so after the view is recreated readiness stays false until
        // onActivityCreated runs again.
        activityCreated = false;
        setupTabs();
        setupContent();
        // Logs the elapsed milliseconds for inflating, binding and both setup steps.
        Logger.log(tag, "[perform] onCreateView: " + (System.currentTimeMillis() - start));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder was set in onCreateView, which runs before this; unbinding clears the bound
        // view fields.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the hint that isFragmentReady reads.
        userVisible = isVisibleToUser;
    }
}
