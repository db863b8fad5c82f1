/*
 * Renders a call-history row in a chat list. createView inflates the layout and caches its child
 * views. bindItem then stores the ReengMessage, runs the shared base binding, fills the icon,
 * title, duration and callback label from the message, and attaches click handlers to the bubble
 * border. The hideCallback flag is fixed at construction and is applied in createView and again on
 * every bind. createView must run before bindItem, because every view field it uses is null until
 * then.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import c.f.b.log.Logger;
import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.vtg.app.mynatcom.R;

public class CallMessageHolder extends MessageRowHolder {
    private static final String TAG = "e0";
    private TextView titleText;
    private TextView durationText;
    private ImageView callStateIcon;
    private TextView callBackText;
    private ReengMessage message;
    private View borderView;
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * false, so the callback label shows unless the message is a stranger chat.
     */
    boolean hideCallback = false;

    public CallMessageHolder(Context context) {
        this.setContext(context);
    }

    public CallMessageHolder(Context context, boolean hideBtnCallback) {
        this.setContext(context);
        hideCallback = hideBtnCallback;

    }

    /**
     * bind du lieu vao holder
     */
    private void bindCallState() {
        // Text sizes are reapplied on every bind, level 5 for the title and level 4 for the two
        // secondary labels.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 5));
        callBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));

        // chatMode holds the call kind, songId the call result
        String textTitle = "";
        if (message.getChatMode() == 2) {
            callStateIcon.setImageResource(R.drawable.ic_bubble_callout);
            textTitle = mContext.getResources().getString(R.string.caller_call_out_state_call);
        } else if (message.getChatMode() == 3) {
            callStateIcon.setImageResource(R.drawable.ic_bubble_callvideo);
            textTitle = mContext.getResources().getString(R.string.caller_call_video_state_call);
        } else {
            callStateIcon.setImageResource(R.drawable.ic_bubble_calldata);
            textTitle = mContext.getResources().getString(R.string.caller_call_state_call);
        }

        // Example: songId 3 gives the missed-call text with no duration whatever the chatMode,
        // while songId 6 depends on chatMode, where 2 shows the fail text and any other value
        // shows the reject text.
        if (message.getSongId() == 3L) {
            titleText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_bubble_send));
            titleText.setText(mContext.getResources().getString(R.string.caller_call_state_miss));
            durationText.setVisibility(View.GONE);
        } else {
            titleText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_bubble_send));
            if (message.getSongId() == 2L) {
                titleText.setText(textTitle);
                // kiem tra durationText
                if (message.getDuration() == 0) {
                    durationText.setVisibility(View.GONE);
                } else {
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(message.getContent());
                }
            } else if (message.getSongId() == 5L) {
                titleText.setText(mContext.getResources().getString(R.string.caller_call_state_busy));
                durationText.setVisibility(View.GONE);
            } else if (message.getSongId() == 4L) {
                titleText.setText(mContext.getResources().getString(R.string.caller_call_state_cancelled));
                durationText.setVisibility(View.GONE);
            } else if (message.getSongId() == 6L) {
                if (message.getChatMode() == 2) {
                    titleText.setText(mContext.getResources().getString(R.string.caller_call_state_fail));
                } else {
                    titleText.setText(mContext.getResources().getString(R.string.caller_call_state_reject));
                }
                durationText.setVisibility(View.GONE);
            } else {
                // An unknown result is logged and falls back to the call-kind title with no
                // duration, so the row still renders.
                Logger.error(TAG, "sai type: " + message.getSongId());
                titleText.setText(textTitle);
                durationText.setVisibility(View.GONE);
            }
        }

        // Stranger chats always hide the callback label, overriding hideCallback; for other types
        // the label follows hideCallback and its text is set again on each bind.
        if (message.getMessageType() == MessageConstants.MessageType.talk_stranger)
            callBackText.setVisibility(View.GONE);
        else {
            callBackText.setVisibility(hideCallback ? View.GONE : View.VISIBLE);
            callBackText.setText(mContext.getResources().getString(R.string.holder_call_back));
        }
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater mInflater) {
        convertView = mInflater.inflate(R.layout.holder_call_send, parent, false);
        bindViews(convertView);
        borderView = convertView.findViewById(R.id.message_received_border_bgr);
        titleText = convertView.findViewById(R.id.message_text_content);
        callStateIcon = convertView.findViewById(R.id.message_call_state);
        callBackText = convertView.findViewById(R.id.message_call_back);
        durationText = convertView.findViewById(R.id.tvw_message_call_duration);
        int visibleCallback = hideCallback ? View.GONE : View.VISIBLE;
        callBackText.setVisibility(visibleCallback);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void bindItem(Object item) {
        // message must be assigned before bindCallState, which reads it, and the listeners read
        // the field at click time, so a reused holder reports the message from its latest bind.
        this.message = (ReengMessage) item;
        super.bind(item);
        bindCallState();
        // Both listeners are replaced on each bind; the long click returns true, so it is consumed
        // and the press does not also fire the click handler.
        borderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getListener().onMessageLongClick(message, v);
                return true;
            }
        });
        borderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onCallMessageClick(message);
            }
        });
    }
}
