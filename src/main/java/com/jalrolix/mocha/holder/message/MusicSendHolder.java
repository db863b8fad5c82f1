/*
 * Renders a sent shared-song row with a title, song name, singer, cover image and a crbt button.
 * createView caches the views and must run first. setElement then stores the message, runs the
 * base bind, fills in the song fields and attaches the button listener. bindSong keeps the
 * resolved song in a field, so the button's click handler can pass it on together with the
 * message.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.MessageActionListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.vtg.app.mynatcom.R;

public class MusicSendHolder extends MessageRowHolder {
    private TextView songNameText;
    private TextView singerText;
    private ImageView avatarImage;
    private ImageButton crbtButton;
    private ReengMessage message;
    private MediaModel song;
    private ApplicationController controller;
    private TextView titleText;

    public MusicSendHolder(ApplicationController application, MessageActionListener listener) {
        super();
        setContext(application);
        controller = application;
        setListener(listener);
    }

    private void bindSong(ReengMessage message) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(mContext, 4));
        // The title is the message's file name passed through TextHelper.toDisplayText.
        String extraContent = message.getFileName();
        titleText.setText(TextHelper.toDisplayText(extraContent));

        // The song is resolved through the media business and stored for the click handler. When
        // it is null, the else branch clears every field, loads an empty cover URL and hides the
        // button.
        MediaModel media = message.getSongModel(controller.getMediaBusiness());
        this.song = media;
        if (media != null) {
            String songName = media.getName();
            String singer = media.getSinger();
            String imgUrl = media.getImage();

            // Empty values are cleared explicitly so a recycled row never keeps the previous
            // song's text.
            if (!TextUtils.isEmpty(songName)) {
                songNameText.setText(songName);
            } else {
                songNameText.setText("");
            }
            if (!TextUtils.isEmpty(singer)) {
                singerText.setText(singer);
            } else {
                singerText.setText("");
            }
            // The cover loads through the image business using the song's image URL.
            controller.getImageBusiness().loadSongAvatar(avatarImage, imgUrl);

            // A crbt code of "0" always hides the button. Otherwise the button shows only when
            // crbt is enabled in the avatar business, the thread type is 0 and the code is
            // non-empty. For example, code "0" hides it even with crbt enabled, while any other
            // non-empty code in thread type 0 shows it.
            if ("0".equals(media.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else if (controller.getAvatarBusiness().isCrbtEnabled() && getThreadType() == 0 && !TextUtils.isEmpty(media.getCrbtCode())) {
                crbtButton.setVisibility(View.VISIBLE);
            } else {
                crbtButton.setVisibility(View.GONE);
            }
        } else {
            songNameText.setText("");
            singerText.setText("");
            controller.getImageBusiness().loadSongAvatar(avatarImage, "");
            crbtButton.setVisibility(View.GONE);
        }
    }

    /**
     * The click passes the message and the song stored by the latest bind to onMediaDownloaded;
     * the button is hidden whenever that song is null.
     */
    private void setCrbtClickListener() {
        crbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMediaDownloaded(message, song);
            }
        });
    }

    public void createView(ViewGroup parent, View layout, int position, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.holder_action_music_send, parent, false);
        bindViews(v);
        titleText = (TextView) v.findViewById(R.id.message_share_share_music_send_title);
        songNameText = (TextView) v.findViewById(R.id.message_share_music_send_song_name);
        singerText = (TextView) v.findViewById(R.id.message_share_music_send_song_singer);
        avatarImage = (ImageView) v.findViewById(R.id.message_share_music_send_avatar);
        crbtButton = (ImageButton) v.findViewById(R.id.message_gift_crbt);
        v.setTag(this);
        setConvertView(v);
    }

    @Override
    public void setElement(Object entry) {
        message = (ReengMessage) entry;
        super.bind(entry);
        bindSong(message);
        setCrbtClickListener();
    }
}
