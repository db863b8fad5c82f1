/*
 * Renders a received call-log row. createView inflates the layout and caches its views. bindData
 * stores the message, runs the base bind, shows the call kind and outcome, and wires clicks on the
 * bubble border. Chat mode picks the icon and base label, and song id picks the status text, its
 * color and whether the duration shows. The message type, a stranger-number lookup and the
 * hideCallBack flag decide the call-back text; the flag is read in createView and on each bind, so
 * a change appears on the next bind, and createView must run before bindData.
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

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.vtg.app.mynatcom.R;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

public class CallReceivedHolder extends MessageRowHolder {
    private static final String TAG = "h";
    private TextView statusText;
    private TextView callBackText;
    private TextView durationText;
    private View borderView;
    private ImageView callStateIcon;
    private ApplicationController app;
    boolean hideCallBack = false;
    private ReengMessage message;

    /**
     * Stores the avatar flag on the base field; the app set here is then replaced inside
     * setContext by app.getApplicationContext() cast to ApplicationController.
     */
    public CallReceivedHolder(ApplicationController app, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        this.app = app;
        setContext(app);
    }

    private void bindCallState() {
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        callBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        String state;
        // Mode 3 gets the video icon and video label; mode 2 and every other mode share the
        // callee_call_state_call label and differ only in icon.
        if(message.getChatMode() == 3){
            callStateIcon.setImageResource(R.drawable.ic_bubble_callvideo);
            state = context.getResources().getString(
                    R.string.callee_call_video_state_call);
        }else if(message.getChatMode() == 2){
            callStateIcon.setImageResource(R.drawable.ic_bubble_callout);
            state = context.getResources().getString(
                    R.string.callee_call_state_call);
        }else{
            callStateIcon.setImageResource(R.drawable.ic_bubble_calldata);
            state = context.getResources().getString(
                    R.string.callee_call_state_call);
        }

        // Only song id 1 shows the duration, filled verbatim from the message content; ids 3, 4,
        // 5, 6 and any other value hide it, and only ids 3 and 6 color the status red.
        if (message.getSongId() == 3L) {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            statusText.setText(context.getResources().getString(
                    R.string.callee_call_state_miss));
            durationText.setVisibility(View.GONE);
        } else if (message.getSongId() == 1L) {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            statusText.setText(state);
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(message.getContent());
        }else if(message.getSongId() == 5L){
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            statusText.setText(context.getResources().getString(
                    R.string.call_state_busy));
            durationText.setVisibility(View.GONE);
        }
        else if(message.getSongId() == 4L){
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            statusText.setText(context.getResources().getString(
                    R.string.call_state_miss_call));
            durationText.setVisibility(View.GONE);
        }else if (message.getSongId() == 6L) {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            statusText.setText(context.getResources().getString(
                    R.string.callee_call_state_reject));

            durationText.setVisibility(View.GONE);
        } else {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_color_bubble_received));
            Logger.error(TAG, "sai type: " + message.getSongId());
            statusText.setText(state);
            durationText.setVisibility(View.GONE);
        }

        // The call-back text is hidden for talk_stranger messages and for senders that
        // findStrangerPhoneNumber matches; only in the remaining case does hideCallBack decide.
        if (message.getMessageType() == MessageConstants.MessageType.talk_stranger) {
            callBackText.setVisibility(View.GONE);
        } else {
            if (app.getMusicBusiness().findStrangerPhoneNumber(message.getSender()) != null) {
                callBackText.setVisibility(View.GONE);
            } else {
                int visible = hideCallBack ? View.GONE : View.VISIBLE;
                callBackText.setVisibility(visible);
                callBackText.setText(context.getResources().getString(
                        R.string.holder_call_back));
            }

        }
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
        convertView  = layoutInflater.inflate(R.layout.holder_call_received, parent, false);
        bindViews(convertView);
        borderView = convertView.findViewById(R.id.message_received_border_bgr);
        statusText = (TextView) convertView.findViewById(R.id.message_text_content);
        callStateIcon = (ImageView) convertView.findViewById(R.id.message_call_state);
        callBackText = (TextView) convertView.findViewById(R.id.message_call_back);
        durationText = (TextView) convertView.findViewById(R.id.tvw_message_call_duration);
        // Sets the visibility before any message is bound; bindCallState sets it again for each
        // message.
        int visible = hideCallBack ? View.GONE : View.VISIBLE;
        callBackText.setVisibility(visible);

        convertView.setTag(this);
        setRootView(convertView);
    }

    /**
     * Takes effect only when createView or bindCallState next runs; rows already shown keep their
     * call-back visibility until rebound.
     */
    public void setHideCallBack(boolean hideCallBack) {
        this.hideCallBack = hideCallBack;
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
        this.app = (ApplicationController) context.getApplicationContext();
    }

    @Override
    public void bindData(Object item) {
        message = (ReengMessage) item;
        bind(item);
        bindCallState();


        // Both listeners are replaced on every bind and read the message field at touch time; the
        // long press returns true to consume the event, so it is not also handled as a click.
        borderView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                getListener().onMessageIconClicked(message, v);
                return true;
            }
        });

        borderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getListener().onMessageMarked(message);
            }
        });
    }

    public CallReceivedHolder(Context context) {
        setContext(context);
    }
}
