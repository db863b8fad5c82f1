package com.jalrolix.mocha.business;

import com.jalrolix.mocha.fragment.message.ThreadDetailInboxFragment;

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
    // FILLED
    private final ApplicationController app;

    public MessageBusiness(ApplicationController app) {
        this.app = app;
    }

    private ThreadDetailInboxFragment reengMessageThreadDetaiInbox;
    private int numberOfUnreadMessage;
    private ArrayList<ThreadMessage> threadMessageArrayList;
    private String incomingMessageProcessor;

    public ThreadDetailInboxFragment getReengMessageThreadDetaiInbox() {
        return reengMessageThreadDetaiInbox;
    }

    public void setReengMessageThreadDetaiInbox(ThreadDetailInboxFragment reengMessageThreadDetaiInbox) {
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

    public void processUnknownMessage(MessageActionListener.ConfirmationListener a) { /*FILL messageBusiness.processUnknownMessage(new MessageActionListener.ConfirmationListener() {*/
    }

    public void updateThreadStrangerAfterLoadData() { /*FILL messageBusiness.updateThreadStrangerAfterLoadData();*/
    }

    public boolean isMessageDataReady() { /*FILL if (!messageBusiness.isMessageDataReady()) {*/
        return false;
    }

    public void init() { /*FILL messageBusiness.init();*/
    }

    public void loadAllThreadMessageOnFirstTime(Object a) { /*FILL messageBusiness.loadAllThreadMessageOnFirstTime(null);*/
    }

    public ThreadMessage findExistingOrCreateNewThread(String a) { /*FILL ThreadMessage current = messageBusiness.findExistingOrCreateNewThread(friendNumber);*/
        return null;
    }

    public String getFriendName(String a) { /*FILL unavailable = String.format(unavailable, messageBusiness.getFriendName(friendNumber));*/
        return null;
    }

    public void notifyReengMessage(ApplicationController a, ThreadMessage b, ReengMessage c, int d) { /*FILL messageBusiness.notifyReengMessage(app, thread, notifyMessage, thread.getThreadType());*/
    }

    public ThreadMessage findThreadByThreadId(int a) { /*FILL ThreadMessage thread = messageBusiness.findThreadByThreadId(threadId);*/
        return null;
    }

    public ReengMessage findLastMessageSendInviteMusic(ThreadMessage a) { /*FILL ReengMessage music = messageBusiness.findLastMessageSendInviteMusic(thread);*/
        return null;
    }

    public void updateSendInviteMessageTimeout(ReengMessage a) { /*FILL messageBusiness.updateSendInviteMessageTimeout(music);*/
    }

    public void updateAllFieldsOfMessage(ReengMessage a) { /*FILL messageBusiness.updateAllFieldsOfMessage(music);*/
    }

    public boolean insertNewMessageBeforeSend(ThreadMessage a, int b, ReengMessage c) { /*FILL if (messageBusiness.insertNewMessageBeforeSend(thread, 0, acceptMessage)) {*/
        return false;
    }

    public void refreshThreadWithoutNewMessage(int a) { /*FILL messageBusiness.refreshThreadWithoutNewMessage(acceptMessage.getThreadId());*/
    }

    public ThreadMessage findRoomThreadByRoomId(String a) { /*FILL ThreadMessage room = app.getMessageBusiness().findRoomThreadByRoomId(roomId);*/
        return null;
    }

    public boolean checkAndUpdateBackground(ThreadMessage a, String b) { /*FILL app.getMessageBusiness().checkAndUpdateBackground(room, bgUrl);*/
        return false;
    }

    public void notifyConfigRoomChange(String a, boolean b) { /*FILL app.getMessageBusiness().notifyConfigRoomChange(roomId, false);*/
    }

    public ReengMessage findMessageInMemByPacketId(String a) { /*FILL ReengMessage inviteMsg = messageBusiness.findMessageInMemByPacketId(packetId);*/
        return null;
    }

    public void notifyStateRoomChanged() { /*FILL app.getMessageBusiness().notifyStateRoomChanged();*/
    }

    public ThreadMessage findExistingSoloThread(String a) { /*FILL ThreadMessage thread = messageBusiness.findExistingSoloThread(friendNumber);*/
        return null;
    }

    public void updateThreadMessage(ThreadMessage a) { /*FILL messageBusiness.updateThreadMessage(m);*/
    }

    public ThreadMessage createNewThreadNormal(String a) { /*FILL return messageBusiness.createNewThreadNormal(from);*/
        return null;
    }

    public ThreadMessage createNewThreadStrangerOtherApp(String a, StrangerPhoneNumber b, boolean c) { /*FILL m = messageBusiness.createNewThreadStrangerOtherApp(from, strangerPhoneNumber, false);*/
        return null;
    }

    public ThreadMessage createNewThreadStrangerMusic(String a, StrangerPhoneNumber b, boolean c) { /*FILL m = messageBusiness.createNewThreadStrangerMusic(otherNumber, strangerPhoneNumber, statusTyping);*/
        return null;
    }

    public String getCPresenceByJid(String a) { /*FILL peerPresenceInfo = app.getMessageBusiness().getCPresenceByJid(peer).getStatus();*/
        return null;
    }

    public void notifyNewMessage(ReengMessage a, ThreadMessage b) { /*FILL messageBusiness.notifyNewMessage(newMessage, message);*/
    }

    public void markAllMessageIsOld(ThreadMessage a, int b) { /*FILL app.getMessageBusiness().markAllMessageIsOld(message, message.getId());*/
    }

    public ThreadMessage getThreadById(int a) { /*FILL ThreadMessage thread = messageBusiness.getThreadById(message.getThreadId());*/
        return null;
    }

    public void addMessageImageDB(ReengMessage a, String b) { /*FILL messageBusiness.addMessageImageDB(message, thumbPath);*/
    }

    public void sendXMPPMessage(ReengMessage a, ThreadMessage b) { /*FILL messageBusiness.sendXMPPMessage(message, thread);*/
    }

    public void removeEventAppListener() { /*FILL messageBusiness.removeEventAppListener();*/
    }

    public void addEventAppListener(Activity a) { /*FILL messageBusiness.addEventAppListener(this);*/
    }

    public boolean checkMessageWhenLoadFromDB(ReengMessage a) { /*FILL mMessageBusiness.checkMessageWhenLoadFromDB(message);*/
        return false;
    }

    public String getFriendNameOfGroup(String a) { /*FILL application.getMessageBusiness().getFriendNameOfGroup(message.getSender()), mThread.getThreadName())*/
        return null;
    }

    public String getContentOfMessage(ReengMessage a, Resources b, ApplicationController c) { /*FILL content = application.getMessageBusiness().getContentOfMessage(message, resources, application);*/
        return null;
    }

    public String getOperatorFriendByJid(String a) { /*FILL String operatorFiend = messageBusiness.getOperatorFriendByJid(number);*/
        return null;
    }

    public void updateListThreadMessageBackground(ArrayList<ThreadMessage> a) { /*FILL messageBusiness.updateListThreadMessageBackground(listThreads);*/
    }

    public void addLockRoomListener(Activity a) { /*FILL applicationController.getMessageBusiness().addLockRoomListener(this);*/
    }

    public void removeLockRoomListener() { /*FILL applicationController.getMessageBusiness().removeLockRoomListener();*/
    }

    public void removeConfigGroupListener(ThreadMessageListener a) { /*FILL messageBusiness.removeConfigGroupListener(this);*/
    }

    public void addConfigGroupListener(ThreadMessageListener a) { /*FILL messageBusiness.addConfigGroupListener(this);*/
    }

    public void getCountAllWareHouse(int a) { /*FILL app.getMessageBusiness().getCountAllWareHouse(threadId);*/
    }

    public void notifyChangeGroupAvatar(ThreadMessage a) { /*FILL app.getMessageBusiness().notifyChangeGroupAvatar(threadMessage);*/
    }

    public void renameBroadcast(String a, ThreadMessage b) { /*FILL messageBusiness.renameBroadcast(item, threadMessage);*/
    }

    public void addFriendJidToListFriendOffE2E(String a) { /*FILL app.getMessageBusiness().addFriendJidToListFriendOffE2E(threadMessage.getSoloNumber());*/
    }

    public void removeFriendJidToListFriendOffE2E(String a) { /*FILL app.getMessageBusiness().removeFriendJidToListFriendOffE2E(threadMessage.getSoloNumber());*/
    }

    public void sendMessageEnableEncrypt(int a, ThreadMessage b) { /*FILL app.getMessageBusiness().sendMessageEnableEncrypt(encrypted, threadMessage);*/
    }

    public String leaveGroup(ThreadMessage a) { /*FILL return messageBusiness.leaveGroup(thread);*/
        return null;
    }

    public void notifyPinMessageUpdate(ThreadMessage a) { /*FILL messageBusiness.notifyPinMessageUpdate(threadMessage);*/
    }

    public String kickMemberGroup(String a, ThreadMessage b) { /*FILL return messageBusiness.kickMemberGroup(memberNumber, thread);*/
        return null;
    }

    public String makeAdminGroup(String a, ThreadMessage b, boolean c) { /*FILL return messageBusiness.makeAdminGroup(memberNumber, thread, isAdmin);*/
        return null;
    }

    public String makeGroupPrivate(ThreadMessage a, boolean b) { /*FILL return messageBusiness.makeGroupPrivate(thread, isPrivate);*/
        return null;
    }

    public String deleteGroupThreadMessage(ThreadMessage a) { /*FILL return messageBusiness.deleteGroupThreadMessage(thread);*/
        return null;
    }

    public void deleteThreadMessage(ThreadMessage a) { /*FILL messageBusiness.deleteThreadMessage(thread);*/
    }

    public void deleteAllMsgGroupInThreadMessage(ThreadMessage a) { /*FILL messageBusiness.deleteAllMsgGroupInThreadMessage(thread);*/
    }

    public void removeBroadcast(ArrayList<String> a, ThreadMessage b) { /*FILL messageBusiness.removeBroadcast(number2s, threadMessage);*/
    }

    public void removePacketIdWhenDeleteRoom(ThreadMessage a) { /*FILL mMessageBusiness.removePacketIdWhenDeleteRoom(threadMessage);*/
    }

    public void addReengMessageListener(ThreadMessageActionListener a) { /*FILL mMessageBusiness.addReengMessageListener(this);*/
    }

    public String leaveAndDeleteGroup(ThreadMessage a) { /*FILL return app.getMessageBusiness().leaveAndDeleteGroup(thread);*/
        return null;
    }

    public void removeReengMessageListener(ThreadMessageActionListener a) { /*FILL mMessageBusiness.removeReengMessageListener(this);*/
    }

    public void deleteListThreadMessage(ArrayList<ThreadMessage> a) { /*FILL mMessageBusiness.deleteListThreadMessage(deleteThreads);*/
    }

    public void notifyDeleteThreadMessage(int a) { /*FILL mMessageBusiness.notifyDeleteThreadMessage(-1);*/
    }

    public void pinThreadMessage(ArrayList<ThreadMessage> a, boolean b) { /*FILL app.getMessageBusiness().pinThreadMessage(threads, pin);*/
    }

    public ArrayList<Integer> loadAllMessagesByThreadId(int a) { /*FILL messageIds = messageBusiness.loadAllMessagesByThreadId(threadMessageId);*/
        return null;
    }

    public CopyOnWriteArrayList<ReengMessage> searchMessagesByTag(int a, String b) { /*FILL CopyOnWriteArrayList<ReengMessage> list = messageBusiness.searchMessagesByTag(threadId, keyword);*/
        return null;
    }

    public String getFriendNameOfRoom(String a, String b, String c) { /*FILL senderDisplayName = application.getMessageBusiness().getFriendNameOfRoom(currentMessage.getSender(),*/
        return null;
    }

    public CopyOnWriteArrayList<ReengMessage> getMessagesWithinIds(int a, int b, int c) { /*FILL CopyOnWriteArrayList<ReengMessage> list = messageBusiness.getMessagesWithinIds(threadId, startId, en*/
        return null;
    }

    public void retrySendTextAndContactMessage(ReengMessage a, ThreadMessage b) { /*FILL messageBusiness.retrySendTextAndContactMessage(message, threadMessage);*/
    }

    public void updateJoinThreadStranger(ThreadMessage a) { /*FILL messageBusiness.updateJoinThreadStranger(threadMessage);*/
    }

    public void deleteAMessage(ThreadMessage a, ReengMessage b) { /*FILL messageBusiness.deleteAMessage(threadMessage, deleteMessage);*/
    }

    public void translateMessageGoogle(ReengMessage a, String b, int c) { /*FILL messageBusiness.translateMessageGoogle(translateMsg, translateLanguage, threadType);*/
    }

    public boolean sendForwardingMessage(Activity a, ThreadMessage b, ReengMessage c, Object d) { /*FILL boolean sendForward = application.getMessageBusiness().sendForwardingMessage(ChooseContactActivity.t*/
        return false;
    }

    public boolean sendNewMessage(Activity a, ThreadMessage b, ReengMessage c, Object d) { /*FILL boolean sendNew = application.getMessageBusiness().sendNewMessage(ChooseContactActivity.this, mThrea*/
        return false;
    }

    public String inviteGroup(ArrayList<String> a, ThreadMessage b) { /*FILL return messageBusiness.inviteGroup(members, groupThread);*/
        return null;
    }

    public void inviteBroadcast(ArrayList<String> a, ThreadMessage b) { /*FILL messageBusiness.inviteBroadcast(mLisFile,*/
    }

    public boolean checkAndStartForwardUnknownNumber(Activity a, String b, ReengMessage c) { /*FILL application.getMessageBusiness().checkAndStartForwardUnknownNumber(activity, searchQuery, forwardMes*/
        return false;
    }

    public String getThreadName(ThreadMessage a) { /*FILL threadName = msgBusiness.getThreadName(this.threadMessage);*/
        return null;
    }

    public void createAndSendMessageInviteMusic(ThreadMessage a, MediaModel b, Activity c) { /*FILL application.getMessageBusiness().createAndSendMessageInviteMusic(finalThreadMessage, mediaModel, act*/
    }

    public void createAndSendMessageChangeMusic(ThreadMessage a, MediaModel b, Activity c, boolean d) { /*FILL application.getMessageBusiness().createAndSendMessageChangeMusic(finalThreadMessage, mediaModel, act*/
    }

    public void deleteAllMessages() { /*FILL ApplicationController.getInstance().getMessageBusiness().deleteAllMessages();*/
    }

    public void insertRestoredThreadMessage(ThreadMessage a) { /*FILL application.getMessageBusiness().insertRestoredThreadMessage(threadMessage);*/
    }

    public void updateThreadMessageDataSource(ThreadMessage a) { /*FILL .updateThreadMessageDataSource(threadMessage);*/
    }

    public void changeSettingTimedMessage(int a) { /*FILL appController.getMessageBusiness().changeSettingTimedMessage(threadId);*/
    }

    public ThreadMessage findExistingOrCreateOfficerThread(String a, String b, String c, int d) { /*FILL ThreadMessage mThreadMessage = application.getMessageBusiness().*/
        return null;
    }

    public void insertNewMessageToDB(ThreadMessage a, ReengMessage b) { /*FILL application.getMessageBusiness().insertNewMessageToDB(mThreadMessage, reengMessage);*/
    }

    public int getReactionByNumber(int a, String b, String c) { /*FILL int myReaction = app.getMessageBusiness().getReactionByNumber(message.getId(), message.getPacketId()*/
        return 0;
    }

    public ArrayList<ReengMessage> getAllImageLinkFile(int a, String b) { /*FILL messages = ApplicationController.getInstance().getMessageBusiness().getAllImageLinkFile(threadId, "f*/
        return null;
    }

    public ReengMessage findMessageInThreadByPacketId(ThreadMessage a, String b) { /*FILL ReengMessage existMsg = ApplicationController.getInstance().getMessageBusiness().*/
        return null;
    }

    public ArrayList<ThreadMessage> getListThreadGroup(boolean a) { /*FILL ArrayList<ThreadMessage> threadList = application.getMessageBusiness().getListThreadGroup(false);*/
        return null;
    }

    public String renameGroup(ThreadMessage a, String b) { /*FILL return messageBusiness.renameGroup(groupThread, newName);*/
        return null;
    }

    public ReengMessage createMessagePollAfterRequest(ThreadMessage a, Poll b, boolean c, boolean d) { /*FILL ReengMessage message = messageBusiness.createMessagePollAfterRequest(thread, poll, false, true);*/
        return null;
    }

    public String getImageMessageOfThread(String a, boolean b) { /*FILL messages = messageBusiness.getImageMessageOfThread(String.valueOf(threadMessageId), false);*/
        return null;
    }

    public ReengMessage getMessageByMessageIdInThread(int a, ThreadMessage b) { /*FILL message = messageBusiness.getMessageByMessageIdInThread(messageId, thread);*/
        return null;
    }

    public ArrayList<EventMessage> getListEventMessageFromDBByReengMessage(ReengMessage a) { /*FILL ArrayList<EventMessage> eventsFromDb = messageBusiness.getListEventMessageFromDBByReengMessage(messa*/
        return null;
    }

    public MessageImage getMessageImageDB(String a) { /*FILL MessageImage msgImage = messageBusiness.getMessageImageDB(message.getFilePath());*/
        return null;
    }

    public void startChatStranger(String a, String b, String c, Activity d) { /*FILL .startChatStranger(*/
    }

    public void insertNewThread(ThreadMessage a) { /*FILL messageBusiness.insertNewThread(threadMessage);*/
    }

    public void createAndSendMessageFile(Activity a, ThreadMessage b, String c, String d, String e) { /*FILL messageBusiness.createAndSendMessageFile(activity,*/
    }

    public boolean sendMessageText(Activity a, ThreadMessage b, String c, Object d, Object e, boolean f) { /*FILL isSuccess = messageBusiness.sendMessageText(activity,*/
        return false;
    }

    public ThreadMessage findGroupThreadByServerId(String a) { /*FILL ThreadMessage threadMessage = app.getMessageBusiness().findGroupThreadByServerId(groupId);*/
        return null;
    }

    public void notifyChangeGroupPermissions(ThreadMessage a) { /*FILL appController.getMessageBusiness().notifyChangeGroupPermissions(thread);*/
    }

    public ThreadMessage findExistingOrCreateOfficialThread() { /*FILL ThreadMessage mThreadMessageOfficial = mMessageBusiness.findExistingOrCreateOfficialThread();*/
        return null;
    }

    public ReengMessage createFakeMessageDeepLink(int a, String b, String c, String d, String e, String f, String g, String h) { /*FILL ReengMessage messageDeeplinkLucky = mMessageBusiness.createFakeMessageDeepLink(mThreadMessageOfficia*/
        return null;
    }

    public ReengMessage createFakeMessageText(int a, String b, String c, String d) { /*FILL final ReengMessage newMessage = mMessageBusiness.createFakeMessageText(mThread.getId(), mThread.getS*/
        return null;
    }

    public void markReadMessage(CopyOnWriteArrayList<ThreadMessage> a) { /*FILL appController.getMessageBusiness().markReadMessage(messages);*/
    }

    public void processTimedMessageExpired(ReengMessage a) { /*FILL appController.getMessageBusiness().processTimedMessageExpired(message);*/
    }

    public boolean isLastSendMsg(ReengMessage a) { /*FILL if (appController.getMessageBusiness().isLastSendMsg(message)) {*/
        return false;
    }

    public void markAllMessageIsReadAndCheckSendSeen(ThreadMessage a, CopyOnWriteArrayList<ReengMessage> b) { /*FILL applicationController.getMessageBusiness().markAllMessageIsReadAndCheckSendSeen(threadMessage,*/
    }
}
