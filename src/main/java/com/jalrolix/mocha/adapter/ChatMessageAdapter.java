/*
 * Turns a list of chat messages into list rows. getItemViewType maps each message's type to a
 * row-type number, and getView builds or recycles the holder class for that number. It then sets
 * the holder's display flags from the neighbouring messages and binds the message. The message
 * list is the caller's own object, held by reference, so addMessage changes it in place. The time,
 * avatar and unread marker depend on the previous message and the status on the next one, so list
 * order decides what each row shows.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.core.base.data.constant.MessageConstants;
import app.chat.TextIndexListener;
import app.chat.MessageActionListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.holder.message.MessageRowHolder;
import com.jalrolix.mocha.holder.message.ReceivedTextHolder;
import com.jalrolix.mocha.holder.message.ReceivedVoicemailHolder;
import com.jalrolix.mocha.holder.message.ImageReceivedHolder;
import com.jalrolix.mocha.holder.message.ShareContactHolder;
import com.jalrolix.mocha.holder.message.ShareVideoHolder;
import com.jalrolix.mocha.holder.message.ReceivedVoiceStickerHolder;
import com.jalrolix.mocha.holder.message.NotificationMessageHolder;
import com.jalrolix.mocha.holder.message.InviteMusicReceivedHolder2;
import com.jalrolix.mocha.holder.message.MusicShareHolder;
import com.jalrolix.mocha.holder.message.ShareLocationHolder;
import com.jalrolix.mocha.holder.message.GreetingStickerReceivedHolder;
import com.jalrolix.mocha.holder.message.SearchRankHolder;
import com.jalrolix.mocha.holder.message.InviteMusicReceivedHolder;
import com.jalrolix.mocha.holder.message.ReceivedDeepLinkHolder;
import com.jalrolix.mocha.holder.message.ReceivedFileFullHolder;
import com.jalrolix.mocha.holder.message.CallReceivedHolder;
import com.jalrolix.mocha.holder.message.BankPlusReceivedHolder;
import com.jalrolix.mocha.holder.message.ReceivedFileHolder;
import com.jalrolix.mocha.holder.message.ReceivedTransferMoneyHolder;

import java.util.ArrayList;

/**
 * Adapter for chat messages
 */
public class ChatMessageAdapter extends BaseAdapter {
    private final static String TAG = ChatMessageAdapter.class.getSimpleName();
    /**
     * The same list object that the constructor or setMessages received; rows are read from it by
     * position.
     */
    private ArrayList<ReengMessage> messages;
    private LayoutInflater inflater;
    private ApplicationController application;
    private TextIndexListener messageHolderCallback;
    /**
     * Passed to several holder constructors, and set on every holder through setListener in
     * getView.
     */
    private MessageActionListener listener;

    /**
     * The inflater is made once from the application context and shared by every holder this
     * adapter inflates.
     */
    public ChatMessageAdapter(ApplicationController app, ArrayList<ReengMessage> messages, MessageActionListener listener) {
        this.application = app;
        this.messages = messages;
        this.listener = listener;
        inflater = LayoutInflater.from(application);
    }

    /**
     * Appends a message unless one with the same id is already present. The check is a linear scan
     * over the whole list, so each call costs time in proportion to the list size. Only an actual
     * append refreshes the list; a duplicate just logs.
     */
    public void addMessage(ReengMessage currentReengMessage) {
        Logger.info(TAG, "So phan tu " + messages.size());
        boolean has = false;
        for (ReengMessage message : messages) {
            if (message.getId() == currentReengMessage.getId()) {
                has = true;
                break;
            }
        }
        if (!has) {
            messages.add(currentReengMessage);
            notifyDataSetChanged();
        } else {
            Logger.debug(TAG, "currentReengMessage has in message");
        }
    }

    @Override
    public ReengMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the list view keeps its
     * old rows until a refresh is triggered elsewhere.
     */
    public void setMessages(ArrayList<ReengMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * BaseAdapter needs every value from getItemViewType to lie between 0 and this count minus
     * one. The largest value returned here is 38, so any new row type needs a number below 43.
     */
    @Override
    public int getViewTypeCount() {
        return 43;
    }

    /**
     * Maps the message type to a row-type number through an if-chain where the first matching
     * branch wins. Several types share a number and so share a holder: watch_video uses the text
     * row 1, gift uses the voice-sticker row 11, and types matched by no branch fall back to the
     * notification row 12.
     */
    @Override
    public int getItemViewType(int position) {
        ReengMessage message = getItem(position);
        MessageConstants.MessageType messageType = message.getMessageType();
        if (messageType == MessageConstants.MessageType.text) {
            return 1;
        } else if (messageType == MessageConstants.MessageType.voicemail) {
            return 3;
        } else if (messageType == MessageConstants.MessageType.file) {
            return 38;
        } else if (messageType == MessageConstants.MessageType.image) {
            return 5;
        } else if (messageType == MessageConstants.MessageType.shareContact) {
            return 7;
        } else if (messageType == MessageConstants.MessageType.shareVideo) {
            return 9;
        } else if (messageType == MessageConstants.MessageType.voiceSticker) {
            return 11;
        } else if (messageType == MessageConstants.MessageType.inviteShareMusic) {
            // An inviteShareMusic message is drawn as a notification row when its size is 0 and as
            // the music-invite row otherwise. For example, size 0 gives 12 and size 3 gives 15.
            if (message.getSize() == 0) {
                return 12;
            }
            return 15;
        } else if (messageType == MessageConstants.MessageType.actionShareMusic) {
            return 17;
        } else if (messageType == MessageConstants.MessageType.notification
                || messageType == MessageConstants.MessageType.notification_fake_mo
                || messageType == MessageConstants.MessageType.poll_action) {
            return 12;
        } else if (messageType == MessageConstants.MessageType.voiceSticker) {
            return 11;
        } else if (messageType == MessageConstants.MessageType.greeting_voicesticker) {
            return 20;
        } else if (messageType == MessageConstants.MessageType.shareLocation) {
            return 18;
        } else if (messageType == MessageConstants.MessageType.transfer_umoney) {
            return 24;
        } else if (messageType == MessageConstants.MessageType.event_follow_room || messageType == MessageConstants.MessageType.fake_mo || messageType == MessageConstants.MessageType.poll_create) {
            return 25;
        } else if (messageType == MessageConstants.MessageType.restore) {
            // Restore messages use ReceivedTextHolder like row 1 but under their own number, so
            // the list never hands a recycled text row to a restore message, or the reverse.
            return 22;
        } else if (messageType == MessageConstants.MessageType.crbt_gift) {
            return 27;
        } else if (messageType == MessageConstants.MessageType.deep_link || messageType == MessageConstants.MessageType.luckywheel_help) {
            return 28;
        } else if (messageType == MessageConstants.MessageType.gift) {
            return 11;
        } else if (messageType == MessageConstants.MessageType.image_link) {
            return 29;
        } else if (messageType == MessageConstants.MessageType.call || messageType == MessageConstants.MessageType.talk_stranger) {
            return 32;
        } else if (messageType == MessageConstants.MessageType.watch_video) {
            return 1;
        } else if (messageType == MessageConstants.MessageType.bank_plus) {
            return 36;
        }
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReengMessage message = getItem(position);
        MessageRowHolder holder;
        int typeView = getItemViewType(position);
        // A non-null convertView comes from the list's recycled rows of this same view type. The
        // cast of its tag to the case's holder class therefore relies on each type number being
        // paired with one holder class in this switch.
        switch (typeView) {
            case 1:
                if (convertView == null) {
                    // The text row passes true as a last argument; the restore row at 22 builds
                    // the same holder class without it.
                    ReceivedTextHolder rtHolder = new ReceivedTextHolder(application, messageHolderCallback, true);
                    holder = rtHolder;
                    rtHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedTextHolder) convertView.getTag();
                }
                break;
            case 3:
                if (convertView == null) {
                    ReceivedVoicemailHolder vmHolder = new ReceivedVoicemailHolder(application, true);
                    holder = vmHolder;
                    vmHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedVoicemailHolder) convertView.getTag();
                }
                break;
            case 5:
                if (convertView == null) {
                    ImageReceivedHolder imageHolder = new ImageReceivedHolder(application, messageHolderCallback, true);
                    holder = imageHolder;
                    // Holders differ in their setup call: createView here, inflateView for text,
                    // voicemail, voice-sticker and money rows, and initHolder for deep-link and
                    // file rows. Each is the holder's own first-time view setup.
                    imageHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ImageReceivedHolder) convertView.getTag();
                }
                break;
            case 7:
                if (convertView == null) {
                    ShareContactHolder shareHolder = new ShareContactHolder(application, true);
                    holder = shareHolder;
                    shareHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ShareContactHolder) convertView.getTag();
                }
                break;
            case 9:
                if (convertView == null) {// shareVideo
                    ShareVideoHolder shareVideoHolder = new ShareVideoHolder(application, true);
                    holder = shareVideoHolder;
                    shareVideoHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ShareVideoHolder) convertView.getTag();
                }
                break;
            case 11:
                if (convertView == null) {
                    ReceivedVoiceStickerHolder vsHolder = new ReceivedVoiceStickerHolder(application, true);
                    holder = vsHolder;
                    vsHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedVoiceStickerHolder) convertView.getTag();
                }
                break;
            case 12:// notification
                if (convertView == null) {
                    NotificationMessageHolder notifyHolder = new NotificationMessageHolder(application, messageHolderCallback);
                    holder = notifyHolder;
                    notifyHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (NotificationMessageHolder) convertView.getTag();
                }
                break;
            case 15:
                if (convertView == null) {
                    InviteMusicReceivedHolder2 shareMusicHolder = new InviteMusicReceivedHolder2(application, listener, true);
                    holder = shareMusicHolder;
                    shareMusicHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (InviteMusicReceivedHolder2) convertView.getTag();
                }
                break;
            case 17:
                if (convertView == null) {
                    MusicShareHolder actMusicShareHolder = new MusicShareHolder(application, listener, true);
                    holder = actMusicShareHolder;
                    actMusicShareHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (MusicShareHolder) convertView.getTag();
                }
                break;
            case 18:
                if (convertView == null) {
                    ShareLocationHolder actShareLocationHolder = new ShareLocationHolder(application, listener, true);
                    holder = actShareLocationHolder;
                    actShareLocationHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (ShareLocationHolder) convertView.getTag();
                }
                break;
            case 20:
                if (convertView == null) {
                    GreetingStickerReceivedHolder greetHolder = new GreetingStickerReceivedHolder(application, listener, true);
                    holder = greetHolder;
                    greetHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (GreetingStickerReceivedHolder) convertView.getTag();
                }
                break;
            case 22:
                if (convertView == null) {
                    ReceivedTextHolder rtHolder = new ReceivedTextHolder(application, messageHolderCallback);
                    holder = rtHolder;
                    rtHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedTextHolder) convertView.getTag();
                }
                break;
            case 24:
                if (convertView == null) {
                    ReceivedTransferMoneyHolder moneyHolder = new ReceivedTransferMoneyHolder(application, messageHolderCallback, true);
                    holder = moneyHolder;
                    moneyHolder.inflateView(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedTransferMoneyHolder) convertView.getTag();
                }
                break;
            case 25:
                if (convertView == null) {
                    SearchRankHolder searchRankHolder = new SearchRankHolder(application, listener, true);
                    holder = searchRankHolder;
                    searchRankHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (SearchRankHolder) convertView.getTag();
                }
                break;
            case 27:
                if (convertView == null) {
                    InviteMusicReceivedHolder inviteMusicHolder = new InviteMusicReceivedHolder(application, listener, true);
                    holder = inviteMusicHolder;
                    inviteMusicHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (InviteMusicReceivedHolder) convertView.getTag();
                }
                break;
            case 28:
                if (convertView == null) {
                    ReceivedDeepLinkHolder deepLinkHolder = new ReceivedDeepLinkHolder(application, listener, true);
                    holder = deepLinkHolder;
                    deepLinkHolder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedDeepLinkHolder) convertView.getTag();
                }
                break;
            case 29:
                if (convertView == null) {
                    ReceivedFileFullHolder receivedFileFullHolder = new ReceivedFileFullHolder(application, true);
                    holder = receivedFileFullHolder;
                    receivedFileFullHolder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedFileFullHolder) convertView.getTag();
                }
                break;
            case 32:
                if (convertView == null) {
                    CallReceivedHolder callHolder = new CallReceivedHolder(application, true);
                    holder = callHolder;
                    callHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (CallReceivedHolder) convertView.getTag();
                }
                break;
            case 36:
                if (convertView == null) {
                    BankPlusReceivedHolder bankPlusReceivedHolder = new BankPlusReceivedHolder(application, true);
                    holder = bankPlusReceivedHolder;
                    bankPlusReceivedHolder.createView(parent, convertView, position, inflater);
                } else {
                    holder = (BankPlusReceivedHolder) convertView.getTag();
                }
                break;
            case 38:
                if (convertView == null) {
                    ReceivedFileHolder receivedFileHolder = new ReceivedFileHolder(application, messageHolderCallback, true);
                    holder = receivedFileHolder;
                    receivedFileHolder.initHolder(parent, convertView, position, inflater);
                } else {
                    holder = (ReceivedFileHolder) convertView.getTag();
                }
                break;
            // Every number getItemViewType returns has a case above. A new return value without a
            // matching case ends here and throws with the type number as its message.
            default:
                throw new IllegalArgumentException("" + typeView);
        }
        // Set on every call, so a recycled holder also carries the current listener.
        holder.setListener(listener);
        // The first row has no predecessor. Its time is hidden and its avatar is shown. The unread
        // marker is hidden.
        if (position <= 0) {
            holder.setShowTime(false);
            holder.setShowAvatar(true);
            holder.setShowUnreadBookmark(false);
        } else {
            ReengMessage prevMessage = messages.get(position - 1);
            // Time shows when the gap to the previous message is strictly under 30 minutes
            // (1,800,000 ms) either way. Times 600,000 ms apart show it; 2,700,000 ms apart (45
            // minutes) hide it, and exactly 1,800,000 ms apart also hides it.
            if ((message.getTime() - prevMessage.getTime()) > -30 * 60 * 1000 && (message.getTime() - prevMessage.getTime()) < 30 * 60 * 1000) {
                holder.setShowTime(true);
            } else {
                holder.setShowTime(false);
            }
            // A message that directly follows a notification always shows its avatar. Otherwise, a
            // message from the same sender as the previous one hides the avatar. getSender() must
            // be non-null here.
            if (prevMessage.getMessageType() == MessageConstants.MessageType.notification && message.getMessageType() != MessageConstants.MessageType.notification) {
                holder.setShowAvatar(true);
            } else if (message.getSender().equals(prevMessage.getSender())) {
                holder.setShowAvatar(false);
            } else {
                holder.setShowAvatar(true);
            }

            // The unread marker appears only where the previous message is not new and this one
            // is, which is the start of a run of new messages. A run that starts at row 0 shows no
            // marker, because the first row always hides it.
            if (!prevMessage.isNewMessage() && message.isNewMessage()) {
                holder.setShowUnreadBookmark(true);
            } else {
                holder.setShowUnreadBookmark(false);
            }
        }
        // Status shows on the last row and on any row whose next message comes from a different
        // sender, so a run from one sender shows it only on its final message. getSender() must be
        // non-null here as well.
        if (position == messages.size() - 1) {
            holder.setShowStatus(true);
        } else {
            ReengMessage nextMessage = messages.get(position + 1);
            if (message.getSender().equals(nextMessage.getSender())) {
                holder.setShowStatus(false);
            } else {
                holder.setShowStatus(true);
            }
        }
        // bind is called last, after the listener and every flag have been set on the holder.
        holder.bind(message);
        return holder.getView();
    }
}
