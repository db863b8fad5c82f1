package com.jalrolix.mocha.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

/**
 * A list screen that, while the user is signed in anonymously, covers its content with a panel
 * asking to log in; the panel's button opens the login screen.
 */
public class BaseLoginAnonymousFragment extends BaseRecyclerViewFragment {

    protected View loginAnonymousView;
    private boolean allowAnonymous;

    /** True when this screen is open to an anonymous user too: no login panel then. */
    public void setAllowAnonymous(boolean allowAnonymous) {
        this.allowAnonymous = allowAnonymous;
    }

    /**
     * The user has become able to see the content (logged in since the panel was shown): the
     * panel goes away. Subclasses load their content here.
     */
    public void onFragmentReady() {
        if (loginAnonymousView != null) loginAnonymousView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginAnonymousView != null && loginAnonymousView.getVisibility() == View.VISIBLE
                && getActivity() != null) {
            ApplicationController application = (ApplicationController) getActivity().getApplication();
            if (application.getAccountBusiness() != null && !application.getAccountBusiness().isAnonymousLogin()) {
                onFragmentReady();
            }
        }
        if (getUserVisibleHint() && getActivity() instanceof BaseSlidingFragmentActivity) {
            ((BaseSlidingFragmentActivity) getActivity()).trackScreen(getScreenName());
        }
    }

    /** The name that the screen's views are tracked under. */
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }

    protected void createEmptyView(LayoutInflater inflater, RecyclerView recyclerView, ListActionListener listener) {
        createView(inflater, recyclerView, listener);
    }

    /** Adds the login panel over rootView (a ViewGroup) and shows it for an anonymous user. */
    protected void createLoginAnonymousView(LayoutInflater inflater, ViewGroup container, View rootView) {
        if (!(rootView instanceof ViewGroup) || getActivity() == null) return;
        if (loginAnonymousView == null) {
            LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(getActivity());
            loginAnonymousView = layoutInflater.inflate(R.layout.layout_login_anonymous, (ViewGroup) rootView, false);
            ((ViewGroup) rootView).addView(loginAnonymousView);
            loginAnonymousView.findViewById(R.id.btn_login_anonymous).setOnClickListener(v -> {
                if (getActivity() instanceof BaseSlidingFragmentActivity)
                    ((BaseSlidingFragmentActivity) getActivity()).openLogin();
            });
        }
        ApplicationController application = (ApplicationController) getActivity().getApplication();
        boolean anonymous = application.getAccountBusiness() != null && application.getAccountBusiness().isAnonymousLogin();
        loginAnonymousView.setVisibility(anonymous && !allowAnonymous ? View.VISIBLE : View.GONE);
    }

    protected void initAnonymousLoginView(LayoutInflater inflater, ViewGroup container, View rootView) {
        createLoginAnonymousView(inflater, container, rootView);
    }

    protected void initLoginAnonymousView(LayoutInflater inflater, ViewGroup container, View rootView) {
        createLoginAnonymousView(inflater, container, rootView);
    }

    protected void initLoginAnonymousViews(LayoutInflater inflater, ViewGroup container, View rootView) {
        createLoginAnonymousView(inflater, container, rootView);
    }

    protected void initFeedViews(LayoutInflater inflater, ViewGroup container, View rootView) {
        createLoginAnonymousView(inflater, container, rootView);
    }

    /** The name this screen is tracked under; each list screen names itself. */
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    public interface RetryClickListener extends ListActionListener {
    }
}
