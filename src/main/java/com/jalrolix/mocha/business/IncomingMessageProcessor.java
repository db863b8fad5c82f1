package com.jalrolix.mocha.business;

import app.notification.MessageNotifier;
import app.notification.NotificationHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.base.data.constant.MessageConstants;
import app.database.message.MessageDao;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.module.group.api.GroupInviteApi;
import com.jalrolix.mocha.module.group.info.GroupInfo;
import com.jalrolix.mocha.module.group.member.GroupMember;
import com.vtg.app.mynatcom.R;

import common.framework.base.api.http.callback.ApiCallback;

import org.jivesoftware.smack.w.MusicActionPacket;
import org.jivesoftware.smack.w.MessagePacket;

/** Turns incoming chat stanzas into stored messages of their threads and tells the listeners. */
public class IncomingMessageProcessor {

    /** A one-to-one message: stored in the thread with the sender, which is made if needed. */
    public void processChat(ApplicationController app, MessagePacket packet) {
        String from = packet.getFrom();
        if (TextUtils.isEmpty(from)) return;
        String number = from.split("@")[0];
        MessageBusiness business = app.getMessageBusiness();
        ThreadMessage thread = business.findExistingOrCreateNewThread(number);
        if (packet.getSubType() == MessagePacket.SubType.reaction) react(app, business, thread, packet, number);
        else if (packet.getSubType() == MessagePacket.SubType.music_ping || packet.getSubType() == MessagePacket.SubType.music_pong) ping(app, business, packet, number);
        else store(app, business, thread, packet, number);
    }

    /** A group message: stored in the group's thread, when the app has it. */
    public void processGroupChat(ApplicationController app, MessagePacket packet) {
        processRoom(app, packet);
    }

    public void processRoomChat(ApplicationController app, MessagePacket packet) {
        processRoom(app, packet);
    }

    private void processRoom(ApplicationController app, MessagePacket packet) {
        String from = packet.getFrom();
        if (TextUtils.isEmpty(from)) return;
        String roomId = from.split("@")[0];
        String sender = from.contains("/") ? from.substring(from.indexOf('/') + 1) : roomId;
        MessageBusiness business = app.getMessageBusiness();
        for (ThreadMessage thread : business.getThreadMessageArrayList()) {
            if (roomId.equals(thread.getServerId())) {
                // create for a known group: it changed (name, members, admins), so it is read again
                if (packet.getSubType() == MessagePacket.SubType.create) readGroup(app, thread);
                else if (packet.getSubType() == MessagePacket.SubType.reaction) react(app, business, thread, packet, sender);
                else store(app, business, thread, packet, sender);
                return;
            }
        }
        if (packet.getSubType() == MessagePacket.SubType.create) {
            // made a member of a group: its thread (the body is the group's name), then its members and admins as the server has them
            ThreadMessage thread = new ThreadMessage();
            thread.setThreadType(1);
            thread.setServerId(roomId);
            thread.setName(packet.getBody());
            java.util.ArrayList<String> members = new java.util.ArrayList<>();
            members.add(sender);
            thread.setPhoneNumbers(members);
            thread.setAdminNumbers(new java.util.ArrayList<>());
            thread.setJoined(true);
            thread.setTimeOfLast(System.currentTimeMillis());
            business.insertNewThread(thread);
            business.refreshThreadWithoutNewMessage(thread.getId());
            readGroup(app, thread);
        }
    }

    /** Reads the group's name, admins, members and whether it is private from the server's answer into its thread; its screens redraw (201); found out, its chat gets the removal notice. */
    private void readGroup(ApplicationController app, ThreadMessage thread) {
        new GroupInviteApi(app).getGroupDetails(thread.getServerId(), new ApiCallback() {
            @Override
            public void onSuccess(String result) throws Exception {
                if (new org.json.JSONObject(result).optInt("code") != 200) return;
                GroupInfo info = app.getGson().fromJson(SecurityHelper.decryptResponse(result, app.getAccountBusiness().getToken()), GroupInfo.class);
                String me = app.getAccountBusiness().getJidNumber();
                java.util.ArrayList<String> admins = new java.util.ArrayList<>(), members = new java.util.ArrayList<>();
                boolean wasJoined = thread.isJoined();
                for (GroupMember owner : info.getOwner()) admins.add(owner.getMsisdn());
                members.addAll(admins);
                if (info.getMember() != null) for (GroupMember member : info.getMember()) members.add(member.getMsisdn());
                thread.setJoined(members.remove(me));
                thread.setName(info.getSubject());
                thread.setAdminNumbers(admins);
                thread.setIsAdmin(admins.contains(me));
                thread.setPrivateThread(info.getPrivateGroup());
                thread.setPhoneNumbers(members);
                thread.setForceCalculatorAllMember(true);
                app.getMessageBusiness().updateThreadMessage(thread);
                // removed on another phone: its notice in the chat, as leaving writes one
                if (wasJoined && !thread.isJoined()) app.getMessageBusiness().insertNewMessageNotifyGroup(app, thread, "packetId-kick-111",
                        thread.getServerId(), me, app.getString(R.string.msg_noti_kick), MessagePacket.SubType.leave, System.currentTimeMillis(), null, GroupAction.kick.name());
                app.getMessageBusiness().notifyConfigGroup(thread, 201);
            }
        });
    }

    /** The sender's reaction to a message of the thread: counted in place of the sender's earlier one, stored, its row redrawn; the user is told of one to an own message. */
    private void react(ApplicationController app, MessageBusiness business, ThreadMessage thread, MessagePacket packet, String sender) {
        ReengMessage message = business.findMessageInThreadByPacketId(thread, packet.getReactionId());
        if (message == null) message = MessageDao.getInstance(app).getMessageByPacketId(packet.getReactionId());
        if (message == null || message.getThreadId() != thread.getId()) return;
        business.countReaction(message, packet.getOldReaction(), packet.getReaction());
        if (message.getDirection() == MessageConstants.MessageDirection.send) MessageNotifier.getInstance(app).onReactionMessage(thread, sender);
    }

    /**
     * A listening-together session's ping (or pong), its session in the body: the first from a friend
     * who accepted the user's open invite (the session is the invite's packet id) starts the session
     * here too; a ping is answered.
     */
    private void ping(ApplicationController app, MessageBusiness business, MessagePacket packet, String sender) {
        StrangerMusicManager music = app.getMediaBusiness();
        String session = String.valueOf(packet.getBody()).split(":")[0];
        new Handler(Looper.getMainLooper()).post(() -> {
            ReengMessage invite = business.findMessageInMemByPacketId(session);
            if (invite != null && invite.getMusicState() == 4 && invite.getDirection() == MessageConstants.MessageDirection.send) {
                InviteMusicManager.getInstance(app).stopCountDown(invite);
                invite.setMusicState(1);
                business.updateAllFieldsOfMessage(invite);
                business.refreshThreadWithoutNewMessage(invite.getThreadId());
                music.startMusicSession(session, sender, invite.getSongModel(music));
            }
        });
        music.resetPingFailCount(session, sender);
        if (packet.getSubType() == MessagePacket.SubType.music_ping) music.sendPongMusic(sender, session, MusicActionPacket.Status.available);
    }

    private void store(ApplicationController app, MessageBusiness business, ThreadMessage thread, MessagePacket packet, String sender) {
        // a message already stored is dropped: the same id from the same sender (another sender's may share the id)
        ReengMessage stored = packet.getPacketId() == null ? null : MessageDao.getInstance(app).getMessageByPacketId(packet.getPacketId());
        if (stored != null && sender.equals(stored.getSender())) return;
        ReengMessage message = new ReengMessage();
        message.setPacketId(packet.getPacketId());
        message.setSender(sender);
        message.setReceiver(app.getAccountBusiness().getJidNumber());
        message.setContent(packet.getBody());
        message.setFileId(packet.getFileId());
        message.setDirectLinkMedia(packet.getLink());
        message.setFileName(packet.getFileName());
        message.setImageUrl(packet.getThumb());
        message.setFilePath(packet.getLat()); // a location's latitude
        message.setSize((int) packet.getSize());
        message.setSongId(packet.getSongId());
        if (packet.getReadTime() > 0) try {
            message.setReadTimeSeconds(packet.getReadTime()); // a timed message
        } catch (org.json.JSONException ignored) {
        }
        message.setTime(packet.getTime() > 0 ? packet.getTime() : System.currentTimeMillis());
        message.setThreadId(thread.getId());
        message.setDirection(MessageConstants.MessageDirection.received);
        message.setMessageType(MessageConstants.MessageType.fromString(packet.getSubType() == null ? null : packet.getSubType().name()));
        // a picture or file on the server is not downloaded yet (5)
        if (MessageConstants.MessageType.isFileTransfer(message.getMessageType())) message.setStatus(5);
        // an invite to listen together waits for this user's answer (music state 4)
        if (message.getMessageType() == MessageConstants.MessageType.inviteShareMusic) message.setMusicState(4);
        message.setReadState(0);
        message.setNewMessage(true);
        long id = MessageDao.getInstance(app).insertMessage(message);
        if (id > 0) message.setId((int) id);
        thread.insertNewMessage(message);
        thread.setNumOfUnreadMessage(thread.getNumOfUnreadMessage() + 1);
        thread.setHasNewMessage(true);
        thread.setTimeOfLast(message.getTime());
        business.updateThreadMessage(thread);
        business.notifyNewMessage(message, thread);
        // a picture downloads at once, its row shows the spinner meanwhile; a file waits for its tap
        if (message.getMessageType() == MessageConstants.MessageType.image) app.getNotificationBusiness().downloadMessageFile(message);
        NotificationHelper.getInstance(app).drawMessageNotification(app, thread, 0, message, packet.getSubType());
        if (app.getConnection() != null && app.getConnection().isConnected()) {
            app.getConnection().sendDeliverReceipt(packet, 0, false, thread.getThreadType() != 0);
        }
    }
}
