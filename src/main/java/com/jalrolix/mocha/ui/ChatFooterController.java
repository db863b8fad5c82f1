/*
 * Runs the chat screen footer: it switches between the system soft keyboard and a custom keyboard
 * drawer, CusKeyboardWidget, whose content area holds one of several panels that are built on
 * first use, and it tells the message list how tall it may be. initKeyboardController must run
 * before anything else. It binds the footer views, registers the drawer, keyboard and
 * global-layout listeners, and creates the ChatFooterView, which reports user actions back through
 * onActionRequested. Global-layout callbacks measure the visible window to derive the keyboard's
 * top offset. That offset is stored in KeyboardOffsetHelper, applied to the drawer and passed to
 * the CountChangeListener. A few flags shared across callbacks (a click-in-progress guard, whether
 * a custom panel is showing, whether the soft keyboard is hidden) decide how touches and keyboard
 * events are handled, and destroy, release and unregisterListeners undo the setup.
 */
package com.jalrolix.mocha.ui;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.ChatScreenListener;
import app.chat.ClearListener;
import app.chat.CountChangeListener;
import app.chat.ScrollListener;
import app.chat.ShareListener;
import app.chat.ViewItemListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import app.core.base.util.ScreenHelper;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.AdapterListeners;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ActionBusiness;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.DeviceUtils;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.ui.chatviews.ChatAttachmentPanel;
import com.jalrolix.mocha.ui.chatviews.ChatFooterView;
import com.jalrolix.mocha.ui.chatviews.ImagePickerPanel;
import com.jalrolix.mocha.ui.chatviews.ImagePickerUtil;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.chatviews.OfficialActionPanel;
import com.jalrolix.mocha.ui.chatviews.ShareOptionsPanel;
import com.jalrolix.mocha.ui.chatviews.StickerPanel;
import com.jalrolix.mocha.ui.chatviews.VoiceRecordPanel;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.TimedMessageDialog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * One instance receives drawer, soft-keyboard, touch, long-click, editor-action, footer-view,
 * image-picker, share, capture and ActionBusiness callbacks, so all state lives in this object's
 * fields; several of these callbacks have empty bodies here.
 */
public class ChatFooterController implements CusKeyboardWidget.SystemKeyboardListener, CusKeyboardWidget.CustomKeyboardListener,
        CusKeyboardWidget.DrawerListener, View.OnClickListener, CusRelativeLayout.ContentLayoutListener, View.OnTouchListener, View.OnLongClickListener, TextView.OnEditorActionListener
        , ChatFooterView.FooterListener, ImagePickerPanel.ImagePickerListener, ShareOptionsPanel.ShareOptionsListener, ChatActivity.CaptureCallback, ActionBusiness.ActionListener {
    private static final String logTag = ChatFooterController.class.getSimpleName();
    private ApplicationController appController;
    // views
    private CusKeyboardWidget keyboardWidget;
    /**
     * Root of the footer; its global layout is observed to detect the soft keyboard and the chat
     * bar height, and setupKeyboard registers this controller on it as a keyboard listener.
     */
    private CusRelativeLayout footerRootLayout;
    private MultiLineEdittextTag inputEditText;
    private RelativeLayout replyLayout;
    private ImageView replyClearButton;

    // temp data
    private ChatActivity activity;
    private Fragment fragment;
    private ChatScreenListener chatListener;
    private ChatFooterView chatFooterView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Animation slideDownAnim, slideUpAnim;
    /**
     * Last soft-keyboard height accepted outside tablet landscape (screen height minus the visible
     * frame bottom); a new measurement must differ from it and exceed 150 px before the drawer
     * offset moves.
     */
    private int currentKeyboardHeight;
    /**
     * Same as currentKeyboardHeight but for tablet landscape, where any positive difference is
     * accepted.
     */
    private int currentKeyboardLandscapeHeight;
    /**
     * Root view height at the last measurement; while the drawer is closed the list is given this
     * minus chatBarHeight. It is seeded from KeyboardOffsetHelper.getContentHeight when the layout
     * listener is registered.
     */
    private int listContentHeight;
    /**
     * Height of the input bar: first read from a dimension resource, then replaced by the tool
     * layout's measured height in the chat-bar layout listener.
     */
    private int chatBarHeight;
    /**
     * Guard set while a focus or slide transition runs; while true, onTouch swallows every event
     * and showVoiceRecord returns early. resetKeyboardFlag, clearProcessingClick, the end of the
     * slide-up animation and onKeyboardStateReset clear it.
     */
    private boolean inProcessControlClick = false;
    /**
     * Assigned only when the slide-up animation ends; onContentSlidingOff does its work only while
     * this is still null.
     */
    private View contentSlidingView = null;
    private ClearListener keyboardCallback;
    private CountChangeListener messageListListener;
    private ScrollListener scrollListener;
    /**
     * Largest root view height seen by handleKeyboardLayout; it only grows.
     */
    private int maxViewHeight;
    private LinearLayout contentLayout;
    /**
     * Every panel container that may fill the drawer. hideFooterViews and showOnlyFooterView walk
     * this list, so a new panel must be added in bindFooterViews to be hidden along with the rest.
     */
    private ArrayList<View> footerViews;
    /**
     * True while a custom panel, rather than the soft keyboard, is meant to fill the drawer. When
     * the soft keyboard hides and this is false, the drawer is closed too; onActionRequested
     * resets it to false before each action.
     */
    private boolean customKeyboardShowing = false;
    /**
     * Kept by the soft-keyboard shown and hidden callbacks; onTouch lets an up-event through to
     * the text field when the drawer is open and this is false.
     */
    private boolean systemKeyboardHidden = true;
    /**
     * Handed to ChatAttachmentPanel when it is first built; later setDualSimMode calls update only
     * the footer view.
     */
    private boolean gsmMode = false;
    /**
     * Written on the drawer open, close and hide paths but read only for logging.
     */
    private boolean keyboardHidden = true;
    private AdapterListeners.GridItemClickListener gridItemListener;
    private ViewTreeObserver.OnGlobalLayoutListener chatBarLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    // touch events; state 0 idle, 1 pressed, 2 released, 3 long pressed
    private int touchState = 0;
    /**
     * Type code of the last onActionRequested call, -1 before any; refreshAfterRotation checks it
     * against 4.
     */
    private int threadTypeDefault = -1;
    /**
     * Main-looper handler for the delayed work in onThreadReady.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Position of the last ACTION_DOWN; a move of more than 10 px on either axis from here cancels
     * the press.
     */
    private float downX, downY;

    // footer views
    private View voiceMailView;
    private View voiceStickerView;
    private View mediaPreviewView;
    private View moreOptionInclude;
    private View officialActionInclude;
    private LinearLayout destructLayout;
    private AppCompatTextView destructTimeText;
    private VoiceRecordPanel voiceRecordView;
    private StickerPanel stickerView;
    private ShareOptionsPanel moreOptionView;
    private OfficialActionPanel officialActionView;
    private ImagePickerPanel chatOptionView;
    /**
     * Thread type and flag mode are read when the sticker and attachment panels are first built,
     * so they must be set before those panels are shown.
     */
    private int threadType;
    private boolean flagMode;

    /**
     * Stores only the application and builds the KeyboardOffsetHelper. Views, the activity and
     * listeners are wired later by initKeyboardController, so no method that touches them may run
     * before that call.
     */
    public ChatFooterController(ApplicationController applicationController, BaseSlidingFragmentActivity baseSlidingFragmentActivity) {
        this.appController = applicationController;
        keyboardOffsetHelper = new KeyboardOffsetHelper(applicationController, baseSlidingFragmentActivity);
    }

    private View chatOptionInclude;
    private ChatAttachmentPanel moreOptionV5View;
    /**
     * Registers this controller for drawer open, close and scroll events; bindFooterViews has
     * already set the close listener once.
     */
    private void registerDrawerListeners() {
        keyboardWidget.setOnDrawerOpenListener(this);
        keyboardWidget.setOnDrawerCloseListener(this);
        keyboardWidget.setOnDrawerScrollListener(this);
    }

    private int threadId;

    /**
     * Starts the content slide for the drawer after logging which panel containers are visible;
     * the click guard stays set until that slide finishes.
     */
    private synchronized void showContentView() {
        for (View v : footerViews) {
            if (v.getVisibility() == View.VISIBLE)
                Logger.i(logTag, v.getClass().getSimpleName() + " is visible");

        }
        // Attaches a listener to slideDownAnim that chains into the content slide when that
        // animation ends; the slide below starts right away regardless.
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                startContentSliding(contentLayout);
            }
        });
        Logger.i(logTag, "showContentView startContentSlidingOn");
        startContentSliding(contentLayout);
    }

    /**
     * Shows the Play services dialog; clicking its item opens the Play Store page of the Play
     * services package.
     */
    private void openGooglePlayService() {
        ViewItemListener listener = new ViewItemListener() {

            @Override
            public void onItemViewClicked(View v, Object data, int adapterPosition) {
                NavigationHelper.openPlayStore(activity, "com.google.android.gms");
            }
        };
        LocationHelper.getInstance(appController).showGooglePlayServicesDialog(activity, listener);
    }

    /**
     * Posts the close to the footer's queue so it runs after the current event, and checks
     * isOpened again at that moment because the drawer may already be closed. Clearing
     * customKeyboardShowing first means later soft-keyboard hides are not skipped.
     */
    private void hideCustomKeyboardDelayed() {
        footerRootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardWidget != null && keyboardWidget.isOpened()) {
                    customKeyboardShowing = false;
                    keyboardWidget.animateClose();
                }
            }
        });
    }

    /**
     * The event itself is unused; every accepted tap on the input goes through onChatInputFocused.
     */
    private void onChatInputTouched(MotionEvent ev) {
        onChatInputFocused();
    }

    /**
     * Shows the media preview panel alone, tells the screen listener, and opens the drawer only if
     * it was closed.
     */
    private void showMediaPreview() {
        showOnlyFooterView(mediaPreviewView);
        chatListener.onMediaPreviewShown();
        // The drawer opens and the content slides only when it was closed, so switching panels
        // while it is open just swaps visibility; the other show methods follow the same rule.
        if (!keyboardWidget.isOpened()) {
            keyboardWidget.open();
            showContentView();
        }
        // The recorder panel, once built, is told the current orientation so its layout matches.
        if (voiceRecordView != null) {
            voiceRecordView.onOrientationChanged(keyboardOffsetHelper.getOrientation());
        }
    }

    /**
     * Builds the share options panel on first use, then shows it alone in the drawer.
     */
    private void showMoreOption() {
        Logger.i(logTag, "showMoreOption");
        if (moreOptionView == null) {
            moreOptionView = new ShareOptionsPanel(appController, moreOptionInclude, this);
        }

        showOnlyFooterView(moreOptionInclude);
        if (!keyboardWidget.isOpened()) {
            Logger.i(logTag, "showStickerView open mCusKeyboardWidget");
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * Builds the attachment menu on first use and shows it alone in the drawer; each menu id is
     * routed to an existing action path.
     */
    private void showMoreOptionV5() {
        Logger.i(logTag, "showMoreOptionV5");
        if (moreOptionV5View == null) {
            // Built once: threadId, threadType, flagMode and gsmMode are read at this moment, so
            // later calls to setBooleanMode or setDualSimMode do not reach this panel.
            moreOptionV5View = new ChatAttachmentPanel(appController, chatOptionInclude, threadId, threadType, flagMode, gsmMode, new DialogCallback<MenuItem>() {
                @Override
                public void onResult(MenuItem result) {
                    Logger.i(logTag, "showMoreOptionV5: " + result.getTitle());
                    // Some menu ids reuse onActionRequested codes (100 becomes 10, 102 becomes 9,
                    // 107 becomes 12); others are forwarded to the screen listener through
                    // handleFooterAction.
                    switch (result.getId()) {
                        case 100: {
                            onActionRequested(10);
                            break;
                        }
                        case 101: {
                            Logger.i(logTag, "");
                            // Set before showVoiceRecord so that a soft-keyboard hide event does
                            // not close the drawer under the recorder.
                            customKeyboardShowing = true;
                            showVoiceRecord();
                            break;
                        }
                        case 102: {
                            onActionRequested(9);
                            break;
                        }
                        case 103: {
                        }
                        case 104:
                            // The item value is cast to String and placed in the input field.
                            chatFooterView.setInputText((String) result.getValue());
                            break;
                        case 105: {
                            handleFooterAction(105);
                            break;
                        }
                        case 106: {
                            handleFooterAction(106);
                            // After forwarding, closes the drawer on the next frame and clears the
                            // tool selected in the footer.
                            hideCustomKeyboardDelayed();
                            chatFooterView.resetSelection();
                            break;
                        }
                        case 107: {
                            onActionRequested(12);
                            break;
                        }
                        case 108: {
                            handleFooterAction(108);
                            break;
                        }
                        case 109: {
                            // The picker is started first, and the soft keyboard is hidden 80 ms
                            // later on a handler tied to the calling thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatFooterView.hideKeyboard();
                                }
                            }, 80);
                            chatFooterView.pickImage();
                            break;
                        }
                        case 111: {
                            chatListener.onMoreOptionSelected();
                            break;
                        }
                        default:
                            break;
                    }

                }
            });
        }

        showOnlyFooterView(chatOptionInclude);
        if (!keyboardWidget.isOpened()) {
            Logger.i(logTag, "showStickerView open mCusKeyboardWidget");
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * The rootView argument is unused; the starting height comes from a dimension resource and is
     * corrected once the tool bar has been measured.
     */
    private void initChatBarHeight(View rootView) {
        chatBarHeight = (int) activity.getResources().getDimension(R.dimen.emoticon_icon_height_v2);
        Logger.d(logTag, "init chatBar height from dimen: " + chatBarHeight);
    }

    /**
     * The official action panel is bound once, but refresh runs on every show, so its content is
     * reloaded each time it appears.
     */
    private void showOfficialAction() {
        if (officialActionView == null) {
            Logger.d(logTag, "showOfficialAction init");
            officialActionView = new OfficialActionPanel(activity, keyboardOffsetHelper, fragment, threadId);
            officialActionView.bindView(officialActionInclude);
        }
        officialActionView.refresh();
        showOnlyFooterView(officialActionInclude);
        if (!keyboardWidget.isOpened()) {
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * Only the exact values 0, 10, 60, 3600 and 86400 seconds have labels; for example 3600 gives
     * the one-hour string and 120 gives an empty string, which then appears empty inside the
     * notify format.
     */
    private String getTimedMessageLabel(int readTimeSeconds) {
        switch (readTimeSeconds) {
            case 0:
                return activity.getString(R.string.timed_msg_off).trim();
            case 10:
                return activity.getString(R.string.timed_msg_10s).trim();
            case 60:
                return activity.getString(R.string.timed_msg_1minute).trim();
            case 3600:
                return activity.getString(R.string.timed_msg_1hour).trim();
            case 86400:
                return activity.getString(R.string.timed_msg_1day).trim();
            default:
                return "";
        }
    }

    /**
     * The sticker panel is built once with the grid and page listeners, the input field and the
     * thread type current at that time.
     */
    private void showStickerView() {
        Logger.i(logTag, "showStickerView");
        if (stickerView == null) {
            stickerView = new StickerPanel(
                    activity, voiceStickerView, gridItemListener, pageChangeListener,
                    inputEditText, threadType);

        }
        showOnlyFooterView(voiceStickerView);
        if (!keyboardWidget.isOpened()) {
            Logger.i(logTag, "showStickerView open mCusKeyboardWidget");
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * Does nothing until the sticker panel has been shown at least once.
     */
    public void updateStickerList(ArrayList<StickerItem> stickerList) {
        if (stickerView != null) {
            stickerView.updateStickers(stickerList);
        }
    }

    /**
     * Decides the location-share path: no Play services support gives a long toast; Play services
     * available leads to the share or a permission request; supported but unavailable opens the
     * Play services dialog.
     */
    @Override
    public void checkLocationService() {
        boolean checkPlayservice = LocationHelper.getInstance(appController).isGooglePlayServicesSupported();
        if (!checkPlayservice) {
            activity.showToast(activity.getResources().getString(R.string.not_support_gle_v2), Toast.LENGTH_LONG);
        } else {
            boolean checkPlaygle = LocationHelper.getInstance(appController).isGooglePlayServicesAvailable();
            if (checkPlaygle) {
                Logger.i(logTag, "checkGooglePlayService-----ok");
                if (PermissionHelper.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && PermissionHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Đã có quyền → gọi trực tiếp
                    activity.openShareLocation();
                } else {
                    // Only coarse location is requested here, with request code 2, and the share
                    // is not started on this path.
                    PermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                }
                return;
            }
            openGooglePlayService();
        }
    }

    /**
     * Shows the voice recorder panel, building and binding it on first use; it does nothing while
     * a click transition is in progress.
     */
    private void showVoiceRecord() {
        Logger.d(logTag, "showVoiceRecord");
        if (isInProcessControlClick()) {
            return;
        }
        if (voiceRecordView == null) {
            // A finished recording is forwarded through onTextSent with its path, duration and
            // file type.
            VoiceRecordPanel.RecordListener callback = new VoiceRecordPanel.RecordListener() {
                @Override
                public void onRecordSent(String mediaPath, int duration, String fileType) {
                    chatListener.onTextSent(mediaPath, duration, fileType);
                }
            };
            voiceRecordView = new VoiceRecordPanel(activity, callback, keyboardOffsetHelper);
            voiceRecordView.bindView(voiceMailView);
        }
        // Unlike the other show methods, this one opens the drawer before making the panel
        // visible.
        if (!keyboardWidget.isOpened()) {
            keyboardWidget.open();
            showContentView();
        }
        showOnlyFooterView(voiceMailView);

    }

    /**
     * Registers this controller as the capture callback before asking for the camera permission,
     * so a failed capture reaches onCaptureFailed.
     */
    private void openCameraCapture() {
        activity.setCaptureCallback(this);
        activity.requestCameraPermission(1014);
    }

    /**
     * Mode 2 closes the drawer with animation and mode 3 shows the soft keyboard; either way the
     * click guard is cleared, but only while no view has finished sliding in.
     */
    private synchronized void onContentSlidingOff(int mode) {
        Logger.i(logTag, "startContentSlidingOffAnd");
        if (contentSlidingView == null) {
            if (mode == 2) {
                if (keyboardWidget != null && keyboardWidget.isOpened()) {
                    customKeyboardShowing = false;
                    keyboardWidget.animateClose();
                }
            } else if (mode == 3) {
                chatFooterView.showSoftKeyboard();
            }
            clearProcessingClick();
        }
    }

    private KeyboardOffsetHelper keyboardOffsetHelper;

    /**
     * Closes the drawer without animation and hides every panel; onActionRequested uses this when
     * the input mode toggles on a phone in landscape.
     */
    private void hideCustomKeyboardLandscape() {
        keyboardHidden = true;
        Logger.i(logTag, "hideCustomKeyboardWhenShowSoftLangScape");
        customKeyboardShowing = false;
        keyboardWidget.close();
        hideFooterViews();
    }

    /**
     * Plays the slide-up animation on the given view. When it ends, the view is recorded as slid
     * in and the click guard is cleared.
     */
    private synchronized void startContentSliding(final View mContentSlidingView) {
        slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                contentSlidingView = mContentSlidingView;
                Logger.i(logTag, "startContentSlidingOn onAnimationEnd");
                clearProcessingClick();
            }
        });
        // A null view has no animation whose end would clear the guard, so it is cleared here
        // directly; otherwise it would stay set and onTouch would swallow every touch.
        if (mContentSlidingView != null) {
            mContentSlidingView.startAnimation(slideUpAnim);
        } else {
            clearProcessingClick();
        }
    }

    /**
     * Global-layout handler that infers the soft keyboard from the visible window frame, then
     * updates the drawer offset, the stored offset and the list height.
     */
    private void handleKeyboardLayout(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (rootView.getHeight() > maxViewHeight) {
            maxViewHeight = rootView.getHeight();
        }
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // Skips frames taken mid-rotation, when the helper's orientation and the display metrics
        // disagree, for example portrait reported while width exceeds height.
        if ((keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_PORTRAIT && metrics.heightPixels < metrics.widthPixels) ||
                (keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && metrics.heightPixels > metrics.widthPixels)) {
            return;
        }
        // The navigation bar height is the tolerance for deciding whether the visible frame is
        // reported in rotated axes.
        int threshold = ScreenHelper.getInstance().getNavigationBarHeight(activity);
        int navigationHeight = 0;
        // If the frame's bottom is within the tolerance of the screen width and its right edge is
        // within it of the screen height, the frame is treated as rotated and its right edge is
        // used as the visible bottom. For example, with a 2000x1000 screen, a 48 px tolerance and
        // a frame of right 1990 and bottom 1010, 1990 is used.
        if (Math.abs(r.bottom - screenWidth) <= threshold &&
                Math.abs(r.right - screenHeight) <= threshold) {
            navigationHeight = r.right;
        } else {
            navigationHeight = r.bottom;
        }
        // Space taken below the visible frame, for example 2000 px screen minus a 1200 px visible
        // bottom gives 800 px.
        int heightDifference = screenHeight - navigationHeight;
        Logger.i(logTag, "onGlobalLayout screenHeight = " + screenHeight
                + " screen: " + keyboardOffsetHelper.getOrientation() + " rootView.getHeight(): " + rootView.getHeight());
        Logger.i(logTag, "onGlobalLayout heightDifference = " + heightDifference
                + " r.bottom: " + r.bottom + " mCurrentKeyboardHeight: " + currentKeyboardHeight + " mCurrentKeyboardLandscapeHeight: " + currentKeyboardLandscapeHeight);

        // Taplet landscape
        if (screenHeight != 0 && screenWidth != 0 &&
                screenWidth >= screenHeight) {
            // In landscape only tablets are handled; on a phone in landscape none of the offset or
            // list updates below run.
            if (DeviceUtils.isTablet(appController)) {
                if (heightDifference > 0 && heightDifference != currentKeyboardLandscapeHeight) {
                    currentKeyboardLandscapeHeight = heightDifference;
                    if (heightDifference != 0) {
                        // Drawer top is the root height minus the chat bar height, for example
                        // 1200 - 120 = 1080.
                        int keyboardTop = rootView.getHeight() - chatBarHeight;
                        keyboardOffsetHelper.setTopOffset(activity, keyboardTop, true);
                        Logger.d(logTag, "setTopChatBatPopup: " + keyboardTop);
                        // Applies the new offset to the drawer, opens it and resizes the list 40
                        // ms later, outside the current global-layout callback.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(logTag, "registerKeyboardHeightChange.setTopOffset: " + keyboardOffsetHelper.getTopOffset());
                                keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
                                keyboardWidget.open();
                                if (messageListListener != null) {
                                    messageListListener.onCountChanged(keyboardOffsetHelper.getTopOffset());
                                }
                            }
                        }, 40);
                        // Tablet landscape offsets are saved under their own key, apart from the
                        // key used for the other orientation.
                        KeyboardHelper.putInt(activity, "pref_taplet_langscape_keyboard_offset_height", keyboardTop);
                    }
                }

                // When the root height changes and the drawer is closed, the list gets the root
                // height minus the chat bar and minus 56 converted by CollectionUtils.dpToPx; the
                // new height is remembered either way.
                if (rootView.getHeight() > 0 && listContentHeight != rootView.getHeight()) {
                    if (keyboardWidget != null && !keyboardWidget.isOpened()) {
                        int delay = 56;
                        delay = CollectionUtils.dpToPx(delay);
                        int fr3 = (rootView.getHeight() - chatBarHeight - delay);
                        if (messageListListener != null) messageListListener.onCountChanged(fr3);
                    }
                    listContentHeight = rootView.getHeight();
                    Logger.d(logTag, "listMessage height : " + listContentHeight);
                }
            }
        } else {
            // Differences of 150 px or less are not treated as a keyboard, and a repeat of the
            // same height is ignored, so the offset is only recomputed on a new keyboard size.
            if (heightDifference > 150 && heightDifference != currentKeyboardHeight) {
                currentKeyboardHeight = heightDifference;
                // For example a 1900 px root and a 120 px chat bar put the drawer top at 1780.
                final int keyboardTop = rootView.getHeight() - chatBarHeight;
                Logger.i(logTag, "------------kien-----------: rootView.getHeight: " + rootView.getHeight() + " mChatBarHeight: " + chatBarHeight + " mCurrentKeyboardHeight: " + currentKeyboardHeight);
                keyboardOffsetHelper.setTopOffset(activity, keyboardTop, true);
                Logger.d(logTag, "setTopChatBatPopup: " + keyboardTop);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(logTag, "registerKeyboardHeightChange.setTopOffset: " + keyboardOffsetHelper.getTopOffset());
                        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
                        keyboardWidget.open();
                        if (messageListListener != null) {
                            messageListListener.onCountChanged(keyboardOffsetHelper.getTopOffset());
                        }
                    }
                }, 40);
                // Saves the offset so KeyboardOffsetHelper can supply it later.
                KeyboardHelper.putInt(activity, "pref_keyboard_offset_height", keyboardTop);
            }

            // When the root height changes while the drawer is closed, the list takes the full
            // root height minus the chat bar, for example 1900 - 120 = 1780.
            if (rootView.getHeight() > 0 && listContentHeight != rootView.getHeight()) {
                if (keyboardWidget != null && !keyboardWidget.isOpened()) {
                    int fr3 = (rootView.getHeight() - chatBarHeight);
                    if (messageListListener != null) messageListListener.onCountChanged(fr3);
                }
                listContentHeight = rootView.getHeight();
                Logger.d(logTag, "listMessage height : " + listContentHeight);
            }

        }
        Logger.d(logTag, "set mContentHeight: " + listContentHeight);
        // The returned value is not used.
        keyboardOffsetHelper.getTopOffset();
    }

    /**
     * Loads the slide animations, prepares the drawer with the stored offset, finds the input and
     * every panel container, and fills footerViews.
     */
    private void bindFooterViews(View view) {
        slideDownAnim = AnimationUtils.loadAnimation(activity, R.anim.keyboard_slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(activity, R.anim.keyboard_slide_up);
        keyboardWidget.setOnDrawerCloseListener(this);
        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
        Logger.d(logTag, "mCusKeyboardWidget.setTopOffset: " + keyboardOffsetHelper.getTopOffset());
        // initialize runs after setTopOffset so the drawer starts with the saved offset.
        keyboardWidget.initialize();
        inputEditText = (MultiLineEdittextTag) view.findViewById(R.id.person_chat_detail_input_text);
        // The input is focused and made to report editor actions to this controller.
        inputEditText.requestFocus();
        inputEditText.setOnEditorActionListener(this);
        // Starts with the click guard cleared.
        resetKeyboardFlag();
        contentLayout = (LinearLayout) view.findViewById(R.id.content);
        footerViews = new ArrayList<>();
        voiceStickerView = contentLayout.findViewById(R.id.include_voice_sticker);
        voiceMailView = contentLayout.findViewById(R.id.include_voice_mail);
        mediaPreviewView = contentLayout.findViewById(R.id.include_media_preview);
        moreOptionInclude = contentLayout.findViewById(R.id.include_more_option);
        officialActionInclude = contentLayout.findViewById(R.id.include_official_action);
        destructLayout = view.findViewById(R.id.layout_destruct);
        destructTimeText = view.findViewById(R.id.tv_time_destruct);
        chatOptionInclude = contentLayout.findViewById(R.id.include_chat_option);
        // used for hide all
        footerViews.add(voiceStickerView);
        footerViews.add(voiceMailView);
        footerViews.add(mediaPreviewView);
        footerViews.add(moreOptionInclude);
        footerViews.add(officialActionInclude);
        footerViews.add(chatOptionInclude);
        // For reply layout
        replyLayout = (RelativeLayout) view.findViewById(R.id.person_chat_detail_footer_reply);
        replyClearButton = (ImageView) replyLayout.findViewById(R.id.person_chat_detail_footer_reply_clear);
        // The reply bar starts hidden; hiding it also shows the self-destruct banner again when
        // its text is not empty.
        hideReplyView();
        destructLayout = view.findViewById(R.id.layout_destruct);
        destructTimeText = view.findViewById(R.id.tv_time_destruct);

    }

    /**
     * Order matters: views must be bound before listeners that use replyClearButton, chatBarHeight
     * and footerViews are attached.
     */
    private void setupKeyboard() {
        bindFooterViews(keyboardWidget);
        registerDrawerListeners();
        // The widget argument is unused by initChatBarHeight.
        initChatBarHeight(keyboardWidget);
        registerKeyboardHeightListener(footerRootLayout);
        registerChatbarHeightListener(footerRootLayout);
        footerRootLayout.addKeyboardListener(this);
        // Clearing the reply hides the bar and tells the screen listener through onClose.
        replyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReplyView();
                if (chatListener != null)
                    chatListener.onClose();
            }
        });

    }

    /**
     * Seeds listContentHeight from the helper, then runs handleKeyboardLayout on every global
     * layout of the root.
     */
    private void registerKeyboardHeightListener(final View rootView) {
        if (keyboardOffsetHelper != null)
            listContentHeight = keyboardOffsetHelper.getContentHeight();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleKeyboardLayout(rootView);
            }
        };
        // The listener is kept so unregisterListeners can remove it.
        keyboardLayoutListener = layoutListener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Hides every panel container and notifies the screen listener; chatListener must already be
     * set, since it is called without a null check. Before bindFooterViews it does nothing.
     */
    private void hideFooterViews() {
        if (footerViews == null) return;
        for (View v : footerViews) {
            v.setVisibility(View.GONE);
        }
        chatListener.onNewMessage();
    }

    /**
     * Hides every panel, notifies the screen listener, then shows only the given view. Before
     * bindFooterViews it does nothing, not even showing the view.
     */
    private void showOnlyFooterView(View view) {
        if (footerViews == null) return;
        for (View v : footerViews) {
            v.setVisibility(View.GONE);
        }
        chatListener.onNewMessage();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the stored orientation and the drawer offset, resizes the list, then refreshes the
     * panels 55 ms later on the caller's handler so the rotated layout has settled.
     */
    public void onScreenRotated(Configuration newConfig, final Handler goodHandler) {
        Logger.d(logTag, "onScreenStateChange: " + newConfig.orientation);
        keyboardOffsetHelper.updateOrientation(activity, newConfig.orientation, true);
        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
        updateListMessageHeight();
        goodHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAfterRotation();
            }
        }, 55);
    }

    /**
     * The image picker panel is refreshed only when the drawer is open and the last action was 4;
     * the recorder panel is refreshed whenever it exists.
     */
    private void refreshAfterRotation() {
        if (chatOptionView != null && keyboardWidget.isOpened() && threadTypeDefault == 4) {
            chatOptionView.onOrientationChanged();
        }

        if (voiceRecordView != null) {
            voiceRecordView.onOrientationChanged(keyboardOffsetHelper.getOrientation());
        }
    }

    /**
     * Runs at most one focus transition at a time. The guard is set before processChatInputSelect
     * and cleared later by the keyboard callbacks or the sliding paths, and the list is scrolled
     * to the bottom.
     */
    private void onChatInputFocused() {
        if (isInProcessControlClick()) {
            return;
        }
        // Both calls set the same flag.
        setInProcessControlClick(true);
        markProcessingClick();

        processChatInputSelect();

        if (scrollListener != null)
            scrollListener.onScrollBottom();
    }

    /**
     * If the drawer is open, the soft keyboard is brought up through onContentSlidingOff mode 3;
     * otherwise the drawer is opened and the soft keyboard shown directly.
     */
    private synchronized void processChatInputSelect() {
        Logger.i(logTag, "onSelectChatInput");
        if (keyboardWidget.isOpened()) {
            onContentSlidingOff(3);
        } else {
            keyboardWidget.open();
            chatFooterView.showSoftKeyboard();
        }
    }

    /**
     * Opens the read-time dialog for this thread; it does nothing when the thread cannot be found.
     */
    private void showTimedMessageDialog() {
        final ThreadMessage thread = appController.getMessageBusiness().getThreadById(threadId);
        if (thread == null) return;
        TimedMessageDialog dialog = new TimedMessageDialog(activity, thread, new TimedMessageDialog.ReadTimeCallback() {
            @Override
            public void onReadTimeSelected(int checkedId) {
                // Picking the current value changes nothing.
                if(checkedId == thread.getReadTimeSeconds())return;
                // The old value is kept so a failed save can restore it.
                int oldReadTime = thread.getReadTimeSeconds();
                try {
                    thread.setReadTimeSeconds(checkedId);
                    // A read time of 0 turns the feature off, hiding the banner and clearing the
                    // footer's tool selection.
                    if (checkedId == 0) {
                        String label = activity.getString(R.string.timed_msg_off_function);
                        destructLayout.setVisibility(View.GONE);
                        destructTimeText.setText("");
                        chatFooterView.resetSelection();
                    } else {
                        String notifyMessage = activity.getString(R.string.timed_msg_notify);
                        String label = getTimedMessageLabel(checkedId);
                        String notifyMes = String.format(notifyMessage, label);
                        destructLayout.setVisibility(View.VISIBLE);
                        destructTimeText.setText(notifyMes);
                    }
                    // The setting change is sent, then the thread record is updated with the new
                    // read time.
                    appController.getMessageBusiness().changeSettingTimedMessage(threadId);
                    appController.getMessageBusiness().updateThreadMessage(thread);

                } catch (JSONException e) {
                    e.printStackTrace();
                    thread.setReadTimeSeconds(oldReadTime);
                    destructLayout.setVisibility(View.GONE);
                    destructTimeText.setText("");
                    showTimedMessageNotify(thread);
                }
            }
        });
        dialog.show();
    }

    /**
     * Tracks the tool bar's height and shifts the drawer offset by the same amount, so the drawer
     * keeps its place relative to a growing or shrinking input bar.
     */
    private void registerChatbarHeightListener(View rootView) {
        final RelativeLayout toolLayout = (RelativeLayout) rootView.findViewById(R.id.person_chat_detail_footer_tool);
        chatBarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Zero heights, from frames before measurement, are ignored.
                if (chatBarHeight != toolLayout.getHeight() && toolLayout.getHeight() > 0) {
                    Logger.d(logTag, "registerChatbarHeightChange");
                    int fakeValue = (toolLayout.getHeight() - chatBarHeight);
                    // Changes under 5 px are not applied to the offset, though chatBarHeight is
                    // still updated; for example 120 to 123 leaves the offset as it was, while 120
                    // to 180 raises the top by 60.
                    if (fakeValue < 5 && fakeValue > -5) {
                        fakeValue = 0;
                    }
                    chatBarHeight = toolLayout.getHeight();
                    Logger.i(logTag, "------------kien-------- chatbarheight: " + chatBarHeight);
                    // A taller bar moves the drawer top up by the growth, for example 1780 - 60 =
                    // 1720.
                    int keyboardTop = keyboardOffsetHelper.getTopOffset() - fakeValue;
                    keyboardOffsetHelper.setTopOffset(activity, keyboardTop, true);
                    keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
                    if (messageListListener != null) {
                        // While the drawer is closed the list gets the content height minus the
                        // new bar height; while it is open it gets the drawer offset.
                        if (!isCustomKeyboardOpen()) {
                            messageListListener.onCountChanged(listContentHeight - chatBarHeight);
                        } else {
                            messageListListener.onCountChanged(keyboardOffsetHelper.getTopOffset());
                        }
                    }
                }
            }
        };
        toolLayout.getViewTreeObserver().addOnGlobalLayoutListener(chatBarLayoutListener);
    }

    /**
     * Clears the click guard.
     */
    private void resetKeyboardFlag() {

        clearProcessingClick();
    }


    public void setKeyboardCallback(ClearListener keyboardCallback) {
        this.keyboardCallback = keyboardCallback;
    }

    /**
     * Forwards to the footer view only; the threadType argument is not stored here, and the call
     * is only logged if the footer view does not exist yet.
     */
    public void setGsmMode(boolean isMochaOnly, int threadType) {
        if (chatFooterView != null) {
            chatFooterView.setGsmMode(isMochaOnly, threadType);
        } else
            Logger.i(logTag, "setGsmMode error chatFooterView = null");
    }

    /**
     * Closes the drawer along with the soft keyboard unless a custom panel is meant to stay; the
     * close is posted, not immediate.
     */
    @Override
    public void onSystemKeyboardHidden() {
        Logger.i(logTag, "onSystemKeyboardHidden");
        systemKeyboardHidden = true;
        if (!customKeyboardShowing) {
            Logger.i(logTag, "onSystemKeyboardHidden close custom keyboard follow soft keyboard");
            hideCustomKeyboardDelayed();
        } else {
            Logger.i(logTag, "onSystemKeyboardHidden is custom keyboard not opening");
        }
    }

    public boolean isInProcessControlClick() {

        return inProcessControlClick;
    }

    public void setInProcessControlClick(boolean flag) {
        this.inProcessControlClick = flag;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setChatListener(ChatScreenListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * The flag is stored for the attachment panel if that panel is not built yet, and forwarded to
     * the footer view when it exists.
     */
    public void setDualSimMode(boolean isGsm) {
        gsmMode = isGsm;
        if (chatFooterView != null) {
            chatFooterView.setDualSimMode(isGsm);
        }
    }

    /**
     * Calls the footer view without a null check, so it must come after initKeyboardController.
     */
    public void setBooleanMode(boolean flagMode) {
        this.flagMode = flagMode;
        chatFooterView.setBooleanMode(flagMode);
    }

    /**
     * Posts to the UI thread so the footer view is only touched there, whichever thread delivers
     * the failure.
     */
    @Override
    public void onCaptureFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatFooterView.onCaptureFailed();
            }
        });
    }

    /**
     * False before initKeyboardController has supplied the drawer.
     */
    public boolean isCustomKeyboardOpen() {
        if (keyboardWidget == null) {
            return false;
        } else {
            return keyboardWidget.isOpened();
        }

    }

    /**
     * Once the drawer is open, the list is shrunk to the drawer offset, the click guard is cleared
     * and the list is scrolled to the top.
     */
    @Override
    public void onCusKeyboardOpened(String shortName) {
        Logger.d(logTag, "onCusKeyboardOpened isHidden:" + keyboardHidden);
        if (messageListListener != null)
            messageListListener.onCountChanged(keyboardOffsetHelper.getTopOffset());
        resetKeyboardFlag();
        if (scrollListener != null) {
            scrollListener.onScrollTop();
        }
        keyboardHidden = false;
    }

    /**
     * Once the drawer is closed, the list gets the content height minus the chat bar, the click
     * guard is cleared and the keyboard callback is told through onClear.
     */
    @Override
    public synchronized void onCusKeyboardClosed() {
        Logger.d(logTag, " - onCusKeyboardClosed isHidden:" + keyboardHidden);
        if (messageListListener != null)
            messageListListener.onCountChanged(listContentHeight - chatBarHeight);
        resetKeyboardFlag();
        keyboardHidden = true;
        if (keyboardCallback != null) {
            keyboardCallback.onClear();
        }
    }

    /**
     * A drawer state reset ends any click transition.
     */
    @Override
    public synchronized void onKeyboardStateReset() {
        clearProcessingClick();
    }

    /**
     * A drawer drag counts as a transition in progress, so touches are swallowed until it ends.
     */
    @Override
    public synchronized void onKeyboardScrollStarted() {
        markProcessingClick();
    }

    /**
     * Initialises the footer views and keyboard listeners.
     */
    public void initKeyboardController(ChatActivity act, CusRelativeLayout rootview,
                                       CusKeyboardWidget customKeyboardWidget, CountChangeListener listener,
                                       AdapterListeners.GridItemClickListener itemClickListener, boolean isGsm, Fragment mFragment,
                                       ViewPager.OnPageChangeListener mPageChangeListener, ShareListener shareListener, int mThreadType, int mThreadId, boolean mFlagMode) {
        // All fields used by setupKeyboard must be set before it runs, and the ChatFooterView must
        // exist before setGsmMode forwards to it.
        this.activity = act;
        this.keyboardWidget = customKeyboardWidget;
        this.footerRootLayout = rootview;
        this.messageListListener = listener;
        this.gridItemListener = itemClickListener;
        this.fragment = mFragment;
        this.pageChangeListener = mPageChangeListener;
        // The footer view receives this controller as its listener, so its actions arrive in
        // onActionRequested and the other footer callbacks.
        this.chatFooterView = new ChatFooterView(act, customKeyboardWidget, this, mThreadType, mThreadId, mFlagMode);
        threadType = mThreadType;
        threadId = mThreadId;
        long start = System.currentTimeMillis();
        // The time spent binding views and listeners is measured and logged.
        setupKeyboard();
        setGsmMode(isGsm, mThreadType);
        long end = System.currentTimeMillis();
        Logger.d(logTag, "Perform - initKeyboardController take  " + (end - start) + "ms" + " rootView.getHeight() = " + rootview.getHeight());
        // The returned value is not used.
        keyboardOffsetHelper.getTopOffset();
    }

    /**
     * Clears customKeyboardShowing so the next soft-keyboard hide also closes the drawer.
     */
    @Override
    public void onCustomKeyboardDismissed() {
        customKeyboardShowing = false;
    }

    /**
     * When the soft keyboard appears, the drawer is opened if needed and all panels are hidden so
     * the keyboard takes their place.
     */
    @Override
    public void onSystemKeyboardShown(int softKeyboardHeight, int adjustedHeight) {
        systemKeyboardHidden = false;
        Logger.d(logTag, "onSystemKeyboardShown:  " + softKeyboardHeight + " - " + adjustedHeight);
        if (!keyboardWidget.isOpened()) {
            keyboardWidget.open();
        }

        chatFooterView.onSoftKeyboardShown();
        hideFooterViews();

    }

    /**
     * The footer view syncs its input state only while the drawer is open.
     */
    @Override
    public void onSendRequested() {
        if (keyboardWidget.isOpened()) {
            chatFooterView.syncInputState();
        }
    }

    /**
     * Same effect as onCustomKeyboardDismissed, for outside callers.
     */
    public void clearCustomKeyboardFlag() {
        customKeyboardShowing = false;
    }


    /**
     * The isShowing argument is ignored; the list height is recomputed from the drawer state.
     */
    public void onHeightChanged(boolean isShowing) {
        updateListMessageHeight();
    }

    /**
     * An open drawer gives the list the drawer offset; a closed one gives the content height minus
     * the chat bar, for example 1900 - 120 = 1780.
     */
    public void updateListMessageHeight() {
        Logger.d(logTag, "updateListMessageHeight:  ");
        if (messageListListener != null) {
            if (keyboardWidget.isOpened())
                messageListListener.onCountChanged(keyboardOffsetHelper.getTopOffset());
            else messageListListener.onCountChanged(listContentHeight - chatBarHeight);
        }
    }

    /**
     * Text changes are forwarded to the screen listener as a title change.
     */
    @Override
    public void onTextChanged(String content) {

        if (chatListener != null) {
            chatListener.onTitleChanged(content);
        }
    }

    /**
     * The argument is compared with this thread's id; on a match, after 200 ms the input loses
     * focus and action 11 opens the official action panel.
     */
    @Override
    public void onThreadReady(int type) {
        if (threadId == type && chatFooterView != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatFooterView.clearFocus();
                    onActionRequested(11);
                }
            }, 200);
        }
    }

    /**
     * Single dispatcher for footer actions: it resets customKeyboardShowing, records the code in
     * threadTypeDefault, then runs the case for that code.
     */
    @Override
    public void onActionRequested(int type) {
        Logger.d(logTag, "showFooterView: " + type);
        customKeyboardShowing = false;

        // Kept for refreshAfterRotation.
        threadTypeDefault = type;
        boolean isTaplet = DeviceUtils.isTablet(appController);

        switch (type) {
            case 1: {
                // Panel-showing cases set the flag to true before showing, so the drawer survives
                // the soft keyboard hiding.
                customKeyboardShowing = true;
                showStickerView();

                // Most cases call chatListener without a null check, so it must be set before
                // actions arrive.
                chatListener.onFooterInteraction();
                break;
            }
            case 2: {
                chatFooterView.toggleInputMode();
                // On a phone in landscape, toggling the input mode also closes the drawer and its
                // panels.
                if (!isTaplet && keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    hideCustomKeyboardLandscape();
                }
                chatListener.onFooterInteraction();
                break;
            }
            case 3: {
                // The capture result comes back through the CaptureCallback methods.
                openCameraCapture();
                chatListener.onFooterInteraction();
                break;
            }
            case 4: {
                customKeyboardShowing = true;
                showMediaPreview();
                break;
            }
            case 5: {
                Logger.i(logTag, "");
                showTimedMessageDialog();
                break;
            }
            case 7: {
                showMoreOption();
                chatListener.onFooterInteraction();
                break;
            }
            case 8: {
                chatFooterView.toggleInputMode();
                if (chatListener != null) {
                    chatListener.onFooterInteraction();
                }
                if (!isTaplet && keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    hideCustomKeyboardLandscape();
                }
                break;
            }
            case 9: {
                activity.openInviteContact();
                chatListener.onFooterInteraction();
                break;
            }
            case 10: {
                checkLocationService();
                chatListener.onFooterInteraction();
                break;
            }
            case 11: {
                chatListener.onFooterInteraction();
                customKeyboardShowing = true;
                showOfficialAction();
                break;
            }
            case 12: {
                activity.checkStoragePermissionAndPickFile();
                chatListener.onFooterInteraction();
                break;
            }
            case 13: {
                chatListener.onFooterInteraction();
                customKeyboardShowing = true;
                showMoreOptionV5();
                break;
            }
            // Codes not listed, such as 6, do nothing apart from resetting the flag and recording
            // the code.
            default: {

            }
        }
    }

    /**
     * Forwards the action code to the screen listener without interpreting it.
     */
    public void handleFooterAction(int action) {
        chatListener.onFooterAction(action);
    }

    public void resetChatFooterState() {
        chatFooterView.resetState();
    }

    /**
     * Paired with showReplyMessage: the destruct banner that was hidden for a reply comes back
     * when its text is not empty.
     */
    public void hideReplyView() {
        replyLayout.setVisibility(View.GONE);
        if (destructTimeText != null && !TextUtils.isEmpty(destructTimeText.getText()))
            destructLayout.setVisibility(View.VISIBLE);
    }

    public void hideKeyboardAndFooter() {
        hideKeyboardController();
    }

    /**
     * Closes the drawer without animation, collapses the footer, hides all panels and the soft
     * keyboard; chatListener must be set.
     */
    public synchronized void hideKeyboardController() {
        chatListener.onFooterInteraction();
        keyboardHidden = true;
        Logger.i(logTag, "hideKeyboardController hide custom keyboard and show Top footer");
        customKeyboardShowing = false;
        keyboardWidget.close();
        chatFooterView.collapse();
        hideFooterViews();
        Logger.i(logTag, "hideKeyboardController hide soft keyboard");
        KeyboardHelper.hideSoftKeyboard(chatFooterView.getInputText(), activity);
    }

    /**
     * Shows the banner only for a read time above zero; otherwise it leaves the banner's
     * visibility as it is.
     */
    public void showTimedMessageNotify(ThreadMessage threadMessage) {
        if (destructLayout != null && threadMessage != null &&
                threadMessage.getReadTimeSeconds() > 0) {
            String notifyMessage = activity.getString(R.string.timed_msg_notify);
            String label = getTimedMessageLabel(threadMessage.getReadTimeSeconds());
            String notifyMes = String.format(notifyMessage, label);
            destructLayout.setVisibility(View.VISIBLE);
            destructTimeText.setText(notifyMes);
        }
    }

    /**
     * Forwarded to the screen listener as onRetry.
     */
    @Override
    public void onSendClick() {
        if (chatListener != null) {
            chatListener.onRetry();
        }
    }

    @Override
    public void onSendImages(ArrayList<ImageItem> mListItem) {
        if (chatListener != null) {
            chatListener.onItemsSelected(mListItem);
        }
    }

    /**
     * On cancel, this controller attaches itself to ImagePickerUtil as its listener again.
     */
    @Override
    public void onCancel() {

        ImagePickerUtil.attachListener(this);
    }

    public void onReplyToggle(boolean hasReply) {
    }

    @Override
    public void onKeyboardSizeChanged(int keyboardSize) {
    }

    @Override
    public void onKeyboardDismissed() {
        if (chatListener != null) {
            chatListener.onInputDismissed();
        }
    }

    @Override
    public void onInputCleared() {
    }

    /**
     * Clears the picker selection if the picker panel exists.
     */
    public void clearImageSelection() {
        if (chatOptionView != null)
            chatOptionView.clearSelection();
    }

    public void markProcessingClick() {
        setInProcessControlClick(true);
    }

    public void clearProcessingClick() {
        setInProcessControlClick(false);
    }

    /**
     * Stops and cancels a recording still in progress before destroying the recorder, then
     * destroys the footer view and stops receiving ActionBusiness events.
     */
    public void destroy() {
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.stopRecording();
                voiceRecordView.cancelRecording();
            }
            voiceRecordView.destroy();
        }
        if (chatFooterView != null) {
            chatFooterView.destroy();
        }
        // Removes this controller from ActionBusiness; release removes it as well.
        ActionBusiness.getInstance(appController).removeListener(this);

    }

    /**
     * Any click routed here scrolls the list to the bottom.
     */
    @Override
    public void onClick(View view) {
        if (scrollListener != null) {
            scrollListener.onScrollBottom();
        }
    }

    /**
     * IME send is consumed after telling the screen listener; action id 1010 hides the soft
     * keyboard and goes to onSendClick; other actions are left to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger.d(logTag, "onEditorAction actionId: " + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (chatListener != null) {
                chatListener.onScrolled();
            }
            return true;
        } else if (actionId == 1010) {
            KeyboardHelper.hideSoftKeyboard(this.inputEditText, activity);
            onSendClick();
            return true;
        }
        return false;
    }

    /**
     * A long press that follows a clean press moves touchState to 3 and is not consumed; any other
     * long press is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (touchState == 1) {
            touchState = 3;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tracks a tap on the input: down sets state 1, a move over 10 px or a cancel drops it to 0,
     * and an up in state 1 becomes state 2.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        Logger.d(logTag + "[Rotate]", "onTouch: " + (ev.getAction() & MotionEvent.ACTION_MASK));
        // While a transition runs, every event is consumed so taps cannot start a second one.
        if (isInProcessControlClick()) {
            Logger.d(logTag + "[Rotate]", "onTouch: inProcessControlClick");
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    if (Math.abs(downX - ev.getX()) > 10 || Math.abs(downY - ev.getY()) > 10) {
                        touchState = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    touchState = 2;
                    // With the drawer closed, the tap focuses the input through this controller
                    // and is consumed; with the drawer and the soft keyboard both open, the event
                    // goes to the field.
                    if (!isCustomKeyboardOpen()) {
                        onChatInputTouched(ev);
                        return true;
                    } else if (!systemKeyboardHidden) {
                        return false;
                    }
                } else if (touchState == 3) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onInviteContact() {
        activity.openInviteContact();
    }

    /**
     * Releases each panel that was built, then stops receiving ActionBusiness events.
     */
    public void release() {
        if (chatFooterView != null)
            chatFooterView.release();
        if (stickerView != null)
            stickerView.release();
        if (chatOptionView != null)
            chatOptionView.release();
        if (voiceRecordView != null)
            voiceRecordView.release();
        if (officialActionView != null)
            officialActionView.release();
        ActionBusiness.getInstance(appController).removeListener(this);
    }

    public void updateParentScroller() {

    }

    public int getChatBarHeight() {
        return chatBarHeight;
    }

    public int getKeyboardOffset() {
        return keyboardOffsetHelper.getTopOffset();
    }

    /**
     * False when the reply bar has not been bound.
     */
    public boolean hasReplyView() {
        return replyLayout != null && replyLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the reply preview and focuses the input; the destruct banner is hidden while the reply
     * bar is up.
     */
    public void showReplyMessage(ReengMessage message, ThreadMessage mThreadMessage) {
        replyLayout.setVisibility(View.VISIBLE);
        MessageHelper.bindReplyPreview(appController, replyLayout, message, mThreadMessage);
        chatFooterView.requestInputFocus();
        if (destructLayout != null && destructLayout.getVisibility() == View.VISIBLE) {
            destructLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Reuses the reply bar for editing: the file icon is hidden, the edit icon shown, the name
     * line set to the edit label at 12 dip and the content set to the message text.
     */
    public void showEditReply(ReengMessage message) {
        replyLayout.setVisibility(View.VISIBLE);
        EllipsisTextView messageReplyContent = replyLayout.findViewById(R.id.message_reply_content);
        TextView messageReplyName = (EllipsisTextView) replyLayout.findViewById(R.id.message_reply_name);
        ImageView icFile = (AppCompatImageView) replyLayout.findViewById(R.id.icFile);
        messageReplyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        icFile.setVisibility(View.GONE);
        AppCompatImageView iIcEditMessage = replyLayout.findViewById(R.id.icEditMessage);
        iIcEditMessage.setImageResource(R.drawable.ic_edit_message_chat);
        iIcEditMessage.setVisibility(View.VISIBLE);
        messageReplyName.setText(R.string.edit_message);
        messageReplyContent.setText(message.getContent());


        //lay focus
        chatFooterView.requestInputFocus();
    }

    /**
     * Removes both global-layout listeners and the keyboard listener added in setupKeyboard;
     * before API 16 the older removal method is used.
     */
    public void unregisterListeners() {
        final RelativeLayout toolLayout = (RelativeLayout) footerRootLayout.findViewById(R.id.person_chat_detail_footer_tool);
        if (chatBarLayoutListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                toolLayout.getViewTreeObserver().removeOnGlobalLayoutListener(chatBarLayoutListener);
            } else {
                toolLayout.getViewTreeObserver().removeGlobalOnLayoutListener(chatBarLayoutListener);
            }
        }
        if (keyboardLayoutListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                footerRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            } else {
                footerRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            }
            keyboardLayoutListener = null;
        }
        footerRootLayout.removeKeyboardListener(this);
    }

    /**
     * Refreshes the official action panel only while it is visible.
     */
    @Override
    public void refreshOfficialAction() {
        if (officialActionView != null && officialActionInclude != null
                && officialActionInclude.getVisibility() == View.VISIBLE) {
            officialActionView.refresh();
        }
    }

    /**
     * Refreshes the visible official action panel only when the error belongs to this thread.
     */
    @Override
    public void onActionError(int threadId) {
        if (this.threadId == threadId && officialActionView != null && officialActionInclude != null
                && officialActionInclude.getVisibility() == View.VISIBLE) {
            officialActionView.refresh();
        }
    }
}
