/*
 * Shows a full-screen detail view for one discovery item picked from a list, expanding it out of
 * the tapped list view, loading its thumbnail and streaming its video. The host calls
 * setSourceView and setDiscoveryFragment, then showDetailByPosition, which looks up the item and
 * its group and records the item's index in that group. playNext and playPrevious walk that group,
 * each step going through initVideoDetail and playVideo. One touch listener on the detail layout
 * turns taps into previous, pause/resume or next by horizontal third, and turns larger moves into
 * a drag that either snaps back or asks the list fragment to close, which leads to hideDetail
 * shrinking the layout back and releasing the player. Video errors open one blocking dialog whose
 * button goes back, and home presses and exits are reported through the activity's trackEvent with
 * the playback second.
 */
package com.jalrolix.mocha.fragment.onmedia;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.helper.HomeKeyReceiver;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.VideoViewCustom;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;

/**
 * Implements HomeKeyListener so the receiver created in onCreateView can report home presses;
 * watching starts in showDetail and onResume and stops in onPause.
 */
public class HomeDiscoveryDetailFragment extends Fragment implements HomeKeyReceiver.HomeKeyListener {

    private static final String TAG = HomeDiscoveryDetailFragment.class.getSimpleName();

    /**
     * Taken from the application in onCreateView; supplies the full discovery list and the group
     * that showDetailByPosition navigates.
     */
    private ContentBusiness discoveryManager;

    /**
     * Host activity, cast in onAttach; used for the error dialogs, back navigation and event
     * tracking.
     */
    private OnMediaActivityNew mediaActivity;

    private ApplicationController app;
    private View rootView;

    @Nullable
    private View shadowView;
    @Nullable
    private View detailLayout;
    @Nullable
    private View videoLayout;
    @Nullable
    private VideoViewCustom videoView;
    @Nullable
    private ImageView thumbView;
    @Nullable
    private ImageView playPauseButton;
    @Nullable
    private TextView titleView;
    @Nullable
    private View shareButton;
    @Nullable
    private View loadingView;
    @Nullable
    private View infoLayout;
    @Nullable
    private TextView readMoreView;

    /**
     * Created in initViews; schedules the delayed video start in showDetail and the hiding of
     * overlays after preparation.
     */
    @Nullable
    private Handler handler;
    /**
     * Item currently shown; replaced by playNext and playPrevious and read by the share button.
     */
    private ContentDiscovery currentContent;
    /**
     * List item view the detail expands from and shrinks back into; showDetail reads its size and
     * position directly.
     */
    private View sourceView;
    private HomeDiscoveryNewFragment discoveryFragment;
    /**
     * Playback position in milliseconds saved in onPause and used by the play button to seek;
     * reset to 0 when a new item loads or a video ends.
     */
    private int videoPosition;
    // Khai báo các biến ban đầu
    boolean dragLocked = false;
    /**
     * Short side as width and long side as height; set in initViews and used for tap zones, drag
     * limits, shadow fade and the expand animation.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * Target size for thumbnail loading: the screen size capped to 600 pixels wide with the aspect
     * ratio kept, computed in initViews.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * The group the current item belongs to; currentIndex points into it and next/previous stop at
     * its ends.
     */
    private ArrayList<ContentDiscovery> contentList = new ArrayList<>();
    private int currentIndex;
    //handle animation & prevent conflict touch event
    int stateIdle = 0;
    int stateDrag = 1;
    int touchState = stateIdle;
    /**
     * ACTION_UP handles the tap or drag only when this is false; it is cleared on each
     * ACTION_DOWN.
     */
    boolean pendingPress = false;
    /**
     * While true, moves are ignored and the next ACTION_UP calls resetDetailView instead of
     * handling a tap or drag; resetDetailView and hideDetail clear it.
     */
    boolean closing = false;

    /**
     * Posts longPressRunnable one second after ACTION_DOWN; ACTION_UP and resetDetailView remove
     * it.
     */
    final Handler uiHandler = new Handler();

    /**
     * String resource id of the tracking category, set in onAttach and passed with each trackEvent
     * call.
     */
    private int gaCategory;

    /**
     * Raw screen coordinates of the last ACTION_DOWN and of the latest event; shared with
     * longPressRunnable and compared by isTouchWithinSlop to tell a tap from a drag.
     */
    float downRawX = 0.0f;
    float downRawY = 0.0f;
    float rawX = 0.0f;
    float rawY = 0.0f;
    // Xử lí long press
    final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTouchWithinSlop(downRawX, downRawY, rawX, rawY)) return;
            pendingPress = false;
            uiHandler.removeCallbacks(longPressRunnable);
        }
    };
    /**
     * MediaPlayer what code that, together with extra 0, selects the unsupported-video dialog in
     * the error listener instead of the load-failure one.
     */
    int unsupportedErrorCode = -38;
    //show dialog khi video ko load đc
    private boolean errorDialogShown = false;
    /**
     * Created in onCreateView with this fragment as listener, so showDetail, onResume and onPause
     * depend on onCreateView having run.
     */
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * Shows the loading indicator, hands the URL to the video view and keeps the screen on;
     * playback itself starts later in onVideoPrepared. Relies on initViews having found
     * loadingView.
     */
    private void playVideo(String url) {
        if (videoView != null) {
            loadingView.setVisibility(View.VISIBLE);
            Uri videoUri = Uri.parse(url);
            videoView.setVideoURI(videoUri);
            videoView.setKeepScreenOn(true);
            Logger.info(TAG, "play video: " + url);
        }
    }

    /**
     * Steps back one item in contentList and reloads the detail; at the first item, autoPlay
     * replays the current video, while a tap (autoPlay false) does nothing, e.g. at index 0 a
     * left-third tap leaves index and playback untouched.
     */
    private void playPrevious(boolean autoPlay) {
        if (currentIndex > 0) {
            currentIndex = currentIndex - 1;
            currentContent = contentList.get(currentIndex);
            initVideoDetail();
        } else {
            if (autoPlay) {
                videoView.replay();
            }
        }
    }

    // Hiển thị dialog khi video load fail
    private void showVideoLoadFailDialog() {
        // Returning here keeps a second error from stacking another dialog over the first.
        if (errorDialogShown) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mediaActivity);
        String title = "";
        String msg = title + getString(R.string.video_load_fail_support2);
        // Hiển thị thông báo của hộp thoại
        alertDialogBuilder.setMessage(msg);
        // Not cancelable, so the only way out is Ok, which clears the guard and goes back through
        // the activity.
        alertDialogBuilder.setCancelable(false);
        // Thiết lập Positive Button
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                errorDialogShown = false;
                mediaActivity.onBackPressed();
            }
        });
        // Biểu tượng của hộp thoại
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

        // Tạo Alert Dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        errorDialogShown = true;
    }

    //hien thi dialog neu video ko support
    private void showVideoUnsupportedDialog() {
        if (errorDialogShown) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mediaActivity);
        String title = "";
        String msg = title + getString(R.string.video_load_fail_support);
        // Hiển thị thông báo của hộp thoại
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        // Thiết lập Positive Button
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                errorDialogShown = false;
                mediaActivity.onBackPressed();
            }
        });
        // Biểu tượng của hộp thoại
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

        // Tạo Alert Dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        errorDialogShown = true;
    }

    //reset lại chat than sau khi drag
    private void resetDetailView() {
        shadowView.setAlpha(0);
        pendingPress = false;
        closing = false;
        uiHandler.removeCallbacks(longPressRunnable);
        shareButton.setVisibility(View.GONE);
        detailLayout.animate().scaleX(1).scaleY(1).setDuration(200).start();
        detailLayout.setPadding(0, 0, 0, 0);
        titleView.setVisibility(View.GONE);
    }

    //xử lý touch
    private boolean isTouchWithinSlop(float downX, float downY, float currentX, float currentY) {
        float dx = Math.abs(downX - currentX);
        float dy = Math.abs(downY - currentY);
        float maxDistance = 10;
        return ((dx <= maxDistance) && (dy <= maxDistance));
    }

    //init bien
    private void initViews(View v) {
        // Caps the thumbnail width at 600 px and derives the height from the screen ratio; e.g. a
        // 1080x1920 screen gives ratio 0.5625 and a 600x1067 target.
        imageWidth = app.getScreenShortSide();
        imageHeight = app.getScreenLongSide();
        float ratio = imageWidth / (float) imageHeight;
        int max = 600;
        if (imageWidth > max) {
            imageWidth = max;
            imageHeight = Math.round(imageWidth / ratio);
        }
        //khai báo size màn hình
        screenWidth = app.getScreenShortSide();
        screenHeight = app.getScreenLongSide();
        //view
        shadowView = v.findViewById(R.id.viewShadow);
        detailLayout = v.findViewById(R.id.layoutDiscoveryDetail);
        videoLayout = v.findViewById(R.id.layout_video);
        videoView = v.findViewById(R.id.textureVideo);
        videoView.setScaleType(VideoViewCustom.ScaleMode.CENTER_CROP);
        thumbView = v.findViewById(R.id.img_thumb_content_discovery);
        shareButton = v.findViewById(R.id.btnShare);
        titleView = v.findViewById(R.id.tvTitle);
        playPauseButton = v.findViewById(R.id.btnPlayPause);
        loadingView = v.findViewById(R.id.view_progress_loading_video);
        infoLayout = v.findViewById(R.id.layout_info);
        readMoreView = v.findViewById(R.id.tvRead);
        // Parks the info panel at the screen bottom; the read-more click animates its translation
        // back to 0, sliding it up to its laid-out position.
        infoLayout.setY(screenHeight);
        infoLayout.setVisibility(View.VISIBLE);
        // Listeners use every view found above, so this must come after the lookups.
        setListeners();
        //handler
        handler = new Handler();
        Logger.debug(TAG, "imageViewAwareTargetSize ratio: " + ratio + " width: " + imageWidth + " --- " + imageHeight);
    }

    //show detail cua item click
    private void showDetail(final ContentDiscovery content) {
        // Null content is ignored; otherwise the layout is reset to full size, hidden, snapped at
        // once onto the source view's bounds, then revealed and grown back to full screen over 400
        // ms.
        if (content == null) return;
        Logger.info(TAG, "doShowDetail, play video");
        //sau khi vao ffragment thi bat dau bat event click home
        homeKeyReceiver.startWatch();
        shadowView.setVisibility(View.VISIBLE);
        detailLayout.setX(0);
        detailLayout.setY(0);
        detailLayout.setScaleX(1);
        detailLayout.setScaleY(1);
        detailLayout.setVisibility(View.GONE);
        // Scale factors map the full-screen layout onto the source view; e.g. a 540x300 item on a
        // 1080x1920 screen gives 0.5 and 0.15625.
        float scalex = sourceView.getWidth() / (float) this.screenWidth;
        float scaley = sourceView.getHeight() / (float) this.screenHeight;
        Resources re = getContext().getResources();
        // Scaling is about the center, so (1 - scale) * size / 2 is subtracted to bring the scaled
        // top-left corner onto the source view's corner; the action bar height is added to the
        // vertical offset, here and in hideDetail.
        int actionBarHeight = (int) re.getDimension(R.dimen.action_bar_height);
        //animation tu item goc den bang scale
        detailLayout.animate()
                .scaleX(scalex)
                .scaleY(scaley)
                .translationXBy(sourceView.getX() - detailLayout.getX() - (1 - scalex) * this.screenWidth / 2)
                .translationYBy(sourceView.getY() - detailLayout.getY() - (1 - scaley) * this.screenHeight / 2 + actionBarHeight)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With duration 0 this runs right after the snap; making the layout
                        // visible only now keeps the jump to the source position from being seen.
                        detailLayout.setVisibility(View.VISIBLE);
                        // The view's animator keeps its listener between animations, so it is
                        // detached before the grow-back animation to stop this handler running
                        // again.
                        detailLayout.animate().setListener(null);
                        detailLayout.animate()
                                .scaleX(1)
                                .scaleY(1)
                                .translationX(0)
                                .translationY(0)
                                .setDuration(400)
                                .start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .setDuration(0)
                .start();
        // The thumbnail covers the video until buffering ends or one second after preparation.
        thumbView.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
        ImageLoader.getInstance(app).loadImage(thumbView, content.getImageUrl(), this.imageWidth, this.imageHeight);
        //load video
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (content != null && !TextUtils.isEmpty(content.getVideoUrl())) {
                    playVideo(content.getVideoUrl());
                }
            }
        }, 200);
    }

    //handle chia sẻ link
    private void handleActionShare(ContentDiscovery discovery) {
        // Shares the item's title as subject and its news URL as text through the system chooser;
        // a null item is only logged.
        if (discovery != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, discovery.getTitle());
            share.putExtra(Intent.EXTRA_TEXT, discovery.getUrlNetnews());
            startActivity(Intent.createChooser(share, discovery.getTitle()));
        } else {
            Logger.error(TAG, "handleActionShare discovery == null");
        }
    }

    /**
     * Loads currentContent into the existing views: resets the saved position, shows its
     * thumbnail, starts loading its video, and tells the list fragment which item is now current.
     */
    private void initVideoDetail() {
        Logger.info(TAG, "initVideoDetail");
        videoPosition = 0;
        playPauseButton.setVisibility(View.GONE);
        ImageLoader.getInstance(app).loadImage(thumbView, currentContent.getImageUrl(), this.imageWidth, this.imageHeight);
        thumbView.setVisibility(View.VISIBLE);
        playVideo(currentContent.getVideoUrl());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names exist only from API 21, hence the version check.
            thumbView.setTransitionName(currentContent.getImageUrl());
        }
        if (discoveryFragment != null) {
            discoveryFragment.updateCurrentItem(currentContent.getPosition());
        }
    }

    /**
     * Mirror of playPrevious: advances within contentList and at the last item replays only when
     * called from video end; e.g. with 3 items at index 2, onVideoEnd replays item 2 while a
     * right-third tap does nothing.
     */
    private void playNext(boolean autoPlay) {
        if (currentIndex < contentList.size() - 1) {
            currentIndex++;
            currentContent = contentList.get(currentIndex);
            initVideoDetail();
        } else {
            if (autoPlay) {
                videoView.replay();
            }
        }
    }

    private void setListeners() {
        // Each click restarts the slide-up from the screen bottom, even if the panel is already
        // up.
        readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setY(screenHeight);
                infoLayout.animate()
                        .translationY(0)
                        .setDuration(500)
                        .start();
            }
        });

        // State callbacks drive the overlays: buffering shows the spinner, buffer end and
        // preparation hide spinner and thumbnail, and video end auto-advances.
        videoView.setListener(new VideoViewCustom.VideoStateListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onBufferStart() {
                Logger.info(TAG, "onBufferStart");
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferEnd() {
                Logger.info(TAG, "onBufferEnd");
                loadingView.setVisibility(View.GONE);
                thumbView.setVisibility(View.GONE);
            }

            @Override
            public void onVideoPrepared() {
                Logger.info(TAG, "onVideoPrepared");
                // Playback starts as soon as the source is prepared; the overlays are hidden one
                // second later.
                videoView.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        thumbView.setVisibility(View.GONE);
                        playPauseButton.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onVideoEnd() {
                Logger.info(TAG, "onVideoEnd");
                videoPosition = 0;
                // Auto-advance only while the list fragment reports the detail as showing, so a
                // video that ends after closing does not load the next item.
                if (discoveryFragment != null && discoveryFragment.isDetailShowing()) {
                    videoView.setKeepScreenOn(false);
                    Logger.info(TAG, "auto next");
                    playNext(true);
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.info(TAG, "what: " + what + " extra: " + extra);
                if (what == unsupportedErrorCode && extra == 0) {
                    showVideoUnsupportedDialog();
                } else {
                    Logger.info(TAG, "onError" + what + "/" + extra);
                    showVideoLoadFailDialog();
                }
                return true;
            }
        });
        // Resets the drag state before opening the chooser.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDetailView();
                handleActionShare(currentContent);
            }
        });
        //drag detail
        detailLayout.setOnTouchListener(new View.OnTouchListener() {
            // Finger-to-corner offset taken at ACTION_DOWN, so moves keep the same point of the
            // layout under the finger.
            float mOffsetX = 0.0F;
            float mOffsetY = 0.0F;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stored in fields so longPressRunnable and the slop checks see the latest
                // position.
                rawX = event.getRawX();
                rawY = event.getRawY();

                int action = event.getAction();
                // Masking removes the pointer index bits from the action value before comparing.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        uiHandler.removeCallbacks(longPressRunnable);
                        touchState = stateIdle;
                        // An UP either resets after an aborted close, handles a tap by horizontal
                        // third, or settles a drag.
                        if (!pendingPress) {
                            if (closing) {
                                resetDetailView();
                            } else if (isTouchWithinSlop(downRawX, downRawY, rawX, rawY)) {
                                // Tap zones split the width into thirds using integer division; on
                                // a 1080-wide screen x up to 360 is previous, x from 720 is next,
                                // and the middle toggles pause.
                                if (rawX <= screenWidth / 3) {//click prev
                                    if (videoView != null && videoView.isPlaying()) {
                                        // Tracking sends the whole second reached in the current
                                        // video, and only while it is playing.
                                        int currentSecond = videoView.getCurrentPosition() / 1000;
                                        Logger.info(TAG, "previous video: " + currentSecond);
                                        mediaActivity.trackEvent(gaCategory, R.string.ga_action_discover_click_previous_video, String.valueOf(currentSecond));
                                    }
                                    playPrevious(false);
                                } else if (rawX >= screenWidth * 2 / 3) {//click next
                                    Logger.info(TAG, "click next video");
                                    if (videoView != null && videoView.isPlaying()) {
                                        int currentSecond = videoView.getCurrentPosition() / 1000;
                                        Logger.info(TAG, "next video: " + currentSecond);
                                        mediaActivity.trackEvent(gaCategory, R.string.ga_action_discover_click_next_video, String.valueOf(currentSecond));
                                    }
                                    playNext(false);
                                } else {//pause resume
                                    if (videoView != null) {
                                        if (videoView.isPlaying()) {
                                            videoView.setKeepScreenOn(false);
                                            playPauseButton.setVisibility(View.VISIBLE);
                                            videoView.pause();
                                        } else {
                                            videoView.setKeepScreenOn(true);
                                            playPauseButton.setVisibility(View.GONE);
                                            videoView.start();
                                        }
                                    }
                                }
                            } else {// drag
                                // Drag release: past the top or bottom it is clamped, from a
                                // quarter screen down it asks the list fragment to close,
                                // otherwise it animates back; e.g. on a 1920-high screen,
                                // releasing at y=500 closes and y=400 snaps back.
                                if (v.getY() <= 0) {
                                    v.setX(0);
                                    v.setY(0);
                                } else if (v.getY() > screenHeight) {
                                    v.setX(0);
                                    v.setY(screenHeight);
                                } else if (v.getY() >= screenHeight / 4) {// drag over threshold
                                    if (discoveryFragment != null) {
                                        discoveryFragment.hideViewDetail();
                                    }
                                } else {//revert animation
                                    v.animate()
                                            .translationX(0)
                                            .translationY(0)
                                            .setDuration(400)
                                            .start();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves inside the slop are ignored so a tap does not nudge the layout.
                        if (isTouchWithinSlop(downRawX, downRawY, rawX, rawY)) {
                            break;
                        }
                        if (touchState != stateDrag) break;
                        if (dragLocked || closing) break;
                        v.setX(rawX - mOffsetX);
                        v.setY(rawY - mOffsetY);
                        // Shadow fades linearly until the layout is half a screen down; e.g. y=480
                        // of 1920 gives progress 0.5 and alpha 0.5.
                        float progress = v.getY() / (screenHeight / 2);
                        progress = progress > 1 ? 1 : progress;
                        shadowView.setAlpha(1 - progress);
                        // Clamped after the alpha is set, keeping the layout between the top and
                        // one screen height.
                        if (v.getY() <= 0) {
                            v.setY(0);
                        } else if (v.getY() > screenHeight) {
                            v.setY(screenHeight);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        pendingPress = false;
                        // Starts the one-second long-press check for this press.
                        uiHandler.postDelayed(longPressRunnable, 1000);
                        mOffsetX = rawX - v.getX();
                        mOffsetY = rawY - v.getY();
                        infoLayout.getX();
                        infoLayout.getY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // Moves are applied only after a down has set this.
                        touchState = stateDrag;
                        break;
                }
                return true;
            }
        });
        //onclick video
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the position saved in onPause when one exists, otherwise continues
                // from where the player stands.
                if (videoView != null && !videoView.isPlaying()) {
                    playPauseButton.setVisibility(View.GONE);
                    if (videoPosition != 0) {
                        videoView.seekTo(videoPosition);
                    }
                    videoView.start();
                }
            }
        });
    }

    /**
     * Opens the detail for an index into the full discovery list: fetches its group, sets
     * currentIndex to the group entry whose stored position equals that index (0 if none matches),
     * then animates in. Negative positions do nothing; an index past the list end makes list.get
     * throw IndexOutOfBoundsException.
     */
    public void showDetailByPosition(int position) {
        this.currentIndex = 0;
        if (position >= 0) {
            ArrayList<ContentDiscovery> list = discoveryManager.getAllDiscoveries();
            this.currentContent = list.get(position);
            this.contentList = discoveryManager.getDiscoveryGroup(currentContent);
            int size = this.contentList.size();
            for (int i = 0; i < size; i++) {
                if (contentList.get(i).getPosition() == position) {
                    currentIndex = i;
                    break;
                }
            }
            showDetail(currentContent);
        }
    }

    /**
     * Must be set before showDetailByPosition; hideDetail accepts null and then hides without the
     * shrink animation.
     */
    public void setSourceView(@Nullable View selectedView) {
        this.sourceView = selectedView;
    }

    /**
     * List fragment told the current item on navigation, asked to close on a long drag and
     * consulted before auto-advance; every use checks for null.
     */
    public void setDiscoveryFragment(HomeDiscoveryNewFragment discoveryFragment) {
        this.discoveryFragment = discoveryFragment;
    }

    @Override
    public void onHomePressed() {
        // Reports the home press with the current second only when a video is playing.
        if (videoView != null && videoView.isPlaying()) {
            int currentSecond = videoView.getCurrentPosition() / 1000;
            Logger.info(TAG, "home press: " + currentSecond);
            mediaActivity.trackEvent(gaCategory, R.string.ga_action_discover_click_home, String.valueOf(currentSecond));
        }
    }

    @Override
    public void onHomeLongPressed() {
        Logger.info(TAG, "onHomeLongPressed");
    }

    // Life cycle
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to OnMediaActivityNew; another host activity throws
        // ClassCastException here.
        this.mediaActivity = (OnMediaActivityNew) activity;
        this.app = (ApplicationController) this.mediaActivity.getApplication();
        Resources re = app.getResources();
        //ga tracking
        gaCategory = R.string.ga_category_discover;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_discovery_detail, container, false);
        // initViews runs before the business object and receiver are set up, so it must not use
        // them.
        initViews(rootView);
        discoveryManager = app.getMochaBusiness();
        homeKeyReceiver = new HomeKeyReceiver(mediaActivity);
        homeKeyReceiver.setHomeKeyListener(this);
        return rootView;
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // Saves the position for the play button, shows that button only if playback had
            // advanced, and covers the video with the thumbnail.
            videoPosition = videoView.getCurrentPosition();
            Logger.info(TAG, "onPause pause video");
            if (videoPosition > 0) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
            thumbView.setVisibility(View.VISIBLE);
            videoView.pause();
        }
        homeKeyReceiver.stopWatch();
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        // Watching restarts on each resume, pairing with the stopWatch in onPause.
        homeKeyReceiver.startWatch();
    }

    /**
     * Closes the detail: reports the back event if playing, shrinks the layout onto the source
     * view over 400 ms (or hides it at once without one), releases the player and clears overlay
     * and drag state.
     */
    public void hideDetail() {
        Logger.info(TAG, "clear");
        if (videoView != null && videoView.isPlaying()) {
            int currentSecond = videoView.getCurrentPosition() / 1000;
            Logger.info(TAG, "back: " + currentSecond);
            mediaActivity.trackEvent(gaCategory, R.string.ga_action_discover_back, String.valueOf(currentSecond));
        }
        if (sourceView != null) {
            // Scales from the layout's own size, and translationXBy starts from its current
            // position, so a close after a drag shrinks from where the finger left it.
            float scalex = sourceView.getWidth() / (float) detailLayout.getWidth();
            float scaley = sourceView.getHeight() / (float) detailLayout.getHeight();
            Resources re = getContext().getResources();
            int actionBarHeight = (int) re.getDimension(R.dimen.action_bar_height);
            detailLayout.animate()
                    .scaleX(scalex).scaleY(scaley)
                    .translationXBy(sourceView.getX() - detailLayout.getX() - (1 - scalex) * detailLayout.getWidth() / 2)
                    .translationYBy(sourceView.getY() - detailLayout.getY() - (1 - scaley) * detailLayout.getHeight() / 2 + actionBarHeight)
                    .setDuration(400)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            detailLayout.setVisibility(View.GONE);
                            detailLayout.setScaleX(1);
                            detailLayout.setScaleY(1);
                            detailLayout.animate().setListener(null);
                            // The source item is shown again only when the shrink finishes.
                            sourceView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        } else {
            detailLayout.setVisibility(View.GONE);
            detailLayout.setScaleX(1);
            detailLayout.setScaleY(1);
            detailLayout.animate().setListener(null);
        }
        if (videoView != null) {
            // Released right away, while the shrink animation is still running.
            videoView.releasePlayer();
            videoView.setKeepScreenOn(false);
        }
        playPauseButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        shadowView.setAlpha(0);
        shadowView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        detailLayout.setPadding(0, 0, 0, 0);
        pendingPress = false;
        closing = false;
    }
}
