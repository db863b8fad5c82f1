/*
 * Builds an outgoing money-transfer message for a thread, holding content, an image link and a
 * local path, with status 6 and the current time. The second constructor also records a file name
 * and a size. Both set the same message type, direction and read state, so they differ only in
 * those two extra fields.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class TransferUmoneyMessage extends ReengMessage {
    public TransferUmoneyMessage(ThreadMessage thread, String mSender, String mReceiver, String content, String imageLink, String localPath) {
        super(thread.getThreadType(), MessageConstants.MessageType.transfer_umoney);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setContent(content);
        setImageUrl(imageLink);
        // The local path goes into the file path field, while imageLink is kept separately as the
        // image URL.
        setFilePath(localPath);
        setReadState(1);
        setStatus(6);
        setMessageType(MessageConstants.MessageType.transfer_umoney);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }

    /**
     * The parameter named filePath is stored as the file name, not the path, and localPath again
     * fills the file path field.
     */
    public TransferUmoneyMessage(ThreadMessage thread, String mSender, String mReceiver, String content, String imageLink, String localPath, String filePath, int size) {
        super(thread.getThreadType(), MessageConstants.MessageType.transfer_umoney);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setContent(content);
        setFileName(filePath);
        setImageUrl(imageLink);
        setFilePath(localPath);
        // Only this constructor sets a size; messages from the first one keep the superclass
        // default.
        setSize(size);
        setReadState(1);
        setStatus(6);
        setMessageType(MessageConstants.MessageType.transfer_umoney);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
    }
}
