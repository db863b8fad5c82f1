/*
 * Binds a received money-transfer message to a list row. inflateView looks up the message text and
 * transfer-time views. bind fills them from the ReengMessage, or shows the restored placeholder in
 * the time-text color for a restored message.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.base.data.constant.MessageConstants;
import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.vtg.app.mynatcom.R;

public class ReceivedTransferMoneyHolder extends MessageRowHolder {
    private String tag = ReceivedTransferMoneyHolder.class.getSimpleName();
    private TextView messageTextView;
    private ReengMessage message;
    private TextView timeTextView;

    public ReceivedTransferMoneyHolder(Context context, TextIndexListener emoSource, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(context);
    }

    public void inflateView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_transfer_money_received, parent,
                false);
        baseInitView(convertView);
        messageTextView = (TextView) convertView.findViewById(R.id.message_text_content);
        timeTextView = (TextView) convertView.findViewById(R.id.time_stransfer_money_txt);
        convertView.setTag(this);
        initView(convertView);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void bind(Object object) {
        this.message = (ReengMessage) object;
        Resources res = context.getResources();
        Logger.debug(tag, "" + message);
        setBaseElements(object);
        // The message text uses size level 7 and the time line level 2, both applied as raw
        // pixels.
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 7));
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 2));
        final MessageActionListener listener = getListener();

        if (message.getMessageType() == MessageConstants.MessageType.restore) {
            messageTextView.setText(res.getString(R.string.message_restored));
            messageTextView.setTextColor(ContextCompat.getColor(context, R.color
                    .text_message_time));
        } else {
            // Shows the content, a space, then the image URL field: content "100" and image URL
            // "X" give "100 X".
            String contentText = message.getContent() + " " + message.getImageUrl();
            messageTextView.setText(contentText);
            // The file path must hold a timestamp as a decimal long. Long.parseLong throws
            // NumberFormatException for a non-numeric or null value, and the catch then logs it
            // and hides the time line instead of failing the bind.
            try {
                // Thời điểm chuyển tiền.
                String despositTime = TimeHelper.formatDateTime(Long.parseLong(message.getFilePath()));

                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(String.format(res.getString(R.string.time_transfer_money), despositTime));
            } catch (NumberFormatException ignore) {
                Logger.error(tag, "Exception", ignore);
                timeTextView.setVisibility(View.GONE);
            }
        }
        // Only when forceHideAvatar is set does tapping the text ask the listener to resend the
        // message.
        if (forceHideAvatar) {
            messageTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onMessageResend(message);
                }
            });
        }
    }
}
