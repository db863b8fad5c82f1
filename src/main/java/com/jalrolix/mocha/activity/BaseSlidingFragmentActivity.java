/*
 * Base activity that the app's screens extend: it runs the shared lifecycle bookkeeping, fragment
 * transactions, system bar styling, dialogs, toasts and the music, video and album playback entry
 * points. onCreate and the resume, pause, start and stop callbacks keep the shared
 * ApplicationStateManager's foreground, background, focus, back-press and waiting-for-result flags
 * current. They also register this screen as the app's current activity and hook up a screen
 * on/off receiver. Playback requests pass through checkPlayingMedia when media is already playing,
 * and otherwise go straight to playMediaList or fetchAndPlayAlbum. A single request field holds
 * the latest network call so that a new click can cancel the previous one. Many public methods
 * near the end are one-line forwarders to the real implementations above them.
 */
package com.jalrolix.mocha.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import core.framework.base.app.common.ActionHelper;
import core.feature.base.app.common.LocaleWrapper;
import app.chat.LoadListener;
import app.chat.ViewItemListener;
import app.chat.DialogListener;
import app.chat.StateListener;
import core.framework.base.media.model.Movie;
import c.f.b.log.Analytics;
import c.f.b.log.Logger;
import c.f.b.log.CollectionUtils;

import com.facebook.CallbackManager;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.ScreenStateReceiver;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ApplicationStateManager;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.BroadcastNumberHelper;
import com.jalrolix.mocha.helper.facebook.FacebookHelper;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.KeengPlayerActivity;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.CategoryModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import com.jalrolix.mocha.module.keeng.utils.KeengProgressDialog;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.MediaPopupDialog;
import com.jalrolix.mocha.module.keeng.widget.category.KeengCategoryHelper;
import com.jalrolix.mocha.module.keeng.widget.category.CategoryAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.jalrolix.mocha.module.loyalty.models.CategoryGift;
import com.jalrolix.mocha.module.loyalty.models.CustomerInfo;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.ui.main.MainKoreKliyanActivity;
import com.jalrolix.mocha.module.newdetails.SlideImage.SlideImageActivity;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.module.search.activity.SearchAllActivity;
import com.jalrolix.mocha.module.backup.restore.DbImportManager;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.restful.GsonRequest;
import com.jalrolix.mocha.ui.dialog.BottomSheetMenuDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.LoadingDialog;
import com.jalrolix.mocha.ui.dialog.MessageDialog;
import com.jalrolix.mocha.ui.dialog.InputDialog;
import com.jalrolix.mocha.ui.tabvideo.playVideo.VideoPlayerActivity;
import com.jalrolix.mocha.ui.tabvideo.playVideo.dialog.ReportVideoDialog;
import com.jalrolix.mocha.v5.widget.ThemeHelper;
import com.jalrolix.mocha.v5.utils.ToastHelper;
import com.jalrolix.mocha.module.loyalty.base.BaseFragmentNoNetwork;
import com.jalrolix.mocha.module.loyalty.models.HomeGift;
import com.jalrolix.mocha.module.loyalty.ui.main.MainKoreKliyanActivity;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses are told apart with instanceof checks in several methods below, which pick their
 * animations, back-press handling and screen on/off behaviour.
 */
public class BaseSlidingFragmentActivity extends AppCompatActivity implements
        DialogListener, ViewItemListener, StateListener {

    /**
     * Taken from the runtime class, so every log line carries the concrete subclass's name rather
     * than this base class's name.
     */
    private final String TAG = getClass().getSimpleName();

    // Fragment
    private FragmentManager fragmentManager;
    /**
     * Shared by the fragment helpers: each helper overwrites it with a fresh transaction before
     * using it, so it holds no state between calls.
     */
    private FragmentTransaction fragmentTransaction;
    private ApplicationController application;
    private MessageBusiness messageBusiness;
    private ApplicationStateManager appStateManager;
    /**
     * Created in onResume and set to null in onPause, so its null state means the screen is
     * paused; onDialogDismissed and onDialogConfirmed rely on this to skip posting work while
     * paused.
     */
    private Handler handler;
    /**
     * Holds this activity only between onResume and onPause; checkConnection and onDialogConfirmed
     * pass it to the confirm dialog as the click receiver.
     */
    private ViewItemListener itemListener;
    // manage state screen
    private ScreenStateReceiver screenStateReceiver;
    /**
     * Created lazily and reused by showLoadingDialog, and set back to null only when
     * dismissLoadingDialog closes a dialog that is showing.
     */
    protected LoadingDialog mProgressDialog;
    /**
     * Facebook SDK callback manager; login and share results arrive through onActivityResult,
     * which forwards them here.
     */
    private CallbackManager callbackManager;
    private Toolbar toolbar;
    private Dialog dialog;
    /**
     * Guards hideUi and showUi, so a repeated call in the same direction does nothing.
     */
    private boolean isUiHidden = false;
    /**
     * Timestamp of the last call to openLoginWithPosition, used to drop taps that come less than
     * 1000 ms apart.
     */
    private long mLastClickTime;

    /**
     * The latest album or video request; handleAlbumClick, playVideo and playAlbum cancel it
     * before they start new playback work.
     */
    GsonRequest request;
    /**
     * The bottom-sheet menu currently built by showMediaMenu, showPlaylistMenu or
     * showCategoryMenu; each builder dismisses the previous one first.
     */
    BottomSheetMenuDialog bottomSheet;
    /**
     * A second sheet; the default branch of handleCategoryClick is the only code here that
     * dismisses it.
     */
    BottomSheetMenuDialog extraBottomSheet;
    /**
     * Keeps the last dialog that showInputDialog opened.
     */
    InputDialog inputDialog;

    /**
     * Adds one item to the music player's queue. With no player it does nothing, and with an empty
     * queue the item is played at once through playAlbum with getSongList false, which fetches it.
     * Otherwise the item is appended unless the player already contains it, and a toast reports a
     * duplicate or a successful add.
     */
    private void addToPlaying(AllModel model) {
        if (application.getMusicPlayer() == null) {
            return;
        }
        // An empty queue means nothing can be appended to, so the item starts playback on its own
        // instead.
        if (application.getMusicPlayer().getPlayingList().size() == 0) {
            playAlbum(model, false);
        } else {
            MediaModel media = KeengSourceTagger.toMediaModel(model);
            // The item is converted first because the player compares MediaModel entries, not
            // AllModel entries.
            if (application.getMusicPlayer().contains(media)) {
                ToastUtils.show(this, getString(R.string.add_playing_duplicate));
            } else {
                application.getMusicPlayer().getPlayingList().add(media);
                ToastUtils.show(this, getString(R.string.add_playing_done));
            }
        }
    }

    /**
     * Creates the screen on/off receiver at most once and points it at this activity, whose
     * onEnabled and onDisabled it calls; unregisterScreenReceiver sets it back to null, so the
     * next onStart makes a new one.
     */
    private void initScreenStateReceiver() {
        Logger.info(TAG, " ---> initScreenStateReceiver");
        if (screenStateReceiver == null) {
            screenStateReceiver = new ScreenStateReceiver();
            screenStateReceiver.setScreenListener(this);
        }

    }

    /**
     * Clears the app's current-activity pointer only when it still refers to this instance.
     */
    private void clearCurrentActivity() {
        BaseSlidingFragmentActivity mCurrentActivity = application.getCurrentActivity();
        if (mCurrentActivity == null) return;
        // Comparing with this stops a destroyed older screen from clearing a newer screen that has
        // already registered itself in its own onResume.
        if (this.equals(mCurrentActivity)) {
            application.setCurrentActivity(null);
        }
    }

    /**
     * Starts the app's launcher intent in a new, cleared task and then ends the process, so every
     * in-memory state is rebuilt on the next launch. It runs through onDialogDismissed.
     */
    private void restartApp() {
        // khong restart voi trang login
        if (this instanceof LoginActivity) return;
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP together with NEW_TASK makes the launcher activity start fresh, because this
        // process is killed immediately after the call.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchActivity(i, false);
        // Ends the current process at once; any code after this line would never run.
        Process.killProcess(Process.myPid());
    }

    private void dismissBottomSheet() {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    private void dismissExtraBottomSheet() {
        if (extraBottomSheet != null) {
            extraBottomSheet.dismiss();
        }
    }

    /**
     * Loads an album's details from the server and plays them. It shows a progress dialog, stores
     * the request in request, and on success builds the queue and calls playMediaList from index
     * 0. Any missing data or error gives the internal-server-error toast.
     */
    private void fetchAndPlayAlbum(AllModel album) {
        // Rejects the album only when both keys are unusable: an id of 0 or less together with an
        // invalid identify string. Either key alone is enough to send the request.
        if (album.getId() <= 0 && !CollectionUtils.isValid(album.getIdentify())) {
            ToastUtils.show(this, getString(R.string.e500_internal_server_error));
            return;
        }
        // A new dialog is made per fetch, and both callbacks dismiss this same instance.
        KeengProgressDialog mLoadingDialog = new KeengProgressDialog(this, true);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Stored so that a later click in handleAlbumClick, playVideo or playAlbum can cancel it
        // before it answers.
        this.request = new KeengTopicApi().getAlbumDetail(album.getId(), album.getIdentify(),
                response -> {
                    mLoadingDialog.dismiss();
                    if (response != null && response.getData() != null) {
                        AllModel data = response.getData();
                        // The queue starts with the album entry itself, followed by each of its
                        // songs, so an album with 10 songs gives 11 entries with the album at
                        // index 0.
                        ArrayList<MediaModel> listSong = new ArrayList<>();
                        listSong.add(KeengSourceTagger.toMediaModel(data));
                        for (AllModel song : data.getSongList()) {
                            listSong.add(KeengSourceTagger.toMediaModel(song));
                        }
                        // Both modes are 0 and playback starts at index 0, which is the converted
                        // album entry.
                        playMediaList(data.getName(), listSong, 0, 0, 0);
                    } else {
                        ToastUtils.show(this, getString(R.string.e500_internal_server_error));
                    }
                },
                error -> {
                    mLoadingDialog.dismiss();
                    ToastUtils.show(this, getString(R.string.e500_internal_server_error));
                });
    }

    /**
     * Handles a tap in the menu that showCategoryMenu builds, switching on the category type.
     * Every branch except type 4 dismisses the sheet directly; type 4 gets its dismissal through
     * openMediaAction.
     */
    private void handleCategoryClick(CategoryModel category) {
        if (category == null) return;
        switch (category.getType()) {
            // Anonymous users get the login prompt and the sheet stays open; signed-in users go to
            // openMediaAction, which dismisses the sheet and starts the download.
            case 4:
                if (application.getAccountBusiness().isAnonymousLogin()) {
                    showLoginDialog();
                } else {
                    openMediaAction(category.getMedia());
                }
                break;
            // Type 40 only closes the sheet.
            case 40:
                dismissBottomSheet();
                break;
            // Types 41 and 42 both close the sheet and open the same popup for the item.
            case 41:
                dismissBottomSheet();
                new MediaPopupDialog(this, category.getMedia()).show();
                break;
            case 42:
                dismissBottomSheet();
                new MediaPopupDialog(this, category.getMedia()).show();
                break;
            // Type 6 appends the item to the playing queue through addToPlaying.
            case 6:
                dismissBottomSheet();
                addToPlaying(category.getMedia());
                break;
            // Type 639 converts the item to a Video and opens the report dialog for it.
            case 639:
                dismissBottomSheet();
                ReportVideoDialog subReportDialog = new ReportVideoDialog(this);
                subReportDialog.setVideo(KeengSourceTagger.toVideo(category.getMedia()));
                subReportDialog.setTitle(getString(R.string.report_video));
                subReportDialog.show();
                break;
            // Any other type closes both the main and the extra sheet.
            default:
                dismissBottomSheet();
                dismissExtraBottomSheet();
                break;
        }
    }

    /**
     * Replaces what the music player holds and opens the player screen. The player is reset and
     * the current media released before the new list is set, so nothing of the old queue remains.
     * state is the start index, passed to setMediaList together with the list.
     */
    private void playMediaList(String tag, ArrayList<MediaModel> selectedSongs, int state, int repeatMode, int playModeShuffle) {
        // Reset and release come first so that the new repeat, shuffle and list settings apply to
        // an empty player.
        application.getMusicPlayer().reset();
        application.getMediaBusiness().releaseMedia();
        application.getMusicPlayer().setRepeatMode(repeatMode);
        application.getMusicPlayer().setShuffleMode(playModeShuffle);
        // state is the index to start from; for example playPlayingList passes its position
        // argument here.
        application.getMusicPlayer().setMediaList(selectedSongs, state);
        application.getMusicPlayer().setListName(tag);
        application.getMediaBusiness().setKeengPlaying(true);
        Intent intent = new Intent(this, KeengPlayerActivity.class);
        // CLEAR_TOP brings an existing player screen to the front instead of stacking another copy
        // on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Hides the status bar once; isUiHidden makes repeated calls do nothing until showUi runs.
     */
    public void hideUi() {
        if (isUiHidden) {
            return;
        }
        Logger.info(TAG, "hide");
        isUiHidden = true;
        // Hide the status bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Below API 16 the status bar is hidden with the window fullscreen flag; from API 16
            // the decor view's system UI flag is used instead.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Resolves the title resource to text and logs a select-content event with the two extras.
     */
    public void logSelectContentByRes(int titleRes, String extra1, String extra2) {
        application.logSelectContent(getResources().getString(titleRes), extra1, extra2);
    }

    /**
     * Converts the share target into a Video and hands it to the app's player navigator.
     */
    public void openVideoFromShare(ShareTarget shareTarget) {
        Video video = KeengSourceTagger.shareTargetToVideo(shareTarget);
        ApplicationController.getInstance().getNavigation().getPlayerNavigator().playVideo(this, video);

    }

    /**
     * Like logSelectContentByRes, but with the title already given as text.
     */
    public void logSelectContentDirect(String titleRes, String extra1, String extra2) {
        application.logSelectContent(titleRes, extra1, extra2);
    }

    /**
     * Asks for dark status bar icons. Only from API 21 onward does the branch also draw the bar
     * background itself in the bg_mocha colour.
     */
    public void setLightStatusBarMocha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bg_mocha));
            }
        }
    }

    /**
     * setTheme changes the activity's theme, and ThemeHelper then walks the decor view so that
     * views already on screen also pick up the new theme.
     */
    public void applyTheme(boolean isDarkMode) {
        if (isDarkMode) {
            setTheme(R.style.ThemeNight);
        } else {
            setTheme(R.style.ThemeDay);
        }
        ThemeHelper.applyTheme(getWindow().getDecorView(), getTheme());

    }

    /**
     * True only when a fragment is found under this tag and is currently added. A fragment of
     * another class under the tag throws on the cast, which is caught and logged, so the result is
     * false.
     */
    public boolean isDialogFragmentShowing(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            try {
                // The cast is inside the try block so that a tag reused by a non-dialog fragment
                // cannot crash the caller.
                DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
                if (fragment != null && fragment.isAdded()) {
                    return true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "dismissDialogFragment: " + tag, e);
            }
        }
        return false;
    }

    /**
     * Opens MainKoreKliyanActivity from the given activity with the fragment under KEY_FRAGMENT
     * and the gift under PARAM_LIST.
     */
    public void openKoreKliyanWithGift(Activity activity, BaseFragmentNoNetwork fragment, HomeGift gift) {
        Intent intent = new Intent(activity, MainKoreKliyanActivity.class);
        intent.putExtra("KEY_FRAGMENT", fragment);
        intent.putExtra("PARAM_LIST", gift);
        activity.startActivity(intent);
    }

    /**
     * Unregisters the screen receiver, and swallows the exception Android throws when the receiver
     * is not currently registered.
     */
    protected void unregisterScreenReceiver() {
        Logger.info(TAG, " ---> unRegisterScreenReceiver");
        try {
            if (screenStateReceiver != null) {
                unregisterReceiver(screenStateReceiver);
                // Setting the field to null lets initScreenStateReceiver build a new receiver on
                // the next onStart.
                screenStateReceiver = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Applies the solid status bar colour, or a transparent bar when setColor is false. Below API
     * 19 nothing changes.
     */
    public void applyStatusBarColor(boolean setColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor needs API 21 and the DRAWS_SYSTEM_BAR_BACKGROUNDS flag, so on API
            // 19 and 20 only the translucent flag is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finally change the color
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (setColor) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar));
                } else {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }

            }
        }
    }

    /**
     * Opens MainKoreKliyanActivity with just the fragment under KEY_FRAGMENT.
     */
    public void openKoreKliyan(Activity activity, BaseFragmentNoNetwork fragment) {
        Intent intent = new Intent(activity, MainKoreKliyanActivity.class);
        intent.putExtra("KEY_FRAGMENT", fragment);
        activity.startActivity(intent);
    }

    /**
     * Called by the screen receiver. It moves the app to the background unless a started activity
     * is expected to return a result, and it closes the quick reply and quick missed-call screens.
     */
    @Override
    public void onEnabled() {

        // While waiting for a result, the other screen counts as part of the app, so the
        // background transition is skipped.
        if (!appStateManager.isActivityForResult()) {// Go to background
            appStateManager.goToBackground(this, false);
        }
        if (this instanceof QuickReplyActivity || this instanceof QuickMissCallActivity) {
            finish();
        }

        Logger.info(TAG, " ---> Screen went OFF");
    }

    /**
     * Dark icons on a white status bar; below API 21 only the light-icon flag is requested.
     */
    public void setLightStatusBarWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Opens MainKoreKliyanActivity on a category list: the fragment, the selected index, the list
     * itself as a parcelable list, and the customer info.
     */
    public void openKoreKliyanWithCategory(Activity activity, BaseFragmentNoNetwork fragment, ArrayList<CategoryGift> mListMenu, int position, CustomerInfo customerInfo) {
        Intent intent = new Intent(activity, MainKoreKliyanActivity.class);
        intent.putExtra("KEY_FRAGMENT", fragment);
        intent.putExtra("PARAM_CATEGORY_KEY", position);
        intent.putParcelableArrayListExtra("PARAM_LIST_CATEGORY_KEY", mListMenu);
        intent.putExtra("PARAM_CUSTOM", customerInfo);
        activity.startActivity(intent);
    }

    /**
     * kiem tra dieu kien connect hoac reconnect
     */
    public void checkConnection() {
        // Runs on each onResume. With a valid revision it reconnects when there is no connection,
        // the account is valid and the internet is up: connectByToken when the feature is enabled,
        // otherwise scheduleReconnect. With an invalid revision it shows the update dialog.
        Logger.info(TAG, " --->  checkConnection ...");
        // khong can check connection o man hinh login hoac restore
        if (this instanceof LoginActivity || this instanceof RestoreActivity)
            return;
        AccountBusiness accountBusiness = application.getAccountBusiness();

        // check revision valid
        if (accountBusiness.isValidRevision()) {
            // All three conditions must hold; for example, with no internet nothing is attempted
            // even though the connection is down.
            if (!application.getConnection().isConnected()
                    && accountBusiness.isValidAccount() && NetworkHelper.isConnectedInternet(getApplicationContext())) {
                if (application.isFeatureEnabled()) {
                    Logger.info(TAG, " ---> connectByToken when network is available");
                    application.connectByToken();
                } else {
                    application.scheduleReconnect();
                }
            }
        } else {
            Logger.info(TAG, "not valid revision");
            // The showing flag lives in AccountBusiness, shared by every screen, so only the first
            // screen to resume shows the dialog until the flag is reset.
            if (!application.getAccountBusiness().isShowingUpdateDialog()) {
                application.getAccountBusiness().setShowingUpdateDialog(true);
                // The dialog reports clicks to itemListener with code 133, the same code
                // onItemViewClicked handles by opening the entry string as a link.
                DialogHelper.getInstance().showConfirmDialog(this,
                        accountBusiness.getUpdateTitle(),
                        accountBusiness.getUpdateMessage(), itemListener,
                        133);
            }
        }
    }

    /**
     * Listens for screen on and off; it must run after initScreenStateReceiver so that the
     * receiver is not null.
     */
    protected void registerScreenReceiver() {
        Logger.info(TAG, " ---> registerScreenReceiver");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Removes the fragment with a plain commit, logging instead of throwing when the state is
     * already saved or the commit fails; a null fragment does nothing.
     */
    protected void removeFragment(Fragment fragment) {
        if (fragment == null)
            return;
        try {
            // Each call opens its own transaction, so earlier calls leave nothing pending here.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        } catch (IllegalStateException e) {
            Logger.exception(TAG, e);
        } catch (RuntimeException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Empties the back stack by queuing one pop per entry.
     */
    protected void popAllBackStack() {
        try {
            // popBackStack is asynchronous, so the count stays the same while the loop runs; with
            // 3 entries the loop queues 3 pops, and together they clear the stack.
            for (int i = 0;
                 i < fragmentManager
                         .getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
        } catch (IllegalStateException e) {
            Logger.exception(TAG, e);
        } catch (RuntimeException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * mo 1 activity ko out app
     */
    public void setActivityForResult(boolean activityForResult) {
        // This flag tells onStop, onEnabled and onWindowFocusChanged that the app is expected to
        // lose focus to another activity and should not be treated as backgrounded.
        appStateManager.setActivityForResult(activityForResult);
        Logger.debug(TAG, "setActivityForResult: " + activityForResult);
    }

    /**
     * Closes the bottom sheet before handing the item to ActionHelper.download.
     */
    public void openMediaAction(AllModel session) {
        dismissBottomSheet();
        ActionHelper.download(this, session);
    }

    /**
     * Stores the dialog that dismissDialog will later close.
     */
    public void setCurrentDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * From API 19 it applies sticky immersive mode, hiding both the status and navigation bars
     * while the layout stays stable; earlier versions only get fullscreen layout.
     */
    public void setImmersiveMode() {
        // IMMERSIVE_STICKY exists from API 19, which is why older versions get the smaller flag
        // set.
        int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Converts the list's songs and plays them from position with repeat and shuffle both 0. When
     * media is already playing, checkPlayingMedia decides, and only the ACTION_STOP_AND_PLAY
     * answer stops the old media and starts the new list.
     */
    public void playPlayingList(PlayingList playingList, int position) {
        ArrayList<MediaModel> listSongs = new ArrayList<>();
        // An empty song list leaves listSongs empty; if media is playing, the get(position) call
        // below then throws.
        if (!playingList.getSongList().isEmpty()) {
            for (AllModel song : playingList.getSongList()) {
                listSongs.add(KeengSourceTagger.toMediaModel(song));
            }
        }
        // The playing check comes before playMediaList because playMediaList resets the player
        // without asking.
        if(application.getMediaBusiness().isMediaPlaying()) {
            // position must index listSongs here; for example, a list of 3 songs accepts only 0, 1
            // or 2.
            MediaModel playingModel = listSongs.get(position);
            FeedModelOnMedia model = FeedModelOnMedia.convertMediaToFeedModelOnMedia(playingModel);
            FeedActionHelper mFeedActionHelper = new FeedActionHelper(this);
            // Any answer other than ACTION_STOP_AND_PLAY leaves the current media playing and
            // discards the new list.
            mFeedActionHelper.checkPlayingMedia(model, null, (itemView, entry, type) -> {
                if (type == FeedActionHelper.ACTION_STOP_AND_PLAY) {
                    new FeedActionHelper(this).stopPlayingMedia((FeedModelOnMedia) entry, null);
                    playMediaList(playingList.getName(), listSongs, position, 0, 0);
                }
            });
        }else{
            playMediaList(playingList.getName(), listSongs, position, 0, 0);
        }
    }

    /**
     * Receives dialog button clicks routed through itemListener; only code 133 acts, opening entry
     * as a link, so entry must be a String for that code.
     */
    @Override
    public void onItemViewClicked(View v, Object entry, int type) {
        switch (type) {
            case 133:
                PreferenceHelper.openLink(this, (String) entry);
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses a dialog fragment by tag with state loss allowed, so it also works after
     * onSaveInstanceState; a missing tag or a fragment of another class is only logged.
     */
    public void dismissDialogFragment(String dialogFragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            try {
                DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(dialogFragment);
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                Logger.error(TAG, "dismissDialogFragment: " + dialogFragment, e);
            }
        }
    }

    /**
     * Same flow as playPlayingList, but with the caller's repeat mode and shuffle passed on to
     * playMediaList.
     */
    public void playPlayingListRange(PlayingList playingList, int position, int mode, int playShuffle) {
        ArrayList<MediaModel> listSongs = new ArrayList<>();
        if (!playingList.getSongList().isEmpty()) {
            for (AllModel song : playingList.getSongList()) {
                listSongs.add(KeengSourceTagger.toMediaModel(song));
            }
        }
        if(application.getMediaBusiness().isMediaPlaying()) {
            MediaModel playingModel = listSongs.get(position);
            FeedModelOnMedia model = FeedModelOnMedia.convertMediaToFeedModelOnMedia(playingModel);

            FeedActionHelper mFeedActionHelper = new FeedActionHelper(this);
            mFeedActionHelper.checkPlayingMedia(model, null, (itemView, entry, type) -> {
                if (type == FeedActionHelper.ACTION_STOP_AND_PLAY) {
                    new FeedActionHelper(this).stopPlayingMedia((FeedModelOnMedia) entry, null);
                    playMediaList(playingList.getName(), listSongs, position, mode, playShuffle);
                }
            });
        }else{
            playMediaList(playingList.getName(), listSongs, position, mode, playShuffle);
        }
    }

    /**
     * Restarts the home screen as the only task, clears this screen's fragment back stack, and
     * closes this screen.
     */
    public void goToHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task before HomeActivity
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startIntent(intent);
        // Popping before finish stops queued fragments from being restored as the screen closes.
        popAllBackStack();
        finish();
    }

    /**
     * Closes the dialog stored by setCurrentDialog, if it is showing.
     */
    public void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Plays an album after cancelling any pending request. It converts the album first and stops
     * when the result is null; with media already playing it asks checkPlayingMedia before
     * fetching.
     */
    public void handleAlbumClick(AllModel album) {
        // Cancelling stops a slower earlier response from starting playback after this click.
        if (this.request != null) {
            this.request.cancel();
        }
        MediaModel playingModel = KeengSourceTagger.toMediaModel(album);
        // A null conversion ends the call silently, with no toast.
        if (playingModel == null) { return; }
        if (application.getMediaBusiness().isMediaPlaying()) {
            FeedModelOnMedia model = FeedModelOnMedia.convertMediaToFeedModelOnMedia(playingModel);
            FeedActionHelper mFeedActionHelper = new FeedActionHelper(this);
            mFeedActionHelper.checkPlayingMedia(model, null, (itemView, entry, type) -> {
                if (type == FeedActionHelper.ACTION_STOP_AND_PLAY) {
                    new FeedActionHelper(this).stopPlayingMedia((FeedModelOnMedia) entry, null);
                    fetchAndPlayAlbum(album);
                }
            });
        } else {
            fetchAndPlayAlbum(album);
        }
    }

    /**
     * Plays a music video. It cancels any pending request and converts the item, then either plays
     * it at once or, when neither a path nor a link is known, fetches the details first. An
     * mv_play analytics event follows in both cases.
     */
    public void playVideo(AllModel videoOnMedia) {
        Logger.trace(TAG, "vao play video");


        // This runs before any validation, so it counts even for a video that then fails to play.
        LuckyWheelHelper.getInstance(application).doMission(30);
        // A pending album or video request is cancelled so that only this click can start
        // playback.
        if (request != null) {
            request.cancel();
        }
        Video video = KeengSourceTagger.toVideo(videoOnMedia);
        // A video without an id cannot be played or fetched, so the error toast is shown and the
        // analytics event is skipped.
        if (video == null || TextUtils.isEmpty(video.getId())) {
            ToastUtils.show(this, getString(R.string.e500_internal_server_error));
            return;
        }
        // The server is asked only when both the original path and the link are empty; one of them
        // is enough to play at once.
        if (TextUtils.isEmpty(video.getOriginalPath()) && TextUtils.isEmpty(video.getLink())) {
            KeengProgressDialog mLoadingDialog = new KeengProgressDialog(this, true);
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            // The request uses the raw item's id and identify, not the converted video's, and the
            // result is converted again on success.
            request = new KeengTopicApi().getVideoDetail(videoOnMedia.getId(), videoOnMedia.getIdentify(),
                    response -> {
                        mLoadingDialog.dismiss();
                        if (response != null && response.getData() != null) {
                            application.getNavigation().getPlayerNavigator().playVideo(this, KeengSourceTagger.toVideo(response.getData()));

                        } else {
                            ToastUtils.show(this, getString(R.string.e500_internal_server_error));
                        }
                    },
                    error -> {
                        mLoadingDialog.dismiss();
                        ToastUtils.show(this, getString(R.string.e500_internal_server_error));
                    }
            );
        } else {
            application.getNavigation().getPlayerNavigator().playVideo(this, video);

        }
        // The event is logged right after the request is sent, before its answer arrives, so it is
        // recorded even if the fetch later fails.
        Map<String, Object> param = new HashMap<>();
        param.put("mv_title", videoOnMedia.getName());
        param.put("mv_artist", videoOnMedia.getSinger());
        Analytics.logEvent(ApplicationController.getInstance(), "mv_play", param);
    }

    /**
     * Opens the restore screen with the backup's size, URL, time and file id, and closes this
     * screen.
     */
    public void openRestore(long sizeFile, String urlFile, long updatetime, String idFile) {
        // The import manager is marked running before the restore screen starts.
        DbImportManager.setRunning(true);
        Intent restorePage = new Intent(this, RestoreActivity.class);
        restorePage.putExtra("backup_size", sizeFile);
        restorePage.putExtra("backup_url_path", urlFile);
        restorePage.putExtra("backup_time", updatetime);
        restorePage.putExtra("backup_id_file", idFile);
        startActivity(restorePage);
        // checkConnection skips RestoreActivity, so no reconnect is attempted while the restore
        // runs.
        finish();
    }

    /**
     * The busy flag keeps onWindowFocusChanged from clearing the waiting-for-result flag;
     * onDestroy resets it.
     */
    public void setBusyState(boolean busy) {
        appStateManager.setBusy(busy);
    }

    /**
     * Adds the fragment to the container, optionally with slide animations and a back stack entry.
     * It commits allowing state loss, so it also works after onSaveInstanceState, and failures are
     * logged.
     */
    protected void addFragment(Fragment fragment, int content, boolean addToBackStack, boolean withLeftToRightAnimation) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            // setCustomAnimations must come before add to apply to that operation; the four
            // animations are enter, exit, pop enter and pop exit.
            if (withLeftToRightAnimation)
                fragmentTransaction
                        .setCustomAnimations(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                                R.anim.slide_out_to_right);
            fragmentTransaction.add(content, fragment);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);
            // Unlike the replace helpers, this commit does not throw after state is saved.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.exception(TAG, e);
        } catch (RuntimeException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Chooses the close animation by subclass; home, video player and quick reply keep the system
     * default.
     */
    protected void overrideExitAnimation() {
        // This chain is checked in order, so a class matching an earlier branch never reaches the
        // later ones.
        if (this instanceof HomeActivity
                || this instanceof VideoPlayerActivity
                || this instanceof QuickReplyActivity) {
            // giu animation mac dinh
        } else {
            // Search fades, chat uses a fast fade, and the image and recall screens slide back
            // toward the bottom.
            if (this instanceof SearchAllActivity) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (this instanceof ChatActivity) {
                overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
            } else if (this instanceof RecallActivity
                    || this instanceof OnMediaViewImageActivity
                    || this instanceof PreviewImageActivity
                    || this instanceof SlideImageActivity) {
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            } else if (this instanceof SettingActivity || this instanceof FeedbackActivity || this instanceof BackupActivity || this instanceof LockAppActivity) {
                // Settings, feedback, backup and app lock slide out to the right, mirroring their
                // enter animation.
                overridePendingTransition(R.anim.decelerate_slide_in_left, R.anim.decelerate_slide_out_right);
            } else {
                overridePendingTransition(R.anim.activity_left_to_right_enter,
                        R.anim.activity_left_to_right_exit);
            }
        }
    }

    /**
     * Replaces the container's content with a plain commit; an exception, including one after
     * onSaveInstanceState, is caught and logged.
     */
    protected void replaceFragment(final Fragment fragment, final int content, final boolean addToBackStack,
                                   final boolean withLeftToRightAnimation) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(content, fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            // commit throws IllegalStateException once state is saved; the catch below turns that
            // into a log line.
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            Logger.exception(TAG, e);
        } catch (RuntimeException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Called at the end of onCreate to pick the open animation by subclass. The branches mirror
     * overrideExitAnimation, except that the image screens use the default slide here.
     */
    protected void overrideEnterAnimation() {
        if (this instanceof HomeActivity
                || this instanceof VideoPlayerActivity
                || this instanceof QuickReplyActivity) {
            // giu animation mac dinh
        } else {
            if (this instanceof SearchAllActivity) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (this instanceof ChatActivity) {
                overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
            } else if (this instanceof RecallActivity) {
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            } else if (this instanceof SettingActivity || this instanceof FeedbackActivity || this instanceof BackupActivity || this instanceof LockAppActivity) {
                overridePendingTransition(R.anim.decelerate_slide_in_right, R.anim.decelerate_slide_out_left);
            } else {
                overridePendingTransition(R.anim.activity_right_to_left_enter,
                        R.anim.activity_right_to_left_exit);
            }
        }
    }

    /**
     * Like replaceFragment, but registers the fragment under tag so it can later be found with
     * findFragmentByTag.
     */
    protected void replaceFragmentWithTag(final Fragment fragment, final int content, final boolean addToBackStack, final boolean withLeftToRightAnimation, String tag) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(content, fragment, tag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            Logger.exception(TAG, e);
        } catch (RuntimeException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Same steps as setLightStatusBarWhite.
     */
    public void applyLightStatusBarWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Shares the bitmap with its text through FacebookHelper; the result returns through the
     * callbackManager field in onActivityResult.
     */
    public void shareToFacebook(Bitmap image, String content) {
        FacebookHelper helper = new FacebookHelper(this);
        helper.shareImage(image, callbackManager, this, content);
    }

    /**
     * Replace with a tag and state loss allowed, but without a try block, so exceptions reach the
     * caller.
     */
    public void replaceFragmentAllowingStateLoss(final Fragment fragment, final int content, final boolean addToBackStack,
                                                 final boolean withLeftToRightAnimation, String tag) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(content, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // Committing with state loss lets this run after onSaveInstanceState; the change may be
        // lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens an input dialog; on confirm it shows the loading dialog and sends the message through
     * BroadcastNumberHelper, with the result passed to LoadCallback wrapping the listener.
     */
    public void showInputDialog(final LoadListener listener) {
        final InputDialog dialog = new InputDialog(this, true);
        // The loading dialog is shown before sending; LoadCallback receives the result.
        dialog.setPositiveListener((message, data) -> {
            showLoadingById("", R.string.loading);
            final BroadcastNumberHelper helper = BroadcastNumberHelper.getInstance((ApplicationController) getApplication());
            helper.sendMessage(this, message, data, new LoadCallback(this, listener));
        });
        // The field keeps the last input dialog opened by this method.
        inputDialog = dialog;
        dialog.show();
    }

    /**
     * Every screen gets its context through LocaleWrapper, so resources resolve in the app's
     * chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Asks the user to log in; the positive button calls openLogin.
     */
    public void showLoginDialog() {
        MessageDialog dialog = new MessageDialog(this, true);
        dialog.setMessage(getResources().getString(R.string.content_popup_login));
        dialog.setPositiveListener(data -> openLogin());
        dialog.show();
    }

    /**
     * Replaces the container content with the decelerating slide animations set before replace,
     * logging any failure.
     */
    protected void replaceFragmentWithAnimation(final Fragment fragment, final int content, final boolean addToBackStack) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            // The animations are set before replace because they only apply to operations added
            // after them.
            fragmentTransaction
                    .setCustomAnimations(
                            R.anim.decelerate_slide_in_right,
                            R.anim.decelerate_slide_out_left_fragment,
                            R.anim.decelerate_slide_in_left_fragment,
                            R.anim.decelerate_slide_out_right
                    );

            fragmentTransaction.replace(content, fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            Logger.exception(TAG, e);
        } catch (RuntimeException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Resolves the title resource and shows it with the message in the confirm dialog.
     */
    public void showMessageDialog(int title, final String message) {
        showConfirmDialog(getResources().getString(title), message);
    }

    /**
     * Shows a dialog with only a close button; a finishing activity shows nothing, because a
     * dialog on a finishing window cannot be displayed.
     */
    public void showConfirmDialog(String title, String content) {
        if (!isFinishing()) {
            ConfirmDialog dialog = new ConfirmDialog(this, true);
            dialog.setMessage(content);
            dialog.setTitle(title);
            dialog.setNegativeLabel(getResources().getString(R.string.close));
            dialog.show();
        }
    }

    /*
     * thuc hien show status bar
     */
    public void showSystemUiFlags() {
        // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag set earlier, including immersive and
        // light status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * The screen receiver's other callback: the app returns to the foreground, except on the quick
     * reply and quick missed-call screens, which onEnabled closes.
     */
    @Override
    public void onDisabled() {
        Logger.info(TAG, " ---> Screen went ON");

        // These two screens are excluded so that they do not pull the app to the foreground.
        if (!(this instanceof QuickReplyActivity)
                && !(this instanceof QuickMissCallActivity)) {
            appStateManager.goToForeground(this, false);
        }
    }

    /**
     * Resolves the message resource and shows the non-cancelable loading dialog.
     */
    public void showLoadingById(String text, int resIdString) {
        String message = getString(resIdString);
        showLoadingText(text, message);
    }

    /**
     * overridePendingTransition only applies when called right after finish, so the animation is
     * chosen after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overrideExitAnimation();
    }

    /**
     * Starts the intent with the plain startActivity.
     */
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    public void showLoadingText(String text, String content) {
        showLoadingDialog(text, content, false);
    }

    /**
     * Shows the shared loading dialog on the UI thread, so background threads can call it too; a
     * finishing activity shows nothing.
     */
    public void showLoadingDialog(final String textTitle, final String textMessage, final boolean cancelable) {

        // The finishing check runs on the calling thread, before the post to the UI thread.
        if (isFinishing()) return;

        runOnUiThread(() -> {
            // The dialog is built once and reused, so cancelable takes effect only when it is
            // created; a later call cannot change it until dismissLoadingDialog resets the field.
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDialog(BaseSlidingFragmentActivity.this, cancelable);
            }
            mProgressDialog.setTitle(textTitle);
            mProgressDialog.setMessage(textMessage);
            mProgressDialog.show();
        });
    }

    /**
     * Returns the callback manager, creating one if the field is null; onCreate normally creates
     * it first.
     */
    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            Logger.info(TAG, "reinit callbackmangater");
        }
        return callbackManager;
    }

    /**
     * Builds the menu items for one media item and shows them; only types 1, 2 and 3 have items,
     * and any other type shows no menu.
     */
    public void showMediaMenu(AllModel song) {
        if (song == null) { return; }

        List<CategoryModel> categories = null;
        // Type 1 uses the song menu with shouldShowTitle, which subclasses can override; types 2
        // and 3 use the album and video menus.
        switch (song.getType()) {
            case 1:
                categories = KeengCategoryHelper.getSongCategories(song, shouldShowTitle(), true, false, false, false);
                break;
            case 2:
                categories = KeengCategoryHelper.getAlbumCategories(song);
                break;
            case 3:
                categories = KeengCategoryHelper.getVideoCategories(song);
                break;
        }

        // An empty list also ends the call, so a type without menu items shows no empty sheet.
        if (categories != null && !categories.isEmpty()) {
            showCategoryMenu(categories, song);
        }
    }

    /**
     * Builds and shows the playlist bottom sheet: four cover tiles, the title, a "created by"
     * line, and a list of actions. The old sheet is dismissed before the null check, so a null
     * playlist only closes the current sheet.
     */
    public void showPlaylistMenu(PlayListModel playlist) {
        // Dismissing first stops two sheets from being shown at once, since the field is then
        // reassigned.
        dismissBottomSheet();
        if (playlist == null) { return; }

        bottomSheet = new BottomSheetMenuDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_playlist, null);

        TextView mTvwTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView mTvwDesc = (TextView) view.findViewById(R.id.tv_description);

        ImageView mIvTopLeft = (ImageView) view.findViewById(R.id.iv_top_left);
        ImageView mIvTopRight = (ImageView) view.findViewById(R.id.iv_top_right);
        ImageView mIvBottomLeft = (ImageView) view.findViewById(R.id.iv_bottom_left);
        ImageView mIvBottomRight = (ImageView) view.findViewById(R.id.iv_bottom_right);

        View mRightLayout = view.findViewById(R.id.right_layout);

        // The image views are passed in the order top-left, top-right, bottom-right, bottom-left,
        // followed by the right-side layout.
        ImageUtils.loadPlaylistAvatars(playlist.getListAvatar(false), mIvTopLeft, mIvTopRight, mIvBottomRight, mIvBottomLeft, mRightLayout);

        mTvwTitle.setText(playlist.getName());
        // The singer text is set first but is replaced or hidden just below, depending on the user
        // name.
        mTvwDesc.setText(playlist.getSinger());
        String userName = playlist.getNameUser();
        // With no user name, the description row is hidden; otherwise it reads "created by" with
        // the name.
        if (TextUtils.isEmpty(userName)) {
            mTvwDesc.setVisibility(View.GONE);
        } else {
            mTvwDesc.setVisibility(View.VISIBLE);
            mTvwDesc.setText(getString(R.string.create_by, userName));
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        // The adapter's click handler: type 4 is a download that needs a signed-in user, and every
        // other type just closes the sheet.
        CategoryAdapter adapter = new CategoryAdapter(this,
                KeengCategoryHelper.getPlaylistCategories(playlist), TAG, category -> {
            switch (category.getType()) {
                case 4:
                    // An anonymous user gets the login dialog while the sheet stays open;
                    // otherwise the sheet closes and the playlist is downloaded.
                    if (application.getAccountBusiness().isAnonymousLogin()) {
                        showLoginDialog();
                    } else {
                        dismissBottomSheet();
                        ActionHelper.download(BaseSlidingFragmentActivity.this, category.getPlaylist());
                    }
                    break;
                default:
                    dismissBottomSheet();
                    break;
            }
        });

        // The helper configures the list first; the adapter is then set again explicitly on the
        // next line.
        RecyclerViewHelper.setupRecyclerView(application, recyclerView, null, adapter, true);
        recyclerView.setAdapter(adapter);

        bottomSheet.setContentView(view);
        bottomSheet.show();
    }

    /**
     * Shows a media item's action list in a bottom sheet whose layout depends on the item type. It
     * returns, after closing the old sheet, when the item is null or the list is null or empty.
     * Taps go to handleCategoryClick.
     */
    public void showCategoryMenu(List<CategoryModel> categories, AllModel song) {
        // The old sheet is closed even when this call then returns early.
        dismissBottomSheet();
        if (song == null) { return; }
        if (categories == null || categories.isEmpty()) { return; }

        bottomSheet = new BottomSheetMenuDialog(this);
        // Any type not listed falls back to the generic category layout.
        int sheetLayout = R.layout.layout_bottom_sheet_category;
        switch (song.getType()) {
            case 1:
                sheetLayout = R.layout.layout_bottom_sheet_song;
                break;
            case 2:
                sheetLayout = R.layout.layout_bottom_sheet_album;
                break;
            case 3:
                sheetLayout = R.layout.layout_bottom_sheet_video;
                break;
            // Type 20 shares the album layout and type 911 the video layout. Every layout must
            // define tvTitle, tvSinger, image and recycler, because they are looked up without
            // null checks.
            case 20:
                sheetLayout = R.layout.layout_bottom_sheet_album;
                break;
            case 911:
                sheetLayout = R.layout.layout_bottom_sheet_video;
                break;
        }
        View view = getLayoutInflater().inflate(sheetLayout, null);

        TextView mTvwTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView mTvwDesc = (TextView) view.findViewById(R.id.tvSinger);
        ImageView imvCover = (ImageView) view.findViewById(R.id.image);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        mTvwTitle.setText(song.getName());
        mTvwDesc.setText(song.getSinger());
        // Songs and albums get rounded covers using the app's corner radius; videos and every
        // other type use loaders without a radius.
        switch (song.getType()) {
            case 1:
                ImageUtils.loadSongImage(
                        imvCover,
                        song.getImage(),
                        song.getId(),
                        ApplicationController.getInstance().getCornerRadius()
                );
                break;
            case 2:
                ImageUtils.loadAlbumImage(
                        imvCover,
                        song.getImage(),
                        song.getId(),
                        ApplicationController.getInstance().getCornerRadius()
                );
                break;
            case 3:
                ImageUtils.loadVideoImage(
                        imvCover,
                        song.getImage(),
                        song.getId()
                );
                break;
            // Types 20 and 911 land here, with their cover loaded by the generic loader.
            default:
                ImageUtils.loadImage(
                        song.getImage(),
                        imvCover,
                        song.getId()
                );
                break;
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        // Every tap is routed to handleCategoryClick, which decides by category type.
        CategoryAdapter adapter = new CategoryAdapter(this,
                categories, TAG, category -> {
            handleCategoryClick(category);
        });
        RecyclerViewHelper.setupRecyclerView(application, recyclerView, null, adapter, true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        bottomSheet.setContentView(view);
        bottomSheet.show();
    }

    /**
     * Null until a subclass calls setToolBar.
     */
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Shows the status bar again when hideUi hid it; the API 16 split matches the one in hideUi.
     */
    public void showUi() {
        if (!isUiHidden) {
            return;
        }
        Logger.info(TAG, "show");
        isUiHidden = false;
        // Show the status bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Opens the detail screen for a saved contact: type 1 with the contact's number id, launched
     * through launchActivity.
     */
    protected void openContactDetail(Contact contact) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number_id", contact.getNumberId());
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    /**
     * True shows the status bar by replacing FULLSCREEN with FORCE_NOT_FULLSCREEN and clearing all
     * system UI flags. False does the reverse and enters immersive mode.
     */
    public void showStatusBarWap(boolean isShowSystemBar) {
        Logger.info(TAG, "showStatusBarWap start: " + isShowSystemBar);
        // Each branch clears the opposite flag first, so the two window flags are never set
        // together.
        if (isShowSystemBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            showSystemUiFlags();
        } else {
            // setImmersiveMode runs after the window flags, so the immersive system UI flags are
            // applied last.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setImmersiveMode();

        }
        Logger.info(TAG, "showStatusBarWap finish");
    }

    /**
     * Opens contact detail for a number that is not a saved contact. A known stranger record gives
     * type 3 with the stored name, number and avatar; otherwise type 4 uses the caller's values.
     */
    protected void openStrangerDetail(String phoneNumber, String name, String lcAvatar, String lcPhoneNumber, int laId) {
        StrangerPhoneNumber strangerPhoneNumber = application.getMusicBusiness().findStrangerPhoneNumber(phoneNumber);
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        // The stored record's values take precedence over the caller's, and the caller's status
        // and gender are sent only in the type 4 case.
        if (strangerPhoneNumber != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", strangerPhoneNumber.getName());
            bundle.putString("STRANGER_PHONE_NUMBER", strangerPhoneNumber.getPhoneNumber());
            bundle.putString("lc_avatar", strangerPhoneNumber.getAvatar());
        } else {
            // lcPhoneNumber goes under "status" and laId under "gender", as the bundle keys read.
            bundle.putInt("CONTACT_DETAIL_TYPE", 4);
            bundle.putString("name", name);
            bundle.putString("STRANGER_PHONE_NUMBER", phoneNumber);
            bundle.putString("lc_avatar", lcAvatar);
            bundle.putString("status", lcPhoneNumber);
            bundle.putInt("gender", laId);
        }
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    /**
     * Shows a resource string as a toast on the UI thread, so it can be called from background
     * callbacks.
     */
    public void showToastRes(final int resIdString) {
        runOnUiThread(() -> {
            ToastHelper.show(BaseSlidingFragmentActivity.this, getResources().getString(resIdString));
        });
    }

    /**
     * Forwards every result to the Facebook SDK callback manager, which handles only its own
     * request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides the keyboard and records whether this back press should count as in-app navigation.
     * onWindowFocusChanged uses that flag to ignore the focus loss that follows, so onStop does
     * not push the app to the background.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, " ---> onBackPressed: ");
        KeyboardHelper.hideKeyboard(this);
        // Home, quick reply, quick missed-call and search set the flag to false, because backing
        // out of them can leave the app; every other screen sets true.
        if (this instanceof HomeActivity
                || this instanceof QuickReplyActivity
                || this instanceof QuickMissCallActivity
                || this instanceof SearchAllActivity)
            appStateManager.setPressBack(false);
        else appStateManager.setPressBack(true);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fetches the shared business objects before super.onCreate. Fragments restored inside
     * super.onCreate may call back into this activity, and these fields are then already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "[] onCreate : start");
        // getApplication already works here, because the application is attached before onCreate
        // runs.
        application = (ApplicationController) getApplication();
        messageBusiness = application.getMessageBusiness();
        appStateManager = application.getPresenceBusiness();

        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);


        ImageLoader.getInstance(this).setResources(getResources());
        // A new callback manager is created for each activity instance; getCallbackManager only
        // fills it if it is null.
        callbackManager = CallbackManager.Factory.create();
        Logger.debug(TAG, "[] onCreate : finish");

        // The enter animation is picked last, after setup.
        overrideEnterAnimation();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Clears the waiting-for-result and busy flags this screen may have set, leaves the
     * current-activity slot, and unregisters from DialogHelper. After super it closes the loading
     * dialog and the screen receiver.
     */
    @Override
    protected void onDestroy() {
        // These flags are shared through ApplicationStateManager, so a screen destroyed mid-flow
        // must not leave them set for the next screen.
        if (appStateManager.isActivityForResult()) {
            setActivityForResult(false);
        }
        if (appStateManager.isBusy()) {
            setBusyState(false);
        }
        Logger.debug(TAG, " ---> onDestroy");
        // Cleared only if this is still the current activity, see clearCurrentActivity.
        clearCurrentActivity();
        DialogHelper.getInstance().unregister(this);
        super.onDestroy();
        dismissLoadingDialog();
        unregisterScreenReceiver();
    }

    /**
     * Closes the loading dialog if it is showing and drops it, so the next showLoadingDialog
     * builds a new one with its own cancelable setting.
     */
    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Not reached when the dialog exists but is hidden, so that instance is then kept and
            // reused.
            mProgressDialog = null;
        }
    }

    /**
     * Hides the keyboard and drops the handler and item listener, so the posted dialog callbacks
     * are skipped while paused. It also stops receiving app events.
     */
    @Override
    protected void onPause() {
        KeyboardHelper.hideKeyboard(this);
        // onResume sets both back; until then onDialogConfirmed and onDialogDismissed return
        // early.
        itemListener = null;
        handler = null;
        Logger.debug(TAG, " ---> onPause: ");
        // Paired with addEventAppListener in onResume, so only the resumed screen receives app
        // events.
        messageBusiness.removeEventAppListener();
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.debug(TAG, "[] onPostResume: ");
    }

    /**
     * Forwards the result to PermissionHelper after the framework has passed it to fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restores the handler and item listener, registers with DialogHelper, checks the connection,
     * subscribes to app events and becomes the current activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (handler == null) {
            handler = new Handler();
        }
        // Must be set before checkConnection, which may pass itemListener to the update dialog.
        itemListener = this;
        DialogHelper.getInstance().register(this);
        checkConnection();
        messageBusiness.addEventAppListener(this);
        // The current-activity pointer is set last; clearCurrentActivity later clears it only if
        // it still points here.
        application.setCurrentActivity(this);
    }

    /**
     * Marks the app as in the foreground, reports the start to the state manager, and registers
     * the screen receiver.
     */
    @Override
    public void onStart() {
        Logger.debug(TAG, " ---> onStart");
        // The foreground state is set before super.onStart, so fragments starting inside it
        // already see the app in the foreground.
        appStateManager.goToForeground(this, false);
        super.onStart();
        appStateManager.onActivityStarted(this);
        // initScreenStateReceiver has to run first, because registerScreenReceiver uses the
        // receiver field.
        initScreenStateReceiver();
        registerScreenReceiver();
    }

    /**
     * Pushes the app to the background when the screen is off, or when the window lost focus and
     * no result is awaited.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, " ---> onStop: isScreenOn--> " + appStateManager.isScreenOn()
                + " windownfocus: " + appStateManager.isWindowFocus()
                + " isActivityForResult: " + appStateManager.isActivityForResult());
        // Example: screen on, window unfocused, waiting for a camera result gives false || (true
        // && false) = false, so the app stays in the foreground.
        if (!appStateManager.isScreenOn() || (!appStateManager.isWindowFocus()
                && !appStateManager.isActivityForResult()))
            appStateManager.goToBackground(this, false);
    }

    /**
     * Keeps the shared window-focus flag current. A focus loss right after an in-app back press is
     * recorded as focus, and regaining focus also ends the waiting-for-result state unless the app
     * is busy.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.debug(TAG, "onWindowFocusChanged: " + hasFocus);
        // The back-press flag is cleared here, so only the first focus loss after a back press is
        // ignored.
        if (appStateManager.isPressBack() && !hasFocus) {
            appStateManager.setPressBack(false);
            appStateManager.setWindowFocus(true);
        } else {
            appStateManager.setWindowFocus(hasFocus);
        }
        // The busy flag keeps the waiting-for-result state alive across focus changes during
        // longer flows.
        if (!appStateManager.isBusy() && appStateManager.isActivityForResult() && hasFocus) {
            setActivityForResult(false);
        }
        // Regaining focus while marked as in the background brings the app back to the foreground.
        if (hasFocus && appStateManager.isInBackground()) {
            appStateManager.goToForeground(this, false);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Delegates to NavigationHelper, which opens the contact's detail screen.
     */
    public void navigateToContactDetail(Contact contact) {
        NavigationHelper.navigateToContactDetail(this, contact);
    }

    /** The profile of a number that is no saved contact, with the gender the server sent. */
    public void navigateToStrangerDetail(String number, String name, String avatar, String status, int gender) {
        NavigationHelper.navigateToFriendProfile(this, this, number, name, avatar, status, gender);
    }

    /** Opens a music item by its type: a song plays, an album opens, a video plays. */
    public void openAllModel(AllModel model) {
        // A null item does nothing, and unknown types are ignored.
        if (model == null) return;
        switch (model.getType()) {
            case 1:
                playSong(model, false);
                break;
            case 2:
            // Type 101 is opened the same way as an album, type 2.
            case 101:
                openAlbum(model);
                break;
            case 3:
                playVideo(model);
                break;
            default:
                break;
        }
    }

    /** Plays one song; with openPlayer the player screen opens too. */
    public void playSong(AllModel song, boolean openPlayer) {
        // Wraps the song in a one-item list and plays it from index 0.
        if (song == null) return;
        ArrayList<AllModel> songs = new ArrayList<>();
        songs.add(song);
        // Read before playing, because playPlayingList changes the player's state.
        boolean wasPlaying = application.getMediaBusiness().isMediaPlaying();
        playPlayingList(new PlayingList(song.getName(), songs), 0);
        // When nothing was playing, playMediaList has already started the player screen, so the
        // extra start happens only if media was already playing.
        if (openPlayer && wasPlaying) {
            startActivity(new Intent(this, KeengPlayerActivity.class));
        }
    }

    /**
     * Same as openKeengAlbumTab.
     */
    public void openAlbum(AllModel album) {
        openKeengAlbumTab(album);
    }

    /** A singer's page in the music screens. */
    public void openSinger(AllModel singer) {
        openKeengModelTab(119, singer);
    }

    /** The list of albums of a music item (a singer's or a chart's). */
    public void openAlbumList(AllModel item) {
        openKeengModelTab(170, item);
    }

    /**
     * Opens the music tab activity with the screen code in TYPE and the item in DATA; openSinger
     * passes 119 and openAlbumList passes 170.
     */
    private void openKeengModelTab(int type, AllModel item) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("DATA", item);
        startActivity(intent);
    }

    /**
     * Uses code 171 for the album screen.
     */
    public void openKeengAlbumTab(AllModel album) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", 171);
        intent.putExtra("DATA", album);
        startActivity(intent);
    }

    /**
     * Resolves the resource and shows the toast with LENGTH_LONG.
     */
    public void showToastMessage(int resId) {
        showToastMessage(getString(resId));
    }

    public void showToastMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public void showToastMessage(String message, int length) {
        showToast(message, length);
    }

    /** A notice the user must close: the message with an OK button. */
    public void showNotice(String message) {
        // A finishing activity shows no dialog.
        if (isFinishing()) return;
        new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Off by default; setSwipeBackEnabled switches it on.
     */
    private boolean swipeBackEnabled;
    /**
     * The x position where the current swipe began, or -1 when the touch did not start at the left
     * edge.
     */
    private float swipeStartX = -1;

    /** With swipe back on, a swipe to the right that starts at the screen's left edge closes the screen. */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // With swipe back off, every event goes straight to the normal dispatch.
        if (swipeBackEnabled) {
            float density = getResources().getDisplayMetrics().density;
            if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                // A touch starting within 24 dp of the left edge is tracked; at a density of 2.0
                // that edge is 48 px.
                swipeStartX = event.getX() <= 24 * density ? event.getX() : -1;
            } else if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP && swipeStartX >= 0) {
                // The swipe must cover at least a third of the screen width: on a 1080 px screen,
                // a start at 30 px and a lift at 400 px give 370 ≥ 360, so it counts.
                boolean swiped = event.getX() - swipeStartX >= getResources().getDisplayMetrics().widthPixels / 3f;
                swipeStartX = -1;
                if (swiped) {
                    // The lifting event is consumed, so the views below never receive it.
                    onBackPressed();
                    return true;
                }
            }
        }
        // Every other event, and a lift that was not a full swipe, is dispatched normally.
        return super.dispatchTouchEvent(event);
    }

    /** Shows (or hides) the toolbar's back arrow, which closes the screen. */
    public void setToolbarHomeEnabled(boolean enabled) {
        // Does nothing while no toolbar has been set.
        if (toolbar == null) return;
        if (enabled) {
            toolbar.setNavigationIcon(R.drawable.ic_v5_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /** Opens a loyalty screen in its host activity, which reads the fragment's type from KEY_FRAGMENT. */
    public void showFragment(Context context, BaseFragmentNoNetwork fragment) {
        // Starts MainKoreKliyanActivity from the given context, but through this activity's
        // startActivity.
        startActivity(new Intent(context, MainKoreKliyanActivity.class).putExtra("KEY_FRAGMENT", fragment));
    }

    /** As showFragment, with the gift that the detail screen shows. */
    public void showFragmentWithData(Context context, BaseFragmentNoNetwork fragment, HomeGift gift) {
        startActivity(new Intent(context, MainKoreKliyanActivity.class).putExtra("KEY_FRAGMENT", fragment)
                .putExtra("PARAM_LIST", gift));
    }

    /** A refused token is renewed only by logging in again. */
    public void refreshToken() {
        // Sends the user to login, through the same tap guard as openLogin.
        openLogin();
    }

    /**
     * Logs in with an empty position extra.
     */
    public void openLogin() {
        openLoginWithPosition("");
    }

    /**
     * Shows the message as a toast on the UI thread.
     */
    public void showToast(final String message, final int length) {
        runOnUiThread(() -> {
            ToastHelper.show(BaseSlidingFragmentActivity.this, message);
        });
    }

    /**
     * Called by DialogHelper when the auth-conflict dialog closes; it posts restartApp on the
     * handler, or does nothing while paused.
     */
    @Override
    public void onDialogDismissed() {
        if (handler == null) return;
        Logger.debug(TAG, " ---> notifyAuthenConflict");
        // Posting lets the dialog finish closing before the process is killed.
        handler.post(this::restartApp);
    }

    /**
     * Opens the playlist screen with code 117.
     */
    public void openKeengPlaylistTab(PlayListModel playlist) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", 117);
        intent.putExtra("DATA", playlist);
        startActivity(intent);
    }

    /**
     * Replaces everything in the toolbar with the view, sized to fill it, and makes the toolbar
     * visible.
     */
    public void setCustomViewToolBar(View customView) {
        if (toolbar == null) {
            return;
        }
        // Views added earlier are removed so that repeated calls do not stack.
        toolbar.removeAllViews();
        toolbar.addView(customView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT));
        toolbar.setVisibility(View.VISIBLE);
    }

    /** Makes the toolbar the screen's action bar, showing only the custom view set on it. */
    public void setupActionBar() {
        if (toolbar == null) {
            return;
        }
        // Without a toolbar there is nothing to install, and the support action bar stays as it
        // was.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * The view must be a Toolbar, or the cast throws ClassCastException.
     */
    public void setToolBar(View view) {
        this.toolbar = (Toolbar) view;
    }

    /**
     * Opens the topic screen with code 118.
     */
    public void openKeengTopicTab(Topic topic) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", 118);
        intent.putExtra("DATA", topic);
        startActivity(intent);
    }

    /**
     * Opens the login screen for anonymous users and shows an error toast for users who are
     * already signed in. Calls within 1000 ms of the last call are dropped, and each dropped call
     * restarts the window.
     */
    public void openLoginWithPosition(String position) {
        // A dropped call also updates the timestamp: taps at 0, 600 and 1400 ms open login only at
        // 0, because each later gap is under 1000 ms.
        if (System.currentTimeMillis() - mLastClickTime < 1000) {
            mLastClickTime = System.currentTimeMillis();
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        ApplicationController application = (ApplicationController) getApplication();
        // Only anonymous sessions can log in; the opening-login flag is set before the screen
        // starts.
        if (application.getAccountBusiness().isAnonymousLogin()) {
            application.getAccountBusiness().setOpeningLogin(true);
            Intent intent = new Intent(BaseSlidingFragmentActivity.this,
                    LoginActivity.class);
            intent.putExtra("POSITION", position);
            // POSITION carries the caller's position string, which is empty when coming from
            // openLogin.
            launchActivity(intent, false);
        } else {
            // A signed-in user gets the generic error toast instead.
            showToastRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Shows the message as a styled done toast on the UI thread.
     */
    public void showSuccessToast(final String message) {
        runOnUiThread(() -> {
            ToastHelper.showStyled(BaseSlidingFragmentActivity.this, message, 0, 0, ToastHelper.ToastStyle.done);
        });
    }

    /**
     * Opens the sub-topic screen with code 192.
     */
    public void openKeengSubTopicTab(Topic topic) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", 192);
        intent.putExtra("DATA", topic);
        startActivity(intent);
    }

    /**
     * A null movie is ignored; otherwise the player navigator plays it.
     */
    public void openMovie(Movie movie) {
        if(movie==null) return;
        ApplicationController.getInstance().getNavigation().getPlayerNavigator().playMovie(this, movie);
    }

    /**
     * Plays an album after cancelling any pending request. With getSongList the album's own song
     * list is used; without it the details are fetched. When media is playing, both paths wait for
     * the ACTION_STOP_AND_PLAY answer.
     */
    public void playAlbum(@NonNull AllModel album, final boolean getSongList) {
        // The pending request is cancelled so that a previous album fetch cannot answer after this
        // click.
        if (this.request != null) {
            this.request.cancel();
        }
        // This branch converts the album only to compare it with the playing media.
        if (application.getMediaBusiness().isMediaPlaying()) {
            MediaModel mediaModel = KeengSourceTagger.toMediaModel(album);
            FeedModelOnMedia model = FeedModelOnMedia.convertMediaToFeedModelOnMedia(mediaModel);
            FeedActionHelper mFeedActionHelper = new FeedActionHelper(this);
            mFeedActionHelper.checkPlayingMedia(model, null, (itemView, entry, type) -> {
                if (type == FeedActionHelper.ACTION_STOP_AND_PLAY) {
                    new FeedActionHelper(this).stopPlayingMedia((FeedModelOnMedia) entry, null);
                    // The local list is built as in fetchAndPlayAlbum: the album entry first, then
                    // each song, played from index 0.
                    if (getSongList) {
                        ArrayList<MediaModel> mSongList = new ArrayList<>();
                        mSongList.add(KeengSourceTagger.toMediaModel(album));
                        for (AllModel song : album.getSongList()) {
                            mSongList.add(KeengSourceTagger.toMediaModel(song));
                        }
                        playMediaList(album.getName(), mSongList, 0, 0, 0);
                    } else {
                        fetchAndPlayAlbum(album);
                    }
                }
            });
        } else {
            // Nothing is playing, so the same two paths run at once without asking.
            if (getSongList) {
                ArrayList<MediaModel> mSongList = new ArrayList<>();
                mSongList.add(KeengSourceTagger.toMediaModel(album));
                for (AllModel song : album.getSongList()) {
                    mSongList.add(KeengSourceTagger.toMediaModel(song));
                }
                playMediaList(album.getName(), mSongList, 0, 0, 0);
            } else {
                fetchAndPlayAlbum(album);
            }
        }
    }

    /**
     * Starts the intent; the animation flag is accepted for the aliases below.
     */
    public void launchActivity(final Intent intent, final boolean withLeftToRightAnimation) {
        startActivity(intent);
    }

    /**
     * Only authentication failures open a dialog. It is posted on handler, and is skipped when
     * handler is null, meaning the screen is paused.
     */
    @Override
    public void onDialogConfirmed(final String title, final String content, final boolean isAuthenticationFailed) {
        if (!isAuthenticationFailed || handler == null) return;
        handler.post(() -> {
            // The showing flag is set first, so checkConnection does not open a second update
            // dialog while this one is up.
            application.getAccountBusiness().setShowingUpdateDialog(true);
            DialogHelper.getInstance().showConfirmDialog(BaseSlidingFragmentActivity.this,
                    title,
                    content, itemListener, 133);
        });
    }

    /**
     * Subclasses override this to react to title changes; the base version does nothing.
     */
    public void onTitleChanged(String title) {

    }

    /**
     * Opens the chart screen with code 141.
     */
    public void openKeengRankTab(Topic rankModel) {
        Intent intent = new Intent(this, TabKeengActivity.class);
        intent.putExtra("TYPE", 141);
        intent.putExtra("DATA", rankModel);
        startActivity(intent);
    }

    /**
     * Starts the intent for a result under requestCode.
     */
    public void launchForResult(final Intent intent, final int requestCode, final boolean withLeftToRightAnimation) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Hides the keyboard 200 ms later, on a handler tied to the calling thread's looper.
     */
    public void hideKeyboardDelayed() {
        new Handler().postDelayed(() -> KeyboardHelper.hideKeyboard(BaseSlidingFragmentActivity.this), 200);
    }

    /**
     * Logs a select-content event from three resource ids, which the application resolves.
     */
    public void logSelectContentIds(int titleRes, int extra1, int extra2) {
        application.logSelectContentRes(titleRes, extra1, extra2);
    }

    /**
     * Resolves the type and title resources and logs them with the text extra.
     */
    public void logSelectContentMixed(int typeRes, int titleRes, String extra1) {
        application.logSelectContent(getResources().getString(typeRes), getResources().getString(titleRes), extra1);
    }

    /**
     * Subclasses return false to drop the title row from the song menu built in showMediaMenu.
     */
    public boolean shouldShowTitle() {
        return true;
    }

    // The forms in which the screens and helpers call the members above.
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Resource-based form of showLoadingDialog, non-cancelable.
     */
    public void showLoadingDialog(String title, int messageRes) {
        showLoadingById(title, messageRes);
    }

    public void showLoadingDialog(String title, String message) {
        showLoadingText(title, message);
    }

    public void showLoading(String title, String message, boolean cancelable) {
        showLoadingDialog(title, message, cancelable);
    }

    public void showProgressDialog(String title, String message) {
        showLoadingText(title, message);
    }

    public void showProgressDialog(String title, int messageRes) {
        showLoadingById(title, messageRes);
    }

    public void showProgress(String title, int messageRes) {
        showLoadingById(title, messageRes);
    }

    /**
     * True only when a dialog fragment with this tag is added.
     */
    public boolean isDialogShowing(String tag) {
        return isDialogFragmentShowing(tag);
    }

    /**
     * These three differ only in name; each starts the intent for a result.
     */
    public void launchActivityForResult(Intent intent, int requestCode, boolean withLeftToRightAnimation) {
        launchForResult(intent, requestCode, withLeftToRightAnimation);
    }

    public void openActivityForResult(Intent intent, int requestCode, boolean withLeftToRightAnimation) {
        launchForResult(intent, requestCode, withLeftToRightAnimation);
    }

    public void startChooserForResult(Intent intent, int requestCode, boolean withLeftToRightAnimation) {
        launchForResult(intent, requestCode, withLeftToRightAnimation);
    }

    /**
     * The four launchers below all end in launchActivity.
     */
    public void openActivity(Intent intent, boolean withLeftToRightAnimation) {
        launchActivity(intent, withLeftToRightAnimation);
    }

    public void goToActivity(Intent intent, boolean withLeftToRightAnimation) {
        launchActivity(intent, withLeftToRightAnimation);
    }

    public void gotoActivity(Intent intent, boolean withLeftToRightAnimation) {
        launchActivity(intent, withLeftToRightAnimation);
    }

    public void navigateToActivity(Intent intent, boolean withLeftToRightAnimation) {
        launchActivity(intent, withLeftToRightAnimation);
    }

    /**
     * Three getters return the same toolbar field, possibly null.
     */
    public View getToolBarView() {
        return toolbar;
    }

    public View getToolbarView() {
        return toolbar;
    }

    public View getActionBarView() {
        return toolbar;
    }

    /**
     * Both names open the same login prompt.
     */
    public void showDialogLogin() {
        showLoginDialog();
    }

    public void showLoginRequired() {
        showLoginDialog();
    }

    /**
     * Shows the text as a long toast.
     */
    public void showMessage(String message) {
        showToastMessage(message);
    }

    public void showMessage(int messageRes) {
        showToastMessage(messageRes);
    }

    public void hideProgress() {
        hideLoadingDialog();
    }

    /**
     * Both forward to showToast with the given length.
     */
    public void showMessage(String message, int length) {
        showToast(message, length);
    }

    public void showToastWithDuration(String message, int length) {
        showToast(message, length);
    }

    /**
     * The short-length form of showToast.
     */
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * These resource forms all go through showToastRes.
     */
    public void showToast(int resId) {
        showToastRes(resId);
    }

    public void showToastById(int resId) {
        showToastRes(resId);
    }

    public void showToastResource(int resId) {
        showToastRes(resId);
    }

    /**
     * The error forms show the confirm dialog with a close button; note their argument order is
     * message, then title.
     */
    public void showError(String message, String title) {
        showConfirmDialog(title, message);
    }

    public void showError(int messageRes, String title) {
        showConfirmDialog(title, getString(messageRes));
    }

    /**
     * Passes a null title, so the dialog shows only the message.
     */
    public void showError(int messageRes) {
        showConfirmDialog(null, getString(messageRes));
    }

    public void showErrorDialog(String message, String title) {
        showConfirmDialog(title, message);
    }

    public void showErrorDialog(int messageRes, String title) {
        showConfirmDialog(title, getString(messageRes));
    }

    /**
     * Logs a content view with the screen name; trackScreen below does the same.
     */
    public void trackingScreen(String screen) {
        application.logViewContent(screen);
    }

    /** Names this screen in the log, as its subclass tells. */
    public void setActivityTag(String tag) {
        // Only writes a log line; the screen's TAG field stays the class name.
        Logger.info(TAG, "screen " + tag);
    }

    public void trackScreen(String screen) {
        application.logViewContent(screen);
    }

    /**
     * Three resource ids are logged through logSelectContentIds.
     */
    public void trackingEvent(int categoryRes, int actionRes, int labelRes) {
        logSelectContentIds(categoryRes, actionRes, labelRes);
    }

    public void trackingEvent(String category, String action, String label) {
        logSelectContentDirect(category, action, label);
    }

    public void trackEvent(int categoryRes, int actionRes, int labelRes) {
        logSelectContentIds(categoryRes, actionRes, labelRes);
    }

    public void trackEventById(int categoryRes, int actionRes, int labelRes) {
        logSelectContentIds(categoryRes, actionRes, labelRes);
    }

    /**
     * Two resources and one text label are logged through logSelectContentMixed.
     */
    public void trackEvent(int categoryRes, int actionRes, String label) {
        logSelectContentMixed(categoryRes, actionRes, label);
    }

    public void trackEventWithLabel(int categoryRes, int actionRes, String label) {
        logSelectContentMixed(categoryRes, actionRes, label);
    }

    /**
     * Only the category is a resource here; the action and label are logged as given.
     */
    public void trackGaEvent(int categoryRes, String action, String label) {
        logSelectContentDirect(getString(categoryRes), action, label);
    }

    public void trackGaEvent(int categoryRes, int actionRes, int labelRes) {
        logSelectContentIds(categoryRes, actionRes, labelRes);
    }

    public void trackGaEvent(int categoryRes, int actionRes, String label) {
        logSelectContentMixed(categoryRes, actionRes, label);
    }

    /**
     * All four setters set the same waiting-for-result flag in ApplicationStateManager.
     */
    public void setTakePhotoAndCrop(boolean takePhotoAndCrop) {
        setActivityForResult(takePhotoAndCrop);
    }

    public void setWaitingForResult(boolean waiting) {
        setActivityForResult(waiting);
    }

    public void setPickingImage(boolean picking) {
        setActivityForResult(picking);
    }

    public void setCapturingPhoto(boolean capturing) {
        setActivityForResult(capturing);
    }

    /**
     * The three names below all replace the container's fragment with a plain commit.
     */
    public void executeFragmentTransaction(Fragment fragment, int content, boolean addToBackStack, boolean withLeftToRightAnimation) {
        replaceFragment(fragment, content, addToBackStack, withLeftToRightAnimation);
    }

    public void showFragment(Fragment fragment, int content, boolean addToBackStack, boolean withLeftToRightAnimation) {
        replaceFragment(fragment, content, addToBackStack, withLeftToRightAnimation);
    }

    public void openTopFragment(Fragment fragment, int content, boolean addToBackStack, boolean withLeftToRightAnimation) {
        replaceFragment(fragment, content, addToBackStack, withLeftToRightAnimation);
    }

    /**
     * Adds rather than replaces, committing with state loss allowed.
     */
    public void executeAddFragmentTransaction(Fragment fragment, int content, boolean addToBackStack, boolean withLeftToRightAnimation) {
        addFragment(fragment, content, addToBackStack, withLeftToRightAnimation);
    }

    /**
     * Tagged overload; the fragment can later be found under tag.
     */
    protected void replaceFragment(Fragment fragment, int content, boolean addToBackStack, boolean withLeftToRightAnimation, String tag) {
        replaceFragmentWithTag(fragment, content, addToBackStack, withLeftToRightAnimation, tag);
    }

    /**
     * Queues one pop per back stack entry.
     */
    public void clearBackStack() {
        popAllBackStack();
    }

    /**
     * Applies the solid status bar colour.
     */
    protected void initWindow() {
        applyStatusBarColor(true);
    }

    /**
     * Hides the soft keyboard at once.
     */
    public void hideKeyboard() {
        KeyboardHelper.hideKeyboard(this);
    }

    /**
     * Restarts home as the only task and closes this screen.
     */
    public void backToHome() {
        goToHome();
    }

    /**
     * Forwards to applyStatusBarColor.
     */
    public void changeStatusBar(boolean setColor) {
        applyStatusBarColor(setColor);
    }

    /**
     * White bar with dark icons.
     */
    public void changeWhiteStatusBar() {
        setLightStatusBarWhite();
    }

    /**
     * false does not undo the light icons; it only applies the solid status bar colour.
     */
    public void setStatusBarLight(boolean light) {
        if (light) setLightStatusBarWhite();
        else applyStatusBarColor(true);
    }

    /**
     * Same as hideUi.
     */
    public void hideStatusBar() {
        hideUi();
    }

    /**
     * The isUiHidden guard makes repeated calls with the same value do nothing.
     */
    public void setStatusBarVisible(boolean visible) {
        if (visible) showUi();
        else hideUi();
    }

    /**
     * Fullscreen true hides the status bar and false shows it again.
     */
    public void setFullScreen(boolean fullScreen) {
        setStatusBarVisible(!fullScreen);
    }

    // ---- music lists (album, topic and chart screens)

    /** Plays the list from position with the given repeat mode and shuffle (1 on). */
    public void playList(PlayingList playingList, int position, int mode, int playShuffle) {
        // Forwards to playPlayingListRange, which checks any playing media first.
        playPlayingListRange(playingList, position, mode, playShuffle);
    }

    /**
     * Same as playList.
     */
    public void playSongsWithMode(PlayingList playingList, int position, int mode, int playShuffle) {
        playPlayingListRange(playingList, position, mode, playShuffle);
    }

    /** A media's menu (download, add to playing, ...). */
    public void showPopupMore(AllModel media) {
        // Types other than 1, 2 and 3 show no menu.
        showMediaMenu(media);
    }
}
