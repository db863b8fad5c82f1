/*
 * Shows a received shared-contact row: the message content as text, with the number held in the
 * message's file name field underneath. createView inflates the layout and caches both text views.
 * setElement binds the base row, sizes and fills both texts, and makes both views report the
 * number to the listener with index 1 when tapped.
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

public class ShareContactHolder extends MessageRowHolder {
    private ReengMessage message;
    private TextView contentText, numberText;

    /**
     * Keeps forceHideAvatar for the base row. Neither constructor sets a listener, but the click
     * handlers call getListener().
     */
    public ShareContactHolder(ApplicationController application, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(application);
    }

    public ShareContactHolder(ApplicationController application) {
        setContext(application);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_share_contact_received, parent, false);
        super.bindViews(convertView);
        contentText = (TextView) convertView.findViewById(R.id.message_text_content);
        numberText = (TextView) convertView.findViewById(R.id.tvw_contact_number);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object message) {
        this.message = (ReengMessage) message;
        super.bind(message);
        // Content uses text size level 5 and the number level 4, both in pixels.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setText(this.message.getContent());
        numberText.setText(this.message.getFileName()); // contact phone number
        // Both views send the same value and index, so tapping either has the same effect. The
        // number is read from the message field at tap time, not when the view is bound.
        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onTextIndexChanged(ShareContactHolder.this.message.getFileName(), 1);
            }
        });
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onTextIndexChanged(ShareContactHolder.this.message.getFileName(), 1);
            }
        });
    }
}
