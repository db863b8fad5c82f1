/*
 * Represents one call signal as a chat message and turns it into a CallOutPacket stanza. The
 * constructor fixes the direction through the incoming flag, which picks call_in or call_out both
 * for the generated packet id and later for the packet subtype. It also stamps the thread, the
 * parties and the time. Setters then fill status, kind, parties, SDP, session and ICE data, and
 * toPacket copies these into the stanza. Call text, hidden, accepted, result, duration and members
 * stay local.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.invite.PacketIdGenerator;

import app.core.base.data.constant.MessageConstants.MessageType;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.w.CallOutPacket;
import org.jivesoftware.smack.w.CallRtcPacket;
import org.jivesoftware.smack.w.MessagePacket;

import core.framework.base.xmpp.connection.XmppConnection;

public class CallSignalMessage extends ReengMessage implements XmppConnection.CallPacket {

    private CallOutPacket.Status callSignal;
    private CallOutPacket.Kind callOrigin;
    /**
     * Set by the constructor and never changed afterwards, since no setter exists; it decides both
     * the packet id subtype and the stanza subtype.
     */
    private boolean incoming = false;
    private CallRtcPacket.CallResult callResult;
    private String sdp;//	Nội dung gói tin SDP
    private String caller;//	Số điện thoại người gọi
    private String callee;//	Số điện thoại người nhận
    private boolean hidden;
    private String callText;
    private long duration;
    private boolean accepted;
    /**
     * ICE servers as objects; toPacket sends the iceServers JSON string, not this list.
     */
    private ArrayList<org.jivesoftware.smack.model.IceServer> members;

    /**
     * Passes neither thread type nor message type to a superclass constructor; initCall sets the
     * message type itself, and thread must be non-null.
     */
    public CallSignalMessage(String mMyNumber, String number, ThreadMessage thread, boolean incoming) {
        initCall(mMyNumber, number, thread, incoming);
    }

    private void initCall(String sender, String receiver, ThreadMessage thread, boolean incoming) {
        this.incoming = incoming;
        String subType = org.jivesoftware.smack.w.MessagePacket.SubType.call_out.toString();
        if (incoming) {
            subType = org.jivesoftware.smack.w.MessagePacket.SubType.call_in.toString();
        }

        // The id is generated from the thread type and the same subtype that toPacket will send,
        // so an incoming signal gets a call_in id and a call_in stanza.
        super.setPacketId(PacketIdGenerator.getInstance().generatePacketId(thread.getThreadType(), subType));
        super.setThreadId(thread.getId());
        super.setSender(sender);
        super.setReceiver(receiver);
        // Time is taken as now in milliseconds when the object is built, and toPacket sends this
        // value rather than the time of sending.
        super.setTime(new Date().getTime());
        super.setMessageType(MessageType.call);
    }

    public String getCallText() {
        return callText;
    }

    public CallOutPacket.Kind getCallOrigin() {
        return callOrigin;
    }

    public String getSdp() {
        return sdp;
    }

    public CallOutPacket.Status getCallSignal() {
        return callSignal;
    }

    public String getCallee() {
        return callee;
    }

    public String getCaller() {
        return caller;
    }

    public ArrayList<org.jivesoftware.smack.model.IceServer> getMembers() {
        return members;
    }

    public CallRtcPacket.CallResult getCallResult() {
        return callResult;
    }

    /**
     * Separate from ReengMessage's duration; use getDuration3 and setDuration3 for it.
     */
    public long getDuration3() {
        return duration;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setCallText(String callText) {
        this.callText = callText;
    }

    public void setCallOrigin(CallOutPacket.Kind callOrigin) {
        this.callOrigin = callOrigin;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setCallSignal(CallOutPacket.Status callSignal) {
        this.callSignal = callSignal;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMembers(ArrayList<org.jivesoftware.smack.model.IceServer> members) {
        this.members = members;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setCallResult(CallRtcPacket.CallResult callResult) {
        this.callResult = callResult;
    }

    public void setDuration3(long duration) {
        this.duration = duration;
    }

    private long timeConnect;
    private String iceServers;
    private String callSession;
    /**
     * Sent through packet.fsCall in toPacket.
     */
    private boolean fsCall;
    private boolean resendStatus;
    private String networkInfo;

    public long getTimeConnect() {
        return timeConnect;
    }

    public void setTimeConnect(long timeConnect) {
        this.timeConnect = timeConnect;
    }

    /** The ICE servers as JSON. */
    public String getIceServers() {
        return iceServers;
    }

    public void setIceServers(String iceServers) {
        this.iceServers = iceServers;
    }

    public String getCallSession() {
        return callSession;
    }

    public void setCallSession(String callSession) {
        this.callSession = callSession;
    }

    public boolean isFsCall() {
        return fsCall;
    }

    public void setFsCall(boolean fsCall) {
        this.fsCall = fsCall;
    }

    public boolean isResendStatus() {
        return resendStatus;
    }

    public void setResendStatus(boolean resendStatus) {
        this.resendStatus = resendStatus;
    }

    public String getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    /** The call-out stanza of this message: kind, status, numbers, session, sdp, ICE servers. */
    @Override
    public MessagePacket toPacket() {
        // The subtype follows incoming again, matching the id chosen in initCall.
        CallOutPacket packet = new CallOutPacket();
        packet.setSubType(incoming ? MessagePacket.SubType.call_in : MessagePacket.SubType.call_out);
        packet.setPacketId(getPacketId());
        // Addressed to the receiver plus "@" and XmppConnection.DOMAIN, as in CallMessage.
        packet.setTo(getReceiver() + "@" + XmppConnection.DOMAIN);
        packet.setKind(callOrigin);
        packet.setStatus(callSignal);
        packet.setCaller(caller);
        packet.setCallee(callee);
        packet.setSession(callSession);
        // The SDP text is sent as the packet data.
        packet.setData(sdp);
        packet.setIceServers(iceServers);
        packet.fsCall(fsCall);
        packet.setTime(getTime());
        // timeconnect is added only for a positive connect time and resend only when resendStatus
        // is true, while networkinfo is added each time.
        if (timeConnect > 0) packet.put("timeconnect", String.valueOf(timeConnect));
        packet.put("networkinfo", networkInfo);
        if (resendStatus) packet.put("resend", "1");
        return packet;
    }
}
