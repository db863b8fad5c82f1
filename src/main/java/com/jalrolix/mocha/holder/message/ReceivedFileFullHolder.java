/*
 * Shows a received image message in one of two modes. When forceHideAvatar is true it shows a
 * compact icon with a generic image-message label; otherwise it shows a large square thumbnail
 * loaded from the message's image URL. The constructors compute the square's side once, and
 * setElements applies it to the thumbnail's layout params on each bind. The loading view is hidden
 * on every bind.
 */
package com.jalrolix.mocha.holder.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.vtg.app.mynatcom.R;

public class ReceivedFileFullHolder extends MessageRowHolder{
    private ReengMessage message;
    private ApplicationController controller;
    private static final String TAG11 = "k";

    private RoundedImageView thumbnailImage;
    private TextView fileNameText;
    private ImageView iconImage;
    private View loadingView;
    private ViewGroup.LayoutParams layoutParams;
    private int imageSize;

    public ReceivedFileFullHolder(Context context, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        controller = (ApplicationController) context.getApplicationContext();
        // Side = screen short side minus a margin dimension, in pixels. Example: 1080 − 30 = 1050
        // px. The application context must be an ApplicationController, or the cast throws
        // ClassCastException.
        imageSize = controller.getScreenShortSide() - context.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_10);
        initContext(context);
    }

    public ReceivedFileFullHolder(Context context) {
        controller = (ApplicationController) context.getApplicationContext();
        imageSize = controller.getScreenShortSide() - context.getResources().getDimensionPixelOffset(R.dimen.margin_more_content_10);
        initContext(context);
    }

    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_file_full_received, parent, false);
        bindViews(view);
        thumbnailImage = (RoundedImageView) view.findViewById(R.id.message_detail_file_item_content);
        loadingView =  view.findViewById(R.id.message_detail_file_loading);
        fileNameText = (TextView) view.findViewById(R.id.message_detail_file_item_file_name);
        iconImage = (ImageView) view.findViewById(R.id.message_detail_file_item_attachment);
        view.setTag(this);
        setConvertView(view);
    }

    @Override
    public void setElements(Object obj) {
        message = (ReengMessage) obj;
        Logger.debug(TAG11, "" + message.toString());
        bind(obj);
        loadingView.setVisibility(View.GONE);

        // forceHideAvatar picks the compact icon-and-label mode. All three views are set in both
        // branches because rows are recycled.
        if (forceHideAvatar) {
            iconImage.setVisibility(View.VISIBLE);
            fileNameText.setVisibility(View.VISIBLE);
            thumbnailImage.setVisibility(View.GONE);
            fileNameText.setText(context.getString(R.string.image_message));
            iconImage.setImageResource(R.drawable.ic_sendimage);
        } else {
            iconImage.setVisibility(View.GONE);
            fileNameText.setVisibility(View.GONE);
            thumbnailImage.setVisibility(View.VISIBLE);

            layoutParams = thumbnailImage.getLayoutParams();
            Logger.debug(TAG11, "width: " + imageSize);
            // The layout params are changed in place, with height copied from width, so the
            // thumbnail is always a square of imageSize.
            layoutParams.width = imageSize;
            layoutParams.height = layoutParams.width;
            ImageLoader.getInstance(getContext()).loadImage(thumbnailImage, message.getImageUrl());
        }
    }
}
