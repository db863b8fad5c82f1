/*
 * Backs a chat thread's ListView. Each ReengMessage in the attached list is mapped by message type
 * and direction to one of 43 view codes, and getView builds or reuses the MessageRowHolder that
 * matches that code. Before binding, getView compares each message with its neighbours to set
 * display flags: time grouping, top margin, the new-message label, avatar visibility, and whether
 * the row is the newest message from someone else. That newest-received position is cached in
 * lastReceivedIndex and is recomputed only in notifyDataSetChanged, so a new list given to
 * setItems must be followed by a notify. Working out a poll row's view code also records the
 * highest message id per poll in the attached ThreadMessage.
 */
package com.jalrolix.mocha.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.core.base.data.constant.MessageConstants;
import app.core.base.data.constant.MessageConstants.MessageDirection;
import app.core.base.data.constant.MessageConstants.MessageType;
import app.chat.MessageActionListener;
import app.chat.TextIndexListener;
import app.chat.core.util.Log;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.holder.message.AdvertiseHolder;
import com.jalrolix.mocha.holder.message.BankPlusReceivedHolder;
import com.jalrolix.mocha.holder.message.BankPlusSendHolder;
import com.jalrolix.mocha.holder.message.BannerHolder;
import com.jalrolix.mocha.holder.message.CallMessageHolder;
import com.jalrolix.mocha.holder.message.CallReceivedHolder;
import com.jalrolix.mocha.holder.message.FileSendHolder;
import com.jalrolix.mocha.holder.message.GiftLixiReceivedHolder;
import com.jalrolix.mocha.holder.message.GreetingStickerReceivedHolder;
import com.jalrolix.mocha.holder.message.ImageReceivedHolder;
import com.jalrolix.mocha.holder.message.ImageSendHolder;
import com.jalrolix.mocha.holder.message.InviteMusicReceivedHolder;
import com.jalrolix.mocha.holder.message.InviteMusicReceivedHolder2;
import com.jalrolix.mocha.holder.message.InviteMusicSendHolder;
import com.jalrolix.mocha.holder.message.MessageRowHolder;
import com.jalrolix.mocha.holder.message.MusicSendHolder;
import com.jalrolix.mocha.holder.message.MusicShareHolder;
import com.jalrolix.mocha.holder.message.NotificationMessageHolder;
import com.jalrolix.mocha.holder.message.PollHolder;
import com.jalrolix.mocha.holder.message.ReceivedDeepLinkHolder;
import com.jalrolix.mocha.holder.message.ReceivedFileFullHolder;
import com.jalrolix.mocha.holder.message.ReceivedFileHolder;
import com.jalrolix.mocha.holder.message.ReceivedTextHolder;
import com.jalrolix.mocha.holder.message.ReceivedUpointHolder;
import com.jalrolix.mocha.holder.message.ReceivedVoiceStickerHolder;
import com.jalrolix.mocha.holder.message.ReceivedVoicemailHolder;
import com.jalrolix.mocha.holder.message.SearchRankHolder;
import com.jalrolix.mocha.holder.message.SearchRankSendHolder;
import com.jalrolix.mocha.holder.message.ShareContactHolder;
import com.jalrolix.mocha.holder.message.ShareContactSendHolder;
import com.jalrolix.mocha.holder.message.ShareLocationHolder;
import com.jalrolix.mocha.holder.message.ShareLocationSendHolder;
import com.jalrolix.mocha.holder.message.ShareVideoHolder;
import com.jalrolix.mocha.holder.message.SuggestShareMusicHolder;
import com.jalrolix.mocha.holder.message.SuggestVoiceStickerHolder;
import com.jalrolix.mocha.holder.message.TextSendHolder;
import com.jalrolix.mocha.holder.message.UpointTransferSendHolder;
import com.jalrolix.mocha.holder.message.VideoSendHolder;
import com.jalrolix.mocha.holder.message.VoiceStickerSendHolder;
import com.jalrolix.mocha.holder.message.VoicemailSendHolder;
import com.jalrolix.mocha.holder.message.WatchVideoHolder;
import com.jalrolix.mocha.holder.message.WatchVideoSendHolder;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners and display settings that getView hands to every row holder. The message
 * list and thread are attached after construction through setters.
 */
public class BaseThreadAdapter extends BaseAdapter {
    /**
     * Log tag used by notifyDataSetChanged.
     */
    private static final String TAG = BaseThreadAdapter.class.getSimpleName();
    /**
     * Cast from the activity in the constructor and passed to every holder. findLastReceivedIndex
     * also reads the current account number through it.
     */
    public ApplicationController application;
    /**
     * Passed unchanged to each row holder through setThreadType on every bind.
     */
    public int threadType;
    /**
     * Null until setItems is called, and getCount reports 0 while it is null. getItem and getView
     * index into it without a null check, so they rely on the count being 0 in that case.
     */
    public CopyOnWriteArrayList<ReengMessage> messages;
    /**
     * Forwarded to each holder on every bind, so a change shows only when rows are bound again,
     * for example after notifyDataSetChanged.
     */
    public boolean showTime = false;
    public LayoutInflater inflater;
    /**
     * Some holders receive it in their constructor, and every row is given it again on each bind.
     */
    public MessageActionListener actionListener;
    /**
     * Set only on the holders for view codes 0 and 1, the plain sent and received text rows.
     */
    public TagMocha.OnClickTag onClickTag;
    /**
     * Passed into the constructors of the text, image, file, notification, poll, transfer,
     * search-rank and deep-link holders, and only when a new holder is created.
     */
    public TextIndexListener textIndexListener;
    /**
     * May be null. getItemViewType then skips the poll bookkeeping, and received image and file
     * holders are built with null.
     */
    public ThreadMessage threadMessage;
    /**
     * Position of the newest message not sent by the current user, ignoring notification rows. It
     * is -1 when there is none or when the scan failed. getView reads it and notifyDataSetChanged
     * refreshes it.
     */
    private int lastReceivedIndex = -1;
    /**
     * Set by getView whenever a row shows the new-message label. While it is false,
     * clearNewMessages does nothing.
     */
    private boolean hasNewMessage;

    /**
     * Expects the activity's Application to be an ApplicationController, otherwise the cast throws
     * ClassCastException. No message list is set here, so the adapter reports zero rows until
     * setItems is called.
     */
    public BaseThreadAdapter(BaseSlidingFragmentActivity activity, int thread_type, TextIndexListener
            textIndexListener, MessageActionListener messageActionListener, TagMocha.OnClickTag onClickTag) {
        this.threadType = thread_type;
        inflater = LayoutInflater.from(activity);
        application = (ApplicationController) activity.getApplication();
        this.textIndexListener = textIndexListener;
        this.actionListener = messageActionListener;
        this.onClickTag = onClickTag;
    }

    /**
     * Scans from the end toward the start and skips notification and notification_fake_mo entries.
     * It returns the first position whose sender differs from the account number. Example:
     * position 0 from A, 1 from me, 2 a notification, 3 from me. Position 3 is mine, 2 is skipped
     * and 1 is mine, so the result is 0.
     */
    private int findLastReceivedIndex() {
        if (messages != null && !messages.isEmpty()) {
            try {
                // The account number is read once per scan and compared against each sender in the
                // loop.
                String userNumber = application.getAccountBusiness().getUserNumber();
                for (int position = messages.size() - 1; position >= 0; position--) {
                    ReengMessage message = messages.get(position);
                    if (message.getMessageType() == MessageConstants.MessageType.notification
                            || message.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
                        continue;
                    }
                    String sender = message.getSender();
                    // Calling equals on the message's sender means a null sender throws, which the
                    // catch below turns into a result of -1.
                    if (sender.equals(userNumber)) {
                        //la tin nhan cua minh
                    } else {
                        // The first such position found while walking backwards is the newest
                        // message from another participant.
                        return position;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached when the list is null or empty, when every entry is the user's own or a
        // notification, or when an exception ended the scan.
        return -1;
    }

    /**
     * Clears the new flag on every message, then notifyDataSetChanged rebinds the rows, which
     * hides the label. hasNewMessage is set only inside getView, which runs only after messages is
     * attached, so the loop does not meet a null list.
     */
    public void clearNewMessages() {
        if (hasNewMessage) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so messages added during the loop
            // neither throw nor get cleared here.
            for (ReengMessage message : messages) {
                message.setNewMessage(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the caller's own list object, so later edits to that list show up in this adapter.
     * lastReceivedIndex is not refreshed here, so call notifyDataSetChanged afterwards.
     */
    public void setItems(CopyOnWriteArrayList<ReengMessage> data) {
        this.messages = data;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * getItemViewType reads this for poll rows on every call. Received image and file holders get
     * it only when they are first built, so reused holders keep the thread they were created with.
     */
    public void setThreadMessage(ThreadMessage threadMessage) {
        this.threadMessage = threadMessage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView asks for no rows before setItems.
        if (messages == null) return 0;
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check, so an out-of-range position throws from the list itself.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when messages are inserted before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires view codes to lie in 0 to count minus 1. getItemViewType returns at
        // most 42, so this must stay at least 43 whenever a code is added.
        return 43;
    }

    // the returned view types are the cases handled in getView
    @Override
    public int getItemViewType(int position) {
        // Most types split into a sent code and a received code. Several types share codes and
        // therefore share holders. Notifications, pin_message, sent lixi, size-0 music invites and
        // any unlisted type fall back to 12. deep_link, luckywheel_help and update_app use 28.
        // gift uses 11.
        ReengMessage entry = (ReengMessage) getItem(position);
        MessageType type = entry.getMessageType();
        MessageDirection direction = entry.getDirection();
        if (type == MessageType.text) {
            if (direction == MessageDirection.send) {
                return 0;
            } else {
                return 1;
            }
        } else if (type == MessageType.file) {
            if (direction == MessageDirection.send) {
                return 37;
            } else {
                return 38;
            }
        } else if (type == MessageType.voicemail) {
            if (direction == MessageDirection.send) {
                return 2;
            } else {
                return 3;
            }
        } else if (type == MessageType.image) {
            if (direction == MessageDirection.send) {
                return 4;
            } else {
                return 5;
            }
        } else if (type == MessageType.shareContact) {
            if (direction == MessageDirection.send) {
                return 6;
            } else {
                return 7;
            }
        } else if (type == MessageType.shareVideo) {
            if (direction == MessageDirection.send) {
                return 8;
            } else {
                return 9;
            }
        } else if (type == MessageType.voiceSticker) {
            if (direction == MessageDirection.send) {
                return 10;
            } else {
                return 11;
            }
        } else if (type == MessageType.notification || type == MessageType.notification_fake_mo) {
            return 12;
        } else if (type == MessageType.poll_action || type == MessageType.poll_create) {
            if (threadMessage != null) {
                HashMap<String, Integer> hashMap = threadMessage.getPollLastId();
                if (hashMap.containsKey(entry.getFileId())) {
                    // The stored Integer is unboxed for the comparison, so only a strictly larger
                    // id replaces the value.
                    if (hashMap.get(entry.getFileId()) < entry.getId()) {
                        hashMap.put(entry.getFileId(), entry.getId());
                    }
                } else {
                    hashMap.put(entry.getFileId(), entry.getId());
                }
            }

            return 42;

        } else if (type == MessageType.inviteShareMusic) {
            // An invite whose size is 0 is shown with the notification holder (12) instead of an
            // invite card, whatever its direction.
            if (entry.getSize() == 0) {
                return 12;
            } else {
                if (direction == MessageDirection.send) {
                    return 14;
                } else {
                    return 15;
                }
            }
        } else if (type == MessageType.actionShareMusic) {
            if (direction == MessageDirection.send) {
                return 16;
            } else {
                return 17;
            }
        } else if (type == MessageType.suggestShareMusic) {
            return 13;
        } else if (type == MessageType.greeting_voicesticker) {
            return 20;
        } else if (type == MessageType.shareLocation) {
            if (direction == MessageDirection.send) {
                return 19;
            } else {
                return 18;
            }
        } else if (type == MessageType.restore) {
            if (direction == MessageDirection.send) {
                return 21;
            } else {
                return 22;
            }
        } else if (type == MessageType.transfer_umoney) {
            if (direction == MessageDirection.send) {
                return 23;
            } else {
                return 24;
            }
        } else if (type == MessageType.event_follow_room || type == MessageType.fake_mo) {
            if (direction == MessageDirection.send) {
                return 26;
            } else {
                return 25;
            }
        } else if (type == MessageType.crbt_gift) {
            return 27;
        } else if (type == MessageType.deep_link || type == MessageType.luckywheel_help) {
            return 28;
        } else if (type == MessageType.gift) {
            // gift shares code 11 with received voice stickers, so it is drawn by
            // ReceivedVoiceStickerHolder in both directions.
            return 11;
        } else if (type == MessageType.image_link) {
            return 29;
        } else if (type == MessageType.advertise) {
            return 30;
        } else if (type == MessageType.call || type == MessageType.talk_stranger) {
            if (direction == MessageDirection.send) {
                return 31;
            } else {
                return 32;
            }
        } else if (type == MessageType.watch_video) {
            if (direction == MessageDirection.send) {
                return 33;
            } else {
                return 34;
            }
        } else if (type == MessageType.bank_plus) {
            if (direction == MessageDirection.send) {
                return 35;
            } else {
                return 36;
            }
        } else if (type == MessageType.lixi) {
            if (direction == MessageDirection.send) {
                return 12;
            } else {
                return 39;
            }
        } else if (type == MessageType.message_banner) {
            return 40;
        } else if (type == MessageType.pin_message) {
            return 12;
        } else if (type == MessageType.suggest_voice_sticker) {
            return 41;
        } else if (type == MessageType.update_app) {
            return 28;
        } else {
            // Every type not matched above ends here, so each value this method returns lies
            // between 0 and 42.
            return 12;
        }
    }

    /**
     * Works in three steps. It first picks or reuses the holder for the row's view code, then sets
     * layout flags by comparing the row with its neighbours, and finally hands the message to the
     * holder and returns the holder's view. A recycled convertView is expected to carry its holder
     * as its tag. Android passes back only views of the same view code, so the cast in each case
     * matches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();
        // The view code is computed again here, so a poll row also updates the thread's poll map
        // each time it is bound.
        int type = getItemViewType(position);
        ReengMessage entry = messages.get(position);
        MessageRowHolder row;
        switch (type) {
            case 0:
                // No view to recycle, so a new holder is created and inflates its own layout.
                // initHolder receives the null convertView.
                if (convertView == null) {
                    row = new TextSendHolder(application, textIndexListener);
                    ((TextSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    // Recycled view: the holder stored as its tag is reused instead of inflating
                    // again.
                    row = (TextSendHolder) convertView.getTag();
                }
                // Only the plain text rows get the tag click handler. It is set again on each
                // bind, so a recycled holder picks up the current handler.
                row.setOnClickTag(onClickTag);
                break;
            case 1:
                if (convertView == null) {
                    row = new ReceivedTextHolder(application, textIndexListener);
                    ((ReceivedTextHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedTextHolder) convertView.getTag();
                }
                row.setOnClickTag(onClickTag);
                break;
            case 2:
                if (convertView == null) {
                    row = new VoicemailSendHolder(application);
                    ((VoicemailSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (VoicemailSendHolder) convertView.getTag();
                }
                break;
            case 3:
                if (convertView == null) {
                    row = new ReceivedVoicemailHolder(application);
                    ((ReceivedVoicemailHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedVoicemailHolder) convertView.getTag();
                }
                break;
            case 4:
                if (convertView == null) {
                    row = new ImageSendHolder(application, textIndexListener);
                    ((ImageSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ImageSendHolder) convertView.getTag();
                }
                break;
            case 5:
                if (convertView == null) {
                    // The thread is captured only here, at creation. A recycled
                    // ImageReceivedHolder keeps whatever thread it was built with.
                    row = new ImageReceivedHolder(application, textIndexListener, threadMessage);
                    ((ImageReceivedHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ImageReceivedHolder) convertView.getTag();
                }
                break;
            case 6:
                if (convertView == null) {
                    row = new ShareContactSendHolder(application);
                    ((ShareContactSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ShareContactSendHolder) convertView.getTag();
                }
                break;
            case 7:
                if (convertView == null) {
                    row = new ShareContactHolder(application);
                    ((ShareContactHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ShareContactHolder) convertView.getTag();
                }
                break;
            case 8:
                if (convertView == null) {
                    row = new VideoSendHolder(application);
                    ((VideoSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (VideoSendHolder) convertView.getTag();
                }
                break;
            case 9:
                if (convertView == null) {
                    row = new ShareVideoHolder(application);
                    ((ShareVideoHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ShareVideoHolder) convertView.getTag();
                }
                break;
            case 10:
                if (convertView == null) {
                    row = new VoiceStickerSendHolder(application);
                    ((VoiceStickerSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (VoiceStickerSendHolder) convertView.getTag();
                }
                break;
            case 11:
                if (convertView == null) {
                    row = new ReceivedVoiceStickerHolder(application);
                    ((ReceivedVoiceStickerHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedVoiceStickerHolder) convertView.getTag();
                }
                break;
            case 12:
                if (convertView == null) {
                    row = new NotificationMessageHolder(application, textIndexListener);
                    ((NotificationMessageHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (NotificationMessageHolder) convertView.getTag();
                }
                break;
            case 13:
                if (convertView == null) {
                    row = new SuggestShareMusicHolder(application, actionListener);
                    ((SuggestShareMusicHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (SuggestShareMusicHolder) convertView.getTag();
                }
                break;
            case 14:
                if (convertView == null) {
                    row = new InviteMusicSendHolder(application, actionListener);
                    ((InviteMusicSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (InviteMusicSendHolder) convertView.getTag();
                }
                break;
            case 15:
                if (convertView == null) {
                    // Received music invites (15) use InviteMusicReceivedHolder2. The first
                    // InviteMusicReceivedHolder is used only for crbt_gift (27).
                    row = new InviteMusicReceivedHolder2(application, actionListener);
                    ((InviteMusicReceivedHolder2) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (InviteMusicReceivedHolder2) convertView.getTag();
                }
                break;
            case 16:
                if (convertView == null) {
                    row = new MusicSendHolder(application, actionListener);
                    ((MusicSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (MusicSendHolder) convertView.getTag();
                }
                break;
            case 17:
                if (convertView == null) {
                    row = new MusicShareHolder(application, actionListener);
                    ((MusicShareHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (MusicShareHolder) convertView.getTag();
                }
                break;
            // Location codes appear as 19 then 18 to match getItemViewType, where sent maps to 19.
            // Case order in the switch has no effect.
            case 19:
                if (convertView == null) {
                    row = new ShareLocationSendHolder(application, actionListener);
                    ((ShareLocationSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ShareLocationSendHolder) convertView.getTag();
                }
                break;
            case 18:
                if (convertView == null) {
                    row = new ShareLocationHolder(application, actionListener);
                    ((ShareLocationHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ShareLocationHolder) convertView.getTag();
                }
                break;
            case 20:
                if (convertView == null) {
                    row = new GreetingStickerReceivedHolder(application, actionListener);
                    ((GreetingStickerReceivedHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (GreetingStickerReceivedHolder) convertView.getTag();
                }
                break;
            case 21:
                // Unlike the other cases, this one also builds a fresh holder when the recycled
                // view's tag is not a TextSendHolder. That avoids a ClassCastException on a
                // mismatched view.
                if (convertView == null || !(convertView.getTag() instanceof TextSendHolder)) {
                    row = new TextSendHolder(application, textIndexListener);
                    ((TextSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (TextSendHolder) convertView.getTag();
                }
                break;
            case 22:
                if (convertView == null) {
                    row = new ReceivedTextHolder(application, textIndexListener);
                    ((ReceivedTextHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedTextHolder) convertView.getTag();
                }
                break;
            case 23:
                if (convertView == null) {
                    row = new UpointTransferSendHolder(application, this.textIndexListener);
                    ((UpointTransferSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (UpointTransferSendHolder) convertView.getTag();
                }
                break;
            case 24:
                if (convertView == null) {
                    row = new ReceivedUpointHolder(application, this.textIndexListener, false);
                    ((ReceivedUpointHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedUpointHolder) convertView.getTag();
                }
                break;
            case 25:
                if (convertView == null) {
                    row = new SearchRankHolder(application, actionListener, textIndexListener);
                    ((SearchRankHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (SearchRankHolder) convertView.getTag();
                }
                break;
            case 26:
                if (convertView == null) {
                    row = new SearchRankSendHolder(application, actionListener, textIndexListener);
                    ((SearchRankSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (SearchRankSendHolder) convertView.getTag();
                }
                break;
            case 27:
                if (convertView == null) {
                    row = new InviteMusicReceivedHolder(application, actionListener);
                    ((InviteMusicReceivedHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (InviteMusicReceivedHolder) convertView.getTag();
                }
                break;
            case 28:
                if (convertView == null) {
                    row = new ReceivedDeepLinkHolder(application, actionListener, textIndexListener);
                    ((ReceivedDeepLinkHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedDeepLinkHolder) convertView.getTag();
                }
                break;
            case 29:
                if (convertView == null) {
                    row = new ReceivedFileFullHolder(application);
                    ((ReceivedFileFullHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedFileFullHolder) convertView.getTag();
                }
                break;
            case 30:
                if (convertView == null) {
                    row = new AdvertiseHolder(application, actionListener);
                    ((AdvertiseHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (AdvertiseHolder) convertView.getTag();
                }
                break;
            case 31:
                if (convertView == null) {
                    row = new CallMessageHolder(application);
                    ((CallMessageHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (CallMessageHolder) convertView.getTag();
                }
                break;
            case 32:
                if (convertView == null) {
                    row = new CallReceivedHolder(application);
                    ((CallReceivedHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (CallReceivedHolder) convertView.getTag();
                }
                break;
            case 33:
                if (convertView == null) {
                    row = new WatchVideoSendHolder(application);
                    ((WatchVideoSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (WatchVideoSendHolder) convertView.getTag();
                }
                break;
            case 34:
                if (convertView == null) {
                    row = new WatchVideoHolder(application);
                    ((WatchVideoHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (WatchVideoHolder) convertView.getTag();
                }
                break;
            case 35:
                if (convertView == null) {
                    row = new BankPlusSendHolder(application);
                    ((BankPlusSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (BankPlusSendHolder) convertView.getTag();
                }
                break;
            case 36:
                if (convertView == null) {
                    row = new BankPlusReceivedHolder(application);
                    ((BankPlusReceivedHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (BankPlusReceivedHolder) convertView.getTag();
                }
                break;
            case 37:
                if (convertView == null) {
                    row = new FileSendHolder(application, this.textIndexListener);
                    ((FileSendHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (FileSendHolder) convertView.getTag();
                }
                break;
            case 38:
                if (convertView == null) {
                    // Like the received image holder, the thread is fixed when the holder is
                    // created.
                    row = new ReceivedFileHolder(application, this.textIndexListener, threadMessage);
                    ((ReceivedFileHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (ReceivedFileHolder) convertView.getTag();
                }
                break;
            case 39:
                if (convertView == null) {
                    row = new GiftLixiReceivedHolder(application, actionListener);
                    ((GiftLixiReceivedHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (GiftLixiReceivedHolder) convertView.getTag();
                }
                break;
            case 40:
                if (convertView == null) {
                    row = new BannerHolder(application, actionListener);
                    ((BannerHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (BannerHolder) convertView.getTag();
                }
                break;
            case 41:
                if (convertView == null) {
                    row = new SuggestVoiceStickerHolder(application, actionListener);
                    ((SuggestVoiceStickerHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (SuggestVoiceStickerHolder) convertView.getTag();
                }
                break;
            case 42:
                if (convertView == null) {
                    row = new PollHolder(application, this.textIndexListener);
                    ((PollHolder) row).initHolder(parent, convertView, position, inflater);
                } else {
                    row = (PollHolder) convertView.getTag();
                }
                break;
            default:
                // Fires only if getItemViewType returns a code with no case here. The message is
                // the offending code as text.
                throw new IllegalArgumentException(type + "");
        }
        // These setters run on every bind, because a recycled holder otherwise keeps the values
        // from the row it showed last.
        row.setThreadType(threadType);
        row.setActionListener(actionListener);//gan actionListener voi moi holder
        row.setShowTime(showTime);
        // The first row always starts a time group and has a top margin. It shows the new-message
        // label only if its own message is new.
        if (position <= 0) {
            row.setSameTimeWithPrevious(false);
            row.setShowMarginTop(true);
            if (entry.isNewMessage()) {
                hasNewMessage = true;
                row.setShowNewMessageLabel(true);
            } else row.setShowNewMessageLabel(false);
        } else {
            // The previous message is compared with this one to decide time grouping, margin and
            // the new-message label. Time values within 1800000 of each other, in either
            // direction, share a group. Example: previous 1,000,000 and current 2,799,999 differ
            // by 1,799,999, so they share a group. A current value of 2,800,000 reaches the limit
            // and starts a new group.
            ReengMessage lastMessageItem = (ReengMessage) getItem(position - 1);
            // check kich ban time
            if (entry.getTime() - lastMessageItem.getTime() > -1800000L &&
                    entry.getTime() - lastMessageItem.getTime() < 1800000L) {
                row.setSameTimeWithPrevious(true);
            } else {
                row.setSameTimeWithPrevious(false);
            }
            // check kich ban margin
            MessageType msgType = lastMessageItem.getMessageType();

            // A top margin starts a new visual block in three cases: a normal message follows a
            // notification-type one, the sender changes, or the holder reports it cannot merge
            // with the previous row. When the sender string is empty on both rows, sender names
            // decide instead.
            if (MessageType.isNotificationType(msgType) && !MessageType.isNotificationType(entry.getMessageType())) {
                row.setShowMarginTop(true);
            } else if (!entry.getSender().equals(lastMessageItem.getSender()) || !row.canMergeWithPrevious()) {
                row.setShowMarginTop(true);
            } else if (TextUtils.isEmpty(entry.getSender())) {
                //kiem tra name khac thi hien thi tren dau
                if (entry.getSenderName() == null || entry.getSenderName().equals(lastMessageItem.getSenderName())) {
                    // A null sender name counts as the same sender, so the row stays joined to the
                    // previous one.
                    row.setShowMarginTop(false);
                } else {
                    row.setShowMarginTop(true);
                }
            } else {
                row.setShowMarginTop(false);
            }
            // The label marks only the first new message of a run. Example: flags old, old, new,
            // new put it on position 2 alone. Setting hasNewMessage here and at position 0 gives
            // clearNewMessages something to clear.
            if (!lastMessageItem.isNewMessage() && entry.isNewMessage()) {
                row.setShowNewMessageLabel(true);
                hasNewMessage = true;
            } else row.setShowNewMessageLabel(false);
        }
        //check kich ban avatar
        if (position == messages.size() - 1) {
            // The avatar sits on the last message of each run from one sender. The final row
            // always shows it, and any other row shows it only when the next message comes from
            // someone else. Example: senders A, A, B give avatars on positions 1 and 2.
            row.setShowAvatar(true);
        } else {
            // Safe to read position + 1 here, because the last position was handled by the branch
            // above.
            ReengMessage mNextMessage = messages.get(position + 1);
            String sender = entry.getSender();
            if (sender.equals(mNextMessage.getSender())) {
                row.setShowAvatar(false);
            } else {
                row.setShowAvatar(true);
            }
        }
        // Uses the index cached by notifyDataSetChanged rather than recomputing it for each row.
        // It is stale if the list changed without a notify.
        if (position == lastReceivedIndex) {
            row.setLastReceivedMessage(true);
        } else {
            row.setLastReceivedMessage(false);
        }

        // The message is handed over only after every flag above has been set on the holder.
        row.setMessage(entry);
        return row.getConvertView();
    }


    /**
     * Recomputes lastReceivedIndex before the base class asks the list to redraw, so rows bound by
     * that redraw see the new value. Doing the steps in the other order could mark the wrong row.
     */
    @Override
    public void notifyDataSetChanged() {
        Log.d(TAG, "notifyDataSetChanged");
        lastReceivedIndex = findLastReceivedIndex();
        super.notifyDataSetChanged();
    }
}
