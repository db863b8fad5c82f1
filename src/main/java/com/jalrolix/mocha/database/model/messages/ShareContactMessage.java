/*
 * Builds an outgoing share-contact message for a thread. The caller supplies the content and file
 * name as given, and the constructor adds status 7, read state 1, the send direction and the
 * current time; the message type goes both to the superclass and to its setter.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class ShareContactMessage extends ReengMessage {
    public ShareContactMessage(ThreadMessage thread, String mSender, String mReceiver, String content, String fileName) {
        super(thread.getThreadType(), MessageConstants.MessageType.shareContact);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setContent(content);
        setReadState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.shareContact);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setFileName(fileName);
    }
}
