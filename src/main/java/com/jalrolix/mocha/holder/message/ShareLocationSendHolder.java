/*
 * Renders a sent location-share row with a text line and a location thumbnail. The constructor
 * sets only the context. setElements runs the base bind, sets the text size to level 4 and the
 * message content, then asks the shared ImageLoader to fill the thumbnail. initHolder must run
 * first, since it assigns both views that setElements uses.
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

public class ShareLocationSendHolder extends MessageRowHolder {
    private TextView contentText;
    private SelectableRoundedImageView thumbnailImage;
    private ReengMessage message;

    public ShareLocationSendHolder(ApplicationController res, MessageActionListener listener) {
        initContext(res);
    }

    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_share_location_send, parent, false);
        bindViews(view);
        contentText = (TextView) view.findViewById(R.id.message_text_content);
        thumbnailImage = (SelectableRoundedImageView) view.findViewById(R.id.message_share_location_thumbnail);
        view.setTag(this);
        setConvertView(view);
    }

    @Override
    public void setElements(Object obj) {
        message = (ReengMessage) obj;
        bind(obj);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        contentText.setText(message.getContent());
        // Only the image view is passed; no coordinates or URL from the message go to
        // loadLocationThumbnail.
        ImageLoader.getInstance(context).loadLocationThumbnail(thumbnailImage);
    }
}
