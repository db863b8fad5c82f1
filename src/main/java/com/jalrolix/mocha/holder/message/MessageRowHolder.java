/*
 * Binds one chat message to the shared parts of a message row: the date separator and unread
 * bookmark, sender name, avatar, bubble colours, time and delivery status, the retry, report and
 * reply buttons, the quoted-reply preview, and the reaction strip. bindViews caches the row's
 * views once. The adapter sets flags such as thread type and showTime through setters.
 * setBaseElements then runs on every bind: prepareMessage loads the message type, contact and
 * thread into fields, and the setup steps run in a fixed order. Earlier steps leave state that
 * later ones read, such as bubbleDefault and senderName. Every tap and long press is forwarded to
 * the MessageActionListener.
 */
package com.jalrolix.mocha.holder.message;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.ReplyInfo;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.MessageImageLoader;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.holder.BaseMessageHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.chat.MessageActionListener;
import app.core.base.data.constant.MessageConstants.MessageDirection;
import app.core.base.data.constant.MessageConstants.MessageType;
import c.f.b.log.Logger;

/**
 * Abstract base for message rows. A subclass must override inflateView, because the base version
 * throws. Its layout should use the view ids looked up in bindViews. Any id the layout lacks
 * leaves that field null, and most setup steps check for null before using the view.
 */
public abstract class MessageRowHolder extends BaseMessageHolder {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "c";
    /**
     * Shows a status word such as sent, delivered or seen under an outgoing message. setupStatus
     * shows it only when the message business reports this message as the last one sent.
     */
    public TextView smsNoticeText;
    /**
     * Looked up by thread id in prepareMessage and replaced on every bind. It can be null, and
     * setupSenderName and loadAvatar then return without doing anything.
     */
    public ThreadMessage thread;
    public TagMocha.OnClickTag onClickTag;
    /**
     * Shared by setupStatus and setupRetryButton. The retry step runs later, so it can override
     * the visibility that setupStatus chose.
     */
    protected TextView timeText;
    /**
     * When true, received messages never show an avatar, even at the start of a group of messages
     * from one sender.
     */
    protected boolean forceHideAvatar = false;
    /**
     * receivedBorder is the bubble container for both directions. updateBubbleBackground colours
     * it, the content click and long-click handlers attach to it, and getContentView returns it.
     */
    private View statusLayout, receiverAvatarLayout, sendAvatarLayout, receivedBorder;
    private TextView dateSeparatorText, receiverAvatarText, sendAvatarText, senderNameText;
    private View replyLayout;
    private View separatorLayout, unreadBookmarkLayout;
    private ImageView statusImage;
    private CircleImageView receiverAvatar, sendAvatar;
    private ImageButton retryButton, reportButton, replyButton;
    /**
     * Set by setThreadType before binding, with a default of 0. The code compares it with 0, 1, 2,
     * 3 and 5 to choose the avatar source, the sender-name format, which buttons appear and
     * whether reactions are shown.
     */
    private int threadType;
    /**
     * Set by setShowTime. When false, the time and seen icon stay hidden unless the message
     * reports isForceShow.
     */
    private boolean showTime = false;
    private ApplicationController appController;
    private MessageActionListener listener;
    /**
     * Cached from the message in prepareMessage so each setup step can test the type without
     * calling the getter again.
     */
    private MessageType messageType;
    /**
     * Written by setupSenderName and again by loadAvatar for room members. The avatar click
     * handler reads this field when tapped, so it gets whatever value the latest bind left here.
     */
    private String senderName;
    /**
     * The stored contact for the sender, or null when the number is not a saved contact. The name
     * and avatar steps fall back to stranger or phone-number data in that case.
     */
    private Contact contact;
    /**
     * setupReplyLayout sets this to false when a reply preview is shown. updateBubbleBackground
     * reads it afterwards, so a large emoji that quotes a message keeps a coloured bubble instead
     * of a transparent one. The reply step must therefore run first.
     */
    private boolean bubbleDefault = true;
    /**
     * Saved in bindViews. The reaction methods look up their views under it and return early while
     * it is null.
     */
    private View rootView;

    /**
     * Picks the fill colour and pressed colour for the bubble. For received messages it tests, in
     * this order: thread type 3 with an empty sender, then chat mode 2, then a large emoji while
     * bubbleDefault is true, then the plain received colours. Sent messages skip the first test.
     * For example, a sent large emoji in chat mode 2 gets the chat-mode-2 colours, because chat
     * mode is tested before the emoji. Colours apply only when the bubble is a RoundLinearLayout;
     * any other view keeps its layout background.
     */
    private void updateBubbleBackground(final ReengMessage message) {
        // These types return at once and keep whatever bubble background their own layout defines.
        if (messageType == MessageType.notification || messageType == MessageType.notification_fake_mo
                || messageType == MessageType.voiceSticker || messageType == MessageType.suggestShareMusic
                || messageType == MessageType.gift || messageType == MessageType.image_link || messageType == MessageType.poll_action
                || messageType == MessageType.transfer_umoney || messageType == MessageType.image){
            return;
        }
        // A music invitation with size 0 is treated like a notification here, and the same test
        // appears in setupAvatar and setupStatus.
        if (messageType == MessageType.inviteShareMusic && message.getSize() == 0) {
            return;
        }
        // True for the first message of a group, meaning a different sender from the previous row
        // or a new date. The else branch at 118 covers follow-on messages in the same group.
        if (isDifferSenderWithPrevious() || !isSameDateWithPrevious()) {
            if (message.getDirection() == MessageDirection.received) {
                // Thread type 3 with an empty sender gets the star-room colours, before chat mode
                // is even tested.
                if (threadType == 3 && TextUtils.isEmpty(message.getSender())) {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_star_room),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_star_room_press));
                    }
                } else if (message.getChatMode() == 2) {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));
                    }
                } else if (message.isLargeEmo() && bubbleDefault) {
                    // A large emoji without a reply preview gets a transparent fill and pressed
                    // colour, so the emoji shows with no bubble behind it.
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.transparent),
                                ContextCompat.getColor(context, R.color.transparent));
                    }
                } else {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_received),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_received_selected));
                    }
                }
            } else if (message.getChatMode() == 2) {
                if (receivedBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                            ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));
                }
            } else if (message.isLargeEmo() && bubbleDefault) {
                if (receivedBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.transparent),
                            ContextCompat.getColor(context, R.color.transparent));
                }
            } else {
                if (receivedBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_send),
                            ContextCompat.getColor(context, R.color.bg_color_bubble_send_selected));
                }
            }
         } else {
            if (message.getDirection() == MessageDirection.received) {
                if (threadType == 3 && TextUtils.isEmpty(message.getSender())) {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_star_room),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_star_room_press));
                    }
                } else if (message.getChatMode() == 2) {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));
                    }
                } else if (message.isLargeEmo() && bubbleDefault) {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.transparent),
                                ContextCompat.getColor(context, R.color.transparent));
                    }
                } else {
                    if (receivedBorder instanceof RoundLinearLayout) {
                        ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_received),
                                ContextCompat.getColor(context, R.color.bg_color_bubble_received_selected));
                    }
                }
            } else if (message.getChatMode() == 2) {
                if (receivedBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_smsout),
                            ContextCompat.getColor(context, R.color.bg_color_bubble_smsout_press));
                }
            } else if (message.isLargeEmo() && bubbleDefault) {
                if (receivedBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.transparent),
                            ContextCompat.getColor(context, R.color.transparent));
                }
            } else {
                if (receivedBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) receivedBorder).setBackgroundColorAndPress(ContextCompat.getColor(context, R.color.bg_color_bubble_send),
                            ContextCompat.getColor(context, R.color.bg_color_bubble_send_selected));
                }
            }
        }
    }

    /**
     * Installs the tap handler on the bubble. The message type is read inside onClick from the
     * captured message, so the handler acts on the message bound when it was installed. Text,
     * music invitations and both notification types pass the content to onCopyText. Each other
     * listed type calls its own listener method. Unlisted types, and taps while no listener is
     * set, do nothing.
     */
    private void setupContentClick(final ReengMessage message) {
        receivedBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageType type = message.getMessageType();
                if (listener != null) {
                    if (type == MessageType.text) {
                        listener.onCopyText(message.getContent());
                    } else if (type == MessageType.voicemail) {
                        listener.onMessageLongClicked(message);
                    } else if (type == MessageType.image) {
                        listener.onMessageDeleted(message);
                    } else if (type == MessageType.file) {
                        listener.onMessageUnreadChanged(message, false);
                    } else if (type == MessageType.shareContact) {
                        listener.onMessageRecalled(message);
                    } else if (type == MessageType.inviteShareMusic) {
                        listener.onCopyText(message.getContent());
                    }else if (type == MessageType.notification || type == MessageType.notification_fake_mo){
                        listener.onCopyText(message.getContent());
                    } else if (type == MessageType.voiceSticker) {
                        listener.onMessageMoreClicked(message, view);
                    } else if (type == MessageType.shareVideo) {
                        listener.onMessageContextClicked(message, view);
                    } else if (type == MessageType.shareLocation) {
                        listener.onMessageQuoted(message);
                    } else if (type == MessageType.gift) {
                        listener.onMessageFavorited(message);
                    } else if (type == MessageType.image_link){
                        listener.onMessageDeleted(message);
                    } else if (type == MessageType.watch_video) {
                        listener.onMessageHighlighted(message, true);
                    }
                }
            }
        });
    }

    /**
     * Shows the reply button only for received text or image messages in thread type 1 whose
     * status is neither 2 nor 6. For example, a received image in thread type 3 hides it. The
     * click handler is installed even when the button is hidden, and it calls the listener
     * directly, so a listener must be set before the button can be tapped.
     */
    private void setupReplyButton(final ReengMessage message) {
        if (replyButton == null)
            return;
        if (message.getDirection() == MessageDirection.received &&
                (messageType == MessageType.text || messageType == MessageType.image)
                && threadType == 1
                && message.getStatus() != 2 && message.getStatus() != 6) {
            replyButton.setVisibility(View.VISIBLE);
        } else {
            replyButton.setVisibility(View.GONE);
        }
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMessageCopied(message);
            }
        });
    }

    /**
     * Decides whether the quoted-message preview shows, and records the result in bubbleDefault.
     * Only text messages can show it. Because && binds tighter than ||, the test reads as a
     * non-null ReplyInfo that has either a member and body with text subtype, or a member and link
     * with image subtype. A quoted video, for example, fails both and hides the preview.
     */
    private void setupReplyLayout(final ReengMessage message) {
        if (replyLayout == null) {
            bubbleDefault = true;
            return;
        }
        if (messageType == MessageType.text) {
            ReplyInfo info = message.getReplyMessage();
            if (info != null && (info.hasMemberAndBody() && info.getSubtype() == org.jivesoftware.smack.w.MessagePacket.SubType.text
                    || info.hasMemberAndLink() && info.getSubtype() == org.jivesoftware.smack.w.MessagePacket.SubType.image)) {
                bubbleDefault = false;
                replyLayout.setVisibility(View.VISIBLE);
                // Fills the preview from the ReplyInfo. The boolean tells the helper whether this
                // row is an outgoing message.
                MessageHelper.bindReplyMessage(appController, replyLayout, info, thread, message.getDirection() == MessageDirection.send, listener);
            } else {
                bubbleDefault = true;
                replyLayout.setVisibility(View.GONE);
            }
        } else {
            bubbleDefault = true;
            replyLayout.setVisibility(View.GONE);
        }
        // Installed even when the preview is hidden. On tap it reads getReplyMessage again, which
        // can return null for a message that has no quote.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFilterSelected(message.getReplyMessage());
            }
        });
    }

    /**
     * The report button shows only for received messages in thread type 3 that carry a non-empty
     * sender. Messages sent by this user, and all other thread types, hide it.
     */
    private void setupReportButton(final ReengMessage message) {
        if (reportButton == null) {
            return;
        }
        if (message.getDirection() == MessageDirection.send || threadType != 3) {
            reportButton.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(message.getSender())) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
        }
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMessageSaved(message);
            }
        });
    }

    /**
     * Sets up the retry button, plus retry-on-tap for the time text and status views. Status 2 is
     * the state that allows a retry. The type list below hides the button and returns before any
     * of those click handlers are installed.
     */
    private void setupRetryButton(final ReengMessage message) {
        if (messageType == MessageType.notification || messageType == MessageType.notification_fake_mo || messageType == MessageType.inviteShareMusic
                || messageType == MessageType.suggestShareMusic || messageType == MessageType.image_link || messageType == MessageType.poll_create || messageType == MessageType.poll_action
                || messageType == MessageType.restore) {
            if (retryButton != null) {
                retryButton.setVisibility(View.GONE);
            }
            return;
        }
        // When the layout has no retry button, the handlers on the time text and status views are
        // not installed either.
        if (retryButton == null) {
            return;
        }
        MessageDirection direction = message.getDirection();
        // Received shared videos never show a retry button, whatever their status.
        if (messageType == MessageType.shareVideo && direction == MessageDirection.received) {
            retryButton.setVisibility(View.GONE);
            return;
        }
        // For status 2 this runs after setupStatus and overrides it, making the time visible with
        // the hour text except in thread type 3. For example, a failed sent message in thread type
        // 1 shows its time even when showTime is false.
        if (message.getStatus() == 2) {
            retryButton.setVisibility(View.VISIBLE);
            if (threadType == 3) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(message.getHour());
            }
        } else {
            retryButton.setVisibility(View.GONE);
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is checked again at tap time, because the message object can change
                // status after the row was bound. A tap after a later success therefore does not
                // retry.
                if (message.getStatus() == 2) {
                    listener.onMessageRetry(message);
                }
            }
        });
        // A tap on the time retries when the status is 2. Any other status clears the selection.
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getStatus() == 2) {
                    listener.onMessageRetry(message);
                } else {
                    listener.onSelectionCleared();
                }
            }
        });
        // Same rule as the time text, applied to the whole status area when the layout has one.
        if (statusLayout != null) {
            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getStatus() == 2) {
                        listener.onMessageRetry(message);
                    } else {
                        listener.onSelectionCleared();
                    }
                }
            });
        }
        // The status icon only clears the selection. At status 2 a tap on it does nothing here.
        if (statusImage != null) {
            statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getStatus() != 2) {
                        listener.onSelectionCleared();
                    }
                }
            });
        }
    }

    /**
     * Shows, loads or hides the avatar, depending on message type and on where the row falls in a
     * group. Sent red envelopes clear the avatar and return. Music suggestions and pinned-message
     * rows return without touching the avatar views, so those keep their current state.
     * Notifications, poll actions, encryption notices and size-0 music invitations only clear the
     * loaded image.
     */
    private void setupAvatar(final ReengMessage message) {
        if (messageType == MessageType.lixi
                && message.getDirection() == MessageDirection.send) {
            clearAvatarImage();
            return;
        }
        if (messageType == MessageType.suggestShareMusic) {
            return;
        }
        if (messageType == MessageType.pin_message) {
            return;
        }
        if (messageType == MessageType.notification || messageType == MessageType.notification_fake_mo || messageType == MessageType.poll_action
                || messageType == MessageType.enable_e2e) {
            clearAvatarImage();
            return;
        }
        if (messageType == MessageType.inviteShareMusic && message.getSize() == 0) {
            clearAvatarImage();
            return;
        }
        // At the start of a group, only received messages are handled here. Sent avatar views are
        // left as they are in this branch, and nothing happens when the layout lacks a receiver
        // avatar.
        if (isDifferSenderWithPrevious() || !isSameDateWithPrevious()) {
            if (message.getDirection() == MessageDirection.received) {
                if (receiverAvatar != null) {
                    // forceHideAvatar hides the letter avatar, the image and its layout, and
                    // cancels any pending image load.
                    if (forceHideAvatar) {
                        clearAvatarImage();
                        receiverAvatarText.setVisibility(View.GONE);
                        receiverAvatar.setVisibility(View.GONE);
                        receiverAvatarLayout.setVisibility(View.GONE);
                    } else {
                        receiverAvatar.setVisibility(View.VISIBLE);
                        receiverAvatarLayout.setVisibility(View.VISIBLE);
                        loadAvatar(message.getSender(), message);
                    }
                }
            }
         } else {
            if (message.getDirection() == MessageDirection.received) {
                // A follow-on message still shows an avatar when it is the first new message, so
                // the unread bookmark row starts with a face.
                if (isNewMessage() && !forceHideAvatar) {
                    receiverAvatar.setVisibility(View.VISIBLE);
                    receiverAvatarLayout.setVisibility(View.VISIBLE);
                    loadAvatar(message.getSender(), message);
                } else {
                    clearAvatarImage();
                    receiverAvatarText.setVisibility(View.GONE);
                    receiverAvatar.setVisibility(View.GONE);
                    receiverAvatarLayout.setVisibility(View.GONE);
                }
            } else {
                // Sent follow-on messages hide the send avatar, its letter text and its layout.
                sendAvatarText.setVisibility(View.GONE);
                sendAvatar.setVisibility(View.GONE);
                sendAvatarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the name line above received messages. It does nothing when the thread lookup failed,
     * and it never changes the name line for sent messages.
     */
    private void setupSenderName(final ReengMessage message) {
        if (thread == null)
            return;
        if (message.getDirection() == MessageDirection.received) {
            if (senderNameText != null) {
                // The name is hidden for follow-on messages from the same sender, unless this is
                // the first new message.
                if (!isDifferSenderWithPrevious() && !isNewMessage()) {
                    senderNameText.setVisibility(View.GONE);
                } else if (threadType == 3) {// room chat
                    senderNameText.setVisibility(View.VISIBLE);
                    // In thread type 3 the room's member name is built from the sender, the name
                    // carried in the message and the thread name.
                    senderName = appController.getMessageBusiness().getFriendNameOfRoom(
                            message.getSender(), message.getSenderName(), thread.getThreadName());
                    senderNameText.setText(senderName);
                } else if (threadType == 1) {
                    senderNameText.setVisibility(View.VISIBLE);
                    if (contact != null) {
                        senderName = contact.getName();
                    } else {
                        StrangerInfo strangerInfo = appController.getContactBusiness().getStrangerInfo(
                                message.getSender());
                        if (strangerInfo != null && !TextUtils.isEmpty(
                                strangerInfo.getName())) {
                            senderName = message.getSender() + " (" + strangerInfo.getName() + ")";
                        } else if (!TextUtils.isEmpty(message.getSenderName())) {
                            senderName = message.getSender() + " (" + message.getSenderName() + ")";
                            Logger.info(TAG, "senderName: " + senderName);
                        } else {
                            senderName = message.getSender();
                        }
                    }
                    senderNameText.setText(senderName);
                } else {
                    senderNameText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the time text, status icon and status notice. Notification-like types and size-0 music
     * invitations return before touching them, so those rows keep their layout's defaults.
     */
    private void setupStatus(final ReengMessage message) {
        if (messageType == MessageType.notification || messageType == MessageType.notification_fake_mo || messageType == MessageType.suggestShareMusic
                || messageType == MessageType.image_link || messageType == MessageType.poll_action) {
            return;
        }
        if (messageType == MessageType.inviteShareMusic && message.getSize() == 0) {
            return;
        }
        //time and status
        if (threadType == 3) {
            timeText.setVisibility(View.GONE);
        } else {
            // The hour text is always set outside thread type 3. When showTime is false but the
            // message forces display, the visibility is left as it was, not set.
            timeText.setText(message.getHour());
            if (showTime) {
                timeText.setVisibility(View.VISIBLE);
            } else if (!message.isForceShow()) {
                timeText.setVisibility(View.GONE);
            }
        }
        // Everything below runs only when the layout has a status icon. That includes the
        // sent-message time override at 490.
        if (statusImage != null) {
            // Restore messages hide both the status icon and the notice, then return before the
            // direction checks.
            if (message.getMessageType() == MessageType.restore) {
                statusImage.setVisibility(View.GONE);
                if (smsNoticeText != null) {
                    smsNoticeText.setVisibility(View.GONE);
                }
                return;
            }
            if (message.getDirection().equals(MessageDirection.received)) {
                // Received files never show a status icon. Other received messages show the delay
                // icon only for status 5 or 6 and only while showTime is true. Every other status
                // hides the icon.
                if (message.getMessageType() == MessageType.file) {
                    statusImage.setVisibility(View.GONE);
                } else {
                    int status = message.getStatus();
                    switch (status) {
                        case 2:
                            statusImage.setVisibility(View.GONE);
                            break;
                        case 4:
                            statusImage.setVisibility(View.GONE);
                            break;
                        case 5:
                            if (showTime) {
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setBackgroundResource(R.drawable.ic_delay);
                            } else {
                                statusImage.setVisibility(View.GONE);
                            }
                            break;
                        case 6:
                            if (showTime) {
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setBackgroundResource(R.drawable.ic_delay);
                            } else {
                                statusImage.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            statusImage.setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                // Outgoing messages show the time outside thread type 3 regardless of showTime.
                // Only the status-8 and default cases below can hide it again. For example, a sent
                // message with status 1 shows its time even when showTime is false.
                if (threadType == 3) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                }
                statusImage.setVisibility(View.VISIBLE);
                int status = message.getStatus();
                switch (status) {
                    case 1://sent
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setBackgroundResource(R.drawable.ic_sent);
                        // The notice text appears only on the message the message business reports
                        // as the last one sent. On every other row it is hidden, so a stale word
                        // does not survive row reuse.
                        if (smsNoticeText != null && appController.getMessageBusiness().isLastSendMsg(message)) {
                            smsNoticeText.setVisibility(View.VISIBLE);
                            smsNoticeText.setText(R.string.status_sent);
                        } else if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        break;
                    case 3://delivery
                        statusImage.setBackgroundResource(R.drawable.ic_delivery);
                        statusImage.setVisibility(View.VISIBLE);
                        if (smsNoticeText != null && appController.getMessageBusiness().isLastSendMsg(message)) {
                            smsNoticeText.setVisibility(View.VISIBLE);
                            smsNoticeText.setText(R.string.status_delivery);
                        } else if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        break;
                    // For status 8, thread type 3 shows the seen icon without the time. Other
                    // threads show both only while showTime is true, and hide both unless the
                    // message forces display.
                    case 8:
                        statusImage.setBackgroundResource(R.drawable.ic_seen);
                        if (threadType == 3) {
                            statusImage.setVisibility(View.VISIBLE);
                            timeText.setVisibility(View.GONE);
                        } else {
                            if (showTime) {
                                statusImage.setVisibility(View.VISIBLE);
                                timeText.setVisibility(View.VISIBLE);
                            } else if (!message.isForceShow()) {
                                statusImage.setVisibility(View.GONE);
                                timeText.setVisibility(View.GONE);
                            }
                        }
                        if (smsNoticeText != null && appController.getMessageBusiness().isLastSendMsg(message)) {
                            smsNoticeText.setVisibility(View.VISIBLE);
                            smsNoticeText.setText(R.string.status_seen);
                        } else if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        break;
                    // Statuses 2 and 7 hide the icon. Only the last sent message shows a text
                    // notice, with the fail string for 2 and the sending string for 7.
                    case 2:
                        statusImage.setVisibility(View.GONE);
                        if (smsNoticeText != null && appController.getMessageBusiness().isLastSendMsg(message)) {
                            smsNoticeText.setVisibility(View.VISIBLE);
                            smsNoticeText.setText(R.string.status_fail);
                        } else if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        statusImage.setVisibility(View.GONE);
                        if (smsNoticeText != null && appController.getMessageBusiness().isLastSendMsg(message)) {
                            smsNoticeText.setVisibility(View.VISIBLE);
                            smsNoticeText.setText(R.string.status_sending);
                        } else if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        break;
                    // For status 6, text messages show the sent icon and the sent notice. Every
                    // other type hides the icon and shows the sending notice.
                    case 6:
                        if (message.getMessageType() == MessageType.text) {
                            statusImage.setBackgroundResource(R.drawable.ic_sent);
                            statusImage.setVisibility(View.VISIBLE);
                        } else {
                            statusImage.setVisibility(View.GONE);
                        }
                        if (smsNoticeText != null && appController.getMessageBusiness().isLastSendMsg(message)) {
                            smsNoticeText.setVisibility(View.VISIBLE);
                            if (message.getMessageType() == MessageType.text)
                                smsNoticeText.setText(R.string.status_sent);
                            else smsNoticeText.setText(R.string.status_sending);
                        } else if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        break;
                    // Any other status hides the icon and the notice, and reapplies the showTime
                    // rule to the time text that was made visible at 493.
                    default:
                        if (statusImage != null) {
                            statusImage.setVisibility(View.GONE);
                        }
                        if (smsNoticeText != null) {
                            smsNoticeText.setVisibility(View.GONE);
                        }
                        if (showTime) {
                            timeText.setVisibility(View.VISIBLE);
                        } else if (!message.isForceShow()) {
                            timeText.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Glide's clear cancels any pending load into the receiver avatar and drops the image it
     * showed. This keeps a reused row from flashing a previous sender's face.
     */
    private void clearAvatarImage() {
        if (receiverAvatar != null) {
            Glide.with(appController).clear(receiverAvatar);
        }
    }


    private void checkMessageType(final ReengMessage message) {
        MessageType type = message.getMessageType();
        if (type == MessageType.image) {
        }
    }

    /**
     * The bubble container is the content view handed to BaseMessageHolder.
     */
    @Override
    protected View getContentView() {
        return receivedBorder;
    }

    /**
     * Looks up every shared view once per row. Views missing from a subclass layout are stored as
     * null, which is why most setup methods check their view before using it.
     */
    @Override
    protected void bindViews(View itemView) {
        this.rootView = itemView;
        statusLayout = itemView.findViewById(R.id.layout_message_status);
        receiverAvatarLayout = itemView.findViewById(R.id.message_row_receiver_avatar_layout);
        receiverAvatar = itemView.findViewById(R.id.message_row_receiver_avatar);
        receiverAvatarText = itemView.findViewById(R.id.message_row_receiver_avatar_text);
        sendAvatarLayout = itemView.findViewById(R.id.layout_avatar_send);
        sendAvatar = itemView.findViewById(R.id.message_row_send_avatar);
        sendAvatarText = itemView.findViewById(R.id.message_row_send_avatar_text);
        // common
        dateSeparatorText = itemView.findViewById(R.id.message_separator_date);
        receivedBorder = itemView.findViewById(R.id.message_received_border_bgr);
        separatorLayout = itemView.findViewById(R.id.message_separator_layout);
        unreadBookmarkLayout = itemView.findViewById(R.id.rlUnreadBookMark);
        timeText = itemView.findViewById(R.id.message_time);
        statusImage = itemView.findViewById(R.id.message_status);
        retryButton = itemView.findViewById(R.id.message_retry);
        replyButton = itemView.findViewById(R.id.message_reply);
        reportButton = itemView.findViewById(R.id.message_report);
        senderNameText = itemView.findViewById(R.id.textview_sender_name);
        smsNoticeText = itemView.findViewById(R.id.message_sms_notice);
        replyLayout = itemView.findViewById(R.id.message_reply_layout);
        context.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_2);
    }

    /**
     * Must run before every other setup step, because they read messageType, appController,
     * contact and thread. The context is cast to ApplicationController, so getContext must return
     * that application object or the cast throws ClassCastException. contact and thread can both
     * come back null.
     */
    @Override
    public void prepareMessage(ReengMessage message) {
        messageType = message.getMessageType();
        appController = (ApplicationController) getContext();
        contact = appController.getContactBusiness().getContact(
                message.getSender());
        thread = appController.getMessageBusiness().getThreadById(
                message.getThreadId());
    }

    public boolean isBubbleDefault() {
        return bubbleDefault;
    }

    /**
     * Binds one message. The order matters. The reply step sets bubbleDefault before the bubble
     * colour reads it. The date separator runs before setupDate, which may show it again for the
     * first new message. setupStatus runs before the retry step, which can override the time
     * visibility.
     */
    @Override
    protected void setBaseElements(Object object) {
        final ReengMessage message = (ReengMessage) object;

        prepareMessage(message);
        setupReplyLayout(message);
        setupContentClick(message);
        setupLongClick(message);
        checkMessageType(message);
        setupDateSeparator(message);
        setupSenderName(message);
        // Runs after setupSenderName. For a room member, loadAvatar recomputes senderName with the
        // same room-name lookup.
        setupAvatar(message);
        updateBubbleBackground(message);
        setupStatus(message);
        setupRetryButton(message);
        setupReportButton(message);
        setupReplyButton(message);
        // Notification rows only log here, according to whether they are the first new message.
        if (message.getMessageType() == MessageType.notification || message.getMessageType() == MessageType.notification_fake_mo) {
            if (isNewMessage()) {
                Logger.info(TAG, "notification new msg");
            } else {
                Logger.info(TAG, "notification not new msg");
            }
        }
        setupDate(message);

        // Each text size comes from MessageHelper for a fixed level. It is applied in raw pixels
        // (COMPLEX_UNIT_PX), so the helper's value is used without further scaling.
        float textLevelMessageBubble = MessageHelper.getTextSizeForLevel(appController, 4);
        dateSeparatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLevelMessageBubble);
        textLevelMessageBubble = MessageHelper.getTextSizeForLevel(appController, 1);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLevelMessageBubble);
        if (senderNameText != null) {
            textLevelMessageBubble = MessageHelper.getTextSizeForLevel(appController, 5);
            senderNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLevelMessageBubble);
        }
        if (smsNoticeText != null) {
            textLevelMessageBubble = MessageHelper.getTextSizeForLevel(appController, 2);
            smsNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLevelMessageBubble);
        }

        // The strip is drawn first. The click step then attaches handlers to the same views, for
        // thread types 0 and 1 only.
        setupReactions(message);
        setupReactionClick(message);
    }

    /**
     * The long-press handler on the bubble returns true even when no listener is set. The press is
     * therefore always consumed and never also fires the tap handler.
     */
    protected void setupLongClick(final ReengMessage message) {
        receivedBorder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onMessageIconClicked(message, view);
                }
                return true;
            }
        });
    }

    /**
     * Loads the received avatar from a source chosen by thread type. Type 2 uses the thread's own
     * avatar. Type 3 uses the room data. Type 1 uses the contact, or else the sender's number and
     * avatar URL. Other types use the contact, then stranger data, then the plain phone number.
     * Nothing happens when the thread is null.
     */
    protected void loadAvatar(final String senderNumber, final ReengMessage message) {
        int avatarSize = (int) context.getResources().getDimension(R.dimen.avatar_small_size);
        if (thread == null) {
            return;
        }
        if (threadType == 2) {
            appController.getImageLoader().displayThreadAvatar(receiverAvatar, avatarSize,
                    thread.getServerId(), null, false);
        } else if (threadType == 3) {
            // A room message with no sender number uses the avatar URL in the message. When that
            // is empty, it uses the group's avatar for the thread's server id.
            if (TextUtils.isEmpty(senderNumber)) {
                receiverAvatarText.setVisibility(View.GONE);
                String urlAva = !TextUtils.isEmpty(message.getSenderAvatar()) ?
                        message.getSenderAvatar() :
                        appController.getGroupBusiness().getAvatarUrl(thread.getServerId());
                appController.getImageLoader().displayAvatarUrl(receiverAvatar, urlAva, avatarSize);
            } else {
                // Room members load at the thumbnail dimension, not the small avatar size, and
                // receive the computed room name for the letter avatar.
                senderName = appController.getMessageBusiness().getFriendNameOfRoom(
                        message.getSender(), message.getSenderName(), thread.getThreadName());
                int thumbnailAvatar = (int) context.getResources().getDimension
                        (R.dimen.avatar_thumbnail_size);
                appController.getImageLoader().displayRoomMemberAvatar(receiverAvatar, receiverAvatarText,
                        message.getSender(),
                        senderName, contact, thumbnailAvatar, message.getSenderAvatar());
            }
        } else if (threadType == 1) {
            if (contact != null) {
                appController.getImageLoader().displayContactAvatar(receiverAvatar, receiverAvatarText,
                        contact, avatarSize);
            } else {
                appController.getImageLoader().displaySenderAvatar(receiverAvatar,
                        receiverAvatarText, senderNumber, message.getSenderAvatar(), avatarSize);
            }
        } else {
            if (contact != null) {
                appController.getImageLoader().displayContactAvatar(receiverAvatar, receiverAvatarText,
                        contact, avatarSize);
            } else if (thread.isStranger()) {
                appController.getImageLoader().displayStrangerAvatar(receiverAvatar, receiverAvatarText,
                        thread.getStrangerPhoneNumber(), message.getSender(),
                        message.getSender(), null, avatarSize);
            } else {
                appController.getImageLoader().displayPhoneNumberAvatar(receiverAvatar, receiverAvatarText,
                        senderNumber, avatarSize);
            }
        }
        // A new handler is installed on every call, so a reused row never keeps the previous
        // sender's click target. Tapping opens the sender only outside thread type 2 and only when
        // the sender number is non-empty. Otherwise the tap just writes a debug log.
        if (threadType != 2 && !TextUtils.isEmpty(senderNumber)) {
            receiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onLinkClicked(senderNumber, senderName);
                }
            });
        } else {
            receiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug(TAG, "khong lam gi");
                }
            });
        }
    }

    /**
     * Handlers read this field at tap time, so a listener set after binding still receives later
     * clicks.
     */
    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    // The thread adapter's names for the row's flags, its listener and its binding.

    public void setActionListener(MessageActionListener listener) {
        setListener(listener);
    }

    public void setSameTimeWithPrevious(boolean sameTime) {
        setCloseToPrevious(sameTime);
    }

    public void setShowMarginTop(boolean showMarginTop) {
        setShowHeader(showMarginTop);
    }

    public void setShowNewMessageLabel(boolean show) {
        setFirstNewMessage(show);
    }

    public boolean canMergeWithPrevious() {
        return canHideHeader();
    }

    /**
     * Whether this is the last received message only decides whether BaseMessageHolder shows the
     * status.
     */
    public void setLastReceivedMessage(boolean lastReceived) {
        setShowStatus(lastReceived);
    }

    public void setMessage(ReengMessage message) {
        bindMessage(message);
    }

    /**
     * Inflates the row. Each holder inflates its own layout under one of the names initHolder,
     * createView or inflateView, so the three lead to one another.
     */
    public void initHolder(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        // Forwards to createView, which forwards to inflateView, where each subclass does the real
        // inflation.
        createView(parent, convertView, position, inflater);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        inflateView(parent, convertView, position, inflater);
    }

    /**
     * Throws unless a subclass overrides it. The message carries the runtime class's simple name
     * so the failing holder can be identified.
     */
    public void inflateView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        throw new IllegalStateException(getClass().getSimpleName() + " has no row layout");
    }

    /**
     * For the first new message, shows the separator with that message's date together with the
     * unread bookmark. Otherwise it only hides the bookmark, leaving the separator as
     * setupDateSeparator set it.
     */
    protected void setupDate(ReengMessage message) {
        if (isNewMessage()) {
            separatorLayout.setVisibility(View.VISIBLE);
            String dateTime = TimeHelper.formatSeparatorTime(message.getTime(),
                    getContext().getResources());
            dateSeparatorText.setText(dateTime);
            unreadBookmarkLayout.setVisibility(View.VISIBLE);
        } else {
            unreadBookmarkLayout.setVisibility(View.GONE);
        }
    }

    public void setOnClickTag(TagMocha.OnClickTag onClickTag) {
        this.onClickTag = onClickTag;
    }

    /**
     * Shows the separator with the formatted message time only when the date differs from the
     * previous row, and hides it otherwise.
     */
    protected void setupDateSeparator(ReengMessage message) {
        if (isSameDateWithPrevious()) {
            separatorLayout.setVisibility(View.GONE);
        } else {
            separatorLayout.setVisibility(View.VISIBLE);
            String dateTime = TimeHelper.formatSeparatorTime(message.getTime(),
                    getContext().getResources());
            dateSeparatorText.setText(dateTime);
        }
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    /**
     * Delegates to the shared MessageImageLoader for the application, with the width and height
     * the caller requests for the image view.
     */
    protected void loadImage(ReengMessage message, RoundedImageView imgContent, int reqWidth, int reqHeight) {
        MessageImageLoader.getInstance(appController).loadMessageImage(imgContent, message,
                reqWidth, reqHeight);
    }

    public MessageActionListener getListener() {
        return listener;
    }

    public ThreadMessage getThread() {
        return thread;
    }

    public int getThreadType() {
        return threadType;
    }

    /**
     * Attaches the reaction taps, but only in thread types 0 and 1, even though setupReactions
     * also draws the strip in thread type 5. It returns quietly when the root view or the reaction
     * container is missing.
     */
    public void setupReactionClick(final ReengMessage message) {
        if (threadType != 1 && threadType != 0) {
            return;
        }
        if (rootView == null) {
            return;
        }
        final View vg = rootView.findViewById(R.id.layout_reaction_parent);
        if (vg == null) {
            return;
        }
        final View imgReaction = vg.findViewById(R.id.img_message_reaction);
        final View listReactionLayout = vg.findViewById(R.id.layout_list_reaction);
        if (listReactionLayout != null) {
            listReactionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMessageAvatarClicked(message, listReactionLayout);
                    }
                }
            });
        }

        if (imgReaction != null) {
            imgReaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A state of -1 means the user has not reacted, so the tap opens the
                        // reaction menu. Any other state routes the tap to the same listener call
                        // as the reaction list.
                        if (message.getStateMyReaction() == -1) {
                            listener.onMessageMenuOpened(message, imgReaction);
                        } else {
                            listener.onMessageAvatarClicked(message, imgReaction);
                        }
                    }
                }
            });
            // Long press passes the whole reaction container, not the icon, and consumes the
            // event.
            imgReaction.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onMessageViewClicked(vg, message);
                    }
                    return true;
                }
            });
        }
    }

    // add view reaction
    public void setupReactions(ReengMessage message) {
        if (rootView == null || message == null) {
            return;
        }
        View vg = rootView.findViewById(R.id.layout_reaction_parent);
        if (vg == null) {
            return;
        }

        if (threadType != 1 && threadType != 0 &&
                threadType != 5) {
            message.setReactionType(false);
            vg.setVisibility(View.GONE);
            return;
        }
        message.setReactionType(true);
        // can hien thi reaction khong
        ArrayList<Pair<Integer, Integer>> reactionList = getReactionList(message);
        // Orders reaction types by count, highest first, with ties broken by the lower type index.
        // For example, the counts [0,3,0,1,3] become the pairs (1,3), (3,1) and (4,3), which are
        // sorted to (1,3), (4,3), (3,1).
        if (reactionList != null && !reactionList.isEmpty()) {
            //sort giam dan
            Collections.sort(reactionList, new Comparator<Pair<Integer, Integer>>() {
                @Override
                public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                    if (o1 != null && o2 != null) {
                        if (o1.second == o2.second) {
                            return o1.first - o2.first;
                        } else {
                            return o2.second - o1.second;
                        }
                    }
                    return 0;
                }
            });
        }
        boolean hasReaction = reactionList != null && !reactionList.isEmpty();
        boolean canShowReaction = hasReaction;
        // isShowReaction makes the strip visible even when the message has no reactions. In that
        // case only the plain reaction icon shows and the list stays hidden.
        if (isShowReaction()) {
            canShowReaction = true;
        }
        vg.setVisibility(canShowReaction ? View.VISIBLE : View.GONE);
        if (!canShowReaction) {
            return;
        }

        final LinearLayout listReactionLayout = (LinearLayout) vg.findViewById(R.id.layout_list_reaction);
        ImageView imgReaction = (ImageView) vg.findViewById(R.id.img_message_reaction);
        View imgReactionLayout = vg.findViewById(R.id.layout_img_reaction);
        if (imgReactionLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgReactionLayout.setElevation(appController.getResources().getDimension(R.dimen.margin_more_content_1));
        }

        if (hasReaction) {
            if (imgReaction != null) {// set icon reaction cho minh
                // The user's own reaction replaces the generic icon with that reaction's icon.
                if (message.getStateMyReaction() != -1) {
                    Glide.with(appController).load(getReactionIcon(message.getStateMyReaction())).into(
                            imgReaction);
                } else {
                    Glide.with(appController).load(R.drawable.ic_reaction).into(imgReaction);
                }
            }

            if (listReactionLayout != null) {// set list icon reaction
                listReactionLayout.setVisibility(View.VISIBLE);
                ImageView imgReaction1 = (ImageView) vg.findViewById(R.id.img_reaction_1);
                ImageView imgReaction2 = (ImageView) vg.findViewById(R.id.img_reaction_2);
                ImageView imgReaction3 = (ImageView) vg.findViewById(R.id.img_reaction_3);
                TextView tvReactNumber = (TextView) vg.findViewById(R.id.tv_reaction_number);

                // If any of the three icon slots or the count view is missing, the list is hidden
                // and the method returns.
                if (imgReaction1 == null || imgReaction2 == null || imgReaction3 == null ||
                        tvReactNumber == null) {
                    listReactionLayout.setVisibility(View.GONE);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listReactionLayout.setElevation(
                            appController.getResources().getDimension(R.dimen.margin_more_content_1));
                }
                // Icons fill the slots from the highest-numbered visible slot downward, so the
                // most frequent reaction sits in the last slot. With two types, the first goes to
                // slot 2 and the second to slot 1. Beyond three types, only the top three get
                // icons, but the count still includes every type.
                int numberReactionTypes = reactionList.size();
                if (numberReactionTypes == 1) {
                    imgReaction2.setVisibility(View.GONE);
                    imgReaction3.setVisibility(View.GONE);
                    imgReaction1.setVisibility(View.VISIBLE);
                    imgReaction1.setImageResource(getReactionIcon(reactionList.get(0).first));
                } else if (numberReactionTypes == 2) {
                    imgReaction3.setVisibility(View.GONE);
                    imgReaction1.setVisibility(View.VISIBLE);
                    imgReaction2.setVisibility(View.VISIBLE);
                    imgReaction2.setImageResource(getReactionIcon(reactionList.get(0).first));
                    imgReaction1.setImageResource(getReactionIcon(reactionList.get(1).first));
                } else if (numberReactionTypes >= 3) {
                    imgReaction1.setVisibility(View.VISIBLE);
                    imgReaction2.setVisibility(View.VISIBLE);
                    imgReaction3.setVisibility(View.VISIBLE);
                    imgReaction3.setImageResource(getReactionIcon(reactionList.get(0).first));
                    imgReaction2.setImageResource(getReactionIcon(reactionList.get(1).first));
                    imgReaction1.setImageResource(getReactionIcon(reactionList.get(2).first));
                }

                tvReactNumber.setVisibility(View.VISIBLE);
                // Shows the total of all counts after a leading space. Counts of 3, 3 and 1
                // display as " 7".
                tvReactNumber.setText(" " + sumReactions(reactionList));
            }
        } else {
            if (imgReaction != null) {
                Glide.with(appController).load(R.drawable.ic_reaction).into(imgReaction);
            }

            if (listReactionLayout != null) {
                listReactionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a reaction type index to its icon. Indexes 1 to 5 have their own icons, and index 0 or
     * any unknown value falls back to the like icon.
     */
    private int getReactionIcon(int reactionType) {
        int iconRes = R.drawable.ic_reaction_like;
        switch (reactionType) {
            case 1:
                iconRes = R.drawable.ic_reaction_love;
                break;

            case 2:
                iconRes = R.drawable.ic_reaction_smile;
                break;

            case 3:
                iconRes = R.drawable.ic_reaction_surprise;
                break;

            case 4:
                iconRes = R.drawable.ic_reaction_sad;
                break;

            case 5:
                iconRes = R.drawable.ic_reaction_huh;
                break;
        }
        return iconRes;
    }

    /**
     * Each position in the message's reaction list is a reaction type, and its value is that
     * type's count. Only positive counts become (type, count) pairs. A null or empty source
     * returns null, and a source whose counts are all zero or less returns an empty list. The
     * caller treats both results as no reactions.
     */
    private ArrayList<Pair<Integer, Integer>> getReactionList(ReengMessage reengMessage) {
        if (reengMessage == null) {
            return null;
        }
        ArrayList<Integer> listRealAll = reengMessage.getListReaction();
        ArrayList<Pair<Integer, Integer>> list = null;
        if (listRealAll != null && !listRealAll.isEmpty()) {
            list = new ArrayList<>();
            for (int j = 0; j < listRealAll.size(); j++) {
                if (listRealAll.get(j) > 0) {
                    list.add(new Pair<>(j, listRealAll.get(j)));
                }
            }
        }
        return list;
    }

    /**
     * Adds up the counts in the pairs, returning 0 for a null or empty list.
     */
    private int sumReactions(ArrayList<Pair<Integer, Integer>> reactionList) {
        if (reactionList == null || reactionList.isEmpty()) {
            return 0;
        }
        int number = 0;
        for (int j = 0; j < reactionList.size(); j++) {
            number += reactionList.get(j).second;
        }
        return number;
    }
}
