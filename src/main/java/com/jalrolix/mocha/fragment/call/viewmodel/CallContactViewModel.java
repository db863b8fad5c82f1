/*
 * View model for a call-history contact screen: it resolves the number behind a history entry,
 * looks up contact and stranger data for it, binds avatars, and blocks or unblocks it. setThreadId
 * has to be called first. It loads the history entry and finds or creates the message thread, and
 * nearly every other method reads room.getNumber(), so calling them earlier dereferences a null
 * room. toggleBlock sends the change to the server through BlockListManager. Progress, the new
 * block state and error text go out through MutableLiveData, and the local block list changes only
 * after the server answers with code 200.
 */
package com.jalrolix.mocha.fragment.call.viewmodel;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.BlockContactBusiness;
import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.business.CallManager;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.StrangerManager;
import com.jalrolix.mocha.database.model.CallHistoryEntry;
import com.jalrolix.mocha.database.model.CallLogRecord;
import com.jalrolix.mocha.database.model.BlockNumber;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CallContactViewModel extends ViewModel {
    private static final String TAG = "a";
    private BlockContactBusiness blockBusiness = null;
    public CallManager contactBusiness;
    public ContactBusiness strangerBusiness;
    public AvatarManager avatarBusiness;
    private MessageBusiness messageBusiness;
    private StrangerManager threadBusiness;
    public long threadId;
    public CallHistoryEntry room;
    public ArrayList<CallLogRecord> members = new ArrayList<>();
    public ThreadMessage thread;
    /**
     * True while a block or unblock request is in flight; set back to false in both callbacks
     * before any result is reported.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Boolean> blockedState = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private CallOutManager roomManager;

    public CallContactViewModel() {
        super();
        // All collaborators are application-wide singletons fetched once here, so the view model
        // holds no per-screen state until setThreadId runs.
        blockBusiness = ApplicationController.getInstance().getSettingBusiness();
        contactBusiness = ApplicationController.getInstance().getSocialBusiness();
        strangerBusiness = ApplicationController.getInstance().getContactBusiness();
        avatarBusiness = ApplicationController.getInstance().getAvatarBusiness();
        messageBusiness = ApplicationController.getInstance().getMessageBusiness();
        threadBusiness = ApplicationController.getInstance().getMusicBusiness();
        roomManager = CallOutManager.getInstance();
    }

    private void blockNumber(String number) {
        // Updates only the local block list; the server side has already accepted the change by
        // the time toggleBlock calls this.
        blockBusiness.addBlockNumber(new BlockNumber(number, 2));
    }

    private void unblockNumber(String number) {
        blockBusiness.removeBlockNumber(new BlockNumber(number, 2));
    }

    public StrangerInfo getContactInfo() {
        return strangerBusiness.getStrangerInfo(getNumber());
    }

    public StrangerPhoneNumber getUserInfo() {
        return threadBusiness.findStrangerPhoneNumber(getNumber());
    }

    public String getNumber() {
        return room.getNumber();
    }

    public Contact getFriend() {
        return strangerBusiness.getContactFromPhoneNumber(getNumber());
    }

    /**
     * Checks the local block list, so the state reflects the last successful toggle, not a fresh
     * server query.
     */
    public boolean isBlocked() {
        return blockBusiness.isBlockNumber(getNumber());
    }

    public void toggleBlock() {
        // The number sent to the server comes from the thread, while isBlocked checks the history
        // entry's number.
        final String number = thread.getSoloNumber();
        // 1 asks to block and 0 to unblock: a number blocked now gives 0, and on success
        // unblockNumber runs and blockedState becomes false.
        final int blockValue = isBlocked() ? 0 : 1;

        ArrayList<BlockNumber> listEntry = new ArrayList<>();
        BlockNumber block = new BlockNumber(number, blockValue);
        listEntry.add(block);

        loading.setValue(true);
        BlockListManager.getInstance(ApplicationController.getInstance()).updateBlockList(listEntry, new BlockListManager.BlockCallback() {
            @Override
            public void onError(int errorCode) {
                loading.setValue(false);
                String msg;
                // -2 maps to the no-internet message; any other error code gets the generic error
                // text.
                if (errorCode == -2) {
                    msg = ApplicationController.getInstance().getString(R.string.error_internet_disconnect);
                } else {
                    msg = ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
                }
                // MutableLiveData.setValue must run on the main thread, so these callbacks have to
                // be delivered there.
                errorMessage.setValue(msg);
            }

            @Override
            public void onSuccess(String responseString) {
                loading.setValue(false);
                try {
                    String msg;
                    JSONObject jsOb = new JSONObject(responseString);
                    // optInt returns 0 when "code" is missing, so a reply without it counts as a
                    // failure rather than throwing.
                    int responseCode = jsOb.optInt("code");
                    if (responseCode == 200) {
                        if (blockValue != 0) {
                            blockNumber(number);
                        } else {
                            unblockNumber(number);
                        }
                        // Observers get true after a block and false after an unblock.
                        blockedState.setValue(blockValue == 1);
                    } else {
                        msg = ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
                        errorMessage.setValue(msg);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Exception", ex);
                    String msg = ApplicationController.getInstance().getString(R.string.e601_error_but_undefined);
                    errorMessage.setValue(msg);
                }
            }
        });


    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
        // Both lookups depend on this order: room must be loaded before getNumber can supply the
        // number used to find or create the thread.
        this.room = roomManager.getHistoryById(threadId);
        this.thread = messageBusiness.findExistingOrCreateNewThread(getNumber());
    }

    public void bindAvatar(ImageView imgAvatar, TextView tvwAvatar, Contact contact, int avatarSize) {
        avatarBusiness.setContactAvatarView(imgAvatar, tvwAvatar, contact, avatarSize);
    }

    public void bindAvatarName(ImageView im2AvatarContact, TextView tvw2AvatarContact, StrangerPhoneNumber mStrangerPhoneNumber, String namePhone, String friendName, int avatarSize) {
        // Passes the entry's own number along with the caller's names, so callers need not look it
        // up.
        avatarBusiness.setStrangerAvatar(im2AvatarContact, tvw2AvatarContact, mStrangerPhoneNumber, getNumber(), namePhone, friendName, avatarSize);
    }

    public void bindStatus(ImageView statusIcon, TextView tvwStatus, int avatarSize) {
        avatarBusiness.setUnknownNumberAvatar(statusIcon, tvwStatus, getNumber(), avatarSize);
    }

    public void loadMembers() {
        // Replaces the list reference instead of refilling it, so anyone holding the old members
        // list keeps the old contents.
        members = roomManager.getCallLogs(threadId);
    }
}
