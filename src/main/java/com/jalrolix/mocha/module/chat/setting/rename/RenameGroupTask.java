/*
 * Renames a group thread in the background while the chat screen shows a loading dialog.
 * onPreExecute reads the title and shows the dialog. doInBackground logs a tracking event and
 * calls renameGroup. onPostExecute hides the dialog and, for any code other than 200, shows the
 * error message mapped for that code; success shows nothing more here.
 */
package com.jalrolix.mocha.module.chat.setting.rename;

import android.os.AsyncTask;

import core.common.base.network.response.ChatOperationResult;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

public class RenameGroupTask extends AsyncTask<Void, Void, ChatOperationResult> {
    private MessageBusiness messageBusiness;
    private ChatActivity chatActivity;
    /**
     * Set in onPreExecute so the loading dialog and any error dialog share one title.
     */
    private String dialogTitle;
    private String groupName;
    private ThreadMessage thread;

    public RenameGroupTask(ThreadMessage threadMessage, String groupName, ChatActivity chatActivity, MessageBusiness messageBusiness) {
        this.groupName = groupName;
        this.thread = threadMessage;
        this.chatActivity = chatActivity;
        this.messageBusiness = messageBusiness;
    }

    @Override
    protected ChatOperationResult doInBackground(Void... params) {
        chatActivity.trackingEvent(R.string.ga_category_message_setting, R.string.title_rename_group, R.string.title_rename_group);
        return messageBusiness.renameGroup(thread, groupName);
    }

    @Override
    protected void onPostExecute(ChatOperationResult result) {
        // The loading dialog is hidden for every result, before the code is checked.
        chatActivity.hideLoadingDialog();
        int errorCode = result.getErrorCode();
        if (errorCode != 200) {
            chatActivity.showError(chatActivity.getString(ContactBusiness.getErrorMessageId(errorCode)), dialogTitle);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        dialogTitle = chatActivity.getString(R.string.title_rename_group);
        chatActivity.showLoadingDialog(dialogTitle, chatActivity.getString(R.string.processing));
        super.onPreExecute();
    }
}
