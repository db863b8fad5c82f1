/*
 * Shows a received shared-video row in one of two forms, chosen by forceHideAvatar. When it is
 * false, the row shows a thumbnail, the size in megabytes, the duration, and either a loading
 * wheel or a play overlay depending on the message status; the status also picks where the
 * thumbnail comes from. When it is true, the row shrinks to an icon and a fixed label, and the
 * thumbnail, overlays and info are hidden. setElement binds the base row first. Each branch then
 * sets the visibility of all six toggled views, so a reused view keeps nothing from the previous
 * message.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.ProgressWheel;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

public class ShareVideoHolder extends MessageRowHolder {
    private static final String TAG = "t";

    private ReengMessage message;
    private RoundedImageView thumbnail;
    private TextView fileNameText, sizeText, durationText;
    private ImageView attachmentIcon;
    private View loadingView;
    private ProgressWheel progressWheel;
    private RelativeLayout playLayout, infoLayout;

    /**
     * The forceHideAvatar set here picks the compact form in setElement.
     */
    public ShareVideoHolder(Context context, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(context);
    }

    public ShareVideoHolder(Context context) {
        setContext(context);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_share_video_received, parent, false);
        super.bindViews(convertView);
        thumbnail = (RoundedImageView) convertView.findViewById(R.id.message_detail_file_item_content);
        loadingView = convertView.findViewById(R.id.message_detail_file_loading);
        fileNameText = (TextView) convertView.findViewById(R.id.message_detail_file_item_file_name);
        attachmentIcon = (ImageView) convertView.findViewById(R.id.message_detail_file_item_attachment);
        progressWheel = (ProgressWheel) convertView.findViewById(R.id.progress_loading);
        infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_media);

        sizeText = (TextView) convertView.findViewById(R.id.txt_media_size);
        durationText = (TextView) convertView.findViewById(R.id.txt_media_duration);
        playLayout = (RelativeLayout) convertView.findViewById(R.id.layout_play_video);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        super.bind(message);
        fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        // Full form: thumbnail and info block shown, file name and attachment icon hidden.
        if (!forceHideAvatar) {
            thumbnail.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);

            // Divides by 1024 twice, so a size of 5242880 becomes 5.0 and is passed to the
            // file_size_in_mb format string.
            double fileSize = (double) message.getSize() / 1024.0 / 1024.0;
            sizeText.setText(String.format(getContext().getString(R.string.file_size_in_mb), fileSize));
            durationText.setText(TimeHelper.formatDuration(message.getDuration()));

            Logger.d(TAG, "jordan---message: " + message.getId() + " path: " + message.getFilePath() + " type: " + message.getStatus() + " thumb: " + message.getImageUrl());

            // Status 5 or 2: no loading wheel, play overlay shown, thumbnail loaded from the image
            // URL.
            if (message.getStatus() == 5 || message.getStatus() == 2) {
                loadingView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance(getContext()).loadImage(message.getImageUrl(), thumbnail);
            } else if (message.getStatus() == 6) {
                loadingView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);

                ImageLoader.getInstance(getContext()).loadImage(message.getImageUrl(), thumbnail);
                // Turns a progress of 0 to 100 into 0 to 360 degrees for the wheel. Multiplying
                // before dividing keeps integer precision: 50 gives 180, and 33 gives 11880 / 100
                // = 118.
                int angle = message.getProgress() * 360 / 100;
                progressWheel.setProgress(angle);
            } else if (message.getStatus() == 2) {
                loadingView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance(getContext()).loadImage(message.getImageUrl(), thumbnail);
            } else {
                loadingView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);

                // For any other status, the thumbnail comes from the first available source: the
                // video content URI, then the local file path, then the image URL.
                if (!TextUtils.isEmpty(message.getVideoContentUri())) {
                    Logger.d(TAG, "display video uri");
                    ImageLoader.getInstance(getContext()).loadImage(message.getVideoContentUri(), thumbnail);
                } else if (!TextUtils.isEmpty(message.getFilePath())) {
                    Logger.d(TAG, "display file path");
                    ImageLoader.getInstance(getContext()).loadFileThumbnail(message.getFilePath(), thumbnail, true);
                } else {
                    Logger.d(TAG, "display thumb");
                    ImageLoader.getInstance(getContext()).loadImage(message.getImageUrl(), thumbnail);
                }
            }
        } else {
            // Compact form: only the icon and the share-video label remain; the thumbnail,
            // loading, play and info views are hidden.
            thumbnail.setVisibility(View.GONE);
            attachmentIcon.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.VISIBLE);
            fileNameText.setText(context.getString(R.string.person_chat_share_video));
            attachmentIcon.setImageResource(R.drawable.ic_voice);
            loadingView.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
        }
    }


}
