/*
 * Fragment base that inflates getLayoutId() and binds it with ButterKnife. It runs initView and
 * then initData once the view is created. It keeps the host when that host is a BaseActivity, and
 * routes back, add-fragment and toast requests through it. onDestroy drops any EventBus
 * registration the subclass made.
 */
package com.jalrolix.mocha.module.loyalty.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentNoNetwork extends Fragment implements Serializable {
    /**
     * Set only when the host is a BaseActivity, so the helpers below do nothing otherwise.
     */
    protected BaseActivity activity;

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void goBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void addFragment(BaseFragmentNoNetwork fragment) {
        if (activity != null) {
            activity.addFragmentToContent(fragment);
        }
    }

    public void showToast(String message) {
        if (activity != null) {
            activity.showToast(message);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        if (context instanceof BaseActivity) {
            activity = ((BaseActivity) context);
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, because EventBus rejects unregistering an unknown
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onViewClick() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A click listener makes the root clickable, so touches do not pass through to fragments
        // that BaseActivity stacked beneath it with add(); onViewClick is empty unless overridden.
        view.setOnClickListener(clicked -> onViewClick());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();
}
