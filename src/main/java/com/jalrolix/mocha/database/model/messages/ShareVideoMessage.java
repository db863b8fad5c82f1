/*
 * Builds an outgoing share-video message for a thread. It copies the caller's file path, duration,
 * file name, size, image URL and video content URI onto the message unchanged. It adds status 7,
 * read state 1, the send direction and the current time; nothing is derived from the file itself.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class ShareVideoMessage extends ReengMessage {
    public ShareVideoMessage(ThreadMessage thread, String mSender, String mReceiver, String filePath, int duration, String fileName,
                             int size, String videoContentURI, String imageUrl) {
        super(thread.getThreadType(), MessageConstants.MessageType.shareVideo);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setFilePath(filePath);
        setDuration(duration);
        setFileName(fileName);
        setSize(size);
        setReadState(1);
        setStatus(7);
        setMessageType(MessageConstants.MessageType.shareVideo);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        setImageUrl(imageUrl);
        // The content URI is stored apart from filePath, so a message can hold both a local path
        // and a content URI.
        setVideoContentUri(videoContentURI);
    }
}
