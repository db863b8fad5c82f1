/*
 * Supplies only a layout and a fixed name to SCBaseFragment through getLayoutResId and
 * getFragmentName, and adds no views, requests or listeners of its own. newInstance attaches the
 * given bundle as the fragment's arguments.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty;

import android.os.Bundle;

import com.jalrolix.mocha.module.selfcare.fragment.SCBaseFragment;
import com.vtg.app.mynatcom.R;

public class SCMyClaimFragment extends SCBaseFragment {

    public static SCMyClaimFragment newInstance(Bundle args) {
        SCMyClaimFragment fragment = new SCMyClaimFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sc_my_claim;
    }

    @Override
    public String getFragmentName() {
        return "SCMyClaimFragment";
    }

}
