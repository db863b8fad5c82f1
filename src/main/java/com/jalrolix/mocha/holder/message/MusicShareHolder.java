/*
 * Renders a shared song as a chat row. Both constructors store the ApplicationController as the
 * context and the controller and set the message listener; the second constructor also sets
 * isSender. createView inflates and caches the views. setElement binds the base elements, fills
 * the song details through bindSong and attaches the button's click handler. The click passes the
 * message and the media model from the latest bind to onMediaDownloaded.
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
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.vtg.app.mynatcom.R;

public class MusicShareHolder extends MessageRowHolder {
    private static final String TAG = "f";
    private ReengMessage message;
    private TextView titleText;
    private TextView songNameText;
    private TextView singerText;
    private ImageView avatarImage;
    private ImageButton crbtButton;
    private MediaModel media;
    private ApplicationController controller;

    public MusicShareHolder(ApplicationController context, MessageActionListener listener) {
        super();
        setContext(context);
        controller = context;
        setMessageListener(listener);
    }

    public MusicShareHolder(ApplicationController context, MessageActionListener listener, boolean isSend) {
        super();
        setContext(context);
        controller = context;
        isSender = isSend;
        setMessageListener(listener);
    }

    /**
     * The title comes from the message's file name. The song details come from the message's song
     * model, resolved through the media business. Empty or missing values are written as ""
     * explicitly, so a reused row never keeps the previous song's text or avatar.
     */
    private void bindSong(ReengMessage message) {
        String title = message.getFileName();
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        titleText.setText(TextHelper.formatText(title));
        media = message.getSongModel(controller.getMediaBusiness());
        if (media != null) {
            String songName = media.getName();
            String singerName = media.getSinger();
            String avatarUrl = media.getImage();
            Logger.info(TAG, "mediaModel: " + media);
            if (!TextUtils.isEmpty(songName)) {
                songNameText.setText(songName);
            } else {
                songNameText.setText("");
            }
            if (!TextUtils.isEmpty(singerName)) {
                singerText.setText(singerName);
            } else {
                singerText.setText("");
            }
            controller.getImageBusiness().displaySongAvatar(avatarImage, avatarUrl);

            // A code of "0" always hides the button. Any other code shows it only when the avatar
            // business reports the feature enabled, the thread type is 0 and the code is
            // non-empty.
            if ("0".equals(media.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else {
                if (controller.getAvatarBusiness().isCrbtEnabled() && getThreadType() == 0 &&
                        !TextUtils.isEmpty(media.getCrbtCode())) {
                    crbtButton.setVisibility(View.VISIBLE);
                } else {
                    crbtButton.setVisibility(View.GONE);
                }
            }
        } else {
            songNameText.setText("");
            singerText.setText("");
            controller.getImageBusiness().displaySongAvatar(avatarImage, "");
            crbtButton.setVisibility(View.GONE);
        }
    }

    /**
     * A new listener replaces the old one on each bind. It reads the message and media fields when
     * clicked, and it calls the listener without a null check, so a listener must have been set.
     */
    private void setupClick() {
        crbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessageListener().onMediaDownloaded(message, media);
            }
        });
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        convertView = inflater.inflate(R.layout.holder_action_music_received, parent, false);

        setConvertView(convertView);
        titleText = convertView.findViewById(R.id.message_share_share_music_send_title);
        songNameText = convertView.findViewById(R.id.message_share_music_send_song_name);
        singerText = convertView.findViewById(R.id.message_share_music_send_song_singer);
        avatarImage = convertView.findViewById(R.id.message_share_music_send_avatar);
        crbtButton = convertView.findViewById(R.id.message_gift_crbt);
        convertView.setTag(this);
        initBaseView(convertView);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        setBaseElements(object);
        bindSong(message);
        setupClick();
    }
}
