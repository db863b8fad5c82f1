/*
 * Shows the self-care More menu and sends each row to its destination: chat, one of three web
 * pages, or the store. onCreateView takes the view built by the base class and wires it in
 * initViews. There the fragment itself is the click listener for the five menu rows, while the
 * back button gets its own listener. onClick then picks the action from the clicked view's id.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.vtg.app.mynatcom.R;

public class SCMoreFragment extends BaseFragment implements View.OnClickListener {
    private View layoutChat, layoutFaq, layoutStore, layoutFanpage;
    private View layoutWeb;
    private View btnBack;

    public static SCMoreFragment newInstance() {
        return new SCMoreFragment();
    }

    /**
     * Needs a view that contains all six ids. findViewById returns null for a missing one, and the
     * setOnClickListener call that follows would then throw.
     */
    private void initViews(View v) {
        layoutChat = v.findViewById(R.id.layout_chat);
        layoutFaq = v.findViewById(R.id.layout_faq);
        layoutStore = v.findViewById(R.id.layout_store);
        layoutFanpage = v.findViewById(R.id.layout_fanpage);
        layoutWeb = v.findViewById(R.id.layout_web);
        btnBack = v.findViewById(R.id.btnBack);

        layoutChat.setOnClickListener(this);
        layoutFaq.setOnClickListener(this);
        layoutStore.setOnClickListener(this);
        layoutFanpage.setOnClickListener(this);
        layoutWeb.setOnClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // An id not listed here does nothing. Each web entry calls prepareOpenUrl before openUrl,
        // with the hosting activity and the application cast to ApplicationController.
        switch (view.getId()) {
            case R.id.layout_chat:
                DeviceInfo.openChat(activity);
                break;
            case R.id.layout_faq:
                PreferenceHelper.prepareOpenUrl(activity);
                PreferenceHelper.openUrl(
                        (ApplicationController) activity.getApplication(),
                        activity,
                        "https://www.carrier.example/support/faqs"
                );
                break;
            // The host is cast to TabSelfCareActivity, so this fragment must be shown inside that
            // activity or the tap throws ClassCastException.
            case R.id.layout_store:
                ((TabSelfCareActivity) activity).openStore(null);
                break;
            case R.id.layout_fanpage:
                PreferenceHelper.prepareOpenUrl(activity);
                PreferenceHelper.openUrl(
                        (ApplicationController) activity.getApplication(),
                        activity,
                        "https://www.facebook.com/examplecarrier"
                );
                break;
            case R.id.layout_web:
                PreferenceHelper.prepareOpenUrl(activity);
                PreferenceHelper.openUrl(
                        (ApplicationController) activity.getApplication(),
                        activity,
                        "https://www.carrier.example"
                );
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs on the view returned by the base class, so that view must contain the ids
        // initViews looks up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);

        return view;
    }

    @Override
    public String getTagName() {
        return "SCMoreFragment";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_more;
    }
}
