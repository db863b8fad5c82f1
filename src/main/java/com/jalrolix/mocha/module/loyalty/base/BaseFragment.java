/*
 * Fragment base that pairs a BaseView screen with its presenter. Progress calls go to the host
 * BaseActivity, and toasts go through BaseFragmentNoNetwork. An optional loading view is inserted
 * into a container and revealed on error or on no network. The presenter is created in
 * onViewCreated before super, because super then calls initView and initData.
 */
package com.jalrolix.mocha.module.loyalty.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.vtg.app.mynatcom.R;

public abstract class BaseFragment<V extends BaseView, P extends PresenterLifecycle<V>> extends BaseFragmentNoNetwork implements BaseView {
    private ViewGroup container;
    private LoadingViewSC loadingView;
    public P presenter;

    @Override
    public void onFailure(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @Override
    public void showNoNetwork() {
        if (loadingView != null && container != null) {
            this.loadingView.showErrorMessage(getString(R.string.sc_token_expire));
            this.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        // Does nothing when the host is not a BaseActivity.
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    /**
     * Call this only once the view exists, for example from initView. The container is hidden
     * until onError or showNoNetwork reveals it.
     */
    protected void initLoadingView(@IdRes int containerId) {
        if (getView() != null) {
            loadingView = new LoadingViewSC(requireContext());
            container = getView().findViewById(containerId);
            container.addView(loadingView);
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the view was never created.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public abstract P createPresenter();

    @Override
    public void onError() {
        if (loadingView != null && container != null) {
            this.loadingView.showErrorState();
            this.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must come before super, which runs initView and initData.
        presenter = createPresenter();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }
}
