package com.jalrolix.mocha.module.u_point;

import android.os.Bundle;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.u_point.give_confirm.ConfirmUpointFragment;
import com.jalrolix.mocha.module.u_point.model.UpointInfo;
import com.vtg.app.mynatcom.R;

/**
 * Host of the points giving: shows ConfirmUpointFragment for the gift that its opener hands in
 * "user_upoint" (a UpointInfo), or without one first GiveUpointFragment, where the user types it;
 * once given, tells the user and closes.
 */
public class UpointActivity extends BaseSlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tabContent, getIntent().hasExtra("user_upoint")
                            ? ConfirmUpointFragment.newInstance(getIntent().getExtras()) : new GiveUpointFragment())
                    .commitAllowingStateLoss();
        }
    }

    /** The gift typed in GiveUpointFragment goes on to its confirmation; back returns to the form. */
    public void confirmGiving(UpointInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_upoint", info);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tabContent, ConfirmUpointFragment.newInstance(bundle))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** The gift went through: "user_upoint" holds it with the points left and its date. */
    public void showGivingSuccess(Bundle bundle) {
        UpointInfo info = (UpointInfo) bundle.getSerializable("user_upoint");
        showToast(getString(R.string.upoint_given, TextHelper.formatNumber(info.getAmount()),
                info.getPhoneNumber(), info.getCurrentUpoint()));
        finish();
    }
}
