/*
 * Builds an outgoing voicemail message for a thread from a local recording path, its duration and
 * a file name. It adds status 7, read state 1, the send direction and the current time in
 * milliseconds, and leaves the size unset.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class VoicemailMessage extends ReengMessage {
    public VoicemailMessage(ThreadMessage thread, String mSender, String mReceiver, String filePath, int duration, String fileName) {
        super(thread.getThreadType(), MessageConstants.MessageType.voicemail);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setFilePath(filePath);
        setDuration(duration);
        setFileName(fileName);
        setReadState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.voicemail);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }
}
