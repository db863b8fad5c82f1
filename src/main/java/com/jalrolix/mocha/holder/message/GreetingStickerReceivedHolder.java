/*
 * Binds a received greeting message made of a text plus two tappable stickers, shown only when its
 * sticker list has exactly two entries. setElement first loads that list, parsing it from the
 * message's file path once and caching it on the message. It then looks up each sticker in the
 * local sticker store by collection and item id, and adds the sticker there when it is missing.
 * Images come from the stored copy when that copy is downloaded, and from the sticker's URL
 * otherwise. The sticker fields set during binding are shared with the click handlers, which pass
 * a sticker to the listener's onContactSelected.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.MessageActionListener;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker component
 */
public class GreetingStickerReceivedHolder extends MessageRowHolder {
    private static final String TAG16 = "n";
    private ReengMessage message;
    private LinearLayout stickerLayout;
    private TextView contentText, previewText1, previewText2;
    private ImageView stickerImage1, stickerImage2;
    private StickerBusiness stickerBusiness;
    private List<StickerItem> stickerList;
    /**
     * Lookup keys for the two stickers, overwritten by each two-sticker bind; -1 and 0 are only
     * their starting values.
     */
    private int collectionId1 = -1;
    private int itemId1 = 0;
    private int collectionId2 = -1;
    private int itemId2 = 0;
    /**
     * sticker1 and sticker2 come from the message. savedSticker1 and savedSticker2 are the
     * matching local store entries, and they are null when the store had no entry at bind time.
     */
    private StickerItem sticker1, sticker2, savedSticker1, savedSticker2;

    public GreetingStickerReceivedHolder(ApplicationController app, MessageActionListener callback) {
        this.init(app);
        this.setListener(callback);
        // The sticker store comes from the application's getFriendBusiness accessor. The list
        // starts empty and is replaced on each bind.
        stickerBusiness = app.getFriendBusiness();
        stickerList = new ArrayList<>();
    }

    public GreetingStickerReceivedHolder(ApplicationController app, MessageActionListener callback, boolean forceHideAvatar) {
        // The flag is assigned before init(app), so it already holds the caller's value while init
        // runs.
        this.forceHideAvatar = forceHideAvatar;
        this.init(app);
        this.setListener(callback);
        stickerBusiness = app.getFriendBusiness();
        stickerList = new ArrayList<>();
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_greeting_sticker_received, parent, false);
        initBaseHolder(view);
        contentText = view.findViewById(R.id.message_text_content);
        stickerImage1 = view.findViewById(R.id.img_sticker_item_1);
        stickerImage2 = view.findViewById(R.id.img_sticker_item_2);
        previewText1 = view.findViewById(R.id.txt_touch_to_preview_1);
        previewText2 = view.findViewById(R.id.txt_touch_to_preview_2);
        stickerLayout = view.findViewById(R.id.layout_send_sticker);
        view.setTag(this);
        this.setRootView(view);
    }

    @Override
    public void setElement(Object object) {

        message = (ReengMessage) object;
        setBaseElements(object);
        loadStickerList();

        // Text sizes are read again on each bind from MessageHelper levels: 5 for the message text
        // and 4 for both preview hints.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 5));
        previewText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        previewText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));

        // Any list that is not exactly two stickers hides the sticker layout, including the null
        // list left by a parse failure. It also clears all four sticker fields, which makes every
        // click handler do nothing.
        if (stickerList != null && stickerList.size() == 2) {

            sticker1 = stickerList.get(0);
            collectionId1 = sticker1.getCollectionId();
            itemId1 = sticker1.getItemId();

            Logger.info(TAG16, "collectionId1: " + collectionId1 + " itemId1: " + itemId1);
            // When the store has no entry, the message's sticker is added, but savedSticker1 stays
            // null for the rest of this bind. The image tap handler therefore ignores taps until a
            // later bind finds the stored entry.
            savedSticker1 = stickerBusiness.getStickerItem(collectionId1, itemId1);
            if (savedSticker1 == null) {
                stickerBusiness.addStickerItem(sticker1);
            }

            sticker2 = stickerList.get(1);
            collectionId2 = sticker2.getCollectionId();
            itemId2 = sticker2.getItemId();
            Logger.info(TAG16, "collectionId2: " + collectionId2 + " itemId2: " + itemId2);
            savedSticker2 = stickerBusiness.getStickerItem(collectionId2, itemId2);
            if (savedSticker2 == null) {
                stickerBusiness.addStickerItem(sticker2);
            }

            stickerLayout.setVisibility(View.VISIBLE);

            // A downloaded stored copy is drawn from the store. Otherwise, including when the
            // sticker was only just added, the image loads from the message's URL.
            if (savedSticker1 != null && savedSticker1.isDownloaded()) {
                ImageLoader.getInstance(context).displayStickerItem(stickerImage1, savedSticker1);
            } else {
                ImageLoader.getInstance(context).displayStickerUrl(stickerImage1, sticker1.getImageUrl());
            }

            if (savedSticker2 != null && savedSticker2.isDownloaded()) {
                ImageLoader.getInstance(context).displayStickerItem(stickerImage2, savedSticker2);
            } else {
                ImageLoader.getInstance(context).displayStickerUrl(stickerImage2, sticker2.getImageUrl());
            }
        } else {
            stickerLayout.setVisibility(View.GONE);
            sticker1 = null;
            sticker2 = null;
            savedSticker1 = null;
            savedSticker2 = null;
        }

        contentText.setText(message.getContent());

        bindSendClicks();

        bindPreviewClicks();
    }

    private void bindSendClicks() {
        // Before the stored sticker is reported, its empty image and secondary URLs are filled
        // from the message's copy, so the listener receives whatever links the message carried.
        // The handler acts only when both the stored and the message sticker are present.
        stickerImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (savedSticker1 != null && sticker1 != null) {
                    if (TextUtils.isEmpty(savedSticker1.getImageUrl())) {
                        savedSticker1.setImageUrl(sticker1.getImageUrl());
                    }
                    if (TextUtils.isEmpty(savedSticker1.getSecondaryUrl())) {
                        savedSticker1.setSecondaryUrl(sticker1.getSecondaryUrl());
                    }
                    getListener().onContactSelected(savedSticker1);
                }
            }
        });


        stickerImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (savedSticker2 != null && sticker2 != null) {
                    if (TextUtils.isEmpty(savedSticker2.getImageUrl())) {
                        savedSticker2.setImageUrl(sticker2.getImageUrl());
                    }
                    if (TextUtils.isEmpty(savedSticker2.getSecondaryUrl())) {
                        savedSticker2.setSecondaryUrl(sticker2.getSecondaryUrl());
                    }
                    getListener().onContactSelected(savedSticker2);
                }
            }
        });

    }

    private void bindPreviewClicks() {
        previewText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview prefers the stored copy only when it is downloaded. Otherwise it
                // reports the message's sticker, and it does nothing when the list did not hold
                // two items.
                if (savedSticker1 != null && savedSticker1.isDownloaded()) {
                    getListener().onContactSelected(savedSticker1);
                } else {
                    if (sticker1 != null) {
                        getListener().onContactSelected(sticker1);
                    }
                }
            }
        });

        previewText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (savedSticker2 != null && savedSticker2.isDownloaded()) {
                    getListener().onContactSelected(savedSticker2);
                } else {
                    if (sticker2 != null) {
                        getListener().onContactSelected(sticker2);
                    }
                }
            }
        });

    }

    private void loadStickerList() {
        // A list already cached on the message skips parsing, so each message is parsed only until
        // a parse succeeds.
        if (message.getListStickerItem() == null) {
            Logger.info(TAG16, "parce list");
            try {
                stickerList = stickerBusiness.parseStickerList(message.getFilePath());
                // The cast needs the parser to return an ArrayList. Any other list type throws
                // inside the try and ends in the null branch, the same as a parse error.
                message.setListStickerItem((ArrayList<StickerItem>) stickerList);
            } catch (Exception e) {
                // A null list makes setElement hide the sticker layout.
                stickerList = null;
                Logger.error(TAG16, "Exception", e);
            }
        } else {
            Logger.info(TAG16, "da co trong memory");
            stickerList = message.getListStickerItem();
        }
    }

}
