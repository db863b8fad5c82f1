/*
 * onCreate binds the form and wires the send button to send(), which trims the text and stops with
 * a status message when nothing is left. Otherwise it passes the text to
 * UserInfoHelper.sendFeedback, and the callback writes the outcome into the same status line,
 * clearing the field only on success.
 */
package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.vtg.app.mynatcom.R;

/**
 * The feedback screen: the text written is sent to the server, which keeps it with the sender's
 * number; an empty text is refused.
 */
public class FeedbackActivity extends BaseSlidingFragmentActivity {
    private EditText contentText;
    private TextView statusText;

    public static void start(Activity activity) {
        // Does nothing when given no activity to start from.
        if (activity == null) return;
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentText = findViewById(R.id.et_feedback_content);
        statusText = findViewById(R.id.tv_feedback_status);
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        // Trimmed first, so text made only of spaces or newlines counts as empty and never reaches
        // the server.
        String content = contentText.getText().toString().trim();
        if (content.isEmpty()) {
            statusText.setText(R.string.feedback_empty);
            return;
        }
        // The reply comes through UserInfoHelper's restore callback: the AccountInfo it passes is
        // not read, and any error code shows the same generic message.
        UserInfoHelper.getInstance((ApplicationController) getApplication()).sendFeedback(content, new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int error) {
                statusText.setText(R.string.e601_error_but_undefined);
            }

            @Override
            public void onSuccess(AccountInfo ignored) {
                contentText.setText("");
                statusText.setText(R.string.feedback_sent);
            }
        });
    }
}
