/*
 * Shows the status details of one message in a StatusMessageFragment under a custom toolbar. The
 * thread id, message id and status string come from the launch intent's extras, or from saved
 * state when the intent has none, and onSaveInstanceState writes the same three keys back.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.jalrolix.mocha.fragment.message.StatusMessageFragment;
import com.vtg.app.mynatcom.R;

public class MessageDetailActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = MessageDetailActivity.class.getSimpleName();
    private int threadId;
    private int messageId;
    private String abStatus;
    private void showStatusFragment(int threadId, int messageId, String mode) {
        executeFragmentTransaction(StatusMessageFragment.newInstance(threadId, messageId, mode),
                R.id.fragment_container, false, false);
    }

    /**
     * Intent extras take priority over saved state. With neither, the fields keep 0, 0 and null,
     * and the fragment is still shown with those values.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            threadId = bundle.getInt("thread_id");
            messageId = bundle.getInt("id");
            abStatus = bundle.getString("ab_status");
        } else if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("thread_id");
            messageId = savedInstanceState.getInt("id");
            abStatus = savedInstanceState.getString("ab_status");
        }
        showStatusFragment(threadId, messageId, abStatus);
    }

    /**
     * Must run after setContentView so that the tool_bar view exists.
     */
    private void setupToolbar() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setToolBar(findViewById(R.id.tool_bar));
        setCustomViewToolBar(inflater.inflate(R.layout.ab_message_detail,
                null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setStatusBarLight(true);
        setupToolbar();
        readIntentExtras(savedInstanceState);
        trackingScreen(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("thread_id", threadId);
        outState.putInt("id", messageId);
        outState.putString("ab_status", abStatus);
        super.onSaveInstanceState(outState);
    }
}
