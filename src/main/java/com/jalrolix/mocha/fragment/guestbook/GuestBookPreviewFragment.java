/*
 * Shows a guest book's pages full screen in a pager that moves to the next page every five
 * seconds, plays the book's music on a loop, and offers back, save, share, vote and mute from a
 * footer. onCreateView finds the views, reads the vote fields and the current book from
 * GuestBookManager, starts the song, builds the pager and footer, and then attaches listeners. The
 * page timer runs on its own thread and hands each page change to the UI thread, and a user drag
 * makes the next selected page restart the timer. Teardown cancels requests and the player in
 * onDestroyView and the image tasks in onDetach.
 */
package com.jalrolix.mocha.fragment.guestbook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.GuestBookPreviewActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookPreviewAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.guestbook.GuestBookManager;
import com.jalrolix.mocha.ui.ReengViewPager;
import com.vtg.app.mynatcom.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuestBookPreviewFragment extends Fragment implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = GuestBookPreviewFragment.class.getSimpleName();

    private GuestBookPreviewActivity activity;
    private ApplicationController appController;
    private Resources resources;
    /**
     * Created when the fragment is constructed and used only to post the delayed back press when
     * no current book exists.
     */
    private Handler handler = new Handler();

    private View backButton;
    private View shareButton;
    private View saveButton;
    private View voteButton;
    private TextView voteCountText;
    private ImageView voteIcon;
    private ImageView muteButton;
    private ReengViewPager viewPager;

    private MediaPlayer mediaPlayer;
    private SaveImageTask saveTask;
    private ShareImageTask shareTask;
    private GuestBookPreviewAdapter pagerAdapter;

    private Timer pageTimer;
    private PageChangeTimerTask pageTimerTask;
    /**
     * Index the timer advances from; kept in step with the pager when the timer starts and when
     * the user swipes.
     */
    private int currentPage;
    /**
     * Number of pages taken from the book in setupPagerAdapter; advancePage wraps against it and
     * startPageTimer checks it.
     */
    private int pageCount;
    /**
     * Set when the user starts dragging and cleared by the next onPageSelected, so that only
     * manual swipes restart the timer.
     */
    private boolean pageChanging = false;

    private String bookId;
    private GuestBook guestBook;
    private GuestBookManager guestBookHelper;
    private ArrayList<MemoryPage> previews;
    private AudioManager audioManager;

    private boolean muted = false;
    /**
     * -1 means not yet known, 1 means the user has voted, and any other value is shown as not
     * voted.
     */
    private int votedState = -1;
    /**
     * -1 means not yet known; it is then shown as "0" with the vote button disabled until the
     * server answers.
     */
    private int totalVotes = -1;

    /**
     * Builds the pager first, which also starts the page timer, and then the vote area. With a
     * negative total the button stays disabled and the icon grey until voteCallback fills both
     * fields; otherwise the known values are shown at once.
     */
    private void bindFooter() {
        setupPagerAdapter();
        updateMuteIcon();
        // show số votes
        if (totalVotes < 0) {
            voteButton.setEnabled(false);
            voteIcon.setColorFilter(ContextCompat.getColor(appController, R.color.onmedia_bg_button));
            voteCountText.setText("0");
            guestBookHelper.requestVoteDetail(bookId, voteCallback);
        } else {
            refreshVoteState();
        }
    }

    private void updateMuteIcon() {
        if (muted) {
            muteButton.setImageResource(R.drawable.ic_music_mute);
        } else {
            muteButton.setImageResource(R.drawable.ic_music_unmute);
        }
    }

    /**
     * Always re-enables the vote button. A total still at -1 is shown as "0", and only votedState
     * 1 gets the highlight colour.
     */
    private void refreshVoteState() {
        voteButton.setEnabled(true);
        if (totalVotes >= 0) {
            voteCountText.setText(String.valueOf(totalVotes));
        } else {
            voteCountText.setText("0");
        }
        if (votedState == 1) {
            voteIcon.setColorFilter(ContextCompat.getColor(appController, R.color.guest_book_vote));
        } else {
            voteIcon.setColorFilter(ContextCompat.getColor(appController, R.color.onmedia_bg_button));
        }
    }

    /**
     * The four footer buttons and the vote text and icon are looked up inside the footer view, not
     * the whole layout.
     */
    private void findViews(View parent, ViewGroup container, LayoutInflater layoutInflater) {
        muteButton = (ImageView)parent.findViewById(R.id.guest_book_preview_image_mute);
        viewPager = (ReengViewPager)parent.findViewById(R.id.guest_book_preview_image_viewpager);

        View footer = parent.findViewById(R.id.guest_book_preview_image_footer);
        backButton = footer.findViewById(R.id.guest_book_footer_preview_back);
        saveButton = footer.findViewById(R.id.guest_book_footer_preview_save);
        voteButton = footer.findViewById(R.id.guest_book_footer_preview_vote);
        shareButton = footer.findViewById(R.id.guest_book_footer_preview_share);
        voteCountText = (TextView)footer.findViewById(R.id.guest_book_footer_preview_vote_text);
        voteIcon = (ImageView)footer.findViewById(R.id.guest_book_footer_preview_vote_icon);
    }

    /**
     * Saved state takes precedence over arguments. onSaveInstanceState writes only book_id, so
     * after recreation both vote fields fall back to -1 and are requested from the server again.
     */
    private void initData(Bundle savedInstanceState) {
        // get dữ liệu
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("book_id");
            votedState = savedInstanceState.getInt("vote_detail_voted", -1);
            totalVotes = savedInstanceState.getInt("vote_detail_total_vote", -1);
        } else if (getArguments() != null) {
            votedState = getArguments().getInt("vote_detail_voted", -1);
            totalVotes = getArguments().getInt("vote_detail_total_vote", -1);
        }
        guestBookHelper = GuestBookManager.getInstance(appController);
        // The book comes from the manager's current book, not from the bundle; when present its id
        // replaces any saved book_id.
        guestBook = guestBookHelper.getCurrentBook();

        if (guestBook != null) {
            bookId = guestBook.getId();
            // playSong must run before bindFooter only in the sense that both read guestBook;
            // playSong also hides the mute button until the player is prepared.
            playSong();
            bindFooter();
        } else {
            activity.showToast(R.string.request_send_error);
            // Waits one second so the error toast is seen before the screen closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            }, 1000);
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so the task is dropped here and
     * startPageTimer builds a new one.
     */
    private void cancelPageTimer() {
        if (pageTimerTask != null) {
            pageTimerTask.cancel();
            pageTimerTask = null;
        }
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /**
     * A running save is cancelled before the new one starts, so at most one SaveImageTask is
     * tracked at a time.
     */
    private void saveImage(MemoryPage memoryPage) {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        saveTask = new SaveImageTask(memoryPage);
        saveTask.execute();
    }

    /**
     * Same replace-then-start rule as saveImage, applied to the share task.
     */
    private void shareImage(MemoryPage memoryPage) {
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        shareTask = new ShareImageTask(memoryPage);
        shareTask.execute();
    }

    /**
     * A user who has already voted gets a toast and no request. Otherwise a loading dialog stays
     * up until the callback. On success the count is raised locally, for example from 4 to 5,
     * without asking the server again.
     */
    private void vote() {
        if (votedState == 1) {
            activity.showToast(R.string.guest_book_you_voted);
        } else {
            activity.showLoadingDialog(null, R.string.waiting);
            guestBookHelper.voteBook(bookId, new GuestBookManager.AssignListener() {
                @Override
                public void onSuccess() {
                    activity.hideLoadingDialog();
                    // cập nhật totalVote, set lại voted
                    votedState = 1;
                    totalVotes++;
                    refreshVoteState();
                }

                @Override
                public void onError(int code) {
                    activity.hideLoadingDialog();
                    activity.showToast(R.string.request_send_error);
                }
            });
        }
    }

    /**
     * Lets the app-wide music player play audio again, then gives up the focus that onPrepared
     * asked for.
     */
    private void abandonAudioFocus() {
        appController.getMusicPlayer().setAllowPlayAudio(true);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * The result of the request is not checked, so onPrepared starts playback whether or not focus
     * was granted.
     */
    private void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * pageCount set here is the bound used by the timer and advancePage. The offscreen limit keeps
     * two pages loaded on each side of the visible one.
     */
    private void setupPagerAdapter() {
        previews = guestBook.getPages();
        pageCount = previews.size();
        pagerAdapter = new GuestBookPreviewAdapter(appController, previews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        startPageTimer();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        // Timer-driven setCurrentItem calls never set pageChanging, so automatic changes do not
        // reschedule the timer; only drags do.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restarting from the swiped-to page gives it a full five seconds before the next
                // automatic change.
                if (pageChanging) {
                    Logger.debug(TAG, "onPageSelected");
                    pageChanging = false;
                    currentPage = position;
                    startPageTimer();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageChanging = true;
                }
            }
        });
    }

    /**
     * Always cancels first, so at most one timer runs. After the cancel the task is null, so a new
     * one is always created. The first change comes five seconds after the start and then every
     * five seconds.
     */
    private void startPageTimer() {
        cancelPageTimer();
        // With zero or one page there is nothing to rotate, so no timer is created.
        if (pageCount < 2) {
            return; // timer chỉ dùng khi có từ 2 ảnh trở lên
        }
        if (pageTimerTask == null) {
            pageTimerTask = new PageChangeTimerTask();
        }
        pageTimer = new Timer();
        currentPage = viewPager.getCurrentItem();
        pageTimer.schedule(pageTimerTask, 5000L, 5000L);
    }

    /**
     * Both vote fields start at -1 so the fragment always asks the server for vote details on
     * first creation.
     */
    public static GuestBookPreviewFragment newInstance() {
        GuestBookPreviewFragment fragment = new GuestBookPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("vote_detail_voted", -1);
        args.putInt("vote_detail_total_vote", -1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The mute button stays hidden unless the player reaches onPrepared. With no music or an empty
     * URL no player is made. A player that is still playing is stopped before a new one replaces
     * it.
     */
    private void playSong() {
        muteButton.setVisibility(View.GONE);
        if (guestBook.getMusic() == null || TextUtils.isEmpty(guestBook.getMusic().getUrl())) {
            Logger.debug(TAG, "song not found");
        } else {
            String link = guestBook.getMusic().getUrl();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(link);
                // Preparation runs in the background; playback starts only in onPrepared. If setup
                // throws, the error is logged and the mute button stays hidden.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                Logger.logException(TAG, "IllegalArgumentException", e);
            } catch (IllegalStateException e) {
                Logger.logException(TAG, "IllegalStateException", e);
            } catch (IOException e) {
                Logger.logException(TAG, "IOException", e);
            }
        }
    }

    /**
     * Mutes the music stream through AudioManager rather than just this player, which is why
     * releasePlayer unmutes before leaving. Marshmallow and later use ADJUST_MUTE; older versions
     * use setStreamMute.
     */
    private void mute() {
        if (DeviceHelper.hasMarshmallow()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        muted = true;
        updateMuteIcon();
    }

    /**
     * Mirror of mute, also called from releasePlayer so the stream is not left muted after the
     * screen closes.
     */
    public void unmute() {
        if (DeviceHelper.hasMarshmallow()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        muted = false;
        updateMuteIcon();
    }

    /**
     * Unmutes first, then stops and releases the player, hides the mute button and returns audio
     * focus. It is safe to reach with no player because the null check skips the release.
     */
    private void releasePlayer() {
        if (muted) {
            unmute();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        muteButton.setVisibility(View.GONE);
        abandonAudioFocus();
    }

    /*****************************************************
     *********************** CALLBACK ********************
     ****************************************************/

    GuestBookManager.VoteDetailListener voteCallback = new GuestBookManager.VoteDetailListener() {
        // Server values replace the local ones and re-enable the vote button.
        @Override
        public void onVoteDetailLoaded(int total_vote, int voted) {
            votedState = voted;
            totalVotes = total_vote;
            refreshVoteState();
        }

        // Only shows a toast; refreshVoteState is not called, so the button stays disabled and the
        // count stays "0".
        @Override
        public void onError(int code) {
            activity.showToast(R.string.request_send_error);
        }
    };

    /**
     * Handles three focus codes: a transient loss pauses, a gain resumes and a permanent loss
     * stops. Any other code, such as a duck request, is only logged.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(TAG, "OnAudioFocusChangeListener: " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Resume playback
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Stop playback
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        }
    };

    /**
     * The host must be a GuestBookPreviewActivity or the cast throws. The audio manager comes from
     * the application context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookPreviewActivity) activity;
        this.appController = (ApplicationController) activity.getApplicationContext();
        audioManager = (AudioManager) appController.getSystemService(Context.AUDIO_SERVICE);
        this.resources = this.activity.getResources();
    }

    /**
     * Save and share use the pager's current item, not currentPage, so they act on the page the
     * user sees.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guest_book_footer_preview_back:
                activity.onBackPressed();
                break;
            case R.id.guest_book_footer_preview_save:
                Logger.debug(TAG, "click save preview: " + viewPager.getCurrentItem());
                saveImage(previews.get(viewPager.getCurrentItem()));
                break;
            case R.id.guest_book_footer_preview_vote:
                vote();
                break;
            case R.id.guest_book_footer_preview_share:
                shareImage(previews.get(viewPager.getCurrentItem()));
                break;
            case R.id.guest_book_preview_image_mute:
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG, "onCompletion");
    }

    /**
     * Views must be found before initData, because playSong and bindFooter write to them.
     * Listeners are bound last, after the pager has its adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_guest_book_preview, container, false);
        findViews(parent, container, inflater);
        activity.getToolBarView().setVisibility(View.GONE);
        initData(savedInstanceState);
        bindListeners();
        return parent;
    }

    /**
     * Cancels the vote-detail and vote requests by tag so their callbacks do not touch destroyed
     * views, then releases the player.
     */
    @Override
    public void onDestroyView() {
        // release các request
        guestBookHelper.cancelRequest("getVoteDetail");
        guestBookHelper.cancelRequest("vote");
        releasePlayer();
        super.onDestroyView();
    }

    /**
     * Image tasks are cancelled here with interruption, after the view is gone.
     */
    @Override
    public void onDetach() {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        super.onDetach();
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, "media player error " + what + " -i1 " + extra);
        muteButton.setVisibility(View.GONE);
        return false;
    }

    /**
     * The timer is paused with the screen and rebuilt in onResume from the pager's current item.
     */
    @Override
    public void onPause() {
        cancelPageTimer();
        super.onPause();
    }

    /**
     * Focus is requested before start, and the mute button appears only once sound can actually
     * play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared");
        requestAudioFocus();
        mp.start();
        muteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        startPageTimer();
        super.onResume();
    }

    /**
     * Only the book id is kept; the vote fields are reloaded instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("book_id", bookId);
        super.onSaveInstanceState(outState);
    }

    /**
     * onPreExecute shows a loading dialog on the UI thread. The background step maps the preview
     * through PreferenceHelper to an image URL, loads the bitmap and writes it as memory_ followed
     * by the current time in milliseconds plus .jpg, then recycles the bitmap. onPostExecute hides
     * the dialog and shows a toast when the result is false, which happens for an empty preview or
     * a failed load.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        private MemoryPage page;

        public SaveImageTask(MemoryPage page) {
            this.page = page;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!TextUtils.isEmpty(page.getPreview())) {
                String path = PreferenceHelper.getInstance(appController)
                        .getImageUrl(page.getPreview());
                Bitmap bitmap = ImageLoader.getInstance(appController).loadBitmap(path);
                if (bitmap != null) {
                    String fileName = "memory_" + System.currentTimeMillis() + ".jpg";
                    ImageSaver.saveBitmap(activity, fileName, bitmap, appController);
                    bitmap.recycle();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            activity.hideLoadingDialog();
            if (!aBoolean) {
                activity.showToast(R.string.request_send_error);
            }
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog(null, R.string.waiting);
            super.onPreExecute();
        }
    }

    /**
     * Same flow as SaveImageTask, but the loaded bitmap is passed to the activity's Facebook share
     * from the background thread and then recycled.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
        private MemoryPage page;

        public ShareImageTask(MemoryPage page) {
            this.page = page;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!TextUtils.isEmpty(page.getPreview())) {
                String path = PreferenceHelper.getInstance(appController)
                        .getImageUrl(page.getPreview());
                Bitmap bitmap = ImageLoader.getInstance(appController).loadBitmap(path);
                if (bitmap != null) {
                    activity.shareToFacebook(bitmap, resources.getString(R.string.guest_book_share_facebook_title));
                    bitmap.recycle();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            activity.hideLoadingDialog();
            if (!aBoolean) {
                activity.showToast(R.string.request_send_error);
            }
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog(null, R.string.waiting);
            super.onPreExecute();
        }
    }

    /**
     * java.util.Timer calls run on its own thread, so the page change is posted to the UI thread
     * unless it is already there.
     */
    private class PageChangeTimerTask extends TimerTask {

        @Override
        public void run() {
            Logger.debug(TAG, "ChangePageTimerTask");
            // change page
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                advancePage();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advancePage();
                    }
                });
            }
        }

        /**
         * Steps forward and wraps to the start. With pageCount 3, currentPage 2 becomes 3 and then
         * 0; the first check only keeps the index from growing past pageCount.
         */
        private void advancePage() {
            if (currentPage < pageCount) {
                currentPage++;
            }
            if (currentPage == pageCount) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage, true);
        }
    }
}
