package com.jalrolix.mocha.module.loyalty.ui.membership;

import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.vtg.app.mynatcom.R;

/** The member's card: the account's name and number; back closes it. */
public class MemberShipFragment extends BaseFragmentNoNetwork {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_membership;
    }

    @Override
    public void initView() {
        if (getView() == null) return;
        getView().findViewById(R.id.img_back).setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        AccountInfo account = ApplicationController.getInstance().getAccountBusiness().getCurrentAccount();
        if (account != null) {
            ((TextView) getView().findViewById(R.id.tv_member_name)).setText(account.getName());
            ((TextView) getView().findViewById(R.id.tv_member_number)).setText(account.getJidNumber());
        }
    }

    @Override
    public void initData() {
    }
}
