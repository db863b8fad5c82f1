/*
 * Fills a tab of a detail screen that has nothing to list: no arguments, data or requests, only a
 * view showing the empty state.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;

/** The one page of a detail screen that has nothing to list: its empty note. */
public class EmptyFragment extends BaseFragment {
    public static EmptyFragment newEmptyInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The LoadingView is built in code from the inflater's context and switched straight to
        // its empty state.
        LoadingView view = new LoadingView(inflater.getContext());
        view.loadEmpty();
        return view;
    }
}
