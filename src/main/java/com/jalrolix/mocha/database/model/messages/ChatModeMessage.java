/*
 * Builds an outgoing chat-mode message for a thread, stamped with the current time in
 * milliseconds. Unlike the other message kinds here, it calls the no-argument superclass
 * constructor, so no thread type or message type is passed up.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class ChatModeMessage extends ReengMessage {
    public ChatModeMessage(ThreadMessage thread, String mSender, String mReceiver) {
        super();
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        setReadState(1);
        // Chat mode and size are both fixed at 1 here; no content, file or message type is set on
        // this message.
        setChatMode(1);
        setStatus(7);
        setDirection(MessageConstants.MessageDirection.send);
        setSize(1);
        setTime(new Date().getTime());
    }
}
