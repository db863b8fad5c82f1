/*
 * Shows a sent sticker message, playing it as an animated GIF when the sticker's collection is
 * downloaded and its file type is gif. bindData parses the sticker id from the message's file name
 * and the collection id from its song id. It then looks up the item and collection in the
 * StickerBusiness and chooses a static load, a placeholder or playGif. playGif first loads the
 * static sticker. After a 200 ms delay it swaps in a GifDrawable, but only if the holder still
 * shows the same message.
 */
package com.jalrolix.mocha.holder.message;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class VoiceStickerSendHolder extends MessageRowHolder {
    private static final String TAG = VoiceStickerSendHolder.class.getSimpleName();
    private ImageView stickerImage;
    private ReengMessage message;
    /**
     * These fields are reset on each bind, so -1 means the current message's file name did not
     * parse.
     */
    private int stickerId = -1;
    private int collectionId = 0;
    private GifDrawable gifDrawable;
    private StickerBusiness stickerBusiness;
    private ApplicationController app;

    public VoiceStickerSendHolder(ApplicationController app) {
        setContext(app);
        this.app = app;
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_voice_sticker_send, parent, false);
        bindViews(view);
        stickerImage = (ImageView) view.findViewById(R.id.message_detail_file_item_content);
        view.setTag(this);
        initView(view);
    }

    @Override
    public void bindData(Object object) {
        message = (ReengMessage) object;
        bind(object);

        // The ids are reset before parsing so a failed parse does not keep values from the
        // previous message bound to this recycled holder.
        stickerId = -1;
        collectionId = 0;
        try {
            stickerId = Integer.valueOf(message.getFileName());
            collectionId = (int) message.getSongId();
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Exception", e);
        }
        // A parse failure leaves the id at -1, and the sticker is loaded with that id without any
        // lookup.
        if (stickerId == -1) {
            ImageLoader.with(context).loadSticker(stickerImage, stickerId, collectionId);
        } else {
            stickerBusiness = app.getFriendBusiness();
            StickerItem item = stickerBusiness.getStickerItem(stickerId, collectionId);
            final StickerCollection stickerCollection = stickerBusiness.getStickerCollection(stickerId);
            // An unknown item gets a placeholder; a known item whose collection is not downloaded
            // gets the static sticker.
            if (item == null) {
                ImageLoader.with(context).loadStickerPlaceholder(stickerImage, stickerId, collectionId);
            } else {
                if (stickerCollection != null && stickerCollection.isDownloaded()) {
                    // Only an item with the file type "gif" is animated; other types get the
                    // static sticker.
                    if (!TextUtils.isEmpty(item.getFileType()) && item.getFileType().equals("gif")) {
                        playGif(item);
                    } else {
                        ImageLoader.with(context).loadSticker(stickerImage, stickerId, collectionId);
                    }
                } else {
                    ImageLoader.with(context).loadSticker(stickerImage, stickerId, collectionId);
                }
            }
        }
    }

    private void playGif(final StickerItem item) {
        // The static sticker is shown first so the row is not empty during the delay or when there
        // is no GIF path.
        ImageLoader.with(context).loadSticker(stickerImage, stickerId, collectionId);

        if (TextUtils.isEmpty(item.getGifPath())) return;

        // The message is captured so the delayed task can tell whether the holder was rebound in
        // the meantime.
        final ReengMessage boundMessage = message;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the row now shows another message, the delayed task returns without replacing
                // the image.
                if (boundMessage != message) return;
                try {
                    Logger.debug(TAG, "Play gif");
                    gifDrawable = new GifDrawableBuilder()
                            .from(item.getGifPath())
                            .build();

                    stickerImage.setImageDrawable(gifDrawable);
                    // In the GIF library a loop count of 0 means the animation repeats without
                    // end.
                    gifDrawable.setLoopCount(0);
                } catch (IOException e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        }, 200);
    }
}
