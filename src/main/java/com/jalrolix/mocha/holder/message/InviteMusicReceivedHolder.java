/*
 * Renders a received music-invite chat row. initHolder inflates the layout and looks up every
 * view, so it must run before setElements. setElements is then called for each message: it stores
 * the message, runs the base bind, sets which action areas show, fills the title, song name,
 * singer and cover image, and attaches the accept click. The song model is fetched through the
 * controller's media business and kept in a field, so the click handler can hand the same model to
 * the listener. The gift button, countdown, reinvite and single-user action areas are hidden on
 * every bind, and only the group action area can appear.
 */
package com.jalrolix.mocha.holder.message;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.MessageActionListener;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.vtg.app.mynatcom.R;

public class InviteMusicReceivedHolder extends MessageRowHolder {
    private static final String TAG10 = "i";
    private TextView titleText, songNameText, singerText, countDownText;
    private ImageView avatarImage;
    private RelativeLayout reinviteLayout, userActionLayout, userActionGroupLayout;
    /**
     * Message from the latest setElements call, read by updateActionVisibility and at click time
     * by the accept handler, so a reused holder always acts on the row it currently shows.
     */
    private ReengMessage message;
    private ApplicationController controller;
    /**
     * Song resolved in bindSongInfo. It is null when getSongModel finds nothing, and the accept
     * click then passes that null on to onMediaClicked.
     */
    private MediaModel music;
    private Button acceptButton;
    private ImageButton giftButton;

    /**
     * Only this constructor assigns the base-class forceHideAvatar flag; the two-argument one
     * leaves it as it is.
     */
    public InviteMusicReceivedHolder(ApplicationController res, MessageActionListener listener,
                                     boolean forceHideAvatar) {
        initContext(res);
        this.controller = res;
        this.forceHideAvatar = forceHideAvatar;
        setListener(listener);
    }

    public InviteMusicReceivedHolder(ApplicationController res, MessageActionListener listener) {
        initContext(res);
        this.controller = res;
        setListener(listener);
    }

    /**
     * convertView and type are ignored and a fresh view is inflated each time. setTag(this) lets
     * the list get this holder back from the row view.
     */
    public void initHolder(ViewGroup parent, View convertView, int type, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.holder_invite_music_received, parent, false);
        bindViews(view);
        countDownText = (TextView) view.findViewById(R.id.count_down_time);
        titleText = (TextView) view.findViewById(R.id.message_share_share_music_send_title);
        songNameText = (TextView) view.findViewById(R.id.message_share_music_send_song_name);
        singerText = (TextView) view.findViewById(R.id.message_share_music_send_song_singer);
        avatarImage = (ImageView) view.findViewById(R.id.message_share_music_send_avatar);
        reinviteLayout = (RelativeLayout) view.findViewById(R.id.layout_reinvite_music);
        userActionLayout = (RelativeLayout) view.findViewById(R.id.layout_user_action_music);
        userActionGroupLayout = (RelativeLayout) view.findViewById(R.id.layout_user_action_group_music);
        acceptButton = (Button) view.findViewById(R.id.btn_accept_group_music);
        giftButton = (ImageButton) view.findViewById(R.id.message_gift_crbt);
        view.setTag(this);
        setConvertView(view);
    }

    private void updateActionVisibility() {
        giftButton.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        reinviteLayout.setVisibility(View.GONE);
        userActionLayout.setVisibility(View.GONE);
        // The group action area shows only when getMusicState() returns 0; any other value hides
        // it. Both cases are set explicitly because the view may be reused from another row.
        if (message.getMusicState() == 0)
            userActionGroupLayout.setVisibility(View.VISIBLE);
        else
            userActionGroupLayout.setVisibility(View.GONE);
    }

    private void bindSongInfo(ReengMessage message) {
        // Sizes come from text-size levels: 5 for the title and song name, 4 for the singer and
        // the button. They are reapplied on each bind, so a changed size setting reaches reused
        // rows.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        String title = message.getFileName();
        titleText.setText(TextHelper.toDisplayText(title));
        music = message.getSongModel(controller.getMediaBusiness());
        if (music != null) {
            String songName = music.getName();
            String singer = music.getSinger();
            String image = music.getImage();
            Logger.info(TAG10, "mediaModel: " + music);
            // Empty or null names are written as "" rather than skipped, so a recycled view never
            // keeps the previous row's song name or singer.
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
            controller.getImageLoader().displayImage(avatarImage, image);
        } else {
            // With no song model both texts are cleared and the image loader is called with an
            // empty path instead of a cover URL.
            songNameText.setText("");
            singerText.setText("");
            controller.getImageLoader().displayImage(avatarImage, "");
        }
    }

    private void bindAcceptClick() {
        // A new listener replaces the old one on each bind. It reads the message and music fields
        // only when clicked.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMediaClicked(message, music);
            }
        });
    }

    @Override
    public void setElements(Object obj) {
        // Order matters: updateActionVisibility reads this field, and bindSongInfo must assign
        // music before the click handler can pass it.
        message = (ReengMessage) obj;
        bind(obj);
        updateActionVisibility();
        bindSongInfo(message);
        bindAcceptClick();
    }
}
