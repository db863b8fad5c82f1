/*
 * Builds an outgoing share-location message for a thread. It stores the caller's content, local
 * file path and image URL as given, and adds status 7, read state 1, the send direction and the
 * current time in milliseconds.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class ShareLocationMessage extends ReengMessage {
    public ShareLocationMessage(ThreadMessage thread, String mSender, String mReceiver, String content, String filePath, String imageUrl) {
        super(thread.getThreadType(), MessageConstants.MessageType.shareLocation);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setFilePath(filePath);
        setImageUrl(imageUrl);
        setContent(content);
        setReadState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.shareLocation);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }
}
