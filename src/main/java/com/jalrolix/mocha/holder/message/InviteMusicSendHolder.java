/*
 * Renders a sent music-invite row and keeps its action buttons in step with the invite's state.
 * bindData stores the message and runs the base bind. Then updateActionVisibility chooses which of
 * the three action layouts show and may time out or resume the countdown. Then bindSongInfo fills
 * the song details and the crbt button, and setupListeners routes each button to the
 * MessageActionListener. Saved messages register this holder with InviteMusicManager by id, the
 * click handlers act on the message and song fields set during binding, and createView must run
 * before bindData.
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

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeFormatHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.invite.InviteMusicManager;
import com.vtg.app.mynatcom.R;

import app.chat.MessageActionListener;
import c.f.b.log.Logger;

public class InviteMusicSendHolder extends MessageRowHolder {
    private static final String TAG = "h0";
    private Button cancelButton;
    private Button tryPlayButton;
    private Button reinviteButton;
    private Button reinviteFbButton;
    private ImageButton crbtButton;
    private TextView songNameText;
    private TextView singerText;
    private TextView shareTitleText;
    private TextView countdownText;
    private ImageView avatarView;
    private RelativeLayout reinviteLayout;
    private RelativeLayout userActionLayout;
    private RelativeLayout groupActionLayout;
    private ReengMessage message;
    /**
     * Filled by bindSongInfo and handed to the crbt button's handler, so it is null when the
     * message yields no song model.
     */
    private MediaModel song;
    private ApplicationController app;

    /**
     * The listener given here is the one every button handler reaches through getListener().
     */
    public InviteMusicSendHolder(ApplicationController app, MessageActionListener messageListener) {
        setContext(app);
        this.app = app;
        setListener(messageListener);
    }

    private void updateActionVisibility() {
        // Only messages with a positive id are registered, and registration repeats on every bind,
        // keyed by that id.
        if (message.getId() > 0) {
            //register holder for tracking callback
            InviteMusicManager.getInstance(app).registerHolder(this, message.getId());
        }
        // Music states 6, 5 and 7 hide all three layouts whatever the message status; only other
        // music states reach the status checks below.
        if (message.getMusicState() == 6) {
            userActionLayout.setVisibility(View.GONE);
            reinviteLayout.setVisibility(View.GONE);
            groupActionLayout.setVisibility(View.GONE);
        } else if (message.getMusicState() == 5
                || message.getMusicState() == 7) {
            groupActionLayout.setVisibility(View.GONE);
            reinviteLayout.setVisibility(View.GONE);
            userActionLayout.setVisibility(View.GONE);
        } else {
            // Status 7 shows the user actions with cancel disabled, and status 2 shows only the
            // reinvite layout without try-play. Statuses 1, 3 and 8 branch again on music state,
            // and any other status hides every layout.
            if (message.getStatus() == 7) {
                groupActionLayout.setVisibility(View.GONE);
                reinviteLayout.setVisibility(View.GONE);
                userActionLayout.setVisibility(View.VISIBLE);
                cancelButton.setEnabled(false);
            } else if (message.getStatus() == 2) {
                reinviteLayout.setVisibility(View.VISIBLE);
                userActionLayout.setVisibility(View.GONE);
                groupActionLayout.setVisibility(View.GONE);
                tryPlayButton.setVisibility(View.GONE);
            } else if (message.getStatus() == 1
                    || message.getStatus() == 3
                    || message.getStatus() == 8) {
                groupActionLayout.setVisibility(View.GONE);
                // Within statuses 1, 3 and 8, music state 1 hides all, states 2 and 3 show
                // reinvite without try-play, state 4 shows the enabled cancel with the countdown,
                // and other states hide all.
                if (message.getMusicState() == 1) {
                    userActionLayout.setVisibility(View.GONE);
                    reinviteLayout.setVisibility(View.GONE);
                } else if (message.getMusicState() == 2
                        || message.getMusicState() == 3) {
                    reinviteLayout.setVisibility(View.VISIBLE);
                    userActionLayout.setVisibility(View.GONE);
                    tryPlayButton.setVisibility(View.GONE);
                } else if (message.getMusicState() == 4) {
                    reinviteLayout.setVisibility(View.GONE);
                    // Re-enabled here because an earlier bind under status 7 may have left the
                    // same button disabled.
                    cancelButton.setEnabled(true);
                    userActionLayout.setVisibility(View.VISIBLE);
                    // When the countdown is not already running, the remaining time is rebuilt
                    // from the message's time with a 119000 ms limit, and the message is written
                    // back through updateAllFieldsOfMessage in both outcomes.
                    if (!message.isCounting()) {
                        long now = TimeHelper.now();
                        long distance = now - message.getTime();
                        // Example: sent 30000 ms ago gives a duration of 119000 − 30000 = 89000.
                        // Sent 125000 ms ago is over the limit, so the state becomes 3, the
                        // duration 0, the timeout is stored and the invite cancelled. Exactly
                        // 119000 ms is not over the limit: it yields duration 0 and stays in state
                        // 4.
                        if (distance > 119000L) {
                            message.setMusicState(3);
                            message.setDuration(0);
                            //update db
                            app.getMessageBusiness().updateSendInviteMessageTimeout(message);
                            InviteMusicManager.getInstance(app).cancelInvite(message);
                        } else {
                            // The cast to int keeps the value because distance is at most 119000
                            // in this branch.
                            message.setDuration(119000 - (int) (distance));
                            InviteMusicManager.getInstance(app).updateCountdown(message);
                        }
                        ((ApplicationController) getContext().getApplicationContext()).getMessageBusiness().updateAllFieldsOfMessage(message);
                    }
                    // Duration is in milliseconds, so 89000 passes 89 seconds to formatDuration;
                    // integer division drops the remainder, so 89999 also passes 89.
                    countdownText.setText(TimeFormatHelper.formatDuration(true, (message.getDuration() / 1000)));
                } else {
                    userActionLayout.setVisibility(View.GONE);
                    reinviteLayout.setVisibility(View.GONE);
                }
            } else {
                userActionLayout.setVisibility(View.GONE);
                reinviteLayout.setVisibility(View.GONE);
                groupActionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after updateActionVisibility: the countdown text set there shows while the invite waits
     * (music state 4).
     */
    private void bindSongInfo(ReengMessage message) {
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        shareTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 5));
        songNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MessageHelper.getTextSizeForLevel(context, 5));
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MessageHelper.getTextSizeForLevel(context, 4));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        reinviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,MessageHelper.getTextSizeForLevel(context, 4));
        reinviteFbButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(context, 4));
        String content = message.getFileName();
        shareTitleText.setText(TextHelper.shortenFileName(content));

        // Kept in the song field so the crbt button's handler sends the same model drawn here.
        song = message.getSongModel(app.getMediaBusiness());
        // If updateActionVisibility just timed the invite out, music state is now 3 and the
        // countdown is hidden here.
        countdownText.setVisibility(message.getMusicState() == 4 ? View.VISIBLE : View.GONE);
        if (song != null) {
            Logger.debug(TAG, "drawHolder: " + song.toString());
            String name = song.getName();
            String singer = song.getSinger();
            String url = song.getImage();
            // Null or empty name and singer are shown as empty text, so values from an earlier
            // bind do not stay on screen.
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
            app.getImageLoader().displayImage(avatarView, url);
            // set show crbt button
            if ("0".equals(song.getCrbtCode())) {
                crbtButton.setVisibility(View.GONE);
            } else if (app.getAvatarBusiness().isCrbtEnabled()
                    && getThreadType() == 0
                    && !TextUtils.isEmpty(song.getCrbtCode())) {
                crbtButton.setVisibility(View.VISIBLE);
            } else {
                crbtButton.setVisibility(View.GONE);
            }
        } else {
            // With no song model every field is reset and the crbt button hidden, so nothing from
            // an earlier bind stays on screen.
            songNameText.setText("");
            singerText.setText("");
            app.getImageLoader().displayImage(avatarView, "");
            crbtButton.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        // Cancel first cancels through InviteMusicManager and then notifies the listener via
        // onMessageReported; every handler reads the message field at click time.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMusicManager.getInstance(app).cancelInvite(message);
                getListener().onMessageReported(message);
            }
        });
        tryPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMessageSpeakClicked(message);
            }
        });
        reinviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMessageExpanded(message);
            }
        });
        reinviteFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onMessageDoubleTapped(message);
            }
        });

        crbtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMediaDownloaded(message,song);
            }
        });
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater layoutInflater) {
        // A fresh layout is inflated on every call and the incoming convertView is overwritten;
        // the tag set below lets callers recover this holder from the row view.
        convertView  = layoutInflater.inflate(R.layout.holder_invite_music_send, parent, false);
        bindViews(convertView);
        shareTitleText = (TextView) convertView.findViewById(R.id.message_share_share_music_send_title);
        songNameText = (TextView) convertView.findViewById(R.id.message_share_music_send_song_name);
        singerText = (TextView) convertView.findViewById(R.id.message_share_music_send_song_singer);
        countdownText = (TextView) convertView.findViewById(R.id.count_down_time);
        cancelButton = (Button) convertView.findViewById(R.id.btn_cancel_music);
        reinviteButton = (Button) convertView.findViewById(R.id.btn_reinvite_music);
        tryPlayButton = (Button) convertView.findViewById(R.id.btn_try_play_music);
        reinviteFbButton = (Button) convertView.findViewById(R.id.btn_reinvite_via_fb);
        avatarView = (ImageView) convertView.findViewById(R.id.message_share_music_send_avatar);
        reinviteLayout = (RelativeLayout) convertView.findViewById(R.id.layout_reinvite_music);
        userActionLayout = (RelativeLayout) convertView.findViewById(R.id.layout_user_action_music);
        groupActionLayout = (RelativeLayout) convertView.findViewById(R.id.layout_user_action_group_music);
        crbtButton = (ImageButton) convertView.findViewById(R.id.message_gift_crbt);
        convertView.setTag(this);
        setRootView(convertView);
    }

    @Override
    public void bindData(Object item) {
        message = (ReengMessage) item;
        bind(item);
        updateActionVisibility();
        bindSongInfo(message);
        setupListeners();
    }
}
