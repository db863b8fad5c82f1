/*
 * Shows a received music invite as a chat row with the song details, a countdown and buttons that
 * depend on the message's music state. bindData runs three steps in order. updateStatus registers
 * the holder with InviteMusicManager and picks which action layout is visible; for state 4 it also
 * works out the countdown and saves it. bindMusicInfo sets text sizes and fills the song name,
 * singer, cover and the optional CRBT button from the message's MediaModel. setClickListeners then
 * wires each button to a MessageActionListener callback.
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
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.vtg.app.mynatcom.R;

public class InviteMusicReceivedHolder2 extends MessageRowHolder {
    private static final String TAG = InviteMusicReceivedHolder2.class.getSimpleName();
    private ReengMessage message;
    private Button acceptButton;
    private Button reinviteButton;
    private Button tryPlayButton;
    private Button reinviteFbButton;
    private TextView titleText;
    private TextView songNameText;
    private TextView singerText;
    private TextView countDownText;
    private RelativeLayout reinviteLayout;
    private RelativeLayout userActionLayout;
    private RelativeLayout groupActionLayout;
    private Button acceptGroupButton;
    private ApplicationController app;
    /**
     * Set by bindMusicInfo and passed to the listener when the CRBT button is clicked.
     */
    private MediaModel media;
    private ImageButton crbtButton;
    private ImageView avatar;

    public InviteMusicReceivedHolder2(ApplicationController app, MessageActionListener listener) {
        setContext(app);
        this.app = app;
        setListener(listener);
    }

    public InviteMusicReceivedHolder2(ApplicationController app, MessageActionListener listener, boolean forceHideAvatar) {
        setContext(app);
        this.app = app;
        this.forceHideAvatar = forceHideAvatar;
        setListener(listener);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.holder_invite_music_received, parent, false);
        bindViews(view);

        acceptButton = (Button) view.findViewById(R.id.btn_accept_music);
        reinviteButton = (Button) view.findViewById(R.id.btn_reinvite_music);
        tryPlayButton = (Button) view.findViewById(R.id.btn_try_play_music);
        reinviteFbButton = (Button) view.findViewById(R.id.btn_reinvite_via_fb);
        countDownText = (TextView) view.findViewById(R.id.count_down_time);
        titleText = (TextView) view.findViewById(R.id.message_share_share_music_send_title);
        songNameText = (TextView) view.findViewById(R.id.message_share_music_send_song_name);
        singerText = (TextView) view.findViewById(R.id.message_share_music_send_song_singer);
        avatar = (ImageView) view.findViewById(R.id.message_share_music_send_avatar);
        reinviteLayout = (RelativeLayout) view.findViewById(R.id.layout_reinvite_music);
        userActionLayout = (RelativeLayout) view.findViewById(R.id.layout_user_action_music);
        groupActionLayout = (RelativeLayout) view.findViewById(R.id.layout_user_action_group_music);
        acceptGroupButton = (Button) view.findViewById(R.id.btn_accept_group_music);
        crbtButton = (ImageButton) view.findViewById(R.id.message_gift_crbt);
        view.setTag(this);
        initView(view);
    }

    @Override
    public void bindData(Object object) {
        message = (ReengMessage) object;
        bind(object);

        updateStatus();
        bindMusicInfo(message);
        setClickListeners();
    }

    private void updateStatus() {
        Logger.info("------------", "checkAndUpdateStatus: " + message.getStatus() + " *** " + message.isCounting());
        // Only messages with a positive id are registered, so the manager can find this holder by
        // message id.
        if (message.getId() > 0) {
            InviteMusicManager.getInstance(app).registerHolder(this, message.getId());
        }

        // Each music state chooses which of the reinvite, user-action and group-action layouts is
        // visible. State 1 and any unlisted state hide all three.
        if (message.getMusicState() == 1) {
            reinviteLayout.setVisibility(View.GONE);
            userActionLayout.setVisibility(View.GONE);
            groupActionLayout.setVisibility(View.GONE);
        } else if (message.getMusicState() == 2
                || message.getMusicState() == 3) {
            reinviteLayout.setVisibility(View.VISIBLE);
            userActionLayout.setVisibility(View.GONE);
            groupActionLayout.setVisibility(View.GONE);
            // In states 2 and 3 the reinvite layout is shown without the try-play button.
            tryPlayButton.setVisibility(View.GONE);
        } else if (message.getMusicState() == 4) {
            reinviteLayout.setVisibility(View.GONE);
            groupActionLayout.setVisibility(View.GONE);

            userActionLayout.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.VISIBLE);
            // When the message is not already counting, the remaining time is derived from the
            // message time and saved. When it is counting, the stored duration is shown as it is.
            if (!message.isCounting()) {
                // the invite times out 119 seconds after it was sent
                long distance = app.getMediaBusiness().getReceiveTimeDifference() - message.getTime();
                // Past 119000 ms the invite moves to state 3 with zero duration, and the timeout
                // is saved and reported to the manager.
                if (distance > 119000L) {
                    message.setMusicState(3);
                    message.setDuration(0);
                    app.getMessageBusiness().updateSendInviteMessageTimeout(message);
                    InviteMusicManager.getInstance(app).onCountDownTimeout(message);
                } else {
                    // Otherwise the remaining time is stored as the duration, e.g. a distance of
                    // 30000 leaves 89000 ms, shown as 89 seconds.
                    message.setDuration(119000 - (int) distance);
                    InviteMusicManager.getInstance(app).onCountDownTick(message);
                }
                ApplicationController mApp = (ApplicationController) getContext().getApplicationContext();
                // Every field of the message is saved after either branch, so the new state or
                // duration survives the next bind.
                mApp.getMessageBusiness().updateAllFieldsOfMessage(message);
            }
            // The duration is stored in milliseconds and formatted in seconds.
            countDownText.setText(TimeFormatHelper.formatDuration(true, message.getDuration() / 1000));
        } else if (message.getMusicState() == 5
                || message.getMusicState() == 7) {
            reinviteLayout.setVisibility(View.GONE);
            userActionLayout.setVisibility(View.GONE);
            groupActionLayout.setVisibility(View.VISIBLE);
        } else {
            reinviteLayout.setVisibility(View.GONE);
            userActionLayout.setVisibility(View.GONE);
            groupActionLayout.setVisibility(View.GONE);
        }
    }

    private void bindMusicInfo(ReengMessage message) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        reinviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        reinviteFbButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        acceptGroupButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));

        // The title comes from the message's file name, independent of whether a MediaModel is
        // found.
        String songName = message.getFileName();
        titleText.setText(TextHelper.getDisplayFileName(songName));

        // With no MediaModel, the song texts are cleared, an empty image is requested and the CRBT
        // button is hidden.
        media = message.getSongModel(app.getMediaBusiness());
        if (media != null) {
            String name = media.getName();
            String singer = media.getSinger();
            String image = media.getImage();
            Logger.debug(TAG, "mediaModel: " + media);
            // Empty values are replaced by an empty string so a recycled row does not keep the
            // previous song's text.
            if (!TextUtils.isEmpty(name)) {
                songNameText.setText(name);
            } else {
                songNameText.setText("");
            }
            if (!TextUtils.isEmpty(singer)) {
                singerText.setText(singer);
            } else {
                singerText.setText("");
            }

            app.getImageLoader().displayImage(avatar, image);

            // A CRBT code of "0" always hides the button. Otherwise the button shows only when
            // gifts are enabled, the thread type is 0 and the code is not empty.
            if ("0".equals(media.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else {
                if (app.getAvatarBusiness().isGiftEnabled()
                        && getThreadType() == 0
                        && !TextUtils.isEmpty(media.getCrbtCode())) {
                    crbtButton.setVisibility(View.VISIBLE);
                } else {
                    crbtButton.setVisibility(View.GONE);
                }
            }
        } else {
            songNameText.setText("");
            singerText.setText("");

            app.getImageLoader().displayImage(avatar, "");
            crbtButton.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are set again on every bind. Each one reads the message field at click time, so it
     * acts on the message currently bound.
     */
    private void setClickListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMessageLiked(message);
            }
        });
        reinviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMessageExpanded(message);
            }
        });
        tryPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMessageSpeakClicked(message);
            }
        });
        reinviteFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMessageDoubleTapped(message);
            }
        });
        acceptGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMessageStarred(message);
            }
        });
        crbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMediaDownloaded(message, media);
            }
        });
    }
}
