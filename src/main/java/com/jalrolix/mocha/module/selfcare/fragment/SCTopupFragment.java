/*
 * Fragment with no logic of its own beyond giving its base class a layout resource and a screen
 * name.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.vtg.app.mynatcom.R;

public class SCTopupFragment extends BaseFragment {

    public SCTopupFragment() {
    }

    @Override
    public String getScreenName() {
        return "SCTopupFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sc_topup;
    }
}
