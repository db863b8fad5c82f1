/*
 * Renders a suggestion row that invites sharing a song, showing a fixed title, the song name, the
 * singer and an avatar image. setElement binds the base row and then calls bindSong. bindSong gets
 * the song from the message's getSongModel, using the application's media business. Every text and
 * the avatar are written on every bind, and missing data becomes blanks, so a reused view never
 * keeps the previous song.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.MessageActionListener;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.vtg.app.mynatcom.R;

public class SuggestShareMusicHolder extends MessageRowHolder {

    private ApplicationController application;
    private ReengMessage message;
    private MediaModel song;
    private ImageView avatarImage;
    private TextView titleText, songNameText, singerText;

    /**
     * Keeps the application for the media and avatar businesses used in bindSong.
     */
    public SuggestShareMusicHolder(ApplicationController application, MessageActionListener listener) {
        this.application = application;
        setContext(application);
        setListener(listener);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_suggest_share_music, parent, false);
        super.bindViews(convertView);
        titleText = (TextView) convertView.findViewById(R.id.message_suggest_share_music_title);
        songNameText = (TextView) convertView.findViewById(R.id.message_suggest_share_music_song_name);
        singerText = (TextView) convertView.findViewById(R.id.message_suggest_share_music_song_singer);
        avatarImage = (ImageView) convertView.findViewById(R.id.message_suggest_share_music_avatar);
        convertView.setTag(this);
        setConvertView(convertView);
    }

    @Override
    public void setElement(Object message) {
        this.message = (ReengMessage) message;
        super.bind(message);
        bindSong();
    }

    /**
     * Title and song name use text size level 5 and the singer level 4, all in pixels; the title
     * is always the fixed suggestion string.
     */
    private void bindSong() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        titleText.setText(context.getResources().getText(R.string.msg_suggest_share_music));
        // The resolved song is kept in a field and replaced on every bind.
        song = message.getSongModel(application.getMediaBusiness());
        if (song != null) {
            String songName = song.getName();
            String songSinger = song.getSinger();
            String songImage = song.getImage();

            // A null or empty name or singer is written as an empty string, so stale text is
            // cleared rather than left in place.
            if (!TextUtils.isEmpty(songName)) {
                songNameText.setText(songName);
            } else {
                songNameText.setText("");
            }
            if (!TextUtils.isEmpty(songSinger)) {
                singerText.setText(songSinger);
            } else {
                singerText.setText("");
            }
            // The song's image value goes to the avatar business as it is, even when it is null or
            // empty.
            application.getAvatarBusiness().setKeengAvatar(avatarImage, songImage);
        } else {
            // With no song, both texts are cleared and the avatar is reset with an empty string.
            songNameText.setText("");
            singerText.setText("");
            application.getAvatarBusiness().setKeengAvatar(avatarImage, "");
        }
    }
}
