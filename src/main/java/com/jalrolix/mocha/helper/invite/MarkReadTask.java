/*
 * Marks a list of chat threads as read off the UI thread while a loading dialog is shown. It then
 * refreshes thread state and the unread badge, and can also close the screen.
 */
package com.jalrolix.mocha.helper.invite;

import android.os.AsyncTask;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class MarkReadTask extends AsyncTask<Void, Void, Void> {
    private BaseSlidingFragmentActivity activity;
    private ApplicationController appController;
    private CopyOnWriteArrayList<ThreadMessage> messages;
    private boolean goBack = false;
    public MarkReadTask(ApplicationController app, BaseSlidingFragmentActivity activity
            , CopyOnWriteArrayList<ThreadMessage> messages, boolean goBack) {
        this.activity = activity;
        this.appController = app;
        this.messages = messages;
        this.goBack = goBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work, so the dialog is visible for the whole
        // marking step.
        activity.showLoadingDialog(null, R.string.waiting);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        appController.getMessageBusiness().markReadMessage(messages);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.hideLoadingDialog();
        // Runs only after marking, so the refreshed thread lists and the badge reflect the new
        // read state; the dialog is already hidden before onBackPressed may close the activity.
        appController.getMessageBusiness().refreshThreadWithoutNewMessage(-1);

        appController.updateUnreadBadge();
        if (goBack) activity.onBackPressed();
    }
}
