/*
 * Renders a system notification row in a chat. It covers pin and unpin notices, lixi notices,
 * group action notices, poll and notification_fake_mo prompts, and other notifications that may
 * carry deep-link buttons. setElement stores the message, runs the base bind and sets the body
 * text size. bindContent then fills the text, the time and buttons, and the thumbnail, and
 * setButtonListeners wires the buttons last. Each step branches on the message type in its own
 * way, so a type's label, icon, button visibility and click action must be kept in step across
 * those methods. getMessageDisplayText turns any message into a one-line summary used by pin
 * notices and the default text.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.TextIndexListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.PushNotification;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class MessageNotifyHolder extends MessageRowHolder {
    private String tag = MessageNotifyHolder.class.getSimpleName();
    private EmoTextViewListChat messageText;
    private ImageView thumbImage;
    private TextIndexListener actionListener;
    private ReengMessage message;
    private CircleImageView avatarImage;
    private TextView timeText2;
    private LinearLayout deepLinkLayout;
    private TextView leftButton;
    private TextView rightButton;
    private ApplicationController controller;
    private Resources resources;

    /**
     * The TextIndexListener is handed to the text view together with the long-click listener. It
     * is kept apart from the base listener from getListener, which the buttons use.
     */
    public MessageNotifyHolder(ApplicationController controller, TextIndexListener actionListener) {
        super();
        this.actionListener = actionListener;
        setContext(controller);
        this.controller = controller;
        resources = controller.getResources();
    }

    private void bindContent() {
        // Both buttons use size level 4, reapplied on every bind.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        bindMessageText();
        bindTimeAndButtons();
        bindThumbnail();
    }

    private void bindMessageText() {
        // For pin notices the actor name is chosen in this order: the "you" string for sent
        // messages, then the saved contact's name, then a non-empty stranger name, and finally the
        // raw sender value.
        if (message.getMessageType() == MessageConstants.MessageType.pin_message) {
            String callerName;
            if (message.getDirection() == MessageConstants.MessageDirection.send) {
                callerName = resources.getString(R.string.you);
            } else {
                Contact contact = controller.getContactBusiness().getContact(message.getSender());
                if (contact != null) {
                    callerName = contact.getName();
                } else {
                    StrangerInfo strangerInfo = controller.getContactBusiness().getStrangerInfo(message.getSender());
                    if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
                        callerName = strangerInfo.getName();
                    } else
                        callerName = message.getSender();
                }
            }
            // The message size field holds the pin action. ACTION_PIN formats pin_msg_notify with
            // the actor name and the pinned message's summary. Any other value formats
            // unpin_msg_notify with the name only.
            if (message.getSize() == PushNotification.PinAction.ACTION_PIN.VALUE) {
                String message2 = String.format(resources.getString(R.string.pin_msg_notify), callerName,
                        getMessageDisplayText(message, resources, controller));

                messageText.setNormalText(message2, actionListener, longClickListener);
            } else {
                String message2 = String.format(resources.getString(R.string.unpin_msg_notify), callerName);

                messageText.setNormalText(message2, actionListener, longClickListener);
            }
        } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            // Lixi notices use the thread's name, or an empty string when the thread is not found,
            // plus the image URL field formatted as money.
            ThreadMessage thread = controller.getMessageBusiness().getThreadById(message.getThreadId());
            String text;
            if (thread != null) {
                text = String.format(resources.getString(R.string.content_notify_send_lixi), thread.getThreadName(), TextHelper.formatMoney(message.getImageUrl()));
            } else {
                text = String.format(resources.getString(R.string.content_notify_send_lixi), "", TextHelper.formatMoney(message.getImageUrl()));

            }
            messageText.setNormalText(text, actionListener, longClickListener);
            Logger.d(tag, "setNormalText: " + text);
        } else {
            // All remaining types go through setEmoticon with the display summary, so emoticons in
            // it are rendered; the debug log prints the raw content, not that summary.
            messageText.setEmoticon(getMessageDisplayText(message, resources, controller), message.getId(), actionListener, longClickListener, message);
            Logger.d(tag, "setEmotion: " + message.getContent());

        }
    }

    /**
     * The icon is chosen by message type first. For other types the file name is compared to
     * GroupAction constant names exactly, and an empty or unmatched name gets the default icon.
     */
    private void bindThumbnail() {
        if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            thumbImage.setImageResource(R.drawable.ic_notify_msg_default);
        } else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
            thumbImage.setImageResource(R.drawable.ic_notify_msg_vote);
        } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            thumbImage.setImageResource(R.drawable.ic_notify_msg_default);
        } else {
            String fileName = message.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_default);
            } else if (GroupAction.create.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_default);
            } else if (GroupAction.invite.name().equals(fileName)) {
                // Invite and join share the add-member icon, and create shares the default icon.
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_add_member);
            } else if (GroupAction.join.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_add_member);
            } else if (GroupAction.rename.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_change_name);
            } else if (GroupAction.leave.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_leave);
            } else if (GroupAction.kick.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_kick);
            } else if (GroupAction.makeAdmin.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_set_admin);
            } else if (GroupAction.removeAdmin.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_remove_admin);
            } else if (GroupAction.groupPrivate.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_private);
            } else if (GroupAction.groupPublic.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_group_public);
            } else if (GroupAction.changeAvatar.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_img);
            } else if (GroupAction.leaveMusic.name().equals(fileName)) {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_listen_music);
            } else {
                thumbImage.setImageResource(R.drawable.ic_notify_msg_default);
            }
        }
    }

    private void bindTimeAndButtons() {
        // The time text is set, but no branch below makes the view visible, so the time stays
        // hidden on this row.
        timeText2.setVisibility(View.GONE);
        timeText2.setText(message.getHour());
        // notification_fake_mo rows show only the left button. Its label is the image URL field,
        // or the accept string when that field is empty, and a tap calls onMessageUnsent.
        if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            deepLinkLayout.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            messageText.setGravity(Gravity.LEFT);
            avatarImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(message.getImageUrl())) {
                leftButton.setText(resources.getString(R.string.accept));
            } else {
                leftButton.setText(message.getImageUrl());
            }
        } else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
            deepLinkLayout.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            messageText.setGravity(Gravity.LEFT);
            avatarImage.setVisibility(View.GONE);
            leftButton.setText(resources.getString(R.string.poll_show_vote_detail));
        } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
            // A status of 2 shows a left retry button; any other status hides it, and the right
            // button is hidden in both cases.
            if (message.getStatus() == 2) {
                deepLinkLayout.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(resources.getString(R.string.retry));
            } else {
                deepLinkLayout.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
            }
            rightButton.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            timeText2.setVisibility(View.GONE);
        } else {
            // Remaining types take their buttons and labels from the message's deep-link info.
            avatarImage.setVisibility(View.GONE);
            updateDeepLink();
        }
    }

    /**
     * The left button's click action is chosen by the same type order that picks its label in
     * bindTimeAndButtons. The message field is read at click time, so a recycled row acts on its
     * latest bound message.
     */
    private void setButtonListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
                    getListener().onMessageUnsent(message);
                } else if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
                    getListener().onMessageSelectedChanged(message, false);
                } else if (message.getMessageType() == MessageConstants.MessageType.lixi) {
                    getListener().onMessageRetry(message);
                } else {
                    // For deep-link rows, the stored left action string is passed to the
                    // text-changed callback; the right button does the same with its right action.
                    getListener().onMessageTextChanged(message, message.getDeepLinkLeftAction());
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMessageTextChanged(message, message.getDeepLinkRightAction());
            }
        });
    }

    private void updateDeepLink() {
        // initDeepLinkInfo(true) runs only when initDeeplink() returns false, and always before
        // any action or label is read below.
        if (!message.initDeeplink()) {
            message.initDeepLinkInfo(true);
        }
        // A left action is needed for any button to show, and the right button shows only
        // alongside it. The deep-link layout stays hidden in every branch.
        if (!TextUtils.isEmpty(message.getDeepLinkLeftAction())) {
            deepLinkLayout.setVisibility(View.GONE);
            messageText.setGravity(Gravity.LEFT);
            if (!TextUtils.isEmpty(message.getDeepLinkRightAction())) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(message.getDeepLinkLeftLabel());
                rightButton.setText(message.getDeepLinkRightLabel());
            } else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                leftButton.setText(message.getDeepLinkLeftLabel());
            }
        } else {
            deepLinkLayout.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a message to a one-line summary by type. Text resolves its tags through TagHelper, and
     * most media types map to a fixed string. Null notification content becomes "", while other
     * raw-content branches return getContent() unchanged. The shared-music branch uses the
     * holder's own resources and controller fields instead of the arguments.
     */
    public String getMessageDisplayText(ReengMessage message, Resources res, ApplicationController application) {
        MessageConstants.MessageType messageType = message.getMessageType();
        if (messageType == MessageConstants.MessageType.text) {
            String content = message.getContent();
            ArrayList<TagMocha> listTag = message.getListTagContent();
            return TagHelper.getContentWithTags(content, listTag, application);
        } else if (messageType == MessageConstants.MessageType.notification) {
            String content = message.getContent();
            if (content == null) {
                content = "";
            }
            return content;
        } else if (messageType == MessageConstants.MessageType.file) {
            return res.getString(R.string.file_message);
        } else if (messageType == MessageConstants.MessageType.image) {
            return res.getString(R.string.image_message);
        } else if (messageType == MessageConstants.MessageType.voicemail) {
            return res.getString(R.string.voice_message);
        } else if (messageType == MessageConstants.MessageType.shareContact) {
            return res.getString(R.string.person_chat_share_contact);
        } else if (messageType == MessageConstants.MessageType.shareVideo) {
            return res.getString(R.string.person_chat_share_video);
        } else if (messageType == MessageConstants.MessageType.voiceSticker) {
            return res.getString(R.string.voice_sticker_message);
        } else if (messageType == MessageConstants.MessageType.suggestShareMusic) {
            return res.getString(R.string.msg_suggest_share_music);
        } else if (messageType == MessageConstants.MessageType.inviteShareMusic) {
            // A shared-music invite in music state 4 is summarized with the song name when the
            // song model resolves; any other state, or a missing model, returns the raw content.
            if (message.getMusicState() == 4) {
                MediaModel songModel = message.getSongModel(controller.getMediaBusiness());
                if (songModel == null)
                    return message.getContent();
                String songName = songModel.getName();
                return String.format(resources.getString(R.string.invite_share_music_last_content), songName);
            } else
                return message.getContent();
        } else if (messageType == MessageConstants.MessageType.shareLocation) {
            return res.getString(R.string.msg_share_location);
        } else if (messageType == MessageConstants.MessageType.restore) {
            return res.getString(R.string.message_restored);
        } else if (messageType == MessageConstants.MessageType.transfer_umoney) {
            return res.getString(R.string.msg_transfer_money);
        } else if (messageType == MessageConstants.MessageType.image_link) {
            return res.getString(R.string.image_message);
        } else if (messageType == MessageConstants.MessageType.bank_plus) {
            return message.getContent();
        } else if (messageType == MessageConstants.MessageType.lixi) {
            return res.getString(R.string.last_msg_lixi);
        } else if (messageType == MessageConstants.MessageType.pin_message) {
            return res.getString(R.string.message_pin);
        } else if (messageType == MessageConstants.MessageType.call) {
            //callout
            if (message.getDirection() == MessageConstants.MessageDirection.send) {
                // An outgoing call with zero duration gets the out-call label; any nonzero
                // duration returns the content.
                if (message.getDuration() == 0) {
                    return res.getString(R.string.call_state_out_call);
                } else
                    return message.getContent();
            }
            //callin
            else {
                // Incoming calls compare the song ID field against fixed codes, and any other
                // value falls back to the content.
                if (message.getSongId() == 3L) // miss
                    return res.getString(R.string.call_state_miss_call);
                else if (message.getSongId() == 6L) // reject
                    return res.getString(R.string.call_state_rejected);
                else
                    return message.getContent();
            }
        } else if (messageType == MessageConstants.MessageType.update_app) {
            return res.getString(R.string.message_content_update_app);
        }
        else {
            return message.getContent();
        }
    }

    /**
     * Views are looked up once here and reused on every bind; the view's tag points back to this
     * holder.
     */
    public void createView(ViewGroup parent, View layout, int position, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.holder_search_message_notifi, parent, false);
        bindViews(v);
        avatarImage = (CircleImageView) v.findViewById(R.id.message_notification_image_thumb);
        messageText = (EmoTextViewListChat) v.findViewById(R.id.message_text_content);
        thumbImage = (ImageView) v.findViewById(R.id.ivThumbNotify);
        timeText2 = (TextView) v.findViewById(R.id.message_time);
        deepLinkLayout = (LinearLayout) v.findViewById(R.id.btn_deep_link_layout);
        leftButton = (TextView) v.findViewById(R.id.btn_deep_link_left);
        rightButton = (TextView) v.findViewById(R.id.btn_deep_link_right);
        v.setTag(this);
        setConvertView(v);
    }

    @Override
    public void setElement(Object entry) {
        message = (ReengMessage) entry;
        super.bind(entry);
        // The body text size is set before bindContent so it is in place when the text is
        // assigned.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        bindContent();
        setButtonListeners();
    }

    /**
     * One long-click listener per holder is created when the holder is constructed and passed to
     * the text view on each bind. Returning false leaves the event unconsumed, so other long-click
     * handling can still run.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (getListener() != null)
                getListener().onMessageIconClicked(message, v);
            return false;
        }
    };

}
