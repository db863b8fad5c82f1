package com.jalrolix.mocha.activity;

import android.os.Bundle;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.call.CallHistoryDetailFragment;
import com.vtg.app.mynatcom.R;

/**
 * The calls of one call history entry (extra "history_id"), with actions to message the number or
 * open its profile. The call-out subscription screen is shown in it as well.
 */
public class CallHistoryDetailActivity extends BaseSlidingFragmentActivity
        implements CallHistoryDetailFragment.CallHistoryActionListener {
    public static final String EXTRA_HISTORY_ID = "history_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setToolBar(findViewById(R.id.tool_bar));
        setToolbarHomeEnabled(true);
        if (savedInstanceState == null) {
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
