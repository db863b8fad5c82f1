/*
 * Renders a sent contact-share row. The main text shows the message content, and the second text
 * view shows the message's file-name field. Both views, when tapped, call onTextIndexChanged with
 * that same file-name value and index 1, so the whole bubble acts as one target. The constructor
 * sets only the context; the listener is read through getListener at click time.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.vtg.app.mynatcom.R;

public class ShareContactSendHolder extends MessageRowHolder {
    private TextView contentText;
    private TextView contactNumberText;
    private ReengMessage message;

    public ShareContactSendHolder(ApplicationController res) {
        initContext(res);
    }

    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_share_contact_send, parent, false);
        bindViews(view);
        contentText = (TextView) view.findViewById(R.id.message_text_content);
        contactNumberText = (TextView) view.findViewById(R.id.tvw_contact_number);
        view.setTag(this);
        setConvertView(view);
    }

    @Override
    public void setElements(Object obj) {
        message = (ReengMessage) obj;
        bind(obj);
        // Level 5 for the content and level 4 for the number line, reapplied on each bind.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        contactNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setText(message.getContent());
        contactNumberText.setText(message.getFileName());
        // Both listeners are recreated on each bind and read the message field when clicked, so a
        // reused holder reports the current row's value.
        contactNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onTextIndexChanged(message.getFileName(), 1);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onTextIndexChanged(message.getFileName(), 1);
            }
        });
    }
}
