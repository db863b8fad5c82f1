/*
 * Builds an outgoing image message for a thread from a local file path, with status 7 and the
 * current time. The stored file name comes from the packet id rather than from the path, and the
 * thread's read-time setting is copied onto the message when it can be read.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class ImageMessage extends ReengMessage {
    public ImageMessage(ThreadMessage thread, String mSender, String mReceiver, String filePath) {
        super(thread.getThreadType(), MessageConstants.MessageType.image);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setFilePath(filePath);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.image);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setReadState(1);
        // Runs after super(), which this step relies on to have given the message its packet id;
        // the name is that id with a jpg extension ensured.
        setFileName(MessageHelper.ensureJpgExtension(getPacketId()));
        try {
            // Any exception while copying the read time is swallowed, so the message keeps
            // whatever read-time value it already had.
            setReadTimeSeconds(thread.getReadTimeSeconds());
        } catch (Exception e) {
        }
    }
}
