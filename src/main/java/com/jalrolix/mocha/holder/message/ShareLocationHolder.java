/*
 * Displays a received shared-location row: the message content at text size level 4, plus a
 * thumbnail. createView must run first to inflate the layout and cache the text and image views.
 * setElement then binds the base row and fills both views.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.MessageActionListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.imageview.SelectableRoundedImageView;
import com.vtg.app.mynatcom.R;

public class ShareLocationHolder extends MessageRowHolder {
    private ReengMessage message;
    private TextView contentText;
    private SelectableRoundedImageView thumbnailImage;

    public ShareLocationHolder(ApplicationController application, MessageActionListener listener) {
        setContext(application);
    }

    /**
     * Keeps forceHideAvatar for the base row's use; the listener argument is passed in but not
     * stored by either constructor.
     */
    public ShareLocationHolder(ApplicationController application, MessageActionListener listener, boolean forceHideAvatar) {
        this.forceHideAvatar = forceHideAvatar;
        setContext(application);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_share_location_received, parent, false);
        super.bindViews(convertView);
        contentText = (TextView) convertView.findViewById(R.id.message_text_content);
        thumbnailImage = (SelectableRoundedImageView) convertView.findViewById(R.id.message_share_location_thumbnail);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object message) {
        this.message = (ReengMessage) message;
        super.bind(message);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setText(this.message.getContent());
        // Only the image view is passed to the loader, with no data from the message, so every
        // message makes the same call.
        ImageLoader.getInstance(context).loadLocationThumbnail(thumbnailImage);
    }
}
