/*
 * Builds an outgoing gift message from a GiftModel. It stores the gift's id, content, duration,
 * file and content URIs in the message's generic slots, fixes the direction to send and stamps the
 * current time.
 */
package com.jalrolix.mocha.database.model.messages;

import android.text.TextUtils;

import app.core.base.data.constant.MessageConstants.MessageDirection;
import app.core.base.data.constant.MessageConstants.MessageType;

import com.jalrolix.mocha.database.model.GiftModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;

import java.util.ArrayList;
import java.util.Date;

public class LixiMessage extends ReengMessage {

    public LixiMessage(ThreadMessage thread, String mMyNumber, String receiver, GiftModel giftModel) {
        super(thread.getThreadType(), MessageType.lixi);

        super.setSender(mMyNumber);
        super.setReceiver(receiver);
        super.setThreadId(thread.getId());

        super.setStatus(7);
        super.setDirection(MessageDirection.send);
        super.setTime(new Date().getTime());
        super.setReadState(1);
        super.setMessageType(MessageType.lixi);

        // The gift id is kept, as text, in the image URL slot.
        super.setImageUrl(String.valueOf(giftModel.getId()));
        super.setContent(giftModel.getContent());
        super.setDuration(giftModel.getDuration());
        super.setFileId(giftModel.getFileId());
        super.setFilePath(giftModel.getFilePath());
        super.setVideoContentUri(joinWithComma(giftModel.getContentUris()));
    }

    /**
     * Adds a comma only once some text exists, so ["a","b"] gives "a,b" and an empty list gives
     * "". A leading empty string adds no comma, so ["","b"] gives "b".
     */
    private String joinWithComma(ArrayList<String> list) {
        StringBuilder result = new StringBuilder();
        for (String s : list) {
            if (!TextUtils.isEmpty(result.toString())) result.append(",");
            result.append(s);
        }
        return result.toString();
    }
}
