package com.jalrolix.mocha.module.loyalty.ui.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vtg.app.mynatcom.R;

/** The home page of a module whose own screens are not part of this build: it shows the module's name. */
public class HomeKoreKliyanFragment extends Fragment {

    public static HomeKoreKliyanFragment newInstance(Bundle data) {
        HomeKoreKliyanFragment fragment = new HomeKoreKliyanFragment();
        Bundle args = new Bundle();
        if (data != null) args.putAll(data);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.kore_kore_kliyan);
        return title;
    }
}
