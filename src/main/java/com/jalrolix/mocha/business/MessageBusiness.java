package com.jalrolix.mocha.business;

import org.jivesoftware.smack.w.MessagePacket;
import core.framework.base.xmpp.connection.XmppConnection;
import com.jalrolix.mocha.database.model.Contact;
import app.database.message.ThreadDao;
import app.database.message.MessageDao;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import core.common.base.network.response.ChatOperationResult;
import app.core.base.data.constant.MessageConstants;
import com.jalrolix.mocha.helper.TagHelper;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBusiness {
    private final ApplicationController app;

    public MessageBusiness(ApplicationController app) {
        this.app = app;
        XmppConnection.addPacketListener(this::onPacket);
    }

    /** A message from an official account: stored like a one-to-one message from that account. */
    public void processIncomingOfficerMessage(ApplicationController app, MessagePacket packet) {
        incomingMessageProcessor.processChat(app, packet);
    }

    /**
     * Routes a stanza addressed to this account (none without an account) by its type, as the offline messages are routed; a
     * receipt updates the state of the message it acknowledges.
     */
    private void onPacket(MessagePacket packet) {
        String me = app.getAccountBusiness() == null ? null : app.getAccountBusiness().getJidNumber();
        if (me == null || packet.getTo() != null && !me.equals(packet.getTo().split("@")[0])) return;
        if (packet.receiptId() != null) {
            processReceipt(packet.receiptId(), packet.isSeenReceipt(), packet.getFrom());
        } else if (packet instanceof org.jivesoftware.smack.w.CallRtcPacket) {
            app.getSocialBusiness().processIncomingCallMessage((org.jivesoftware.smack.w.CallRtcPacket) packet, packet.getType());
        } else if (packet instanceof org.jivesoftware.smack.w.CallOutPacket && packet.getSubType() == MessagePacket.SubType.call_in) {
            app.getSocialBusiness().processIncomingCall((org.jivesoftware.smack.w.CallOutPacket) packet, packet.getType());
        } else if (packet instanceof org.jivesoftware.smack.w.CallOutPacket) {
            app.getSocialBusiness().processIncomingCallOut((org.jivesoftware.smack.w.CallOutPacket) packet, packet.getType());
        } else if (packet.getType() == MessagePacket.Type.chat) {
            incomingMessageProcessor.processChat(app, packet);
        } else if (packet.getType() == MessagePacket.Type.groupchat) {
            incomingMessageProcessor.processGroupChat(app, packet);
        } else if (packet.getType() == MessagePacket.Type.offical) {
            processIncomingOfficerMessage(app, packet);
        } else if (packet.getType() == MessagePacket.Type.roomchat) {
            incomingMessageProcessor.processRoomChat(app, packet);
        }
    }

    /**
     * A sent message was delivered (status 3) or seen (status 8, a timed one's countdown starts): stored and told to the listeners; in a group, which member
     * (from) got or saw it, and when, is kept for the message's detail.
     */
    private void processReceipt(String packetId, boolean seen, String from) {
        ReengMessage message = MessageDao.getInstance(app).getMessageByPacketId(packetId);
        if (message == null) return;
        ThreadMessage thread = getThreadById(message.getThreadId());
        ReengMessage shown = thread == null ? null : findMessageInThreadByPacketId(thread, packetId);
        if (shown != null) message = shown;
        message.setStatus(seen ? 8 : 3);
        if (seen) message.setTimeSeen(System.currentTimeMillis());
        else message.setTimeDelivered(System.currentTimeMillis());
        if (seen) startTimedCountDown(message);
        MessageDao.getInstance(app).updateMessage(message);
        if (thread != null && thread.getThreadType() != THREAD_SOLO && from != null) {
            EventMessage event = new EventMessage();
            event.setSender(from.split("@")[0]);
            event.setStatus(seen ? 8 : 3);
            event.setTime(System.currentTimeMillis());
            receiptEvents.computeIfAbsent(packetId, id -> new CopyOnWriteArrayList<>()).add(event);
        }
        if (thread != null) refreshThreadWithoutNewMessage(thread.getId());
    }

    /** The members' receipts of this account's group messages, by packet id. */
    private final java.util.concurrent.ConcurrentHashMap<String, CopyOnWriteArrayList<EventMessage>> receiptEvents =
            new java.util.concurrent.ConcurrentHashMap<>();

    private Fragment reengMessageThreadDetaiInbox;
    private int numberOfUnreadMessage;
    /** Thread type of a one-to-one chat. */
    public static final int THREAD_SOLO = 0;
    private ArrayList<ThreadMessage> threadMessageArrayList = new ThreadList(new ArrayList<>());
    private boolean threadsLoaded;
    private final CopyOnWriteArrayList<ThreadMessageActionListener> reengMessageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ThreadMessageListener> configGroupListeners = new CopyOnWriteArrayList<>();
    /** How many of a thread's newest messages are loaded with it. */
    private static final int MESSAGE_PAGE_SIZE = 20;
    private final IncomingMessageProcessor incomingMessageProcessor = new IncomingMessageProcessor();

    /** The threads: incoming messages add to them on a background thread while screens walk them, so each walk goes over a copy. */
    private static final class ThreadList extends ArrayList<ThreadMessage> {
        ThreadList(java.util.Collection<ThreadMessage> threads) { super(threads); }
        @Override public synchronized java.util.Iterator<ThreadMessage> iterator() { return new ArrayList<>(this).iterator(); }
        @Override public synchronized boolean add(ThreadMessage thread) { return super.add(thread); }
        @Override public synchronized void add(int index, ThreadMessage thread) { super.add(index, thread); }
        @Override public synchronized boolean remove(Object thread) { return super.remove(thread); }
        @Override public synchronized boolean removeAll(java.util.Collection<?> threads) { return super.removeAll(threads); }
    }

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
        this.threadMessageArrayList = new ThreadList(threadMessageArrayList == null ? new ArrayList<>() : threadMessageArrayList);
    }

    public IncomingMessageProcessor getIncomingMessageProcessor() {
        return incomingMessageProcessor;
    }


    /**
     * After an upgrade: stored messages of kinds the old version did not know are read with this
     * version's kinds as they load (MessageType.fromString), so there is nothing to convert; the
     * listener hears that the work starts (onCancel) and is done (onConfirm).
     */
    public void processUnknownMessage(MessageActionListener.ConfirmationListener listener) {
        if (listener == null) return;
        listener.onCancel();
        listener.onConfirm();
    }

    /** Once the contacts are loaded: a stranger's thread whose number is now a contact is that contact's, by name. */
    public void updateThreadStrangerAfterLoadData() {
        if (app.getContactBusiness() == null) return;
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (!thread.isStranger() || thread.getPhoneNumbers() == null || thread.getPhoneNumbers().isEmpty()) continue;
            Contact contact = app.getContactBusiness().getContact(thread.getPhoneNumbers().get(0));
            if (contact == null) continue;
            thread.setStranger(false);
            thread.setName(contact.getName());
            updateThreadMessage(thread);
        }
    }

    public boolean isMessageDataReady() {
        return threadsLoaded;
    }

    public void init() {
    }

    /** Loads the stored threads once, each with its newest page of messages; the listener argument is not used. */
    public void loadAllThreadMessageOnFirstTime(Object listener) {
        if (threadsLoaded) return;
        threadMessageArrayList = new ThreadList(ThreadDao.getInstance(app).getAll());
        for (ThreadMessage thread : threadMessageArrayList) {
            thread.setAllMessages(MessageDao.getInstance(app).getMessagesPage(thread.getId(), MESSAGE_PAGE_SIZE, this, -1));
        }
        threadsLoaded = true;
    }

    public ThreadMessage findExistingOrCreateNewThread(String number) {
        ThreadMessage thread = findExistingSoloThread(number);
        return thread != null ? thread : createNewThreadNormal(number);
    }

    /** The name of the contact with this number, or the number itself. */
    public String getFriendName(String number) {
        Contact contact = app.getContactBusiness() == null ? null : app.getContactBusiness().getContactFromPhoneNumber(number);
        return contact != null && !TextUtils.isEmpty(contact.getName()) ? contact.getName() : number;
    }

    /** Tells the listeners of a message made on this device (threadType is not needed to show it). */
    public void notifyReengMessage(ApplicationController application, ThreadMessage thread, ReengMessage message, int threadType) {
        if (thread != null && message != null) notifyNewMessage(message, thread);
    }

    public ThreadMessage findThreadByThreadId(int threadId) {
        return getThreadById(threadId);
    }

    /** The newest invitation to listen to music together that this account sent in the thread, or null. */
    public ReengMessage findLastMessageSendInviteMusic(ThreadMessage thread) {
        if (thread == null || thread.getAllMessages() == null) return null;
        for (int i = thread.getAllMessages().size() - 1; i >= 0; i--) {
            ReengMessage message = thread.getAllMessages().get(i);
            if (message.getMessageType() == MessageConstants.MessageType.inviteShareMusic
                    && message.getDirection() == MessageConstants.MessageDirection.send) return message;
        }
        return null;
    }

    /** An invitation to listen together that was not answered in time: timed out (music state 3), stored and redrawn. */
    public void updateSendInviteMessageTimeout(ReengMessage message) {
        if (message == null) return;
        message.setMusicState(3);
        message.setDuration(0);
        updateAllFieldsOfMessage(message);
        refreshThreadWithoutNewMessage(message.getThreadId());
    }

    /** Stores every field of a message that is already stored. */
    public void updateAllFieldsOfMessage(ReengMessage message) {
        if (message != null && message.getId() > 0) MessageDao.getInstance(app).updateMessage(message);
    }

    /** Stores an outgoing message in its thread before it is sent; false when it could not be stored. */
    public boolean insertNewMessageBeforeSend(ThreadMessage thread, int threadType, ReengMessage message) {
        if (thread == null || message == null) return false;
        message.setThreadId(thread.getId());
        long id = MessageDao.getInstance(app).insertMessage(message);
        if (id <= 0) return false;
        message.setId((int) id);
        thread.insertNewMessage(message);
        thread.setTimeOfLast(message.getTime());
        thread.setLastMessageId((int) id);
        updateThreadMessage(thread);
        return true;
    }

    /**
     * Stores a notice in the thread (a line of text that no one sent, like "you blocked ..."): from
     * the sender to the receiver at the time, already read when readState is 1.
     */
    public ReengMessage insertMessageNotify(String content, String sender, String receiver, ThreadMessage thread,
                                           int readState, long time) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.notification);
        message.setDirection(MessageConstants.MessageDirection.received);
        message.setContent(content);
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setReadState(readState);
        message.setTime(time);
        insertNewMessageBeforeSend(thread, thread == null ? THREAD_SOLO : thread.getThreadType(), message);
        return message;
    }

    /**
     * Stores a group notice of an action (leave, new avatar ...) done by the sender in the group
     * serverId and tells the listeners; extra is what the action carries (the new avatar's date);
     * the action's name is kept as the file name, where the notice rows read it for their icon.
     */
    public ReengMessage insertNewMessageNotifyGroup(ApplicationController application, ThreadMessage thread,
                                                   String packetId, String serverId, String sender, String content,
                                                   MessagePacket.SubType subType, long time, String extra, String action) {
        ReengMessage message = insertMessageNotify(content, sender, serverId, thread, 1, time);
        message.setPacketId(packetId);
        message.setImageUrl(extra);
        message.setFileName(action);
        if (message.getId() > 0) MessageDao.getInstance(app).updateMessage(message);
        notifyNewMessage(message, thread);
        return message;
    }

    /** Something in the thread threadId changed without a new message (a state, a reaction): the listeners redraw. */
    public void refreshThreadWithoutNewMessage(int threadId) {
        onMainThread(() -> {
            for (ThreadMessageActionListener listener : reengMessageListeners) {
                listener.onDataChanged();
            }
        });
    }

    /** The listeners are screens: they are told on the main thread, also of what the chat connection's reader brings. */
    private static void onMainThread(Runnable tell) {
        if (Looper.myLooper() == Looper.getMainLooper()) tell.run();
        else new Handler(Looper.getMainLooper()).post(tell);
    }

    /** A timed message of the thread ticked: the thread is redrawn as for any change without a new message. */
    public void refreshThreadTimedMessage(int threadId) {
        refreshThreadWithoutNewMessage(threadId);
    }

    /** The thread of the room (thread type 4) with this server id, or null. */
    public ThreadMessage findRoomThreadByRoomId(String roomId) {
        if (roomId == null) return null;
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getThreadType() == 4 && roomId.equals(thread.getServerId())) return thread;
        }
        return null;
    }

    /** A room's new background picture: kept with its thread; true when it changed. */
    public boolean checkAndUpdateBackground(ThreadMessage thread, String background) {
        if (thread == null || TextUtils.equals(thread.getBackground(), background)) return false;
        thread.setBackground(background);
        updateThreadMessage(thread);
        return true;
    }

    /** A room's settings changed (its background ...): its thread is redrawn. */
    public void notifyConfigRoomChange(String roomId, boolean b) {
        ThreadMessage room = findRoomThreadByRoomId(roomId);
        if (room != null) refreshThreadWithoutNewMessage(room.getId());
    }

    /** The loaded message with the packet id, in whichever thread it is. */
    public ReengMessage findMessageInMemByPacketId(String packetId) {
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            ReengMessage message = findMessageInThreadByPacketId(thread, packetId);
            if (message != null) return message;
        }
        return null;
    }

    /** A room's online state changed: the threads are redrawn. */
    public void notifyStateRoomChanged() {
        refreshThreadWithoutNewMessage(-1);
    }

    /** The one-to-one thread with the number, if there is one. */
    public ThreadMessage findExistingSoloThread(String number) {
        if (number == null) return null;
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getThreadType() == THREAD_SOLO && thread.getPhoneNumbers() != null
                    && thread.getPhoneNumbers().size() == 1 && number.equals(thread.getPhoneNumbers().get(0))) {
                return thread;
            }
        }
        return null;
    }

    public void updateThreadMessage(ThreadMessage thread) {
        if (thread != null) ThreadDao.getInstance(app).update(thread);
    }

    /** Creates, stores and lists a one-to-one thread with the number. */
    public ThreadMessage createNewThreadNormal(String number) {
        ThreadMessage thread = new ThreadMessage();
        thread.setThreadType(THREAD_SOLO);
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        thread.setPhoneNumbers(numbers);
        thread.setName(getFriendName(number));
        thread.setSoloNumberAndNumberSearchGroup();
        thread.setJoined(true);
        thread.setTimeOfLast(System.currentTimeMillis());
        ThreadDao.getInstance(app).insert(thread);
        getThreadMessageArrayList().add(0, thread);
        return thread;
    }

    /** A one-to-one thread with a number that is no contact, met through another app: marked stranger, named as the stranger. */
    public ThreadMessage createNewThreadStrangerOtherApp(String number, StrangerPhoneNumber stranger, boolean statusTyping) {
        ThreadMessage thread = createNewThreadNormal(number);
        thread.setStranger(true);
        thread.setStrangerPhoneNumber(stranger);
        if (stranger != null && !TextUtils.isEmpty(stranger.getFriendName())) thread.setName(stranger.getFriendName());
        updateThreadMessage(thread);
        return thread;
    }

    /** A new one-to-one thread with a stranger (met in a music room or the dating game), stored and listed first. */
    public ThreadMessage createNewThreadStrangerMusic(String number, StrangerPhoneNumber stranger, boolean statusTyping) {
        ThreadMessage thread = createNewThreadNormal(number);
        thread.setStranger(true);
        thread.setStrangerPhoneNumber(stranger);
        thread.setShowTyping(statusTyping);
        if (stranger != null && !TextUtils.isEmpty(stranger.getFriendName())) thread.setName(stranger.getFriendName());
        updateThreadMessage(thread);
        return thread;
    }

    /** What is known of a number's presence: its status text and its state (0 when unknown). */
    public static class CPresence {
        private final String status;
        private final int type;

        public CPresence(String status, int type) {
            this.status = status;
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }
    }

    /** The presence of a number as its contact holds it; empty for a number that is no contact. */
    public CPresence getCPresenceByJid(String jid) {
        Contact contact = app.getContactBusiness() == null ? null : app.getContactBusiness().getPhoneNumberFromNumber(jid);
        if (contact == null) return new CPresence("", 0);
        return new CPresence(contact.getStatus() == null ? "" : contact.getStatus(), contact.getState());
    }

    /**
     * Stores a call in the thread as a call message: its text (the duration of an answered call),
     * the call's state and type as the call row reads them, when it was and whether it is read.
     */
    public ReengMessage insertMessageCall(ThreadMessage thread, String content, String receiver, String sender,
                                          MessageConstants.MessageDirection direction, int callState, int duration,
                                          long callTime, int readState, int callType, boolean silent) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.call);
        message.setDirection(direction);
        message.setContent(content);
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setSongId(callState);
        message.setChatMode(callType);
        message.setDuration(duration);
        message.setReadState(readState);
        message.setTime(callTime);
        insertNewMessageBeforeSend(thread, thread == null ? THREAD_SOLO : thread.getThreadType(), message);
        return message;
    }

    /** Tells the listeners that a message came into the thread. */
    public void notifyNewMessage(ReengMessage message, ThreadMessage thread) {
        onMainThread(() -> {
            for (ThreadMessageActionListener listener : reengMessageListeners) {
                listener.onMessageInThread(message, thread);
            }
        });
    }

    /** The thread's messages are no longer new: read (their senders told they were seen), and the thread has no unread ones. */
    public void markAllMessageIsOld(ThreadMessage thread, int threadId) {
        if (thread == null) return;
        for (ReengMessage message : thread.getAllMessages()) {
            message.setNewMessage(false);
        }
        thread.setHasNewMessage(false);
        markAllMessageIsReadAndCheckSendSeen(thread, thread.getAllMessages());
    }

    public ThreadMessage getThreadById(int threadId) {
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getId() == threadId) return thread;
        }
        return null;
    }

    /** Uploaded pictures by their original file: a message sent again from that file reuses the upload. */
    private final java.util.Map<String, MessageImage> uploadedImages = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the upload of the message's picture (its server answer, compressed copy and ratio) under its original file originalPath and its copy. */
    public void addMessageImageDB(ReengMessage message, String originalPath) {
        if (message == null || TextUtils.isEmpty(originalPath) || TextUtils.isEmpty(message.getDataResponseUpload())) return;
        MessageImage image = new MessageImage(originalPath, message.getFilePathCompress(), message.getDataResponseUpload(),
                System.currentTimeMillis(), message.getVideoContentUri(), null);
        uploadedImages.put(originalPath, image);
        // the message goes on with its compressed copy as its file
        if (!TextUtils.isEmpty(message.getFilePathCompress())) uploadedImages.put(message.getFilePathCompress(), image);
    }

    /**
     * Sends a stored message over the chat connection: to the friend, to the group, or to each
     * number of a broadcast list. It is marked sent (1), or failed (2) without a connection.
     */
    public void sendXMPPMessage(ReengMessage message, ThreadMessage thread) {
        if (message == null || thread == null) return;
        ArrayList<String> targets = new ArrayList<>();
        if (thread.getThreadType() == 2 && thread.getPhoneNumbers() != null) targets.addAll(thread.getPhoneNumbers());
        else if (!TextUtils.isEmpty(message.getReceiver())) targets.add(message.getReceiver());
        boolean group = thread.getThreadType() == 1 || thread.getThreadType() == 4;
        boolean sent = !targets.isEmpty() && app.getConnection() != null && app.getConnection().isConnected();
        for (String target : targets) {
            if (!sent) break;
            MessagePacket packet = new MessagePacket();
            packet.setPacketId(targets.size() == 1 ? message.getPacketId() : null);
            packet.setTo(target + "@" + XmppConnection.DOMAIN);
            if (group) packet.setType(thread.getThreadType() == 4 ? MessagePacket.Type.roomchat : MessagePacket.Type.groupchat);
            packet.setSubType(MessagePacket.SubType.of(message.getMessageType() == null ? null : message.getMessageType().name()));
            packet.setBody(message.getContent());
            packet.setTime(message.getTime());
            packet.setAttachment(message.getFileId(), message.getDirectLinkMedia(), message.getFileName(), message.getImageUrl(), message.getSize());
            packet.setSongId(message.getSongId());
            packet.setReadTime(message.getReadTimeSeconds());
            if (message.getMessageType() == MessageConstants.MessageType.shareLocation) packet.setLat(message.getFilePath());
            sent = app.getConnection().sendPacket(packet);
            if (message.getPacketId() == null) message.setPacketId(packet.getPacketId());
        }
        message.setStatus(sent ? 1 : 2);
        if (message.getId() > 0) MessageDao.getInstance(app).updateMessage(message);
    }

    public void removeEventAppListener() {
    }

    public void addEventAppListener(Activity activity) {
    }

    /**
     * A sent message read back from the database still marked as sending (6, 7) is no longer on its
     * way: it is marked failed (2), so that it can be sent again. True when it was changed.
     */
    public boolean checkMessageWhenLoadFromDB(ReengMessage message) {
        if (message == null || message.getDirection() != MessageConstants.MessageDirection.send
                || (message.getStatus() != 6 && message.getStatus() != 7)) return false;
        message.setStatus(2);
        MessageDao.getInstance(app).updateMessage(message);
        return true;
    }

    /** A group member's name as a notification shows it: the contact's name, else the number. */
    public String getFriendNameOfGroup(String number) {
        return getFriendName(number);
    }

    /** A message's text as a preview shows it (tags by name); a message without text gives its file name or its kind. */
    public String getContentOfMessage(ReengMessage message, Resources resources, ApplicationController application) {
        if (message == null) return "";
        if (!TextUtils.isEmpty(message.getContent())) return TagHelper.replaceTagsInContent(message.getContent(), message.getListTagContent(), application);
        if (!TextUtils.isEmpty(message.getFileName())) return message.getFileName();
        return message.getMessageType() == null ? "" : message.getMessageType().name();
    }

    public String getOperatorFriendByJid(String jid) {
        return null;
    }

    public void updateListThreadMessageBackground(ArrayList<ThreadMessage> threads) {
    }

    public void addLockRoomListener(Activity activity) {
    }

    public void removeLockRoomListener() {
    }

    public void removeConfigGroupListener(ThreadMessageListener listener) {
        configGroupListeners.remove(listener);
    }

    public void addConfigGroupListener(ThreadMessageListener listener) {
        if (!configGroupListeners.contains(listener)) configGroupListeners.add(listener);
    }

    /** Tells the screens of a group that its settings changed: 200 name, 201 members, 202 admins, 203 avatar, 204 permissions. */
    void notifyConfigGroup(ThreadMessage thread, int change) {
        onMainThread(() -> {
            for (ThreadMessageListener listener : configGroupListeners) {
                listener.onThreadMessageSelected(thread, change);
            }
        });
    }

    public void getCountAllWareHouse(int threadId) {
    }

    public void notifyChangeGroupAvatar(ThreadMessage thread) {
        notifyConfigGroup(thread, 203);
    }

    public void renameBroadcast(String name, ThreadMessage thread) {
    }

    public void addFriendJidToListFriendOffE2E(String jid) {
    }

    public void removeFriendJidToListFriendOffE2E(String jid) {
    }

    public void sendMessageEnableEncrypt(int state, ThreadMessage thread) {
    }

    /** Leaves the group on the server: the account is no longer joined nor an admin of it. */
    public ChatOperationResult leaveGroup(ThreadMessage thread) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        int code = groupCall("leave", "groupId", thread.getServerId());
        if (code != 200) return new ChatOperationResult(code, thread);
        thread.setJoined(false);
        thread.setIsAdmin(false);
        thread.removeAdminFromThread(app.getAccountBusiness().getJidNumber());
        updateThreadMessage(thread);
        return new ChatOperationResult(200, thread);
    }

    /** The thread's pinned message changed: the screens showing the thread redraw it. */
    public void notifyPinMessageUpdate(ThreadMessage thread) {
        if (thread != null) refreshThreadWithoutNewMessage(thread.getId());
    }

    /** Removes the member from the group; only an admin may. */
    public ChatOperationResult kickMemberGroup(String number, ThreadMessage thread) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        if (!thread.isAdmin()) return new ChatOperationResult(403, thread);
        ArrayList<String> members = new ArrayList<>(thread.getPhoneNumbers() == null
                ? new ArrayList<>() : thread.getPhoneNumbers());
        if (!members.remove(number)) return new ChatOperationResult(404, thread);
        int code = groupCall("kick", "groupId", thread.getServerId(), "member", number);
        if (code != 200) return new ChatOperationResult(code, thread);
        thread.setPhoneNumbers(members);
        thread.removeAdminFromThread(number);
        thread.setForceCalculatorAllMember(true); // the member list is read again
        updateThreadMessage(thread);
        return new ChatOperationResult(200, thread);
    }

    /** Makes the member an admin of the group, or a plain member again; only an admin may. */
    public ChatOperationResult makeAdminGroup(String number, ThreadMessage thread, boolean admin) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        if (!thread.isAdmin()) return new ChatOperationResult(403, thread);
        int code = groupCall("admin", "groupId", thread.getServerId(), "member", number, "admin", admin ? "1" : "0");
        if (code != 200) return new ChatOperationResult(code, thread);
        if (admin) thread.addAdminToThread(number);
        else thread.removeAdminFromThread(number);
        thread.setForceCalculatorAllMember(true);
        updateThreadMessage(thread);
        return new ChatOperationResult(200, thread);
    }

    /** Makes the group private (only admins add members) or open; only an admin may. */
    public ChatOperationResult makeGroupPrivate(ThreadMessage thread, boolean isPrivate) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        if (!thread.isAdmin()) return new ChatOperationResult(403, thread);
        int code = groupCall("private", "groupId", thread.getServerId(), "private", isPrivate ? "1" : "0");
        if (code != 200) return new ChatOperationResult(code, thread);
        thread.setPrivateThread(isPrivate ? 1 : 0);
        updateThreadMessage(thread);
        return new ChatOperationResult(200, thread);
    }

    /** Disbands the group on the server (every member is removed), then deletes its thread and messages; only an admin may. */
    public ChatOperationResult deleteGroupThreadMessage(ThreadMessage thread) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        if (!thread.isAdmin()) return new ChatOperationResult(403, thread);
        int code = groupCall("disband", "groupId", thread.getServerId());
        if (code != 200) return new ChatOperationResult(code, thread);
        deleteThreadMessage(thread);
        return new ChatOperationResult(200, thread);
    }

    /** The answer for a group request that can't be made: no group (404), not joined (416), no chat connection (604). */
    private ChatOperationResult checkGroupRequest(ThreadMessage thread) {
        if (thread == null) return new ChatOperationResult(404, null);
        if (!thread.isJoined()) return new ChatOperationResult(416, thread);
        if (app.getConnection() == null || !app.getConnection().isConnected()) {
            return new ChatOperationResult(604, thread);
        }
        return null;
    }

    public void deleteThreadMessage(ThreadMessage thread) {
        if (thread == null) return;
        MessageDao.getInstance(app).deleteMessagesOfThread(thread.getId());
        ThreadDao.getInstance(app).deleteById(thread.getId());
        getThreadMessageArrayList().remove(thread);
    }

    /** Deletes every message of the thread from the database and its screens; the thread stays. */
    public void deleteAllMsgGroupInThreadMessage(ThreadMessage thread) {
        if (thread == null) return;
        MessageDao.getInstance(app).deleteMessagesOfThread(thread.getId());
        thread.getAllMessages().clear();
        ThreadDao.getInstance(app).refreshLastMessageId(thread);
        refreshThreadWithoutNewMessage(thread.getId());
    }

    public void removeBroadcast(ArrayList<String> numbers, ThreadMessage thread) {
    }

    public void removePacketIdWhenDeleteRoom(ThreadMessage thread) {
    }

    public void addReengMessageListener(ThreadMessageActionListener listener) {
        if (!reengMessageListeners.contains(listener)) reengMessageListeners.add(listener);
    }

    /** Leaves the group and, once out, deletes its chat from the device. */
    public ChatOperationResult leaveAndDeleteGroup(ThreadMessage thread) {
        ChatOperationResult result = leaveGroup(thread);
        if (result.getCode() == 200) deleteThreadMessage(thread);
        return result;
    }

    public void removeReengMessageListener(ThreadMessageActionListener listener) {
        reengMessageListeners.remove(listener);
    }

    /** Deletes the threads with their messages. */
    public void deleteListThreadMessage(ArrayList<ThreadMessage> threads) {
        if (threads == null || threads.isEmpty()) return;
        MessageDao.getInstance(app).deleteMessagesOfThreads(threads);
        ThreadDao.getInstance(app).deleteList(threads);
        getThreadMessageArrayList().removeAll(threads);
    }

    /** Tells the listeners that the thread threadId (-1: several) is gone: they read their lists again. */
    public void notifyDeleteThreadMessage(int threadId) {
        onMainThread(() -> {
            for (ThreadMessageActionListener listener : reengMessageListeners) {
                listener.onFilterChanged(threadId);
            }
        });
    }

    /** Pins the threads (they stay first in the list, the latest pinned first) or unpins them. */
    public void pinThreadMessage(ArrayList<ThreadMessage> threads, boolean pin) {
        if (threads == null) return;
        long now = System.currentTimeMillis();
        for (ThreadMessage thread : threads) {
            thread.setLastTimePinThread(pin ? now++ : 0);
            updateThreadMessage(thread);
        }
    }

    /** The ids of the thread's stored messages, oldest first. */
    public ArrayList<Integer> loadAllMessagesByThreadId(int threadId) {
        return MessageDao.getInstance(app).getMessageIdsOfThread(threadId);
    }

    /** The thread's stored texts that contain text, newest first. */
    public CopyOnWriteArrayList<ReengMessage> searchMessagesByTag(int threadId, String text) {
        return MessageDao.getInstance(app).searchTextMessages(threadId, text);
    }

    public String getFriendNameOfRoom(String sender, String senderName, String threadName) {
        return null;
    }

    /** The thread threadId's stored messages with ids from firstId to lastId, oldest first. */
    public CopyOnWriteArrayList<ReengMessage> getMessagesWithinIds(int threadId, int firstId, int lastId) {
        return MessageDao.getInstance(app).getMessagesInRange(threadId, firstId, lastId);
    }

    /** Sends a message that failed once more; it shows as sending until then. */
    public void retrySendTextAndContactMessage(ReengMessage message, ThreadMessage thread) {
        if (message == null || thread == null) return;
        message.setStatus(message.getMessageType() == MessageConstants.MessageType.text ? 6 : 7);
        sendXMPPMessage(message, thread);
        refreshThreadWithoutNewMessage(thread.getId());
    }

    public void updateJoinThreadStranger(ThreadMessage thread) {
    }

    /** Deletes the message from its thread and the database; the thread's last message becomes the one before. */
    public void deleteAMessage(ThreadMessage thread, ReengMessage deleted) {
        if (thread == null || deleted == null) return;
        MessageDao.getInstance(app).deleteMessage(deleted.getId());
        for (ReengMessage message : thread.getAllMessages()) {
            if (message.getId() == deleted.getId()) thread.getAllMessages().remove(message);
        }
        ThreadDao.getInstance(app).refreshLastMessageId(thread);
        refreshThreadWithoutNewMessage(thread.getId());
    }

    /**
     * Asks the translation service (the config's "translate.url") for the text of message in the language language; its answer is kept
     * on the message, shown in place of the text, and the chat redrawn.
     */
    public void translateMessageGoogle(ReengMessage message, String language, int threadType) {
        String service = app.getAvatarBusiness().getConfig("translate.url");
        if (message == null || TextUtils.isEmpty(service) || TextUtils.isEmpty(language) || TextUtils.isEmpty(message.getContent())) return;
        okhttp3.Request request = new okhttp3.Request.Builder().url(service)
                .post(new okhttp3.FormBody.Builder().add("q", message.getContent()).add("target", language).build()).build();
        GROUP_CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                try (okhttp3.Response answer = response) {
                    if (!answer.isSuccessful()) return;
                    message.setTextTranslated(new org.json.JSONObject(answer.body().string()).getJSONObject("data")
                            .getJSONArray("translations").getJSONObject(0).getString("translatedText"));
                    message.setLanguageTarget(language);
                    message.setShowTranslate(true);
                    refreshThreadWithoutNewMessage(message.getThreadId());
                } catch (org.json.JSONException e) {
                    // an answer without a translation leaves the message as it is
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                // the service out of reach leaves the message as it is
            }
        });
    }

    /** Sends a copy of the message (from another thread, or shared content) in the thread as a new message. */
    public boolean sendForwardingMessage(Activity activity, ThreadMessage thread, ReengMessage message, Object d) {
        if (thread == null || message == null) return false;
        ReengMessage copy;
        try {
            copy = message.clone();
        } catch (CloneNotSupportedException e) {
            return false;
        }
        copy.setId(0);
        copy.setPacketId(thread.getThreadType(), copy.getMessageType());
        copy.setSender(null);
        copy.setReceiver(null);
        copy.setTime(0);
        copy.setThreadId(thread.getId());
        copy.setTimeSeen(0);
        copy.setTimeDelivered(0);
        copy.setStateMyReaction(-1);
        copy.setListReaction(null);
        return sendNewMessage(activity, thread, copy, d);
    }

    /**
     * Sends a message made by a screen: it gets this account as sender, the thread's friend or group
     * as receiver, is stored in the thread and goes out; false when it could not be stored.
     */
    public boolean sendNewMessage(Activity activity, ThreadMessage thread, ReengMessage message, Object d) {
        if (thread == null || message == null) return false;
        if (TextUtils.isEmpty(message.getSender())) message.setSender(app.getAccountBusiness().getJidNumber());
        if (TextUtils.isEmpty(message.getReceiver())) message.setReceiver(thread.getThreadType() == THREAD_SOLO ? thread.getSoloNumber() : thread.getServerId());
        if (TextUtils.isEmpty(message.getPacketId())) message.setPacketId(thread.getThreadType(), message.getMessageType());
        if (message.getTime() <= 0) message.setTime(System.currentTimeMillis());
        message.setDirection(MessageConstants.MessageDirection.send);
        message.setReadState(1);
        message.setStatus(message.getMessageType() == MessageConstants.MessageType.text ? 6 : 7);
        if (!insertNewMessageBeforeSend(thread, thread.getThreadType(), message)) return false;
        sendOrUpload(message, thread);
        notifyNewMessage(message, thread);
        return true;
    }

    /**
     * A message with a file not yet on the file server (a picture, voice or video, or a document)
     * goes out once the file is uploaded; the others at once.
     */
    private void sendOrUpload(ReengMessage message, ThreadMessage thread) {
        MessageConstants.MessageType type = message.getMessageType();
        if (!MessageConstants.MessageType.isFileTransfer(type) || !TextUtils.isEmpty(message.getFileId())
                || TextUtils.isEmpty(message.getFilePath())) {
            sendXMPPMessage(message, thread);
        } else if (type == MessageConstants.MessageType.file) {
            uploadFileAndSend(message, thread);
        } else {
            app.getNotificationBusiness().uploadImageMessage(message);
        }
    }

    /**
     * Uploads a document to the file server (as pictures are, under its own name) and sends the
     * message with the file's id and link; it is marked failed when the upload fails.
     */
    private void uploadFileAndSend(final ReengMessage message, final ThreadMessage thread) {
        com.jalrolix.mocha.helper.PreferenceHelper settings = com.jalrolix.mocha.helper.PreferenceHelper.getInstance(app);
        core.framework.base.network.http.request.HttpRequest.RequestBuilder builder =
                core.sdk.base.network.http.factory.HttpRequestFactory.newRequestBuilder(app);
        builder.setUrl(settings.getUploadUrl(com.jalrolix.mocha.helper.AppConstants.UrlType.FILE_UPLOAD_URL));
        builder.setRequestType(core.sdk.base.network.http.request.RequestType.FILE);
        builder.addFile("uploadfile", message.getFilePath());
        builder.addParam("msisdn", app.getAccountBusiness().getPhoneNumber());
        builder.addParam("type", message.getMessageType().toString());
        builder.addParam("token", app.getAccountBusiness().getToken());
        builder.setCallback(new common.core.base.data.remote.http.HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                org.json.JSONObject answer = new org.json.JSONObject(response);
                if (answer.optInt("errorCode", -1) != 0) {
                    onFailure(response);
                    return;
                }
                message.setFileId(answer.optString("desc", null));
                message.setDirectLinkMedia(answer.optString("link", null));
                sendXMPPMessage(message, thread);
                refreshThreadWithoutNewMessage(thread.getId());
            }

            @Override
            public void onFailure(String error) {
                app.getNotificationBusiness().markFailed(message);
            }
        });
        builder.execute();
    }

    /**
     * Tells the thread's members that its pinned message changed: a pin_message notice carrying
     * the pinned text, or an empty one when the pin is removed.
     */
    public boolean sendPinMessage(ThreadMessage thread, ReengMessage pinned, Activity activity, boolean unpin) {
        if (thread == null) return false;
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.pin_message);
        message.setChatMode(1);
        message.setThreadId(thread.getId());
        message.setTime(System.currentTimeMillis());
        message.setContent(unpin || pinned == null ? "" : pinned.getContent());
        return sendNewMessage(activity, thread, message, null);
    }

    /** Adds the numbers (those not in it yet) to the group. */
    public ChatOperationResult inviteGroup(ArrayList<String> numbers, ThreadMessage thread) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        ArrayList<String> members = new ArrayList<>(thread.getPhoneNumbers() == null
                ? new ArrayList<>() : thread.getPhoneNumbers());
        if (numbers != null) {
            for (String number : numbers) {
                if (number != null && !members.contains(number)) members.add(number);
            }
        }
        int code = groupCall("invite", "groupId", thread.getServerId(), "members", TextUtils.join(",", members));
        if (code != 200) return new ChatOperationResult(code, thread);
        thread.setPhoneNumbers(members);
        thread.setForceCalculatorAllMember(true);
        updateThreadMessage(thread);
        return new ChatOperationResult(200, thread);
    }

    /**
     * Creates a group chat with the numbers, the account as its admin; 604 while offline. The
     * result carries the new thread.
     */
    public ChatOperationResult createGroup(String name, ArrayList<String> numbers) {
        if (app.getConnection() == null || !app.getConnection().isConnected()) {
            return new ChatOperationResult(604, null);
        }
        String me = app.getAccountBusiness().getJidNumber();
        ThreadMessage thread = new ThreadMessage();
        thread.setThreadType(1);
        thread.setName(name);
        ArrayList<String> members = new ArrayList<>();
        if (numbers != null) {
            for (String number : numbers) {
                if (number != null && !number.equals(me) && !members.contains(number)) members.add(number);
            }
        }
        org.json.JSONObject answer = groupRequest("create", "name", name, "members", TextUtils.join(",", members));
        int code = answer == null ? 604 : answer.optInt("code");
        if (code != 200) return new ChatOperationResult(code, null);
        thread.setServerId(answer.optString("groupId"));
        thread.setPhoneNumbers(members);
        ArrayList<String> admins = new ArrayList<>();
        admins.add(me);
        thread.setAdminNumbers(admins);
        thread.setIsAdmin(true);
        thread.setJoined(true);
        thread.setTimeOfLast(System.currentTimeMillis());
        ThreadDao.getInstance(app).insert(thread);
        getThreadMessageArrayList().add(0, thread);
        return new ChatOperationResult(200, thread);
    }

    private static final okhttp3.OkHttpClient GROUP_CLIENT = new okhttp3.OkHttpClient();

    /** The code of a group call (see groupRequest); 604 when the server can't be reached. */
    private int groupCall(String action, String... params) {
        org.json.JSONObject answer = groupRequest(action, params);
        return answer == null ? 604 : answer.optInt("code");
    }

    /**
     * A call to the group server (group/ACTION with the pairs of names and values), signed like the
     * app's other calls: its answer, null when it can't be had. It waits for the answer, so the
     * group screens make it from their background tasks.
     */
    private org.json.JSONObject groupRequest(String action, String... params) {
        String msisdn = app.getAccountBusiness().getJidNumber(), token = app.getAccountBusiness().getToken();
        String timestamp = String.valueOf(System.currentTimeMillis());
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("msisdn", msisdn).add("timestamp", timestamp)
                .add("security", com.jalrolix.mocha.helper.guestbook.SecurityHelper.encrypt(app, msisdn + token + timestamp, token));
        for (int i = 0; i + 1 < params.length; i += 2) form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        okhttp3.Request request = new okhttp3.Request.Builder().post(form.build())
                .url(com.jalrolix.mocha.helper.PreferenceHelper.getInstance(app).getDomain() + "/ReengBackendBiz/group/" + action).build();
        try (okhttp3.Response response = GROUP_CLIENT.newCall(request).execute()) {
            return new org.json.JSONObject(response.body().string());
        } catch (java.io.IOException | org.json.JSONException e) {
            return null;
        }
    }

    /**
     * Creates a broadcast list (thread type 2, kept on this device): a message to it goes to each
     * number separately. serverId names it on the server when it has one there.
     */
    public ThreadMessage createBroadcast(String serverId, String name, ArrayList<String> numbers, int state, boolean hidden) {
        ThreadMessage thread = new ThreadMessage();
        thread.setThreadType(2);
        thread.setName(name);
        if (serverId != null && !serverId.isEmpty()) thread.setServerId(serverId);
        thread.setPhoneNumbers(numbers == null ? new ArrayList<>() : new ArrayList<>(numbers));
        thread.setJoined(true);
        thread.setTimeOfLast(System.currentTimeMillis());
        ThreadDao.getInstance(app).insert(thread);
        if (!hidden) getThreadMessageArrayList().add(0, thread);
        return thread;
    }

    public void inviteBroadcast(ArrayList<String> numbers, ThreadMessage thread) {
    }

    /**
     * Forwards the message to a typed number: a valid number gets its thread, the message and its
     * chat opened; a number that is not valid gets nothing (false).
     */
    public boolean checkAndStartForwardUnknownNumber(Activity activity, String number, ReengMessage message) {
        if (activity == null || message == null
                || !com.jalrolix.mocha.helper.PhoneNumberHelper.getInstance().isValidPhoneNumber(number)) return false;
        ThreadMessage thread = findExistingOrCreateNewThread(number);
        if (!sendForwardingMessage(activity, thread, message, null)) return false;
        com.jalrolix.mocha.helper.NavigationHelper.openThreadDetail(activity, thread);
        return true;
    }

    /** A thread's own name, or for a one-to-one thread the friend's name. */
    public String getThreadName(ThreadMessage thread) {
        if (thread == null) return null;
        if (!TextUtils.isEmpty(thread.getThreadName())) return thread.getThreadName();
        ArrayList<String> numbers = thread.getPhoneNumbers();
        return numbers == null || numbers.isEmpty() ? "" : getFriendName(numbers.get(0));
    }

    /** Invites the thread to listen to the song media together: an invite card carrying the song. */
    public void createAndSendMessageInviteMusic(ThreadMessage thread, MediaModel media, Activity activity) {
        sendMusicMessage(activity, thread, media, MessageConstants.MessageType.inviteShareMusic);
    }

    /** Changes the song that the thread listens to together to media. */
    public void createAndSendMessageChangeMusic(ThreadMessage thread, MediaModel media, Activity activity, boolean isOwner) {
        sendMusicMessage(activity, thread, media, MessageConstants.MessageType.actionShareMusic);
    }

    private void sendMusicMessage(Activity activity, ThreadMessage thread, MediaModel song, MessageConstants.MessageType type) {
        if (thread == null || song == null) return;
        String receiver = thread.getThreadType() == THREAD_SOLO ? thread.getSoloNumber() : thread.getServerId();
        ReengMessage message = new com.jalrolix.mocha.database.model.messages.TextMessage(thread,
                app.getAccountBusiness().getJidNumber(), receiver, song.getName());
        message.setMessageType(type);
        message.setSongId(ReengMessage.SONG_ID_DEFAULT_NEW);
        message.setSongModel(song);
        message.setSize(1);
        message.setChatMode(1);
        // an invite waits for the friend's answer (music state 4), its countdown running
        if (type == MessageConstants.MessageType.inviteShareMusic) message.setMusicState(4);
        sendNewMessage(activity, thread, message, null);
    }

    /** Deletes every message (the threads stay, emptied). */
    public void deleteAllMessages() {
        MessageDao.getInstance(app).deleteAllMessages();
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            thread.setAllMessages(new CopyOnWriteArrayList<>());
            thread.setNumOfUnreadMessage(0);
        }
    }

    /** Stores a thread read from a backup and lists it; it gets its id. */
    public void insertRestoredThreadMessage(ThreadMessage thread) {
        ThreadDao.getInstance(app).insert(thread);
        getThreadMessageArrayList().add(0, thread);
    }

    public void updateThreadMessageDataSource(ThreadMessage thread) {
        updateThreadMessage(thread);
    }

    /** Stores messages read from a backup in the thread; the id of the last one, or -1. */
    public long insertRestoreMessageList(ArrayList<com.jalrolix.mocha.module.backup.MessageBackupData> messages,
                                         int threadId) {
        return MessageDao.getInstance(app).insertThreadMessages(messages, threadId);
    }

    /** The thread threadId's read time for its new messages changed: its screens redraw. */
    public void changeSettingTimedMessage(int threadId) {
        refreshThreadWithoutNewMessage(threadId);
    }

    /** The thread of the official account serverId (thread type 3), made and stored with the name if needed. */
    public ThreadMessage findExistingOrCreateOfficerThread(String serverId, String name, String number, int mode) {
        if (TextUtils.isEmpty(serverId)) return null;
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getThreadType() == 3 && serverId.equals(thread.getServerId())) return thread;
        }
        ThreadMessage thread = new ThreadMessage();
        thread.setThreadType(3);
        thread.setServerId(serverId);
        thread.setName(TextUtils.isEmpty(name) ? serverId : name);
        thread.setJoined(true);
        thread.setTimeOfLast(System.currentTimeMillis());
        insertNewThread(thread);
        return thread;
    }

    /** Stores a message made on this device in the thread; the caller tells the listeners. */
    public void insertNewMessageToDB(ThreadMessage thread, ReengMessage message) {
        insertNewMessageBeforeSend(thread, thread == null ? THREAD_SOLO : thread.getThreadType(), message);
    }

    /** The stored reaction (0 like ... 5 angry) of number to the message with packet id packetId, -1 when none; only the account's own is stored. */
    public int getReactionByNumber(int messageId, String packetId, String number) {
        ReengMessage message = packetId == null ? null : MessageDao.getInstance(app).getMessageByPacketId(packetId);
        return message != null && number != null && number.equals(app.getAccountBusiness().getJidNumber()) ? message.getStateMyReaction() : -1;
    }

    /** Counts a reaction (0 like ... 5 angry) among the message's reactions, in place of old, the same person's earlier one (-1 none); stores it and redraws the thread. */
    public void countReaction(ReengMessage a, int old, int reaction) {
        ArrayList<Integer> counts = a.getListReaction() == null ? new ArrayList<>() : a.getListReaction();
        while (counts.size() < 6) counts.add(0);
        if (old >= 0 && counts.get(old) > 0) counts.set(old, counts.get(old) - 1);
        counts.set(reaction, counts.get(reaction) + 1);
        a.setListReaction(counts);
        updateAllFieldsOfMessage(a);
        refreshThreadWithoutNewMessage(a.getThreadId());
    }

    /** Sends the user's reaction to the message (in place of old, -1 none) to the friend, or to the group's members, as messages go. */
    public void sendReaction(ThreadMessage b, ReengMessage a, int old, int reaction) {
        if (b == null || a.getPacketId() == null || app.getConnection() == null || !app.getConnection().isConnected()) return;
        MessagePacket packet = new MessagePacket();
        packet.setTo((b.getThreadType() == THREAD_SOLO ? b.getSoloNumber() : b.getServerId()) + "@" + XmppConnection.DOMAIN);
        if (b.getThreadType() == 1 || b.getThreadType() == 4) packet.setType(b.getThreadType() == 4 ? MessagePacket.Type.roomchat : MessagePacket.Type.groupchat);
        packet.setSubType(MessagePacket.SubType.reaction);
        packet.setReaction(a.getPacketId(), old, reaction);
        app.getConnection().sendPacket(packet);
    }

    /** A thread's stored messages of a kind ("image", "file", or "text": those that keep a link's preview), oldest first. */
    public ArrayList<ReengMessage> getAllImageLinkFile(int threadId, String type) {
        return MessageDao.getInstance(app).getMessagesByType(threadId, type);
    }

    /** The message of the thread with the packet id, among its loaded messages. */
    public ReengMessage findMessageInThreadByPacketId(ThreadMessage thread, String packetId) {
        if (thread == null || packetId == null || thread.getAllMessages() == null) return null;
        for (ReengMessage message : thread.getAllMessages()) {
            if (packetId.equals(message.getPacketId())) return message;
        }
        return null;
    }

    /** The group threads; with includeLeft, also the groups that the account has left. */
    public ArrayList<ThreadMessage> getListThreadGroup(boolean includeLeft) {
        ArrayList<ThreadMessage> groups = new ArrayList<>();
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getThreadType() == 1 && (includeLeft || thread.isJoined())) groups.add(thread);
        }
        return groups;
    }

    /** Renames the group; an admin may, and a member when the group lets members change its name. */
    public ChatOperationResult renameGroup(ThreadMessage thread, String name) {
        ChatOperationResult refused = checkGroupRequest(thread);
        if (refused != null) return refused;
        if (!thread.isAdmin() && !thread.isPermissionGroupChangeNameAvatar()) return new ChatOperationResult(403, thread);
        int code = groupCall("rename", "groupId", thread.getServerId(), "name", name);
        if (code != 200) return new ChatOperationResult(code, thread);
        thread.setName(name);
        updateThreadMessage(thread);
        notifyConfigGroup(thread, 200);
        return new ChatOperationResult(200, thread);
    }

    /**
     * After the poll server's answer: the poll kept on this device and a message of it sent in
     * the group thread: poll_create for a new poll (newPoll), else poll_action (a vote, or with isActionAddVote new
     * options), whose text tells what was done.
     */
    public ReengMessage createMessagePollAfterRequest(ThreadMessage thread, Poll poll, boolean newPoll, boolean isActionAddVote) {
        if (thread == null || poll == null) return null;
        com.jalrolix.mocha.helper.guestbook.PollHelper polls = com.jalrolix.mocha.helper.guestbook.PollHelper.getInstance(app);
        ReengMessage message = new ReengMessage();
        message.setMessageType(newPoll ? MessageConstants.MessageType.poll_create : MessageConstants.MessageType.poll_action);
        message.setChatMode(1);
        message.setFileId(poll.getId());
        message.setContent(newPoll ? poll.getTitle() : polls.getPollMessageContent(poll, app.getAccountBusiness().getJidNumber(), true, isActionAddVote));
        try {
            polls.savePollLocally(poll.getId(), polls.pollToJson(poll), thread.getId());
        } catch (org.json.JSONException e) {
            return null;
        }
        return sendNewMessage(null, thread, message, null) ? message : null;
    }

    /**
     * A thread's picture messages, oldest first; newestFirst reverses them. An unknown thread or
     * id gives an empty list.
     */
    public ArrayList<ReengMessage> getImageMessageOfThread(String threadId, boolean newestFirst) {
        ArrayList<ReengMessage> images = new ArrayList<>();
        ThreadMessage thread;
        try {
            thread = getThreadById(Integer.parseInt(threadId));
        } catch (NumberFormatException e) {
            return images;
        }
        if (thread == null || thread.getAllMessages() == null) return images;
        for (ReengMessage message : thread.getAllMessages()) {
            if (message.getMessageType() == MessageConstants.MessageType.image) images.add(message);
        }
        if (newestFirst) java.util.Collections.reverse(images);
        return images;
    }

    /** The message with this id among the thread's loaded messages; null when it is not there. */
    public ReengMessage getMessageByMessageIdInThread(int messageId, ThreadMessage thread) {
        if (thread == null || thread.getAllMessages() == null) return null;
        for (ReengMessage message : thread.getAllMessages()) {
            if (message != null && message.getId() == messageId) return message;
        }
        return null;
    }

    /** Who of the group got (3) or saw (8) the message, and when; empty before any member's receipt. */
    public ArrayList<EventMessage> getListEventMessageFromDBByReengMessage(ReengMessage message) {
        CopyOnWriteArrayList<EventMessage> events = message == null || message.getPacketId() == null ? null : receiptEvents.get(message.getPacketId());
        return events == null ? new ArrayList<>() : new ArrayList<>(events);
    }

    /** The upload kept for the picture file, or null when it was not uploaded. */
    public MessageImage getMessageImageDB(String filePath) {
        return filePath == null ? null : uploadedImages.get(filePath);
    }

    /** Opens the chat with a stranger met in the dating game (the thread is made when there is none). */
    public void startChatStranger(String number, String name, String avatar, Activity activity) {
        ThreadMessage thread = app.getStrangerBusiness().findOrCreateStrangerThreadWithName(number, name, avatar, "gamedating", false);
        if (thread != null) {
            com.jalrolix.mocha.helper.NavigationHelper.openChat(activity, thread);
        }
    }

    /** Stores a new thread and lists it first. */
    public void insertNewThread(ThreadMessage thread) {
        if (thread == null) return;
        ThreadDao.getInstance(app).insert(thread);
        getThreadMessageArrayList().add(0, thread);
    }

    /** Sends the document at filePath (of the file type fileType, named fileName) in the thread. */
    public void createAndSendMessageFile(Activity activity, ThreadMessage thread, String filePath, String fileType, String fileName) {
        if (thread == null || TextUtils.isEmpty(filePath)) return;
        String receiver = thread.getThreadType() == THREAD_SOLO ? thread.getSoloNumber() : thread.getServerId();
        sendNewMessage(activity, thread, new com.jalrolix.mocha.database.model.messages.FileMessage(thread,
                app.getAccountBusiness().getJidNumber(), receiver, filePath, fileType, fileName), null);
    }

    /** Sends the text in the thread; false when there is no text or it could not be stored. */
    public boolean sendMessageText(Activity activity, ThreadMessage thread, String text, Object d, Object e, boolean f) {
        if (thread == null || TextUtils.isEmpty(text)) return false;
        String receiver = thread.getThreadType() == THREAD_SOLO ? thread.getSoloNumber() : thread.getServerId();
        ReengMessage message = new com.jalrolix.mocha.database.model.messages.TextMessage(thread,
                app.getAccountBusiness().getJidNumber(), receiver, text);
        message.setChatMode(1);
        return sendNewMessage(activity, thread, message, d);
    }

    /** The official account's thread whose server id this is, or null. */
    public ThreadMessage findOfficerThreadById(String serverId) {
        if (serverId == null) return null;
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getThreadType() == 3 && serverId.equals(thread.getServerId())) return thread;
        }
        return null;
    }

    /** The group thread with the server's id serverId. */
    public ThreadMessage findGroupThreadByServerId(String serverId) {
        if (serverId == null) return null;
        for (ThreadMessage thread : getThreadMessageArrayList()) {
            if (thread.getThreadType() == 1 && serverId.equals(thread.getServerId())) return thread;
        }
        return null;
    }

    public void notifyChangeGroupPermissions(ThreadMessage thread) {
        notifyConfigGroup(thread, 204);
    }

    /** The thread of the app's own official account. */
    public ThreadMessage findExistingOrCreateOfficialThread() {
        return findExistingOrCreateOfficerThread(OFFICIAL_SERVER_ID, app.getString(com.vtg.app.mynatcom.R.string.app_name), null, 0);
    }

    /** The server's id of the app's own official account. */
    private static final String OFFICIAL_SERVER_ID = "official";

    /**
     * A message with link buttons from the account sender to the account receiver in the thread threadId that came from
     * no server: its text content, a left button leftLabel opening the link leftAction and a right button rightLabel opening rightAction
     * (a button without label or link is left out); stored in the thread, unread.
     */
    public ReengMessage createFakeMessageDeepLink(int threadId, String sender, String receiver, String content, String leftLabel, String leftAction, String rightLabel, String rightAction) {
        ReengMessage message = createFakeMessageText(threadId, sender, receiver, content);
        message.setMessageType(MessageConstants.MessageType.deep_link);
        message.setDeepLinkLeftLabel(leftLabel);
        message.setDeepLinkLeftAction(leftAction);
        message.setDeepLinkRightLabel(rightLabel);
        message.setDeepLinkRightAction(rightAction);
        message.setDeepLinkInfo(true);
        updateAllFieldsOfMessage(message);
        return message;
    }

    /**
     * A text from the account sender to the account receiver in the thread threadId that came from no server (a notice
     * made on this device): stored in the thread, unread.
     */
    public ReengMessage createFakeMessageText(int threadId, String sender, String receiver, String content) {
        ThreadMessage thread = getThreadById(threadId);
        ReengMessage message = new ReengMessage();
        message.setMessageType(MessageConstants.MessageType.text);
        message.setDirection(MessageConstants.MessageDirection.received);
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setContent(content);
        message.setThreadId(threadId);
        message.setReadState(0);
        message.setTime(System.currentTimeMillis());
        if (thread != null) {
            insertNewMessageToDB(thread, message);
            thread.setNumOfUnreadMessage(thread.getNumOfUnreadMessage() + 1);
            updateThreadMessage(thread);
        }
        return message;
    }

    /** Marks every message of the threads read. */
    public void markReadMessage(CopyOnWriteArrayList<ThreadMessage> threads) {
        if (threads == null) return;
        for (ThreadMessage thread : threads) {
            markAllMessageIsReadAndCheckSendSeen(thread, thread.getAllMessages());
        }
    }

    /** A timed message's time ran out: it leaves its thread and the database. */
    public void processTimedMessageExpired(ReengMessage message) {
        deleteAMessage(getThreadById(message.getThreadId()), message);
    }

    /** A timed message, once seen, expires its read time from now (once): stored and counted down. */
    private void startTimedCountDown(ReengMessage message) {
        if (message.getReadTimeSeconds() <= 0 || message.getTimedMessExpiredTime() > 0) return;
        try {
            message.setTimedMessExpiredTime();
        } catch (org.json.JSONException e) {
            return;
        }
        updateAllFieldsOfMessage(message);
        com.jalrolix.mocha.helper.invite.MessageCountdown.getInstance(app).startCountDown(message);
    }

    /** Whether msg is the newest message that this account sent in its thread. */
    public boolean isLastSendMsg(ReengMessage msg) {
        ThreadMessage thread = msg == null ? null : getThreadById(msg.getThreadId());
        if (thread == null || thread.getAllMessages() == null) return false;
        ReengMessage last = null;
        for (ReengMessage message : thread.getAllMessages()) {
            if (message.getDirection() == MessageConstants.MessageDirection.send) last = message;
        }
        return last == msg;
    }

    /**
     * Marks the thread's messages read, and tells the senders of the unread one-to-one messages in
     * messages that they were seen.
     */
    public void markAllMessageIsReadAndCheckSendSeen(ThreadMessage thread, CopyOnWriteArrayList<ReengMessage> messages) {
        if (thread == null) return;
        if (messages != null) {
            for (ReengMessage message : messages) {
                if (message.getDirection() != MessageConstants.MessageDirection.received || message.getReadState() != 0) continue;
                message.setReadState(1);
                startTimedCountDown(message);
                if (thread.getThreadType() == THREAD_SOLO && message.getPacketId() != null && app.getConnection() != null
                        && app.getConnection().isConnected()) {
                    MessagePacket seen = new MessagePacket();
                    seen.setPacketId(message.getPacketId());
                    seen.setFrom(message.getSender() + "@" + XmppConnection.DOMAIN);
                    app.getConnection().sendDeliverReceipt(seen, 0, true, false);
                }
            }
        }
        MessageDao.getInstance(app).markThreadRead(thread.getId(), 1);
        thread.setNumOfUnreadMessage(0);
        updateThreadMessage(thread);
    }
}
