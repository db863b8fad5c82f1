/*
 * Shows a sent watch-video row with a thumbnail, a title and an info line. On every bind, the
 * media details are parsed with Gson from JSON in the message's direct-link field into a
 * MediaModel, and only its image is used, for the thumbnail. The title comes from the file name
 * through TextHelper.formatText and the info line from the file path, both at text size level 5.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.vtg.app.mynatcom.R;

public class WatchVideoSendHolder extends MessageRowHolder {
    private ApplicationController application;
    private ReengMessage message;
    private ImageView thumbImage;
    private TextView titleText, infoText;

    public WatchVideoSendHolder(ApplicationController application) {
        setContext(application);
        this.application = application;
    }

    /**
     * Ignores the passed convertView and always inflates a fresh view; views are looked up before
     * the base bindViews, then the view is tagged with this holder.
     */
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_watch_video_send, parent, false);
        thumbImage = (ImageView) convertView.findViewById(R.id.img_thumb_watch_video);
        titleText = (TextView) convertView.findViewById(R.id.tvw_title_watch_video);
        infoText = (TextView) convertView.findViewById(R.id.tvw_info_video);
        super.bindViews(convertView);
        convertView.setTag(this);
        setConvertView(convertView);

    }

    @Override
    public void setElement(Object message) {
        this.message = (ReengMessage) message;
        super.bind(message);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));

        // When the field is null or empty, fromJson returns null and the thumbnail is cleared;
        // malformed JSON makes Gson throw instead.
        MediaModel mediaModel = new Gson().fromJson(this.message.getDirectLinkMedia(), MediaModel.class); // data media model
        if (mediaModel != null) {
            application.getAvatarBusiness().setMediaAvatar(thumbImage, mediaModel.getImage());
        } else {
            // Clearing the drawable keeps a reused view from showing the previous video's
            // thumbnail.
            thumbImage.setImageDrawable(null);
        }
        // The info line shows the file path field and the title shows the file name field, both
        // read as they are stored on the message.
        infoText.setText(this.message.getFilePath());
        titleText.setText(TextHelper.formatText(this.message.getFileName()));
    }
}
