/*
 * Hosts one module screen, chosen by an integer type from the launching Intent. onCreate reads the
 * TYPE, POSITION, id and autoLogin extras. On a fresh start, showFragment maps the type to a new
 * fragment, merges any bundle into its arguments and hands it to addFragmentOnUi, which runs
 * commitFragment on the UI thread. currentFragment and currentType record what is shown, and later
 * callbacks such as onActivityResult, updateStrangerList and the posting of media check whether
 * currentFragment is a TabStrangerFragment before updating it. The FeedContentListener methods
 * route feed events to movie, video, link or detail navigation, and those that use the application
 * controller need onCreate to have set it first.
 */
package com.jalrolix.mocha.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.chat.FeedContentListener;
import c.f.b.log.CollectionUtils;
import core.framework.base.media.model.Movie;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StrangerRoom;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.fragment.home.WapHomeFragment;
import com.jalrolix.mocha.fragment.musickeeng.TabStrangerFragment;
import com.jalrolix.mocha.fragment.onmedia.OnMediaHotFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.fragment.home.MusicHomeFragment;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.loyalty.ui.home.HomeKoreKliyanFragment;
import com.jalrolix.mocha.module.myviettel.fragment.MyViettelFragment;
import com.jalrolix.mocha.module.security.fragment.SecurityFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCHomeFragment;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.v5.home.fragment.TabMovieFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;
import com.jalrolix.mocha.v5.home.fragment.TabVideoFragmentV2;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleActivity extends BaseSlidingFragmentActivity
        implements FeedContentListener {
    protected final String tag = ModuleActivity.class.getSimpleName();
    /**
     * Last fragment built by showFragment or restored in onCreate; null after showFragment
     * receives an unknown type.
     */
    protected Fragment currentFragment;
    /**
     * Type of currentFragment; left unchanged when showFragment receives an unknown type.
     */
    protected int currentType;
    private ApplicationController appController;
    /**
     * Set by setLandscape and read by onBackPressed to decide whether back first closes a custom
     * view.
     */
    private boolean landscape = false;

    /**
     * Opens this activity in web mode: type 22 makes onCreate call showFragment, which builds a
     * WapHomeFragment from the url and the autoLogin flag.
     */
    public static void startModule(BaseSlidingFragmentActivity context, String mUrl, boolean autoLogin) {
        Intent i = new Intent(context, ModuleActivity.class);
        i.putExtra("TYPE", 22);
        i.putExtra("id", mUrl);
        i.putExtra("autoLogin", autoLogin);
        context.startActivity(i);
    }

    /**
     * Builds a new fragment for type. currentIndex only reaches the stranger and video tabs, id
     * and autoLogin only the web fragment, and data the loyalty fragment's factory plus the
     * argument merge below. An unknown type sets currentFragment to null and adds nothing.
     */
    public void showFragment(int type, String id, Bundle data, int currentIndex, boolean autoLogin) {
        switch (type) {
            case 24:
                currentFragment = TabTiinFragment.newInstance();
                break;
            case 13:
                currentFragment = TabStrangerFragment.newInstance(true, currentIndex);
                break;
            case 14:
                currentFragment = OnMediaHotFragment.newInstance();
                break;
            case 15:
                currentFragment = MusicHomeFragment.newInstance();
                break;
            case 16:
                currentFragment = TabMovieFragmentV2.newInstance();
                break;
            case 17:
                currentFragment = TabNewsFragmentV2.newInstance();
                break;
            case 12:
                currentFragment = TabVideoFragmentV2.newInstance(currentIndex);
                break;
            case 31:
                currentFragment = HomeKoreKliyanFragment.newInstance(data);
                break;
            case 26:
                currentFragment = SCHomeFragment.newInstance();
                break;
            case 18:
                currentFragment = SecurityFragment.newInstance();
                break;
            case 25:
                currentFragment = MyViettelFragment.newInstance();
                break;
            case 22:
                currentFragment = WapHomeFragment.newInstance(id, autoLogin);
                break;
            default:
                currentFragment = null;
                break;
        }
        if (currentFragment != null) {
            currentType = type;
            try {
                // A just-created fragment is not added yet, so data goes into its arguments. They
                // are set directly when there are none; otherwise putAll merges them, and entries
                // in data replace factory arguments with the same key. onCreate passes null, so
                // there the factory arguments stay as they are.
                if (!currentFragment.isAdded() && data != null) {
                    if (currentFragment.getArguments() == null) {
                        currentFragment.setArguments(data);
                    } else {
                        currentFragment.getArguments().putAll(data);
                    }
                }
            } catch (IllegalStateException e) {
                KeengLog.e(tag, e);
            } catch (RuntimeException e) {
                KeengLog.e(tag, e);
            } catch (Exception e) {
                KeengLog.e(tag, e);
            }
            // The commit goes through the UI thread even when showFragment is called from another
            // thread.
            addFragmentOnUi(currentType, currentFragment);
        }
    }

    public void updateStrangerList(ArrayList<StrangerRoom> strangerRooms, boolean isFinished) {
        // Ignored unless the shown fragment is the stranger tab; isFinished is passed on as 1 or
        // 0.
        if (currentFragment instanceof TabStrangerFragment)
            ((TabStrangerFragment) currentFragment).updateStrangerRooms(strangerRooms, isFinished ? 1 : 0);
    }

    @Override
    public void onContentLinkClicked(String url) {
        NavigationHelper.handleLink(this, url, false);
    }

    /**
     * runOnUiThread runs the commit at once when already on the UI thread, otherwise posts it to
     * the main thread's queue.
     */
    public void addFragmentOnUi(final int fragmentType, final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commitFragment(fragmentType, fragment);
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        // Landscape mode lets the sensor choose any orientation and hides the status bar; leaving
        // it locks portrait and shows the bar again.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            setStatusBarVisible(false);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setStatusBarVisible(true);
        }
    }

    public void commitFragment(int type, Fragment fragment) {
        try {
            // No back stack entry is recorded, so pressing back does not undo this add; the slide
            // animations apply to the entering and exiting fragments.
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .disallowAddToBackStack()
                    .setCustomAnimations(
                            R.anim.activity_right_to_left_enter,
                            R.anim.activity_right_to_left_exit);
            // add, not replace, puts the fragment on top of anything already in tabContent, tagged
            // with its type as text: type 15 gets the tag "15". commitAllowingStateLoss lets the
            // commit run after state has been saved instead of throwing, but then the change may
            // not survive a restore.
            transaction.add(R.id.tabContent, fragment, String.valueOf(type)).commitAllowingStateLoss();
        } catch (RuntimeException e) {
            KeengLog.e(tag, e);
        } catch (Exception e) {
            KeengLog.e(tag, e);
        }
    }

    @Override
    public void onFeedDetailsOpened(FeedModelOnMedia item) {
        // Feeds whose content converts to a Movie open as a movie; anything else falls back to
        // opening the content link.
        if (item == null || item.getFeedContent() == null) return;
        Movie movie = FeedContent.convert2Movie(item.getFeedContent());
        if (movie != null)
            openMovie(movie);
        else {
            CollectionUtils.openLink(appController, this, item.getFeedContent().getLink());
        }
    }

    @Override
    public void onFeedPaused(FeedModelOnMedia item) {
        // The liked flag comes from the business layer, while the like count is always sent as 0
        // together with the fixed value 9.
        boolean isLiked = false;
        if (appController.getMochaBusiness().isFeedLiked(item)) {
            isLiked = true;
        }
        int totalLike = 0;
        NavigationHelper.openFeedUrl(
                this,
                item.getFeedContent().getUrl(),
                9,
                totalLike,
                isLiked);
    }

    @Override
    public void onFeedDownloaded(FeedModelOnMedia item) {
        CollectionUtils.openLink(appController, this, item.getFeedContent().getLink());
    }

    @Override
    public void onFeedContentLoaded(FeedModelOnMedia item) {
        // Only items whose item type is video, compared without regard to case, are converted and
        // opened; other items and items without content are ignored.
        if (item.getFeedContent() == null || !"video".equalsIgnoreCase(item.getFeedContent().getItemType())) return;
        Video video = Video.convertFeedContentToVideo(item.getFeedContent());
        appController.getNavigation().getVideoHelper().openVideo(this, video);
    }

    @Override
    public void onFeedRefreshed(FeedModelOnMedia item) {
        NavigationHelper.openFeedDetail(this, item, false);
    }

    @Override
    public void onFeedPlayed(FeedModelOnMedia item) {
        CollectionUtils.openLink(appController, this, item.getFeedContent().getLink());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the waiting flag before the base class sees the result, whatever the outcome.
        setWaitingForResult(false);
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; cancellations and unknown request
        // codes fall through.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 21:
                    case 31:
                    case 39: {
                        // These three request codes all return a thread id; a missing extra gives
                        // -1, which is passed on unchanged.
                        int threadId = data.getIntExtra("thread_id", -1);
                        NavigationHelper.openThread(this, threadId, 1);
                        break;
                    }
                    case 1027: {
                        boolean isEditSuccess = data.getBooleanExtra("EDIT_SUCCESS", false);
                        boolean isPostSuccess = data.getBooleanExtra("POST_SUCCESS", false);
                        // An edit reloads feeds with the second flag false; a new post and any
                        // other result both reload with it true.
                        if (isEditSuccess) {
                            appController.getMochaBusiness().reloadFeeds(true, false);
                        } else if (isPostSuccess) {
                            appController.getMochaBusiness().reloadFeeds(true, true);
                        } else {
                            appController.getMochaBusiness().reloadFeeds(true, true);
                        }
                        break;
                    }
                    case 1035:
                        // The stranger tab is switched to its first tab before the selected song
                        // is posted; results that are not a MediaModel are dropped.
                        if (currentFragment != null && currentFragment instanceof TabStrangerFragment) {
                            ((TabStrangerFragment) currentFragment).setCurrentTab(0);
                        }
                        Serializable result = data.getSerializableExtra("song_object");
                        if (result instanceof MediaModel) {
                            handleSelectedMedia((MediaModel) result);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleSelectedMedia(MediaModel result) {
        // The loading dialog stays up until one of the two callbacks hides it, so both paths call
        // hideLoadingDialog.
        showLoadingDialog(null, getString(R.string.waiting));
        StrangerMusicManager.PostCallback callback = new StrangerMusicManager.PostCallback() {
            @Override
            public void onError(int errorCode) {
                hideLoadingDialog();
                String message = appController.getMediaBusiness().getErrorMessage(errorCode, null, false);
                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onPosted(ArrayList<StrangerRoom> roomsModel, boolean isFinished) {
                hideLoadingDialog();
                // After a successful post the confide flag is cleared and, if the stranger tab is
                // shown, it is updated with the returned rooms, passing 0 as the finished flag.
                appController.getMediaBusiness().setConfideList(false);
                if (currentFragment instanceof TabStrangerFragment)
                    ((TabStrangerFragment) currentFragment).updateStrangerRooms(roomsModel, 0);
            }
        };
        appController.getMediaBusiness().postStrangerMusic(result, callback);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first asks the web fragment to hide a custom view; the activity
        // handles back as usual only if that returns false or no web fragment exists.
        if (WapHomeFragment.getInstance() != null && landscape && WapHomeFragment.getInstance().hideCustomView())
            return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = (ApplicationController) getApplication();
        // Both branches set the light status bar flag; below Marshmallow, Lollipop and later also
        // draw the status bar background in the app colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bg_mocha));
            }
        }
        setContentView(R.layout.activity_module);
        Intent intent = getIntent();
        // A missing TYPE defaults to 0, which no case in showFragment handles, so nothing is
        // added.
        int type = intent.getIntExtra("TYPE", 0);
        int currentIndex = intent.getIntExtra("POSITION", 0);
        // After a recreation the fragment manager has already restored the fragment in tabContent,
        // so it is reused instead of committing a second copy on top; currentType is read again
        // from the intent.
        Fragment restored = savedInstanceState != null ? getSupportFragmentManager().findFragmentById(R.id.tabContent) : null;
        if (restored != null) {
            currentFragment = restored;
            currentType = type;
        } else {
            showFragment(type, intent.getStringExtra("id"), null, currentIndex, intent.getBooleanExtra("autoLogin", false));
        }
    }
}
