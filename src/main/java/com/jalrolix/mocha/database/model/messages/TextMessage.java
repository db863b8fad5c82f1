/*
 * Builds an outgoing text message for a thread from its content, with status 6 and the current
 * time. The thread's read-time setting is copied onto the message when it can be read.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class TextMessage extends ReengMessage {
    public TextMessage(ThreadMessage thread, String mSender, String mReceiver, String content) {
        super(thread.getThreadType(), MessageConstants.MessageType.text);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setContent(content);
        setReadState(1);
        // Status 6 here, as with the money-transfer and voice-sticker messages; the file-bearing
        // kinds use 7.
        setStatus(6);
        setMessageType(MessageConstants.MessageType.text);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        try {
            // An exception while reading or setting the read time is ignored, and the message
            // keeps its prior value.
            setReadTimeSeconds(thread.getReadTimeSeconds());
        } catch (Exception e) {
        }
    }
}
