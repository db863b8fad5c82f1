/*
 * Renders a chat thread's messages in a list view, reducing every message type to one of eight row
 * kinds: sent or received text, sent or received image, outgoing or incoming call, deep link, and
 * a notify row for everything else. getView builds or reuses the holder for that kind, sets the
 * thread type, listener and time flag, then works out from the neighbouring messages whether the
 * row sits close to the previous one, shows a header, starts the new messages or ends a sender's
 * run, and only then binds the message. After binding it hides the reply, retry and reaction views
 * and colours the received bubble, using the search-result colour for the row at
 * highlightPosition.
 */
package com.jalrolix.mocha.adapter.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseThreadAdapter;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.holder.message.CallMessageHolder;
import com.jalrolix.mocha.holder.message.CallReceivedHolder;
import com.jalrolix.mocha.holder.message.ImageReceivedHolder;
import com.jalrolix.mocha.holder.message.ImageSendHolder;
import com.jalrolix.mocha.holder.message.MessageNotifyHolder;
import com.jalrolix.mocha.holder.message.MessageRowHolder;
import com.jalrolix.mocha.holder.message.ReceivedDeepLinkHolder;
import com.jalrolix.mocha.holder.message.ReceivedTextHolder;
import com.jalrolix.mocha.holder.message.TextSendHolder;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;
import com.vtg.app.mynatcom.R;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

public class ThreadDetailAdapter extends BaseThreadAdapter {
    public static final String TAG = ThreadDetailAdapter.class.getSimpleName();

    /**
     * -1 highlights nothing; the row whose position equals this value gets the search-result
     * bubble colour in getView.
     */
    private int highlightPosition = -1;
    private final BaseSlidingFragmentActivity activity;
    private final LayoutInflater layoutInflater;
    private final MessageActionListener messageActionListener;

    public ThreadDetailAdapter(BaseSlidingFragmentActivity activity, int threadType, TextIndexListener onTextIndexListener, MessageActionListener messageActionListener, TagMocha.OnClickTag onClickTag, int position){
        super(activity, threadType, onTextIndexListener, messageActionListener, onClickTag);
        this.activity = activity;
        // inflater is not declared here, so it comes from BaseThreadAdapter and is set by the
        // super constructor, which has already run at this point.
        this.layoutInflater = inflater;
        this.messageActionListener = messageActionListener;
        highlightPosition = position;
    }

    /**
     * True for every type except text, image, call, talk_stranger and update_app; getView uses it
     * to force a header after such a message.
     */
    public static boolean isSpecialMessageType(MessageConstants.MessageType messageType) {
        return messageType != MessageConstants.MessageType.text &&
                messageType != MessageConstants.MessageType.image &&
                messageType != MessageConstants.MessageType.call &&
                messageType != MessageConstants.MessageType.talk_stranger &&
                messageType != MessageConstants.MessageType.update_app;
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    /**
     * Row kinds returned by getItemViewType; every value returned there needs a matching case in
     * getView, or getView throws.
     */
    static final int MESSAGE_TYPE_TEXT_SEND = 0;
    static final int MESSAGE_TYPE_TEXT_RECEIVED = 1;
    static final int MESSAGE_TYPE_IMAGE_SEND = 4;
    static final int MESSAGE_TYPE_IMAGE_RECEIVED = 5;
    static final int MESSAGE_TYPE_NOTIFY = 12;
    static final int MESSAGE_TYPE_DEEPLINK = 28;
    static final int MESSAGE_TYPE_OUTGOING_CALL = 31;
    static final int MESSAGE_TYPE_INCOMING_CALL = 32;

    @Override
    public int getItemViewType(int position) {
        // Text and image rows split by direction, call and talk_stranger become outgoing or
        // incoming call rows, deep_link and update_app become deep-link rows, and every other
        // type, listed or not, becomes a notify row.
        ReengMessage entry = (ReengMessage) getItem(position);
        MessageConstants.MessageType type = entry.getMessageType();
        MessageConstants.MessageDirection direction = entry.getDirection();
        if (type == MessageConstants.MessageType.text) {
            if (direction == MessageConstants.MessageDirection.send) {
                return MESSAGE_TYPE_TEXT_SEND;
            } else {
                return MESSAGE_TYPE_TEXT_RECEIVED;
            }
        } else if (type == MessageConstants.MessageType.file) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.image) {
            if (direction == MessageConstants.MessageDirection.send) {
                return MESSAGE_TYPE_IMAGE_SEND;
            } else {
                return MESSAGE_TYPE_IMAGE_RECEIVED;
            }
        } else if (type == MessageConstants.MessageType.voicemail) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.shareContact) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.shareVideo) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.voiceSticker) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.notification ||
                type == MessageConstants.MessageType.notification_fake_mo ||
                type == MessageConstants.MessageType.poll_action) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.inviteShareMusic) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.actionShareMusic) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.suggestShareMusic) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.greeting_voicesticker) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.shareLocation) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.restore) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.transfer_umoney) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.event_follow_room ||
                type == MessageConstants.MessageType.fake_mo || type == MessageConstants.MessageType.poll_create) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.crbt_gift) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.deep_link) {
            return MESSAGE_TYPE_DEEPLINK;
        } else if (type == MessageConstants.MessageType.gift) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.image_link) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.advertise) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.call || type == MessageConstants.MessageType.talk_stranger) {
            if (direction == MessageConstants.MessageDirection.send) {
                return MESSAGE_TYPE_OUTGOING_CALL;
            } else {
                return MESSAGE_TYPE_INCOMING_CALL;
            }
        } else if (type == MessageConstants.MessageType.watch_video) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.bank_plus) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.lixi) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.message_banner) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.pin_message) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.suggest_voice_sticker) {
            return MESSAGE_TYPE_NOTIFY;
        } else if (type == MessageConstants.MessageType.update_app) {
            return MESSAGE_TYPE_DEEPLINK;
        }
        return MESSAGE_TYPE_NOTIFY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Start time for the timing line logged after the bind.
        long starttime = System.currentTimeMillis();
        int type = getItemViewType(position);
        MessageRowHolder messageRowHolder;
        ReengMessage message = messages.get(position);

        switch (type) {
            case MESSAGE_TYPE_TEXT_SEND:
                // A new holder is built only when there is no view to reuse; otherwise the
                // recycled view's tag is cast to this kind's holder class.
                if (convertView == null) {
                    TextSendHolder textSendHolder = new TextSendHolder(application, textIndexListener);
                    messageRowHolder = textSendHolder;
                    textSendHolder.createView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (TextSendHolder) convertView.getTag();
                }
                // Only the two text kinds get the tag click handler.
                messageRowHolder.setOnClickTag(onClickTag);
                break;
            case MESSAGE_TYPE_TEXT_RECEIVED:
                if (convertView == null) {
                    ReceivedTextHolder receivedTextHolder = new ReceivedTextHolder(application, textIndexListener);
                    messageRowHolder = receivedTextHolder;
                    // Received text builds its view with inflateView, while most other kinds use
                    // createView and the deep-link kind uses initHolder.
                    receivedTextHolder.inflateView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (ReceivedTextHolder) convertView.getTag();
                }
                messageRowHolder.setOnClickTag(onClickTag);
                break;
            case MESSAGE_TYPE_IMAGE_SEND:
                if (convertView == null) {
                    ImageSendHolder imageSendHolder = new ImageSendHolder(application, textIndexListener);
                    messageRowHolder = imageSendHolder;
                    imageSendHolder.createView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (ImageSendHolder) convertView.getTag();
                }
                break;
            case MESSAGE_TYPE_IMAGE_RECEIVED:
                if (convertView == null) {
                    // The received image holder is the only one given the threadMessage.
                    ImageReceivedHolder imageReceivedHolder = new ImageReceivedHolder(application, textIndexListener, threadMessage);
                    messageRowHolder = imageReceivedHolder;
                    imageReceivedHolder.createView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (ImageReceivedHolder) convertView.getTag();
                }
                break;
            case MESSAGE_TYPE_NOTIFY://tin thong bao
                if (convertView == null) {
                    MessageNotifyHolder notifyHolder = new MessageNotifyHolder(application, textIndexListener);
                    messageRowHolder = notifyHolder;
                    notifyHolder.createView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (MessageNotifyHolder) convertView.getTag();
                }
                break;
            case MESSAGE_TYPE_INCOMING_CALL:
                if (convertView == null) {
                    CallReceivedHolder callRowHolder = new CallReceivedHolder(activity);
                    messageRowHolder = callRowHolder;
                    // Incoming call rows are built with call-back hidden, and outgoing rows are
                    // constructed with true; these flags are set only when a holder is first
                    // built.
                    callRowHolder.setHideCallBack(true);
                    callRowHolder.createView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (CallReceivedHolder) convertView.getTag();
                }
                break;
            case MESSAGE_TYPE_OUTGOING_CALL:
                if (convertView == null) {
                    CallMessageHolder callRowHolder = new CallMessageHolder(activity, true);
                    messageRowHolder = callRowHolder;
                    callRowHolder.createView(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (CallMessageHolder) convertView.getTag();
                }
                break;
            case MESSAGE_TYPE_DEEPLINK:
                if (convertView == null) {
                    ReceivedDeepLinkHolder messageRowHolder1 = new ReceivedDeepLinkHolder(application, messageActionListener, textIndexListener);
                    messageRowHolder = messageRowHolder1;
                    // Deep-link rows have their buttons hidden, and this too is set only when the
                    // holder is first built.
                    messageRowHolder1.setButtonsHidden(true);
                    messageRowHolder1.initHolder(parent, convertView, position, layoutInflater);
                } else {
                    messageRowHolder = (ReceivedDeepLinkHolder) convertView.getTag();
                }
                break;
            default:
                // Reached only if getItemViewType returns a value with no case above.
                throw new IllegalArgumentException("" + type);
        }

        // These apply to both new and reused holders, so they are set on every call.
        messageRowHolder.setThreadType(threadType);
        messageRowHolder.setListener(messageActionListener);

        messageRowHolder.setShowTime(showTime);
        //xet message interval
        if (position <= 0) {//position dau
            // The first row always shows its header, is never close to a previous message, and is
            // marked first-new exactly when it is itself new.
            messageRowHolder.setCloseToPrevious(false);
            messageRowHolder.setShowHeader(true);
            if (message.isNewMessage()) {
                messageRowHolder.setFirstNewMessage(true);
            } else {
                messageRowHolder.setFirstNewMessage(false);
            }
        } else {
            ReengMessage pre = messages.get(position - 1);
            // Rows less than 30 minutes apart (1800000 ms) either way count as close; 10:00 and
            // 10:20 give 1200000 ms, so the row is close. The lower bound also lets an earlier
            // time on the current row count.
            long intervalTime = message.getTime() - pre.getTime();
            // within half an hour of the previous message
            if (intervalTime > -1800000L
                    && intervalTime < 1800000L) {
                messageRowHolder.setCloseToPrevious(true);
            } else {
                messageRowHolder.setCloseToPrevious(false);
            }
            boolean showHeader = true;
            // A normal message after a special one always shows its header; otherwise the header
            // is hidden only for the same sender when the holder allows it. getSender() must not
            // return null here, because equals is called on it.
            if (isSpecialMessageType(pre.getMessageType()) && !isSpecialMessageType(message.getMessageType())) {
                showHeader = true;
            } else if (message.getSender().equals(pre.getSender()) && messageRowHolder.canHideHeader()) {
                // With an empty sender id, the sender names decide: names A and B keep the header,
                // matching names or a null name hide it.
                if (TextUtils.isEmpty(message.getSender())) {/*kiem tra xem tin truoc co phai cung ng tu nguoi khac hay ko*/
                    if (message.getSenderName() != null && !message.getSenderName().equals(pre.getSenderName())) {
                        showHeader = true;
                    } else {
                        showHeader = false;
                    }
                } else {
                    showHeader = false;
                }
            } else {
                showHeader = true;
            }
            messageRowHolder.setShowHeader(showHeader);
            // Only the first new message after an older one gets the marker, so a run of new
            // messages shows it once.
            if (!pre.isNewMessage() && message.isNewMessage()) {
                messageRowHolder.setFirstNewMessage(true);
            } else {
                messageRowHolder.setFirstNewMessage(false);
            }
        }

        // The last row always ends a run; any other row ends one when the next message has a
        // different sender, which must also be non-null.
        if (position == messages.size() - 1) {
            messageRowHolder.setLastOfSender(true);
        } else {
            if (message.getSender().equals(messages.get(position + 1).getSender())) {
                messageRowHolder.setLastOfSender(false);
            } else {
                messageRowHolder.setLastOfSender(true);
            }
        }

        // Called only after every flag above has been set on the holder.
        messageRowHolder.bindMessage(message);
        Logger.log(TAG, "[perform] - threadDetailAdapter getView (type: "+type+") take: " + (System.currentTimeMillis() - starttime));

        // Reply, retry and reactions are hidden on every row after binding, whatever the message
        // type.
        View msgView = messageRowHolder.getConvertView();
        if (msgView != null) {
            View messageReply = msgView.findViewById(R.id.message_reply);
            View messageRetry = msgView.findViewById(R.id.message_retry);
            if (messageReply != null) {
                messageReply.setVisibility(View.GONE);
            }
            if (messageRetry != null) {
                messageRetry.setVisibility(View.GONE);
            }

            View viewBorder = msgView.findViewById(R.id.message_received_border_bgr);
            if (viewBorder != null) {
                if (viewBorder instanceof RoundRelativeLayout) {
                    ((RoundRelativeLayout) viewBorder).setBgColor(activity.getResources().getColor(position != highlightPosition ? R.color.bg_color_bubble_received : R.color.bg_search_message_result));
                } else if (viewBorder instanceof RoundLinearLayout) {
                    ((RoundLinearLayout) viewBorder).setBgColor(activity.getResources().getColor(position != highlightPosition ? R.color.bg_color_bubble_received : R.color.bg_search_message_result));
                }
            }

            View vgReactions = msgView.findViewById(R.id.layout_reaction_parent);
            if (vgReactions != null) {
                vgReactions.setVisibility(View.GONE);
            }
        }

        return msgView;
    }

}
