/*
 * Builds a suggestion card for a chat thread: the thread's avatar, a cover image, up to three
 * clickable stickers and emoticon-rendered content. setElement stores the message and calls
 * bindThread. bindThread looks the thread up by the message's thread id and binds nothing when no
 * thread is found. Unlike the sibling rows, this holder finds its views in initViews and never
 * calls the base bindViews or bind. Tapping a sticker passes that StickerItem to the listener's
 * onContactSelected.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.MessageActionListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.AspectImageView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.List;

public class SuggestVoiceStickerHolder extends MessageRowHolder {
    private static final String TAG = "u";

    private ApplicationController application;
    private AvatarBusiness businessManager;
    private ReengMessage message;
    private TextView avatarText;
    private EllipsisTextView contentText;
    private CircleImageView threadAvatar;
    private int avatarSize;
    private AspectImageView coverImage;

    // layout send sticker
    private View stickerSendLayout, stickerLayout1, stickerLayout2, stickerLayout3;
    private ImageView stickerImage1, stickerImage2, stickerImage3;


    /**
     * The avatar size is read once from a dimension resource and cut to an int; every avatar call
     * in bindThread uses it.
     */
    public SuggestVoiceStickerHolder(ApplicationController application, MessageActionListener listener) {
        this.application = application;
        application.getResources();
        businessManager = application.getAvatarBusiness();
        setContext(application);
        setListener(listener);
        avatarSize = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_suggest_voice_sticker, parent, false);
        initViews(convertView);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        bindThread();
        bindComplete();
    }

    private void bindThread() {
        ThreadMessage threadMessage = application.getMessageBusiness().getThreadById(message.getThreadId());
        if (threadMessage != null) {
            // Avatar source, in order: a non-empty file name goes to setJidAvatar together with
            // the solo number and thread name; otherwise a saved contact for the solo number;
            // otherwise the stranger record; otherwise the unknown-number avatar.
            if (!TextUtils.isEmpty(message.getFileName())) {
                businessManager.setJidAvatar(threadAvatar, avatarText, message.getFileName(),
                        threadMessage.getSoloNumber(), threadMessage.getThreadName(), avatarSize);
            } else {
                Contact contact = application.getContactBusiness().getContactFromPhoneNumber(threadMessage.getSoloNumber());
                if (contact != null) {
                    businessManager.setThreadContactAvatar(threadAvatar, avatarText, contact, avatarSize);
                } else {
                    StrangerPhoneNumber stranger = threadMessage.getStrangerPhoneNumber();
                    // A stranger thread with no stranger record falls back to the unknown-number
                    // avatar, the same as a thread that is not a stranger.
                    if (threadMessage.isStranger()) {
                        if (stranger != null)
                            businessManager.setStrangerAvatarView(threadAvatar,
                                    avatarText, stranger,stranger.getDisplayName(), null, null, avatarSize);
                        else {
                            businessManager.setUnknownNumberAvatar(threadAvatar, avatarText,
                                    threadMessage.getSoloNumber(), avatarSize);
                        }

                    } else {
                        businessManager.setUnknownNumberAvatar(threadAvatar, avatarText,
                                threadMessage.getSoloNumber(), avatarSize);
                    }
                }
            }

            ImageLoader.getInstance(application).loadCoverImage(coverImage, message.getImageUrl());

            // bind sticker
            if (message.getListStickerItem() == null) {
                // The sticker list is parsed lazily, only while it is still null. After parsing it
                // can still be null or empty, which hides the whole sticker area below.
                message.parseListSticker();
            }
            List<StickerItem> listStickerItem = message.getListStickerItem();
            if (listStickerItem == null || listStickerItem.isEmpty()) {
                stickerSendLayout.setVisibility(View.GONE);
            } else {
                stickerSendLayout.setVisibility(View.VISIBLE);

                // Each list size of 1 to 3 shows exactly that many slots in order and hides the
                // rest. For example, 2 items fill slots 1 and 2 and hide slot 3.
                if (listStickerItem.size() == 1) {
                    stickerLayout1.setVisibility(View.VISIBLE);
                    stickerLayout2.setVisibility(View.GONE);
                    stickerLayout3.setVisibility(View.GONE);

                    bindSticker(stickerLayout1, stickerImage1, listStickerItem.get(0));
                } else if (listStickerItem.size() == 2) {
                    stickerLayout1.setVisibility(View.VISIBLE);
                    stickerLayout2.setVisibility(View.VISIBLE);
                    stickerLayout3.setVisibility(View.GONE);

                    bindSticker(stickerLayout1, stickerImage1, listStickerItem.get(0));
                    bindSticker(stickerLayout2, stickerImage2, listStickerItem.get(1));
                } else if (listStickerItem.size() == 3) {
                    stickerLayout1.setVisibility(View.VISIBLE);
                    stickerLayout2.setVisibility(View.VISIBLE);
                    stickerLayout3.setVisibility(View.VISIBLE);

                    bindSticker(stickerLayout1, stickerImage1, listStickerItem.get(0));
                    bindSticker(stickerLayout2, stickerImage2, listStickerItem.get(1));
                    bindSticker(stickerLayout3, stickerImage3, listStickerItem.get(2));
                } else {
                    // With more than three stickers, the whole sticker area is hidden and an error
                    // is logged; the first three are not shown.
                    stickerSendLayout.setVisibility(View.GONE);
                    Logger.e(TAG, "size > 3");
                }
            }

            // The content's hashCode is passed as the id argument, so the content must not be null
            // when a thread is found.
            contentText.setEmoticon(application, message.getContent(),
                    message.getContent().hashCode(), message.getContent());
        }
    }

    private void bindComplete() {

    }

    /**
     * Finds the cover, avatar, content and three sticker slots in the inflated layout. It must run
     * before any bind, because bindThread uses every one of them.
     */
    private void initViews(View view) {
        coverImage = (AspectImageView) view.findViewById(R.id.img_cover);
        threadAvatar = (CircleImageView) view.findViewById(R.id.thread_avatar);
        avatarText = (TextView) view.findViewById(R.id.contact_avatar_text);
        contentText = (EllipsisTextView) view.findViewById(R.id.tvw_content);

        // sticker
        stickerSendLayout = view.findViewById(R.id.layout_send_sticker);
        stickerLayout1 = view.findViewById(R.id.layout_sticker_1);
        stickerLayout2 = view.findViewById(R.id.layout_sticker_2);
        stickerLayout3 = view.findViewById(R.id.layout_sticker_3);
        stickerImage1 = (ImageView) view.findViewById(R.id.img_sticker_item_1);
        stickerImage2 = (ImageView) view.findViewById(R.id.img_sticker_item_2);
        stickerImage3 = (ImageView) view.findViewById(R.id.img_sticker_item_3);

    }

    /**
     * The sticker is final so the click listener holds the item bound now. Each bind replaces the
     * slot's listener, so a reused slot never reports an older sticker.
     */
    private void bindSticker(View layout, ImageView imageView, final StickerItem sticker) {
        ImageLoader.getInstance(context).loadStickerImage(imageView, sticker.getImagePath());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onContactSelected(sticker);
            }
        });
    }
}
