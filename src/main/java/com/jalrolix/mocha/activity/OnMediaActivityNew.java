package com.jalrolix.mocha.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;

import c.f.b.log.Logger;

import com.vtg.app.mynatcom.R;

/**
 * The social feed's screens, by the "type_fragment" extra: 9 the comments of a feed (its
 * "data", "feed_type", "content_data" and "feed_from" extras are the page's arguments), 10 the
 * post editor (with "action_type" 1 a picture first), 14 the feed's notifications (the home's bell). A type
 * whose page the app does not have closes the screen.
 */
public class OnMediaActivityNew extends BaseSlidingFragmentActivity implements FeedContentHost {
    private static final String TAG = "OnMediaActivityNew";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setToolBar(findViewById(R.id.tool_bar));
        if (savedInstanceState != null) return;
        int type = getIntent().getIntExtra("type_fragment", -1);
        String page;
        switch (type) {
            case 9:
                page = "com.jalrolix.mocha.fragment.onmedia.CommentStatusFragment";
                break;
            case 10:
                page = "com.jalrolix.mocha.fragment.onmedia.WriteStatusFragment";
                break;
            case 14:
                page = "com.jalrolix.mocha.fragment.onmedia.OnMediaNotificationFragment";
                break;
            default:
                Logger.warn(TAG, "no page for type " + type);
                finish();
                return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), page);
        fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
        replaceFragment(fragment, R.id.fragment_container, false, false);
    }

    /** The page's media plays: the screen's title shows the song playing. */
    public void showPlayingState() {
        MediaModel song = ApplicationController.getInstance().getMusicPlayer().getCurrentSong();
        if (song != null && song.getName() != null) setTitle(song.getName());
    }

    /**
     * A reply to a comment of the feed is written in the page's comment field: the screen tells
     * whom it answers.
     */
    public void openReply(FeedAction comment, FeedModelOnMedia feed, boolean isCommentCount) {
        if (comment == null || comment.getUserInfo() == null) return;
        String name = comment.getUserInfo().getName();
        showToast(getString(R.string.reply) + ": " + (name != null ? name : comment.getUserInfo().getMsisdn()));
    }

    /** While a page shows a full-screen detail, the swipe that closes the screen is off. */
    public void setEnableSwipe(boolean enabled) {
        setSwipeBackEnabled(enabled);
    }

    public void trackGaEventWithLabel(int categoryRes, int actionRes, String label) {
        trackGaEvent(categoryRes, actionRes, label);
    }
}
