/*
 * Backs a ListView of messages that matched a search inside one conversation. Each row shows the
 * sender's display name, the message text with its first keyword match in bold, a formatted time
 * and an avatar. The host sets the message list, the ThreadMessage and the keyword. getView reuses
 * or inflates a row, caches its views in a SearchMessageHolder tag, and bindMessage fills them.
 * Both the display name and the avatar branch on the thread's type code, so setThread must be
 * called before rows are drawn. Taps on a sender avatar go to a SenderClickListener, which
 * clearListener detaches.
 */
package com.jalrolix.mocha.adapter.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.Date;

public class SearchMessageAdapter extends BaseAdapter {
    private static final String TAG = SearchMessageAdapter.class.getSimpleName();
    private Resources resources;
    private ArrayList<ReengMessage> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private SenderClickListener listener;
    private ApplicationController application;
    private ThreadMessage thread;
    /**
     * Empty by default, so highlightText shows content unstyled until setKeyword supplies a term.
     */
    private String keyword = "";
    private Context context;

    public SearchMessageAdapter(Context context, SenderClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.context = context;
        this.application = (ApplicationController) context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public ReengMessage getItem(int i) {
        // Out-of-range positions give null, which bindMessage skips without touching the row.
        if (i >= 0 && i < messages.size()) {
            return messages.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The avatar click handlers read this field at tap time, so after this call taps on rows
     * already shown do nothing.
     */
    public void clearListener() {
        this.listener = null;
    }


    /**
     * A null list is ignored and the previous messages stay. A non-null list is kept by reference,
     * and the caller must notify the adapter afterwards.
     */
    public void setMessages(ArrayList<ReengMessage> messages) {
        if (messages != null) {
            this.messages = messages;
        }
    }

    /**
     * Chooses how to draw the avatar from the thread type and from whether a sender number, a
     * saved contact or stranger data is present, then sets a click listener on the avatar.
     */
    protected void loadAvatar(CircleImageView avatar, final ReengMessage message, ThreadMessage threadMessage) {
        if (threadMessage == null || message == null || context == null)
            return;
        int avatarDimen = (int) context.getResources().getDimension(R.dimen.avatar_small_size);

        final String phoneNumber = message.getSender();
        final Contact contact = application.getContactBusiness().getContactFromPhoneNumber
                (message.getSender());
        int threadType = thread.getThreadType();
        if (threadType == 2) {
            application.getAvatarBusiness().setSmallAvatarByNumber(avatar, avatarDimen, threadMessage.getServerId(), null, false);
        } else if (threadType == 3) {
            // With no sender number in a type-3 thread, the image comes from the message's own
            // sender avatar. When that is empty, it falls back to the group avatar URL for the
            // thread's server id.
            if (TextUtils.isEmpty(phoneNumber)) {

                String imagePath;
                if (!TextUtils.isEmpty(message.getSenderAvatar())) {
                    imagePath = message.getSenderAvatar();
                } else {
                    imagePath = application.getGroupBusiness().getAvatarUrl(threadMessage.getServerId());
                }
                application.getAvatarBusiness().setOfficialThreadAvatar(avatar, imagePath, avatarDimen);
            } else {
                // This branch switches to the larger thumbnail dimension instead of the small
                // avatar size used by the other branches.
                avatarDimen = (int) this.context.getResources().getDimension(R.dimen.avatar_thumbnail_size);
                application.getAvatarBusiness().setContactAvatar(avatar, null, message.getSender(), message.getSenderName(), contact, avatarDimen, message.getSenderAvatar());
            }
        } else if (threadType == 1) {
            if (contact != null) {
                application.getAvatarBusiness().setThreadContactAvatar(avatar, null, contact, avatarDimen);
            } else {
                application.getAvatarBusiness().setUnknownNumberAvatarGroup(avatar, null, phoneNumber, message.getSenderAvatar(), avatarDimen);
            }
        } else { // 1-1
            if (contact != null) {
                application.getAvatarBusiness().setThreadContactAvatar(avatar, null, contact, avatarDimen);
            } else if (threadMessage.isStranger()) {
                application.getAvatarBusiness().setStrangerAvatarView(avatar, null, threadMessage.getStrangerPhoneNumber(), message.getSender(), message.getSender(), null, avatarDimen);
            } else {
                application.getAvatarBusiness().setUnknownNumberAvatar(avatar, null, phoneNumber, avatarDimen);
            }
        }
        // A listener is set on every bind, even one that only logs, so a reused row cannot keep
        // the click handler of the message it showed before. Rows in type-2 threads, or with no
        // sender number, never report a sender click.
        if (threadType == 2 || TextUtils.isEmpty
                (phoneNumber)) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log(TAG, "khong lam gi");
                }
            });
        } else {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSenderClick(phoneNumber, message.getSenderName());
                    }
                }
            });
        }
    }

    /**
     * Builds the name shown above a message. It starts from the sender number and switches to the
     * sender name when one is present. Received messages are then refined by thread type, and sent
     * messages use the current account name. Any exception is swallowed, and whatever name was set
     * up to that point is returned.
     */
    private String getSenderDisplayName(ReengMessage currentMessage) {
        String senderDisplayName = currentMessage.getSender();
        if (!TextUtils.isEmpty(currentMessage.getSenderName())) {
            senderDisplayName = currentMessage.getSenderName();
        }

        try {
            String sender = currentMessage.getSender();
            if (currentMessage.getDirection() == MessageConstants.MessageDirection.received) {

                int threadType = thread.getThreadType();

                if (threadType == 3) {
                    senderDisplayName = application.getMessageBusiness().getFriendNameOfRoom(currentMessage.getSender(), currentMessage.getSenderName(), thread.getThreadName());
                } else if (threadType == 1) {
                    // In type-1 threads a saved contact name wins. Otherwise the number is shown
                    // with the stranger's friend name, or else the message's sender name, in
                    // brackets: number N with stranger name S gives "N (S)". With neither name,
                    // the bare number is used.
                    Contact contact = application.getContactBusiness().getContactFromPhoneNumber(currentMessage.getSender());
                    if (contact != null) {
                        senderDisplayName = contact.getName();
                    } else {
                        StrangerInfo stranger = application.getContactBusiness().getStrangerByPhoneNumber(currentMessage.getSender());
                        if (stranger != null && !TextUtils.isEmpty(stranger.getFriendName())) {
                            senderDisplayName = currentMessage.getSender() + " (" + stranger.getFriendName() + ")";
                        } else if (!TextUtils.isEmpty(currentMessage.getSenderName())) {
                            senderDisplayName = currentMessage.getSender() + " (" + currentMessage.getSenderName() + ")";
                        } else {
                            senderDisplayName = sender;
                        }
                    }

                } else if (threadType == 0) {
                    // Type-0 threads look the name up from the thread's solo number, not the
                    // message sender. An empty lookup keeps the name chosen earlier.
                    String phoneNumber = thread.getSoloNumber();
                    String friendName = application.getMessageBusiness().getFriendName(phoneNumber);
                    if (!TextUtils.isEmpty(friendName)) {
                        senderDisplayName = friendName;
                    }
                }
            } else if (currentMessage.getDirection() == MessageConstants.MessageDirection.send) {
                AccountInfo accountInfo = application.getAccountBusiness().getCurrentAccount();
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getName())) {
                    senderDisplayName = accountInfo.getName();
                }
            }
        } catch (Exception ex) {
        }
        return senderDisplayName;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setThread(ThreadMessage thread) {
        this.thread = thread;
    }

    /**
     * Bolds the first case-insensitive occurrence of term in text and shows the result in
     * textView. On empty text, no match or an out-of-range end it returns without calling setText,
     * so the caller must already have put the plain text into the view.
     */
    private void highlightText(TextView textView, String text, String term) {
        if (TextUtils.isEmpty(text)) {
            return; // Nếu text rỗng hoặc null thì thoát ngay
        }

        if (TextUtils.isEmpty(term)) {
            textView.setText(text);// Nếu term rỗng hoặc null thì hiển thị nguyên văn
            return;
        }

        // Lower-casing can change a string's length, so an index found in the lowered copies may
        // not line up with the original text. The endIndex check below keeps setSpan inside the
        // text.
        int startIndex = text.toLowerCase().indexOf(term.toLowerCase());

        if (startIndex >= 0) {
            // For example, text "Hello" with term "LL" gives startIndex 2 and endIndex 4, which
            // bolds "ll".
            int endIndex = startIndex + term.length();

            // Kiểm tra endIndex hợp lệ
            if (endIndex > text.length()) {
                return; // Tránh lỗi setSpan nếu endIndex không hợp lệ
            }

            SpannableStringBuilder width = new SpannableStringBuilder(text);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            width.setSpan(boldSpan, startIndex, endIndex, 0);

            textView.setText(width);
        }
    }

    /**
     * Fills one row. The plain content is set before highlightText, so a row with no keyword match
     * still shows this message's text and not the text left from a reused row.
     */
    private void bindMessage(SearchMessageHolder holder, ReengMessage message) {
        if (holder == null || message == null || application == null) {
            return;
        }

        String senderDisplayName = getSenderDisplayName(message);
        holder.nameView.setText(senderDisplayName);
        holder.timeView.setText("");
        holder.contentView.setText(message.getContent());
        // Highlight từ khóa tìm kiếm
        highlightText(holder.contentView, message.getContent(), keyword);

        long time = message.getTime();
        // Taken fresh on every bind, so the time text is recomputed each time a row is redrawn.
        long currentTime = new Date().getTime();

        holder.timeView.setVisibility(View.VISIBLE);

        holder.timeView.setText(TimeHelper.formatTimeDisplay(time, currentTime, resources));
        loadAvatar(holder.avatarView, message, thread);
    }

    /**
     * Holds a row's views in the row's tag, so reused rows skip the findViewById lookups.
     */
    private static class SearchMessageHolder {

        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private CircleImageView avatarView;

    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        SearchMessageHolder holder;
        // A null view means there is no row to reuse, so a new one is inflated and its views are
        // cached. Otherwise the holder stored in the tag is reused.
        if (view == null) {
            // inflate the layout
            LayoutInflater inflater = this.inflater;
            view = inflater.inflate(R.layout.item_search_message_result, viewGroup, false);

            // well set up the ViewHolder
            holder = new SearchMessageHolder();
            holder.nameView = (TextView) view.findViewById(R.id.thread_name);

            holder.timeView = (TextView) view.findViewById(R.id.thread_last_time);
            holder.contentView = (TextView) view.findViewById(R.id.thread_last_content);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.message_row_receiver_avatar);

            view.setTag(holder);
        } else {
            holder = (SearchMessageHolder) view.getTag();
        }

        ReengMessage message = getItem(pos);
        bindMessage(holder, message);

        return view;
    }

    /**
     * Receives the sender number and the message's sender name when a clickable avatar is tapped.
     */
    public interface SenderClickListener {
        void onSenderClick(String phoneNumber, String name);
    }
}
