/*
 * Holds one chat message as a plain bean, with a getter and setter pair for each of its fields.
 * The setters store values unchecked and convert nothing, so any encoding of content, replyDetail
 * or tagContent is left to the code that fills and reads the object.
 */
package com.jalrolix.mocha.module.backup;

public class MessageBackupData {
    private String packetId;
    private String sender;
    private String receiver;
    /**
     * chatMode, status and readState default to 0 when never set, so a stored 0 and a missing
     * value look the same.
     */
    private int chatMode;
    private String content;
    private String replyDetail;
    /**
     * Defaults to 0 when never set.
     */
    private long time;
    private String tagContent;
    private int status;
    private int readState;
    private String conversationId;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyDetail() {
        return replyDetail;
    }

    public void setReplyDetail(String replyDetail) {
        this.replyDetail = replyDetail;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
