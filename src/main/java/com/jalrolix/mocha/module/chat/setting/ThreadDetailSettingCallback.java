/*
 * Declares nine void callbacks. They carry thread details, phone numbers, a picked file path, an
 * invite list or error text to whatever implements the interface. Nothing here fixes the order in
 * which they are called.
 */
package com.jalrolix.mocha.module.chat.setting;

import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.ArrayList;

public interface ThreadDetailSettingCallback {
    void onHeaderAction();

    void onMediaPicked(String filePath);

    void onFriendAdded(String phoneNumber);

    void onContactSaved(StrangerPhoneNumber stranger, String phoneNumber, String srvPhone);

    void onAddContact(String srvPhone, String phoneDisplay);

    void onInviteFriends(ArrayList<String> validFriendList, ThreadMessage threadMessage);

    void onErrorMessage(String message);

    void onThreadLoaded(ThreadMessage threadMessage);

    void onLeaveGroup();
}
