/*
 * Binds a sent video message row: a thumbnail, the size in megabytes, the duration, and either a
 * play icon or an upload progress overlay. createView inflates the layout, caches its views and
 * hides the progress wheel. setElement then stores the message, applies the base elements and text
 * sizes, and fills each view from the message. The constructor sets no listener.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ProgressWheel;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

/**
 * Holder for a sent video message
 */
public class VideoSendHolder extends MessageRowHolder {
    private static final String TAG = "l0";

    private ReengMessage message;

    private RoundedImageView contentImage;

    private TextView fileNameText;
    private TextView sizeText;
    private TextView durationText;
    private View loadingView;
    private ImageView attachmentIcon;
    private ImageView playIcon;
    private ProgressWheel progressWheel;
    private ProgressLoading progressLoading;

    public VideoSendHolder(Context context) {
        this.init(context);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_share_video_send, parent, false);
        initBaseHolder(view);
        contentImage = (RoundedImageView) view.findViewById(R.id.message_detail_file_item_content);
        loadingView = view.findViewById(R.id.message_detail_file_loading);
        fileNameText = (TextView) view.findViewById(R.id.message_detail_file_item_file_name);
        attachmentIcon = (ImageView) view.findViewById(R.id.message_detail_file_item_attachment);
        playIcon = view.findViewById(R.id.img_play_video);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_loading);
        // The progress wheel starts hidden; setElement shows upload state with the separate
        // ProgressLoading view.
        progressWheel.setVisibility(View.GONE);
        progressLoading = (ProgressLoading) view.findViewById(R.id.progress);
        sizeText = (TextView) view.findViewById(R.id.txt_media_size);
        durationText = (TextView) view.findViewById(R.id.txt_media_duration);
        view.setTag(this);
        setRootView(view);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        setBaseElements(object);
        fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                MessageHelper.getTextSizeForLevel(context, 4));
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        Logger.debug(TAG, TAG + "-" + message.getId() + " " + message.getStatus());
        // The thumbnail comes from the file path when the message has no content URI, and from the
        // URI otherwise.
        if (message.getVideoContentUri() == null) {
            ImageLoader.getInstance(getContext()).displayVideoThumbnail(message.getFilePath(),
                    contentImage, true);
        } else {
            Logger.info(TAG, "video uri" + message.getVideoContentUri());
            ImageLoader.getInstance(getContext()).displayVideoThumbnailUri(message.getVideoContentUri(),
                    contentImage);
        }
        contentImage.setVisibility(View.VISIBLE);
        // The attachment icon and file name are hidden on every bind, which leaves the thumbnail
        // as the only file visual.
        attachmentIcon.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        // The size field is in bytes and is shown in megabytes. For example, 5,242,880 bytes /
        // 1024 / 1024 gives 5.0 before the format string is applied.
        String sizeFt = String.format(getContext().getString(R.string.file_size_in_mb), message.getSize() / 1024.0 / 1024.0);
        sizeText.setText(sizeFt);
        durationText.setText(TimeHelper.formatDuration(message.getDuration()));
        /*hien thi layout uploading*/
        Logger.debug(TAG, message.getId() + " " + message.getStatus());

        // Status 6 or 7 shows the loading overlay and progress and hides the play icon. Every
        // other status shows the play icon and hides both, so a reused row never keeps the
        // previous message's state.
        if ((message.getStatus() == 7
                || message.getStatus() == 6)) {
            loadingView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            progressLoading.setVisibility(View.VISIBLE);
        }
        else {
            loadingView.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            progressLoading.setVisibility(View.GONE);
        }

    }
}
