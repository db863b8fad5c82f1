package com.jalrolix.mocha.business;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import app.chat.ThreadMessageActionListener;
import app.chat.ThreadMessageListener;
import android.content.res.Resources;
import app.chat.MessageActionListener;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.EventMessage;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.MessageImage;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBusiness {
    private final ApplicationController app;

    public MessageBusiness(ApplicationController app) {
        this.app = app;
    }

    private Fragment reengMessageThreadDetaiInbox;
    private int numberOfUnreadMessage;
    private ArrayList<ThreadMessage> threadMessageArrayList;
    private String incomingMessageProcessor;

    public Fragment getReengMessageThreadDetaiInbox() {
        return reengMessageThreadDetaiInbox;
    }

    public void setReengMessageThreadDetaiInbox(Fragment reengMessageThreadDetaiInbox) {
        this.reengMessageThreadDetaiInbox = reengMessageThreadDetaiInbox;
    }

    public int getNumberOfUnreadMessage() {
        return numberOfUnreadMessage;
    }

    public void setNumberOfUnreadMessage(int numberOfUnreadMessage) {
        this.numberOfUnreadMessage = numberOfUnreadMessage;
    }

    public ArrayList<ThreadMessage> getThreadMessageArrayList() {
        return threadMessageArrayList;
    }

    public void setThreadMessageArrayList(ArrayList<ThreadMessage> threadMessageArrayList) {
        this.threadMessageArrayList = threadMessageArrayList;
    }

    public String getIncomingMessageProcessor() {
        return incomingMessageProcessor;
    }

    public void setIncomingMessageProcessor(String incomingMessageProcessor) {
        this.incomingMessageProcessor = incomingMessageProcessor;
    }

    public void processUnknownMessage(MessageActionListener.ConfirmationListener a) {
    }

    public void updateThreadStrangerAfterLoadData() {
    }

    public boolean isMessageDataReady() {
        return false;
    }

    public void init() {
    }

    public void loadAllThreadMessageOnFirstTime(Object a) {
    }

    public ThreadMessage findExistingOrCreateNewThread(String a) {
        return null;
    }

    public String getFriendName(String a) {
        return null;
    }

    public void notifyReengMessage(ApplicationController a, ThreadMessage b, ReengMessage c, int d) {
    }

    public ThreadMessage findThreadByThreadId(int a) {
        return null;
    }

    public ReengMessage findLastMessageSendInviteMusic(ThreadMessage a) {
        return null;
    }

    public void updateSendInviteMessageTimeout(ReengMessage a) {
    }

    public void updateAllFieldsOfMessage(ReengMessage a) {
    }

    public boolean insertNewMessageBeforeSend(ThreadMessage a, int b, ReengMessage c) {
        return false;
    }

    public void refreshThreadWithoutNewMessage(int a) {
    }

    public ThreadMessage findRoomThreadByRoomId(String a) {
        return null;
    }

    public boolean checkAndUpdateBackground(ThreadMessage a, String b) {
        return false;
    }

    public void notifyConfigRoomChange(String a, boolean b) {
    }

    public ReengMessage findMessageInMemByPacketId(String a) {
        return null;
    }

    public void notifyStateRoomChanged() {
    }

    public ThreadMessage findExistingSoloThread(String a) {
        return null;
    }

    public void updateThreadMessage(ThreadMessage a) {
    }

    public ThreadMessage createNewThreadNormal(String a) {
        return null;
    }

    public ThreadMessage createNewThreadStrangerOtherApp(String a, StrangerPhoneNumber b, boolean c) {
        return null;
    }

    public ThreadMessage createNewThreadStrangerMusic(String a, StrangerPhoneNumber b, boolean c) {
        return null;
    }

    public String getCPresenceByJid(String a) {
        return null;
    }

    public void notifyNewMessage(ReengMessage a, ThreadMessage b) {
    }

    public void markAllMessageIsOld(ThreadMessage a, int b) {
    }

    public ThreadMessage getThreadById(int a) {
        return null;
    }

    public void addMessageImageDB(ReengMessage a, String b) {
    }

    public void sendXMPPMessage(ReengMessage a, ThreadMessage b) {
    }

    public void removeEventAppListener() {
    }

    public void addEventAppListener(Activity a) {
    }

    public boolean checkMessageWhenLoadFromDB(ReengMessage a) {
        return false;
    }

    public String getFriendNameOfGroup(String a) {
        return null;
    }

    public String getContentOfMessage(ReengMessage a, Resources b, ApplicationController c) {
        return null;
    }

    public String getOperatorFriendByJid(String a) {
        return null;
    }

    public void updateListThreadMessageBackground(ArrayList<ThreadMessage> a) {
    }

    public void addLockRoomListener(Activity a) {
    }

    public void removeLockRoomListener() {
    }

    public void removeConfigGroupListener(ThreadMessageListener a) {
    }

    public void addConfigGroupListener(ThreadMessageListener a) {
    }

    public void getCountAllWareHouse(int a) {
    }

    public void notifyChangeGroupAvatar(ThreadMessage a) {
    }

    public void renameBroadcast(String a, ThreadMessage b) {
    }

    public void addFriendJidToListFriendOffE2E(String a) {
    }

    public void removeFriendJidToListFriendOffE2E(String a) {
    }

    public void sendMessageEnableEncrypt(int a, ThreadMessage b) {
    }

    public String leaveGroup(ThreadMessage a) {
        return null;
    }

    public void notifyPinMessageUpdate(ThreadMessage a) {
    }

    public String kickMemberGroup(String a, ThreadMessage b) {
        return null;
    }

    public String makeAdminGroup(String a, ThreadMessage b, boolean c) {
        return null;
    }

    public String makeGroupPrivate(ThreadMessage a, boolean b) {
        return null;
    }

    public String deleteGroupThreadMessage(ThreadMessage a) {
        return null;
    }

    public void deleteThreadMessage(ThreadMessage a) {
    }

    public void deleteAllMsgGroupInThreadMessage(ThreadMessage a) {
    }

    public void removeBroadcast(ArrayList<String> a, ThreadMessage b) {
    }

    public void removePacketIdWhenDeleteRoom(ThreadMessage a) {
    }

    public void addReengMessageListener(ThreadMessageActionListener a) {
    }

    public String leaveAndDeleteGroup(ThreadMessage a) {
        return null;
    }

    public void removeReengMessageListener(ThreadMessageActionListener a) {
    }

    public void deleteListThreadMessage(ArrayList<ThreadMessage> a) {
    }

    public void notifyDeleteThreadMessage(int a) {
    }

    public void pinThreadMessage(ArrayList<ThreadMessage> a, boolean b) {
    }

    public ArrayList<Integer> loadAllMessagesByThreadId(int a) {
        return null;
    }

    public CopyOnWriteArrayList<ReengMessage> searchMessagesByTag(int a, String b) {
        return null;
    }

    public String getFriendNameOfRoom(String a, String b, String c) {
        return null;
    }

    public CopyOnWriteArrayList<ReengMessage> getMessagesWithinIds(int a, int b, int c) {
        return null;
    }

    public void retrySendTextAndContactMessage(ReengMessage a, ThreadMessage b) {
    }

    public void updateJoinThreadStranger(ThreadMessage a) {
    }

    public void deleteAMessage(ThreadMessage a, ReengMessage b) {
    }

    public void translateMessageGoogle(ReengMessage a, String b, int c) {
    }

    public boolean sendForwardingMessage(Activity a, ThreadMessage b, ReengMessage c, Object d) {
        return false;
    }

    public boolean sendNewMessage(Activity a, ThreadMessage b, ReengMessage c, Object d) {
        return false;
    }

    public String inviteGroup(ArrayList<String> a, ThreadMessage b) {
        return null;
    }

    public void inviteBroadcast(ArrayList<String> a, ThreadMessage b) {
    }

    public boolean checkAndStartForwardUnknownNumber(Activity a, String b, ReengMessage c) {
        return false;
    }

    public String getThreadName(ThreadMessage a) {
        return null;
    }

    public void createAndSendMessageInviteMusic(ThreadMessage a, MediaModel b, Activity c) {
    }

    public void createAndSendMessageChangeMusic(ThreadMessage a, MediaModel b, Activity c, boolean d) {
    }

    public void deleteAllMessages() {
    }

    public void insertRestoredThreadMessage(ThreadMessage a) {
    }

    public void updateThreadMessageDataSource(ThreadMessage a) {
    }

    public void changeSettingTimedMessage(int a) {
    }

    public ThreadMessage findExistingOrCreateOfficerThread(String a, String b, String c, int d) {
        return null;
    }

    public void insertNewMessageToDB(ThreadMessage a, ReengMessage b) {
    }

    public int getReactionByNumber(int a, String b, String c) {
        return 0;
    }

    public ArrayList<ReengMessage> getAllImageLinkFile(int a, String b) {
        return null;
    }

    public ReengMessage findMessageInThreadByPacketId(ThreadMessage a, String b) {
        return null;
    }

    public ArrayList<ThreadMessage> getListThreadGroup(boolean a) {
        return null;
    }

    public String renameGroup(ThreadMessage a, String b) {
        return null;
    }

    public ReengMessage createMessagePollAfterRequest(ThreadMessage a, Poll b, boolean c, boolean d) {
        return null;
    }

    public String getImageMessageOfThread(String a, boolean b) {
        return null;
    }

    public ReengMessage getMessageByMessageIdInThread(int a, ThreadMessage b) {
        return null;
    }

    public ArrayList<EventMessage> getListEventMessageFromDBByReengMessage(ReengMessage a) {
        return null;
    }

    public MessageImage getMessageImageDB(String a) {
        return null;
    }

    public void startChatStranger(String a, String b, String c, Activity d) {
    }

    public void insertNewThread(ThreadMessage a) {
    }

    public void createAndSendMessageFile(Activity a, ThreadMessage b, String c, String d, String e) {
    }

    public boolean sendMessageText(Activity a, ThreadMessage b, String c, Object d, Object e, boolean f) {
        return false;
    }

    public ThreadMessage findGroupThreadByServerId(String a) {
        return null;
    }

    public void notifyChangeGroupPermissions(ThreadMessage a) {
    }

    public ThreadMessage findExistingOrCreateOfficialThread() {
        return null;
    }

    public ReengMessage createFakeMessageDeepLink(int a, String b, String c, String d, String e, String f, String g, String h) {
        return null;
    }

    public ReengMessage createFakeMessageText(int a, String b, String c, String d) {
        return null;
    }

    public void markReadMessage(CopyOnWriteArrayList<ThreadMessage> a) {
    }

    public void processTimedMessageExpired(ReengMessage a) {
    }

    public boolean isLastSendMsg(ReengMessage a) {
        return false;
    }

    public void markAllMessageIsReadAndCheckSendSeen(ThreadMessage a, CopyOnWriteArrayList<ReengMessage> b) {
    }
}
