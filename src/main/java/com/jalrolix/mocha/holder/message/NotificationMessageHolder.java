/*
 * Renders a notification row in a chat list for pin_message, lixi, poll_action, enable_e2e,
 * notification_fake_mo and the remaining notification types. createView inflates the layout and
 * caches the child views. bindItem stores the message, runs the shared base binding and sets the
 * content text size. It then calls bindTexts, which fills the content text, the thumbnail and
 * button visibility, and the type icon, and finally setClickListeners, which wires the buttons and
 * content. Most branches key on the message type; for the remaining types, fileName selects the
 * icon and the deep-link fields select the buttons.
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
import app.chat.ThrottledClickListener;
import c.f.b.log.Logger;
import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.messages.PushNotification;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.ui.EmoTextViewListChat;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;

/**
 * notification Message
 */
public class NotificationMessageHolder extends MessageRowHolder {
    private String logTag = NotificationMessageHolder.class.getSimpleName();

    /**
     * res and application both come from the ApplicationController passed to the constructor, and
     * holderConfig is handed to every text setter called on contentText.
     */
    private Resources res;
    private ApplicationController application;
    private TextIndexListener holderConfig;

    private ReengMessage mMessage;
    private CircleImageView thumbImage;
    private EmoTextViewListChat contentText;
    private ImageView thumbIcon;
    private TextView timeText3;
    private LinearLayout deepLinkLayout;
    private TextView leftButton;
    private TextView rightButton;

    public NotificationMessageHolder(ApplicationController applicationController, TextIndexListener holderConfig) {
        this.holderConfig = holderConfig;
        this.setContext(applicationController);
        this.application = applicationController;
        this.res = applicationController.getResources();
    }

    /**
     * Called only from the final branch of bindVisibility, so it decides the button bar and
     * content gravity just for types without their own branch.
     */
    private void updateDeepLinkButtons() {
        // xuat hien nut xem them, link,ket ban, chap nhan
        if (!mMessage.initDeeplink()) {
            mMessage.initDeepLinkInfo(true);
        }
        // A right action on its own is ignored: with an empty left action the whole bar is hidden
        // and the text centred, with a left action only one button shows, and with both actions
        // both buttons show.
        if (!TextUtils.isEmpty(mMessage.getDeepLinkLeftAction())) {
            deepLinkLayout.setVisibility(View.VISIBLE);
            contentText.setGravity(Gravity.LEFT);
            if (!TextUtils.isEmpty(mMessage.getDeepLinkRightAction())) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setText(mMessage.getDeepLinkLeftLabel());
                rightButton.setText(mMessage.getDeepLinkRightLabel());
            } else {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                leftButton.setText(mMessage.getDeepLinkLeftLabel());
            }
        } else {
            contentText.setGravity(Gravity.CENTER);
            deepLinkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bindContent only sets the text; content gravity is decided afterwards by bindVisibility or
     * updateDeepLinkButtons.
     */
    private void bindTexts() {
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));

        bindContent();
        bindVisibility();
        bindIcon();
    }

    /**
     * Fills contentText in one of three ways. pin_message builds a sentence from the sender's
     * display name. lixi formats the thread name and an amount. Any other type is shown as HTML
     * with the btn_detail string appended when filePath is "1", or as emoticon text otherwise.
     */
    private void bindContent() {
        if (mMessage.getMessageType() == MessageConstants.MessageType.pin_message) {
            String sender;
            // The sender name falls back in order: the "you" string for sent messages, then the
            // saved contact's name, then a non-empty stranger name, then the raw sender string.
            if (mMessage.getDirection() == MessageConstants.MessageDirection.send) {
                sender = res.getString(R.string.you);
            } else {
                Contact contact = application.getContactBusiness().getContact(mMessage.getSender());
                if (contact != null) {
                    sender = contact.getName();
                } else {
                    StrangerInfo strangerInfo = application.getContactBusiness().getStrangerInfo(mMessage.getSender());
                    if (strangerInfo == null || TextUtils.isEmpty(strangerInfo.getName())) {
                        sender = mMessage.getSender();
                    } else {
                        sender = strangerInfo.getName();
                    }
                }
            }
            String content;
            // getSize carries the pin action here: a value equal to ACTION_PIN.VALUE formats the
            // pin text together with the pinned content, and any other value formats the unpin
            // text with the sender only.
            if (mMessage.getSize() == PushNotification.PinAction.ACTION_PIN.VALUE) {
                content = String.format(res.getString(R.string.pin_msg_notify), sender, mMessage.getContent());
                contentText.setNormalText(content, holderConfig, longClickListener);
            } else {
                content = String.format(res.getString(R.string.unpin_msg_notify), sender);
                contentText.setNormalText(content, holderConfig, longClickListener);
            }
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.lixi) {
            ThreadMessage threadAddContent = application.getMessageBusiness().getThreadById(mMessage.getThreadId());
            String content;
            if (threadAddContent != null) {
                // The amount is read from getImageUrl and passed through TextHelper.formatAmount;
                // when no thread is found, the name slot is filled with an empty string so the
                // format still gets both arguments.
                content = String.format(res.getString(R.string.content_notify_send_lixi), threadAddContent.getThreadName(), TextHelper.formatAmount(mMessage.getImageUrl()));
            } else {
                content = String.format(res.getString(R.string.content_notify_send_lixi), "", TextHelper.formatAmount(mMessage.getImageUrl()));
            }

            contentText.setNormalText(content, holderConfig, longClickListener);
            Logger.debug(logTag, "setNormalText: " + content);
        } else {
            // The same filePath "1" check also enables the content click in setClickListeners, so
            // the appended detail label and the click action appear together.
            if ("1".equals(mMessage.getFilePath())) {
                String content = (mMessage.getContent() +
                        res.getString(R.string.btn_detail));
                contentText.setTextHtml(content, holderConfig, longClickListener);
            } else {
                contentText.setEmoticon(mMessage.getContent(), mMessage.getId(), holderConfig, longClickListener, mMessage);
            }

            Logger.debug(logTag, "setEmotion: " + mMessage.getContent());
        }
    }

    private void bindIcon() {
        // Type-specific icons are checked first; only other types look at fileName, which is
        // compared with GroupAction constant names. For example, fileName "kick" gets the kick
        // icon, while an empty fileName, create, or an unmatched name gets the default icon.
        if (mMessage.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            thumbIcon.setImageResource(R.drawable.ic_notify_msg_default);
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.poll_action) {
            thumbIcon.setImageResource(R.drawable.ic_notify_msg_vote);
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.lixi) {
            thumbIcon.setImageResource(R.drawable.ic_notify_msg_default);
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.enable_e2e) {
            thumbIcon.setImageResource(R.drawable.ic_e2e_thread);
        } else {
            String fileName = mMessage.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_default);
            } else if (GroupAction.create.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_default);
            } else if (GroupAction.invite.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_add_member);
            } else if (GroupAction.join.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_add_member);
            } else if (GroupAction.rename.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_change_name);
            } else if (GroupAction.leave.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_leave);
            } else if (GroupAction.kick.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_kick);
            } else if (GroupAction.makeAdmin.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_set_admin);
            } else if (GroupAction.removeAdmin.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_remove_admin);
            } else if (GroupAction.groupPrivate.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_private);
            } else if (GroupAction.groupPublic.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_group_public);
            } else if (GroupAction.changeAvatar.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_img);
            } else if (GroupAction.leaveMusic.name().equals(fileName)) {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_listen_music);
            } else {
                thumbIcon.setImageResource(R.drawable.ic_notify_msg_default);
            }
        }
    }

    private void bindVisibility() {
        // The time label is hidden for every type, although its text is still set from getHour.
        timeText3.setVisibility(View.GONE);
        timeText3.setText(mMessage.getHour());

        // notification_fake_mo and poll_action always show a single left button, no thumbnail and
        // left-aligned text. lixi shows a retry button only at status 2. enable_e2e hides the bar
        // and the thumbnail. All other types load a thumbnail when imageUrl is set and pass button
        // handling to updateDeepLinkButtons.
        if (mMessage.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
            deepLinkLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT);
            thumbImage.setVisibility(View.GONE);
            // For notification_fake_mo the imageUrl field holds the button label; when it is
            // empty, the label falls back to the accept string.
            if (TextUtils.isEmpty(mMessage.getImageUrl())) {
                leftButton.setText(res.getString(R.string.accept));
            } else {
                leftButton.setText(mMessage.getImageUrl());
            }
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.poll_action) {
            deepLinkLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT);
            thumbImage.setVisibility(View.GONE);
            leftButton.setText(res.getString(R.string.poll_show_vote_detail));
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.lixi) {
            // status 2 shows the retry button
            if (mMessage.getStatus() == 2) {
                deepLinkLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(res.getString(R.string.retry));
            } else {
                deepLinkLayout.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
            }
            // Unlike the other fixed branches, this one centres the text and hides the right
            // button whatever the status.
            rightButton.setVisibility(View.GONE);
            contentText.setGravity(Gravity.CENTER);
            thumbImage.setVisibility(View.GONE);
            timeText3.setVisibility(View.GONE);
        } else if (mMessage.getMessageType() == MessageConstants.MessageType.enable_e2e) {
            // Only the bar and the thumbnail are hidden here; the buttons inside the hidden bar
            // keep whatever visibility an earlier bind gave them.
            deepLinkLayout.setVisibility(View.GONE);
            thumbImage.setVisibility(View.GONE);
            contentText.setGravity(Gravity.LEFT);
        } else {
            if (TextUtils.isEmpty(mMessage.getImageUrl())) {
                thumbImage.setVisibility(View.GONE);
            } else {
                thumbImage.setVisibility(View.VISIBLE);
                // The thumbnail is loaded through the image business with the holder's current
                // thread from getThread().
                application.getImageBusiness().loadThreadImage(thumbImage, getThread(), mMessage.getImageUrl());
            }

            updateDeepLinkButtons(); // xuat hien nut xem them, link,ket ban, chap nhan
        }
    }

    /**
     * Listeners are recreated on every bind and read mMessage when clicked, so they act on the
     * message from the latest bind.
     */
    private void setClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button dispatches by type to match the label bindVisibility gave it,
                // and falls back to the left deep-link action for the remaining types.
                if (mMessage.getMessageType() == MessageConstants.MessageType.notification_fake_mo) {
                    getListener().onFakeMoClick(mMessage);
                } else if (mMessage.getMessageType() == MessageConstants.MessageType.poll_action) {
                    getListener().onPollDetailClick(mMessage, false);
                } else if (mMessage.getMessageType() == MessageConstants.MessageType.lixi) {
                    getListener().onLixiRetryClick(mMessage);
                } else {
                    getListener().onDeepLinkClick(mMessage, mMessage.getDeepLinkLeftAction());
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the right deep-link action, which updateDeepLinkButtons makes visible only
                // when that action is non-empty.
                getListener().onDeepLinkClick(mMessage, mMessage.getDeepLinkRightAction());
            }
        });

        contentText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The content click acts only for filePath "1": it opens the detail when the
                // avatar business reports the feature available, and otherwise shows a toast on
                // the current activity.
                if (!TextUtils.isEmpty(mMessage.getFilePath()) && mMessage.getFilePath().equals("1")) {
                    if (application.getAvatarBusiness().isFeatureAvailable()) {
                        getListener().onOpenDetail("");
                    } else {
                        application.getCurrentActivity().showToast(R.string.e666_not_support_function);
                    }
                }
            }
        });
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater mInflater) {
        // convertView is reassigned only locally, so the caller's argument is unchanged; the
        // inflated view is kept through setTag and setConvertView, and all view fields below stay
        // null until this runs.
        convertView = mInflater.inflate(R.layout.holder_message_notifi, parent, false);
        bindViews(convertView); // load layout chung
        thumbImage = convertView.findViewById(R.id.message_notification_image_thumb);
        contentText = convertView.findViewById(R.id.message_text_content);
        thumbIcon = convertView.findViewById(R.id.ivThumbNotify);
        timeText3 = convertView.findViewById(R.id.message_time);
        deepLinkLayout = convertView.findViewById(R.id.btn_deep_link_layout);
        leftButton = convertView.findViewById(R.id.btn_deep_link_left);
        rightButton = convertView.findViewById(R.id.btn_deep_link_right);
        convertView.setTag(this);
        setConvertView(convertView); // load framem va view chua thong tin tin nhan
    }

    @Override
    public void bindItem(Object item) {
        // mMessage is set before bind, so every helper below and every listener sees the new
        // message.
        mMessage = (ReengMessage) item;
        bind(item);

        // The content uses size level 4, and bindTexts then applies the same level to both
        // buttons.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        bindTexts();
        setClickListeners();
    }

    /**
     * Created at field initialisation and passed into every contentText setter; it skips the call
     * when no listener is set and returns false, so the long click is not consumed.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (getListener() != null) {
                getListener().onMessageLongClick(mMessage, v);
            }
            return false;
        }
    };
}
