package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.fragment.transfermoney.MoneyConfirmFragment;
import com.jalrolix.mocha.fragment.transfermoney.TransferMoneyFragment;
import com.vtg.app.mynatcom.R;

/**
 * A money transfer to a number (extra "number"): the amount first, then the confirmation with the
 * OTP that the server sends.
 */
public class TransferMoneyActivity extends BaseSlidingFragmentActivity {
    public static final String EXTRA_NUMBER = "number";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money);
        setToolBar(findViewById(R.id.tool_bar));
        setToolbarHomeEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TransferMoneyFragment.newInstance(getIntent().getStringExtra(EXTRA_NUMBER)))
                    .commit();
        }
    }

    /** The confirmation step of the transfer that the server accepted as requestId. */
    public void openMoneyConfirm(String requestId, String phoneNumber, long amount, String amountString) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, MoneyConfirmFragment.newInstance(requestId, phoneNumber, amount, amountString))
                .addToBackStack(null)
                .commit();
    }
}
