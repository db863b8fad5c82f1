/*
 * Builds an outgoing voice-sticker message for a thread from a sticker list id and a song id, with
 * status 6 and the current time. It stores no content or file path.
 */
package com.jalrolix.mocha.database.model.messages;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import app.core.base.data.constant.MessageConstants;

import java.util.Date;

public class VoiceStickerMessage extends ReengMessage {
    public VoiceStickerMessage(ThreadMessage thread, String mSender, String mReceiver, int idStickerList, int songId) {
        super(thread.getThreadType(), MessageConstants.MessageType.voiceSticker);
        setSender(mSender);
        setReceiver(mReceiver);
        setThreadId(thread.getId());
        // The sticker list id is kept in the file name field as decimal text; for example, 12
        // becomes "12".
        setFileName(String.valueOf(idStickerList));
        setSongId(songId);
        setReadState(1);
        setStatus(6);
        setMessageType(MessageConstants.MessageType.voiceSticker);
        setDirection(MessageConstants.MessageDirection.send);
        setTime(new Date().getTime());
        // Starts with the played-gif state false on every new message.
        setPlayedGif(false);
    }
}
