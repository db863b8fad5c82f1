/*
 * Puts message thumbnails and other images into views through Glide, choosing between a local
 * file, a remote media URL built from the stored media domain, and a built-in placeholder.
 * loadMessageImage makes that choice from the message's file path, status, direction and type.
 * loadLocalImage handles a bare path, and loadKeengImage loads a URL with its own placeholder.
 * getInstance keeps one shared loader whose application context backs every Glide request.
 */
package com.jalrolix.mocha.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.vtg.app.mynatcom.R;

import java.io.File;

public class MessageImageLoader {
    private static final String TAG = "u";
    public static MessageImageLoader instance;
    private ApplicationController application;

    public MessageImageLoader(ApplicationController app) {
        this.application = app;
    }

    public static synchronized MessageImageLoader getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new MessageImageLoader(application);
        }
        return instance;
    }


    /**
     * A null view or message does nothing. A zero width or height loads only the placeholder.
     * Otherwise the local-file branch is taken when a file path is set and the status is 4 or 8 or
     * the message was sent.
     */
    public void loadMessageImage(final ImageView imageView, final ReengMessage entry, int width, int height) {
        if (imageView == null || entry == null) {
            return;
        }
        Logger.info(TAG, "width: " + width + " height: " + height);
        boolean isVideo = entry.getMessageType() == MessageConstants.MessageType.shareVideo;
        int defaultVideoResource = R.drawable.ic_videos_default;
        int defaultImage = R.drawable.ic_images_default;
        if (width != 0 && height != 0) {
            if ((!TextUtils.isEmpty(entry.getFilePath())
                    && (entry.getStatus() == 4
                    || entry.getStatus() == 8
                    || entry.getDirection() == MessageConstants.MessageDirection.send))) {
                String pathByDecrypt = "";

                if (!TextUtils.isEmpty(entry.getFilePath())) {
                    if (new File(entry.getFilePath()).exists()) {
                        pathByDecrypt = entry.getFilePath();
                    } else if (new File("file://" + entry.getFilePath()).exists()) {
                        pathByDecrypt = "file://" + entry.getFilePath();
                    } else if (!TextUtils.isEmpty(entry.getDirectLinkMedia())) {
                        String url = PreferenceHelper.getInstance(application).getMediaDomain() + entry.getDirectLinkMedia();;
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(defaultImage)
                                .error(defaultImage)
                                .override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .centerCrop();
                        Glide.with(application)
                                .load(url)
                                .apply(requestOptions)
                                .into(imageView);
                        return;
                    }
                }

                // Reached with pathByDecrypt still empty when neither file check passed and there
                // is no direct link. Glide then gets the URI of an empty path and shows the error
                // drawable if that load fails.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(isVideo ? defaultVideoResource : defaultImage)
                        .error(isVideo ? defaultVideoResource : defaultImage)
                        .override(width, height)
                        .centerCrop();
                Glide.with(application).asBitmap().load(Uri.fromFile(new File(pathByDecrypt))).apply(requestOptions)
                        .into(imageView);
            } else if (entry.getMessageType() == MessageConstants.MessageType.image
                    && entry.getDirection() == MessageConstants.MessageDirection.send  // tin gui di
                    && TextUtils.isEmpty(entry.getFilePath())
                    && !TextUtils.isEmpty(entry.getDirectLinkMedia())) {  // tin anh gui di chua co file local
                // Sent images that have no local file yet are shown from the server copy;
                // DiskCacheStrategy.DATA keeps the downloaded bytes on disk for the next bind.
                String url = PreferenceHelper.getInstance(application).getMediaDomain() + entry.getDirectLinkMedia();
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop();
                Glide.with(application)
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                // Any other case sets the placeholder directly, without Glide.
                if (isVideo) {
                    imageView.setImageResource(R.drawable.ic_videos_default);
                } else {
                    imageView.setImageResource(R.drawable.ic_images_default);
                }
            }
        } else {
            // Loading the placeholder through Glide replaces any earlier Glide request on this
            // view, so a late result cannot overwrite it.
            Glide.with(application).load(isVideo ? defaultVideoResource : defaultImage).into(imageView);
        }
    }

    public void loadLocalImage(final ImageView imageView, String path) {
        if (imageView == null) {
            return;
        }
        int defaultImage = R.drawable.ic_images_default;
        if (!TextUtils.isEmpty(path)) {
            String pathByDecrypt = "";
            if (!TextUtils.isEmpty(path)) {
                if (new File(path).exists()) {
                    pathByDecrypt = path;
                } else if (new File("file://" + path).exists()) {
                    pathByDecrypt = "file://" + path;
                }
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .centerCrop();
            Glide.with(application)
                    .asBitmap()
                    .load(Uri.fromFile(new File(pathByDecrypt)))
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    /**
     * The view and url are not checked here; ic_keeng serves as both the loading and the error
     * drawable.
     */
    public void loadKeengImage(ImageView imageView, String url) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_keeng)
                .error(R.drawable.ic_keeng);
        Glide.with(application)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


}
