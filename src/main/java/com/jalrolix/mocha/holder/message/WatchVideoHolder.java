/*
 * Displays a received watch-video chat message with a thumbnail, a title and an info line.
 * createView inflates the layout, caches the three views and then lets the base holder bind its
 * own views. setElement runs the base bind, applies the level-5 text size, and parses the
 * message's direct media link as JSON into a MediaModel to choose the thumbnail. It then fills the
 * info line with the file path and the title with the formatted file name.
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

public class WatchVideoHolder extends MessageRowHolder {
    private ApplicationController app;

    public WatchVideoHolder(ApplicationController app) {
        setContext(app);
        this.app = app;
    }

    private TextView title;
    private TextView info;
    private ImageView image;
    private ReengMessage message;

    public void createView(ViewGroup convertView, View groupChat, int SenderOrReceiver, LayoutInflater inflater) {
        // Inflated without attaching to the parent; the caller adds the view.
        View itemView = inflater.inflate(R.layout.holder_watch_video_received, convertView, false);
        image = itemView.findViewById(R.id.img_thumb_watch_video);
        title = itemView.findViewById(R.id.tvw_title_watch_video);
        info = itemView.findViewById(R.id.tvw_info_video);
        // The base holder caches its own views from the same item view, after this holder's three
        // fields are set.
        bindViews(itemView);
        itemView.setTag(this);
        setConvertView(itemView);
    }

    @Override
    public void setElement(Object message) {
        this.message = (ReengMessage) message;
        // The base bind receives the raw message object before the rest of this method fills the
        // video views.
        bind(message);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));

        // Gson returns null when the link string is null, and then the else branch clears the
        // image.
        MediaModel mediaModel = new Gson().fromJson(this.message.getDirectLinkMedia(), MediaModel.class);
        if (mediaModel != null) {
            app.getImageBusiness().loadVideoThumbnail(image, mediaModel.getImage());
        } else {
            // Clearing the drawable stops a reused view from showing the previous message's
            // thumbnail.
            image.setImageDrawable(null);
        }

        // The info line shows the message's file path field exactly as stored.
        info.setText(this.message.getFilePath());
        // Only the title goes through TextHelper.formatText; the info line is set unformatted.
        title.setText(TextHelper.formatText(this.message.getFileName()));
    }
}
