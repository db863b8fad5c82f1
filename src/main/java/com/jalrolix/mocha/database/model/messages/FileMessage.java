/*
 * Builds an outgoing file message for a thread, from either a local path or an already known byte
 * size. Both constructors set the same sender, receiver, thread id, file name, file type, status
 * 7, read state and current-time fields. They differ only in where the size comes from and whether
 * a file path is stored.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.FileHelper;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class FileMessage extends ReengMessage {

    public FileMessage(ThreadMessage thread, String mSender, String mReceiver, String filePath, String fileType, String fileName) {
        super(thread.getThreadType(), MessageConstants.MessageType.file);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setFileName(fileName);
        setFilePath(filePath);
        // The size is not passed in but read through the file helper from filePath, so it reflects
        // the file at that path when the message is built.
        setSize(FileHelper.getFileSize(filePath));
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setReadState(1);
        setMessageType(MessageConstants.MessageType.file);
        setFileType(fileType);
    }

    /**
     * Variant for when only the size is known: no file path is stored on the message.
     */
    public FileMessage(ThreadMessage thread, String mSender, String mReceiver, long fileSize, String fileType, String fileName) {
        super(thread.getThreadType(), MessageConstants.MessageType.file);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setFileName(fileName);
        // The long is narrowed to int, so a size above Integer.MAX_VALUE wraps around instead of
        // being kept.
        setSize((int) fileSize);
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setReadState(1);
        setMessageType(MessageConstants.MessageType.file);
        setFileType(fileType);
    }
}
