package com.jalrolix.mocha.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.database.model.CallHistoryModel;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.call.CallHistoryDetailFragment;
import com.jalrolix.mocha.fragment.call.CallSubscriptionFragment;
import com.vtg.app.mynatcom.R;

/**
 * The calls of one call history entry (extra "history_id"), with actions to message the number or
 * open its profile. The call-out subscription screen (the free minutes and the free number, read
 * from the server) is shown in it instead with the extra "call_subscription".
 */
public class CallHistoryDetailActivity extends BaseSlidingFragmentActivity
        implements CallHistoryDetailFragment.CallHistoryActionListener {
    public static final String EXTRA_HISTORY_ID = "history_id";
    public static final String EXTRA_SUBSCRIPTION = "call_subscription";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history_detail);
        setToolBar(findViewById(R.id.tool_bar));
        setToolbarHomeEnabled(true);
        if (savedInstanceState == null && getIntent().hasExtra(EXTRA_SUBSCRIPTION)) {
            showLoadingDialog("", R.string.loading);
            CallOutManager.getInstance().getCallOutRemain(new CallOutManager.CallOutRemainListener() {
                @Override
                public void onSuccess(CallHistoryModel.CallRemainInfo info) {
                    hideLoadingDialog();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, CallSubscriptionFragment.newInstance(info))
                            .commitAllowingStateLoss();
                }

                @Override
                public void onError(String message) {
                    hideLoadingDialog();
                    showToast(message, Toast.LENGTH_LONG);
                    finish();
                }
            });
        } else if (savedInstanceState == null) {
            long historyId = getIntent().getLongExtra(EXTRA_HISTORY_ID, -1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CallHistoryDetailFragment.newInstance(historyId))
                    .commit();
        }
    }

    /** While a screen opened for a result is up, leaving the app does not lock it. */
    public void setPendingResult(boolean pending) {
        setActivityForResult(pending);
    }

    @Override
    public void onMessageAction(String number) {
        ApplicationController app = (ApplicationController) getApplicationContext();
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread(number);
        app.getSocialBusiness().navigateToThreadDetail(thread, this, true, false);
    }

    @Override
    public void onProfileAction(String number) {
        ApplicationController app = (ApplicationController) getApplicationContext();
        app.getSocialBusiness().navigateToContactDetail(this, number);
    }
}
