/*
 * Shows a received sticker or gift in a list row. bind sends gift messages to bindGift, which
 * shows the gift thumbnail and hands the message to StickerBusiness; all other messages go to
 * bindSticker. bindSticker reads the collection id from the file name and the item id from the
 * song id, looks both up in StickerBusiness, and picks the image and download note from the
 * collection's state. GIF stickers go through playGif, which swaps in a looping animation after a
 * short delay only if the row still shows the same message.
 */
package com.jalrolix.mocha.holder.message;

import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * implement holder for list received sticker message
 *
 */
public class ReceivedVoiceStickerHolder extends MessageRowHolder {
    private static final String TAG = "y";
    /**
     * Shows the sticker or gift image; playGif may replace its drawable with an animated one.
     */
    private ImageView stickerImageView;
    /**
     * The collection id and item id are reset on each bind, so -1 and 0 mean the current message's
     * file name did not parse.
     */
    private int collectionId = -1;
    private int itemId = 0;
    /**
     * Message from the latest bind; playGif compares against it so a delayed GIF only lands on the
     * row that asked for it.
     */
    private ReengMessage message;
    private TextView downloadNoteTextView;
    /**
     * Last GIF built by playGif; each new GIF replaces it.
     */
    private GifDrawable gifDrawable;
    private StickerBusiness stickerBusiness;

    /**
     * The application controller supplies the StickerBusiness used for every sticker and
     * collection lookup.
     */
    public ReceivedVoiceStickerHolder(ApplicationController context, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(context);
        this.stickerBusiness = context.getStickerBusiness();
    }

    /**
     * Leaves forceHideAvatar at the value inherited from MessageRowHolder.
     */
    public ReceivedVoiceStickerHolder(ApplicationController context) {
        setContext(context);
        this.stickerBusiness = context.getStickerBusiness();
    }

    /**
     * Must run before bind, which uses the sticker image and note views found here.
     */
    public void inflateView(ViewGroup parent, View convertView, int position,
                            LayoutInflater layoutInflater) {
        convertView = layoutInflater.inflate(R.layout.holder_voice_sticker_received, parent, false);
        baseInitView(convertView);
        stickerImageView = (ImageView) convertView
                .findViewById(R.id.message_detail_file_item_content);
        downloadNoteTextView = (TextView) convertView.findViewById(R.id.note_download);
        convertView.setTag(this);
        initView(convertView);
    }

    @Override
    public void bind(Object object) {
        this.message = (ReengMessage) object;
        setBaseElements(object);
        // The note text size is level 4 from MessageHelper, applied as raw pixels.
        downloadNoteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel
                (context, 4));
        if (message.getMessageType() == MessageConstants.MessageType.gift) {
            bindGift(message);
        } else {
            bindSticker(message);
        }
    }

    /**
     * Gifts never show the download note. The thumbnail comes from the message's GIF thumb path,
     * and StickerBusiness.handleGift is called on every bind.
     */
    private void bindGift(ReengMessage message) {
        downloadNoteTextView.setVisibility(View.GONE);
        ImageLoader.getInstance(context).displayGiftThumb(stickerImageView,
                message.getGifThumbPath());
        stickerBusiness.handleGift(message);
    }

    private void bindSticker(ReengMessage message) {
        // The ids are reset before parsing so a failed parse never carries over the previous
        // message's ids. If the file name does not parse, the song id is not read and the item id
        // stays 0.
        collectionId = -1;
        itemId = 0;
        try {
            collectionId = Integer.valueOf(message.getFileName());
            itemId = (int) message.getSongId();
            Logger.info(TAG, "collectionid: " + collectionId + " itemid: " + itemId);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Exception", e);
        }

        // With no parsed collection, the sticker is drawn with collection -1 and item 0, and no
        // note is shown.
        if (collectionId == -1) {
            ImageLoader.getInstance(context).displaySticker(stickerImageView, collectionId, itemId);
            downloadNoteTextView.setVisibility(View.GONE);
        } else {
            StickerItem sticker = stickerBusiness.getStickerItem(collectionId, itemId);
            StickerCollection stickerCollection = stickerBusiness.getStickerCollection(collectionId);
            // A collection that is unknown or whose state is not 0 never shows the note. It draws
            // the missing-sticker image when the item is unknown, and the sticker otherwise.
            if (stickerCollection == null ||
                    stickerCollection.getCollectionState() != 0) {
                downloadNoteTextView.setVisibility(View.GONE);
                if (sticker == null) {
                    ImageLoader.getInstance(context).displayMissingSticker(stickerImageView, collectionId, itemId);
                } else {
                    ImageLoader.getInstance(context).displaySticker(stickerImageView, collectionId, itemId);
                }
            } else if (sticker == null) {
                ImageLoader.getInstance(context).displayMissingSticker(stickerImageView, collectionId, itemId);
                if (stickerCollection.getIsDefault() == 1) {
                    downloadNoteTextView.setVisibility(View.GONE);
                } else if (stickerCollection.isDownloaded()) {
                    if (stickerCollection.isUpdateCollection()) {
                        downloadNoteTextView.setVisibility(View.VISIBLE);
                        downloadNoteTextView.setText(context.getResources().getString(R.string.touch_to_update));
                    } else {
                        downloadNoteTextView.setVisibility(View.GONE);
                    }
                } else {
                    downloadNoteTextView.setVisibility(View.VISIBLE);
                    downloadNoteTextView.setText(context.getResources().getString(R.string.download_sticker));
                }
            } else if (stickerCollection.getIsDefault() != 1 && !stickerCollection.isDownloaded()) {
                ImageLoader.getInstance(context).displaySticker(stickerImageView, collectionId, itemId);
                downloadNoteTextView.setVisibility(View.VISIBLE);
                downloadNoteTextView.setText(context.getResources().getString(R.string.download_sticker));
            } else {
                downloadNoteTextView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sticker.getType()) && sticker.getType().equals("gif")) {
                    playGif(sticker);
                } else {
                    ImageLoader.getInstance(context).displaySticker(stickerImageView, collectionId, itemId);
                }
            }
        }
    }

    /**
     * Draws the static sticker at once. After 200 ms, on a Handler tied to the calling thread's
     * looper, it builds a GifDrawable from the item's image path. An empty path keeps the static
     * image.
     */
    private void playGif(final StickerItem sticker) {
        ImageLoader.getInstance(context).displaySticker(stickerImageView, collectionId, itemId);
        if (TextUtils.isEmpty(sticker.getImagePath())) return;
        final ReengMessage boundMessage = message;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the holder was rebound to another message during the delay, the GIF is
                // dropped so it does not land on the wrong row.
                if (boundMessage != message) return;
                try {
                    gifDrawable = new GifDrawableBuilder().from(sticker.getImagePath()).build();
                    stickerImageView.setImageDrawable(gifDrawable);
                    // A loop count of 0 makes the GIF repeat without end. Build errors are logged
                    // and leave the static sticker in place.
                    gifDrawable.setLoopCount(0);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        }, 200);
    }
}
