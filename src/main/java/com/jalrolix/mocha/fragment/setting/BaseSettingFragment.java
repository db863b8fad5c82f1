package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A page of the settings, shown in SettingActivity: its layout (getLayoutId) is inflated and its views bound, then the page
 * sets them up (initViews, setupViews or initContent, as each page names it). The page's title
 * goes in the host's toolbar.
 */
public abstract class BaseSettingFragment extends Fragment {
    protected ApplicationController application;
    protected SettingActivity activity;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    /** The name that the page's views are tracked under. */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public String getTitle() {
        return getScreenName();
    }

    /** The text a page with a list shows while the list is empty; null for none. */
    public String getEmptyTitle() {
        return null;
    }

    protected void initViews(View rootView) {
    }

    protected void setupViews(View view) {
    }

    protected void initContent(View rootView) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SettingActivity) context;
        application = (ApplicationController) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        setupViews(view);
        initContent(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /** Puts the page's title in the host's toolbar. */
    protected void setToolbarTitle(int titleRes) {
        if (activity == null) return;
        View toolbar = activity.getToolBarView();
        TextView title = toolbar == null ? null : toolbar.findViewById(R.id.ab_title);
        if (title != null) {
            title.setText(titleRes);
        } else {
            activity.setTitle(titleRes);
        }
    }
}
