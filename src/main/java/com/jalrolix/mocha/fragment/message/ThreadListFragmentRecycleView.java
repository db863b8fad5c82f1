/*
 * Shows the chat thread list on the home screen's mobile tab. It builds one mixed row list of
 * banners, a room group row, a section label and threads from the message store, and shows it
 * through ThreadAdapter wrapped in LoadMoreAdapter. It rebuilds that list whenever message,
 * contact, banner, prefix or room callbacks arrive. Background callbacks are posted through
 * `handler` so view work runs on the main thread, and most of them end in reloadThreads, which
 * re-sorts threads and rebuilds `items`. A long press starts edit mode, in which checkboxes, drag
 * selection and EventBus events exchanged with TabMobileFragment drive delete, pin, batch, hide
 * and select-all actions. Listeners are added in onCreate, onCreateView, onResume and onComplete2
 * and removed in onDestroy, onDestroyView and onPause.
 */
package com.jalrolix.mocha.fragment.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.base.data.cache.KeyValueCache;
import com.jalrolix.mocha.helper.ads.AdsManager;
import common.framework.base.data.local.EventTracker;
import core.framework.base.network.http.request.HttpRequest;
import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.ResumeListener;
import app.chat.StringActionListener;
import app.chat.ThreadMessageActionListener;
import app.chat.ThreadMessageListener;
import app.chat.ViewItemListener;
import app.chat.VisibilityListener;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import core.common.base.network.response.ChatOperationResult;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.ThreadAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.AppSettingsManager;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.ThreadListManager;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactGroup;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.BaseLoginAnonymousFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.setting.SettingNotificationFragment;
import com.jalrolix.mocha.helper.ContactHelper;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.LogContentHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PackageHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.guestbook.DeeplinkHelper;
import com.jalrolix.mocha.helper.guestbook.InviteHelper;
import com.jalrolix.mocha.helper.guestbook.RoomManager;
import com.jalrolix.mocha.helper.invite.GroupAction;
import com.jalrolix.mocha.helper.invite.MarkReadTask;
import com.jalrolix.mocha.helper.workmanager.WorkManagerHelper;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.security.data.SecurityDataManager;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.dialog.DialogDismissListener;
import com.jalrolix.mocha.ui.dialog.MessageDialog;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.jalrolix.mocha.ui.view.dragselect.SelectionHelper;
import com.jalrolix.mocha.ui.view.dragselect.SelectionTouchListener;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment implements many listener interfaces so that this one instance can be registered
 * with ListenerManager, MessageBusiness, DialogHelper and the adapter. Several of the interface
 * methods at the end of the class have empty bodies because this screen needs no reaction to them.
 */
public class ThreadListFragmentRecycleView extends BaseLoginAnonymousFragment implements ThreadMessageActionListener, DataLoadListener, CompleteListener, ThreadMessageListener
        , AvatarBusiness.BannerListener, VisibilityListener, ViewItemListener, View.OnClickListener, ResumeListener, ContactHelper.PrefixListener, StringActionListener {
    private static final String TAG = ThreadListFragmentRecycleView.class.getSimpleName();
    /**
     * Used as both the countdown length and the tick interval, in milliseconds. The typing
     * indicator therefore clears about 10 seconds after the last typing notice, and onTick has
     * nothing to do.
     */
    private static int typingDuration = 10000;
    private ApplicationController app;
    private AvatarBusiness configBusiness;
    private View rootView;
    private HomeActivity homeActivity;
    private Resources resources;
    /**
     * Exactly one timer is live at a time: onThreadNameChanged, onMessageInThread and onPause
     * cancel it and set it to null before a new one is created.
     */
    private CountDownTimer typingTimer;
    /**
     * The single thread whose row currently shows the typing indicator. Its flag is cleared when
     * the timer ends, when a message arrives in it, when another thread starts typing, or on
     * pause.
     */
    private ThreadMessage typingThread = null;
    private View noMessageLayout;
    private View noThreadRoot;
    private TextView numberContactText, noteThereAre, noteContacts;
    private RecyclerView recyclerView;
    private ProgressLoading loadingProgress;
    private TextView disableNotifyText;

    /**
     * ThreadAdapter holds the rows, and LoadMoreAdapter wraps it to append footerView. Positions
     * the RecyclerView reports are wrapper positions, with the footer counted last.
     */
    private ThreadAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    private View footerView;
    long startTime;
    /**
     * Banners from configBusiness. notifyChangeAdapter removes expired entries and onBannerClick
     * removes clicked ones from this same list.
     */
    private ArrayList<BannerMocha> banners;
    /**
     * Sorted visible threads from getSortedThreads. Selection state lives on these ThreadMessage
     * objects, so counts and selection ranges are always computed against this list.
     */
    private ArrayList<ThreadMessage> threads;
    /**
     * -1 means the contact count is not known yet. updateHeaderNote keeps the empty-state layout
     * hidden while the value is negative.
     */
    private int contactCount = -1;
    private Handler handler;
    private ContactGroup contactGroup;
    private TextView moreOptionText;
    private EllipsisTextView moreContentText;
    private RelativeLayout moreLayout;
    /**
     * Holds the previous first visible adapter position. The scroll listener compares against it
     * to choose the scroll direction it reports.
     */
    private int lastFirstVisiblePosition;
    private TextView emptyNote;
    /**
     * Set to true once the app reports its data is ready, either in onComplete2 or in onResume.
     * Until then the empty-state layout stays hidden.
     */
    private boolean dataReady = false;
    private boolean pageVisible = false;
    /**
     * Created in onCreate so that callbacks arriving before the view exists have a list to use.
     * The rows are rebuilt in notifyChangeAdapter, with every non-thread row placed ahead of the
     * threads.
     */
    private ArrayList<Object> items;
    private boolean editMode = false;
    /**
     * Checked by the custom LinearLayoutManager in initViews. While this is true the list refuses
     * vertical scrolling, so the slide animation cannot be dragged.
     */
    private boolean listScrollLocked = false;
    /**
     * Set by showHideThreadDialog and read later by onHideThreadChatEvent once the user finishes
     * the hide setup.
     */
    private ArrayList<ThreadMessage> pendingHideThreads;
    /**
     * Mirrors the PREF_HAS_MESSAGE_YET preference, which onCreateView reads, so that
     * markHasMessageYet writes to preferences only once.
     */
    private boolean hasMessageYet = false;

    private MessageBusiness mMessageBusiness;
    private ContactBusiness2 mContactBusiness;
    private AccountBusiness mAccountBusiness;

    /**
     * Resets the header and the empty note. The footer's option text is shown only when there are
     * threads, and the "more" layout is never shown from here. Before initAdapter has run, the
     * footer call returns early.
     */
    protected void updateEmptyState() {
        emptyNote.setVisibility(View.GONE);
        updateHeaderNote();
        if (threads == null || threads.isEmpty()) {
            updateFooterVisibility(false, false);
        } else {
            updateFooterVisibility(true, false);
        }
    }

    /**
     * Callers must cancel any earlier timer first; onThreadNameChanged does this inside the same
     * posted runnable. On finish the typing flag is cleared, and a full redraw is posted only if
     * handler exists.
     */
    private void startTypingCountdown() {
        Logger.debug(TAG, "startCountdownTimerReceiveTyping");
        typingTimer = new CountDownTimer(typingDuration, typingDuration) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Logger.debug(TAG, "onFinish");
                if (typingThread != null) {
                    Logger.debug(TAG, "onFinish---mThreadTyping != null");
                    typingThread.setShowTyping(false);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "onFinish---mThreadTyping != notifyDataSetChanged");
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Slides the list horizontally when edit mode starts or ends by animating the RecyclerView's
     * left margin from a start value to 0 over 400 ms. slideLeft true starts at -margin, and false
     * starts at +margin.
     */
    private void animateRecyclerSlide(boolean slideLeft) {
        if (resources == null || recyclerView == null) {
            return;
        }

        // Cancels a slide that is still running. Otherwise two animations would write leftMargin
        // on every frame and the list would jitter.
        if (recyclerView.getAnimation() != null) {
            recyclerView.getAnimation().cancel();
            recyclerView.clearAnimation();
        }

        final int margin = resources.getDimensionPixelSize(R.dimen.margin_more_content_40);

        if (slideLeft) {
            // Vào edit mode: danh sách trượt từ lề trái âm về vị trí ban đầu
            listScrollLocked = true;
            // The cast assumes the RecyclerView's parent is a RelativeLayout. The margin is set at
            // once so the first frame already starts off-screen.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.leftMargin = -margin;
            recyclerView.setLayoutParams(params);

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    // The value goes from -margin to 0. For example, with margin 40 px and
                    // interpolatedTime 0.25, the result is 0.25*40 - 40 = -30 px.
                    lp.leftMargin = (int) ((interpolatedTime * margin) - margin);
                    recyclerView.setLayoutParams(lp);
                }

                @Override
                public void cancel() {
                    super.cancel();
                    listScrollLocked = false;
                }
            };

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    listScrollLocked = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listScrollLocked = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animation.setDuration(400);
            recyclerView.startAnimation(animation);
        } else {
            // Thoát edit mode: slide về vị trí ban đầu (margin = mặc định)
            listScrollLocked = false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.leftMargin = margin;
            recyclerView.setLayoutParams(params);

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

                    // The value goes from +margin down to 0. For example, with margin 40 px and
                    // interpolatedTime 0.75, the result is 40 - 30 = 10 px.
                    lp.leftMargin = (int) (margin - (interpolatedTime * margin));
                    recyclerView.setLayoutParams(lp);
                }

                @Override
                public void cancel() {
                    super.cancel();
                }
            };

            animation.setDuration(400);
            recyclerView.startAnimation(animation);
        }
    }

    /**
     * Records that at least one normal thread has been shown. SharedPreferences.apply writes
     * asynchronously, and the field makes the flag take effect at once for getSortedThreads.
     */
    private void markHasMessageYet() {
        hasMessageYet = true;
        app.getPreferences().edit()
                .putBoolean("PREF_HAS_MESSAGE_YET", true)
                .apply();
    }

    /**
     * Tells TabMobileFragment whether this list needs to scroll itself. When every wrapper row,
     * footer included, is completely visible, or there are no rows, nested scrolling is turned off
     * and the event carries true. For example, with 5 rows plus the footer the count is 6, and a
     * visible range of 0..5 counts as fitting.
     */
    private void updateScrollEvent() {
        if (recyclerView == null || loadMoreAdapter == null) return;
        if (items == null || items.isEmpty()) {
            EventBus.getDefault().post(new TabMobileFragment.NestedScrollEvent(true));
            recyclerView.setNestedScrollingEnabled(false);
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();

        // getItemCount comes from the wrapper, so the footer row has to be fully visible too for
        // the list to count as fitting.
        if (firstPos == 0 && lastPos == loadMoreAdapter.getItemCount() - 1) {
            EventBus.getDefault().post(new TabMobileFragment.NestedScrollEvent(true));
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            EventBus.getDefault().post(new TabMobileFragment.NestedScrollEvent(false));
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * Acts only while app.isVerifyPending() is true. requestAdsMainTab(false) is issued before the
     * cached timestamp is read, so the today check only decides which log line is written.
     */
    private void requestAdsMainTabData() {
        if (app.isVerifyPending()) {
            AdsManager.getInstance().requestAdsMainTab(false);
            long lastGetAdsMainTab = KeyValueCache.getInstance().get("PREF_LAST_TIME_GET_ADS_MAIN_TAB_DATA", Long.class);
            if (TimeHelper.isToday(lastGetAdsMainTab)) {
                Logger.info(TAG, "AdsMainTab data was updated today");
                return;
            }
            Logger.info(TAG, "start get data AdsMainTab after 30 second");
        }
    }

    /**
     * Runs only when security is enabled. If the security data was last fetched today, nothing is
     * scheduled. Otherwise both loads run 30 s later on a Handler bound to the calling thread's
     * looper.
     */
    private void requestSecurityData() {
        if (app.getAvatarBusiness().isEnableSecurity()) {
            long lastGetSecurityData = SharedPrefs.getInstance(app).getLong("PREF_LAST_TIME_GET_SECURITY_DATA", 0L);
            if (TimeHelper.isToday(lastGetSecurityData)) {
                Logger.info(TAG, "Security data was updated today");
                return;
            }
            Logger.info(TAG, "start get data Security after 30 second");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // lastGetSecurityData is the value captured before scheduling, so this check
                    // compares the same timestamp again. The app null check guards the delayed
                    // run.
                    if (app != null && !TimeHelper.isToday(lastGetSecurityData)) {
                        SecurityDataManager.getInstance().loadData(null);
                        SecurityDataManager.getInstance().loadConfig(null);
                    }
                }
            }, 30000L);
        }
    }

    /**
     * Uploads the log at most once per calendar day, judged by the PREF_LAST_TIME_UPLOAD_LOG
     * timestamp, and delays the upload by 30 s after the screen resumes.
     */
    private void uploadLogIfNeeded() {
        if (!app.getAccountBusiness().isEnableUploadLog()) return;
        long lastGetLog = app.getPreferences().getLong("PREF_LAST_TIME_UPLOAD_LOG", 0);
        if (TimeHelper.isToday(lastGetLog)) {
            Logger.info(TAG, "File was uploaded today");
            return;
        }
        Logger.info(TAG, "start upload after 30 second");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (app != null) {
                    LogContentHelper.getInstance(app).uploadLog();
                }
            }
        }, 30000L);
    }

    /**
     * Asks for confirmation before leaving and deleting a group. The action code 129 passed with
     * the thread is the code that onItemViewClicked handles by starting LeaveAndDeleteGroupTask.
     */
    private void showLeaveGroupDialog(ThreadMessage threadMessage) {
        String positive = resources.getString(R.string.ok);
        String negative = resources.getString(R.string.cancel);
        String content = resources.getString(R.string.title_delete_groupchat);
        String message = resources.getString(R.string.msg_delete_group);
        DialogHelper.getInstance().showConfirmDialog(homeActivity, content,
                message, positive, negative, this, threadMessage, 129);
    }

    /**
     * Picks the singular wording for a count of at most 1, including the unknown -1, and the
     * plural wording otherwise. The "no messages" layout is shown only when there are no threads,
     * loading has finished, the contact count is known and data is ready.
     */
    private void updateHeaderNote() {
        if (contactCount <= 1) {
            noteThereAre.setText(R.string.there_is);
            noteContacts.setText(R.string.number_in_contact);
        } else {
            noteThereAre.setText(R.string.has);
            noteContacts.setText(R.string.numbers_in_contact);
        }
        if (threads != null && !threads.isEmpty()) {
            noMessageLayout.setVisibility(View.GONE);
        } else {
            if (loadingProgress.getVisibility() == View.VISIBLE) {
                noMessageLayout.setVisibility(View.GONE);

            } else if (contactCount < 0 || !dataReady) {
                noMessageLayout.setVisibility(View.GONE);
            } else {
                noMessageLayout.setVisibility(View.VISIBLE);
            }
        }
        emptyNote.setVisibility(View.GONE);
    }

    /**
     * The common refresh path. It re-sorts from the message store and, in edit mode, recounts the
     * checked flags so selectedCount matches the new list before the adapter is updated.
     */
    private void reloadThreads() {
        threads = getSortedThreads();
        if (editMode) {
            countChecked();
        }
        notifyChangeAdapter();
    }

    /**
     * Runs only from onResume when app data is already ready. Each helper applies its own
     * once-per-day or feature check.
     */
    private void requestStartupData() {
        uploadLogIfNeeded();
        configBusiness.requestConfig(false);
        requestSecurityData();
        requestAdsMainTabData();
    }

    /**
     * The order matters here. recyclerView must be assigned before initSelectionHelper attaches
     * its touch listener, and the empty-state views must be found before updateEmptyState uses
     * them.
     */
    private void initViews(View view, ViewGroup container, LayoutInflater inflater) {
        recyclerView = view.findViewById(R.id.message_list_recycleview);
        // Overrides canScrollVertically so that listScrollLocked can block user scrolling during
        // the edit-mode slide.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return !listScrollLocked && super.canScrollVertically();
            }
        });
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(null); // Không animate khi update data
        initSelectionHelper();
        emptyNote = view.findViewById(R.id.message_list_note_empty);
        loadingProgress = view.findViewById(R.id.message_list_loading_progressbar);
        noMessageLayout = view.findViewById(R.id.no_message_layout);
        noThreadRoot = view.findViewById(R.id.rlNoThreadRoot);
        numberContactText = view.findViewById(R.id.number_contact);
        noteThereAre = view.findViewById(R.id.note_there_are);
        noteContacts = view.findViewById(R.id.note_contacts);
        KeyboardHelper.setupHideKeyboard(view, homeActivity);
        // The footer is inflated against container without being attached; initAdapter later hands
        // it to LoadMoreAdapter as the footer row.
        footerView = inflater.inflate(R.layout.footer_hold_more_option, container, false);
        moreLayout = footerView.findViewById(R.id.chat_more_layout);
        moreOptionText = footerView.findViewById(R.id.chat_more_option_text);
        moreContentText = footerView.findViewById(R.id.chat_more_number_content);
        loadingProgress.setEnabled(true);
        // At this point threads is null and loadMoreAdapter does not exist yet, so only the header
        // text and the empty-layout visibility change.
        updateEmptyState();
        disableNotifyText = view.findViewById(R.id.tvw_disable_notify);
    }

    /**
     * Returns the first one-to-one thread (type 0) whose solo number equals phoneNumber. It
     * returns null for an empty number, an empty list or no match.
     */
    private ThreadMessage findSoloThread(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() <= 0) {
            return null;
        }
        if (threads == null || threads.isEmpty()) {
            return null;
        }
        for (ThreadMessage thread : threads) {
            if (thread.getThreadType() == 0
                    && thread.getSoloNumber().equals(phoneNumber)) {
                return thread;
            }
        }
        return null;
    }

    /**
     * Builds a new list every time and never returns null: an empty store or any exception gives
     * an empty list. Hidden threads are skipped, pinned threads are always kept, and unpinned
     * threads are kept only when isReadyShow allows it.
     */
    private ArrayList<ThreadMessage> getSortedThreads() {
        long start = System.currentTimeMillis();
        ArrayList<ThreadMessage> listThreadNormal = null;
        try {
            listThreadNormal = new ArrayList<>();
            ArrayList<ThreadMessage> listPinThread = new ArrayList<>();

            //an cuoc hoi thoai
            //khi khong co tin nhan moi thi khong hien thi
            if (mMessageBusiness.getThreadMessageArrayList() != null && !mMessageBusiness.getThreadMessageArrayList().isEmpty()) {
                for (ThreadMessage threadMessage : mMessageBusiness.getThreadMessageArrayList()) {
                    if (threadMessage.getHiddenThread() == 1) continue;
                    // A nonzero pin time marks a pinned thread. Pinned threads skip the
                    // isReadyShow check, so a pinned thread with nothing to show still appears.
                    if (threadMessage.getLastTimePinThread() != 0) {
                        listPinThread.add(threadMessage);
                    } else {
                        if (threadMessage.isReadyShow(mMessageBusiness)) {
                            listThreadNormal.add(threadMessage);
                        }
                    }
                }

                if (!listThreadNormal.isEmpty()) {
                    if (!hasMessageYet) {
                        markHasMessageYet();
                    }
                    // Normal threads are ordered by the thread comparator, and the first time any
                    // normal thread is found the "has message" flag is saved.
                    Collections.sort(listThreadNormal, ContactSorter.getThreadComparator());
                }
                if (!listPinThread.isEmpty()) {
                    Collections.sort(listPinThread, ContactSorter.getPinThreadComparator());
                    int sizePin = listPinThread.size();
                    for (int i = 0; i < sizePin; i++) {
                        // Only the last pinned thread after sorting gets the lastPin flag. This
                        // lets the adapter mark where the pinned block ends, and it resets the
                        // flag on the others.
                        if (i == sizePin - 1) {
                            listPinThread.get(i).setLastPin(true);
                        } else {
                            listPinThread.get(i).setLastPin(false);
                        }

                    }
                    // Pinned threads go in front. For example, pinned A and B plus normal n1 to n3
                    // gives [A, B(lastPin), n1, n2, n3].
                    listThreadNormal.addAll(0, listPinThread);
                }
                long sortTime = System.currentTimeMillis() - start;
                Logger.info(TAG, "[] getAndSortThreadMessages take " + sortTime + " ms");
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            listThreadNormal = new ArrayList<>();
        }
        return listThreadNormal;
    }

    /**
     * Loads rooms once the view exists. When rooms arrive, the old group row and the first String
     * label row are replaced so that repeated loads do not duplicate them, and the new rows go
     * where notifyChangeAdapter would put them.
     */
    private void registerThreadCallback() {
        ThreadListManager.ThreadsLoadListener callback = new ThreadListManager.ThreadsLoadListener() {

            @Override
            public void onLoadError(int errorCode, String message) {
                // An error removes only the first section label row and leaves the adapter
                // untouched, so the change shows on the next redraw.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof String) {
                        items.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onLoaded(ArrayList<RoomInfo> listRoom) {
                if (!listRoom.isEmpty()) {
                    contactGroup = new ContactGroup();
                    contactGroup.setRooms(listRoom);
                    if (!items.isEmpty()) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof ContactGroup) {
                                items.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof String) {
                                items.remove(i);
                                break;
                            }
                        }
                    }
                    // The same placement rule as notifyChangeAdapter. With threads and no banners
                    // the rows start [group, label, ...]; with banners the group and label come
                    // right after the first banner.
                    if (!CollectionUtils.isEmpty(threads)) {
                        if (banners == null || banners.isEmpty()) {
                            items.add(0, contactGroup);
                            items.add(1, app.getResources().getString(R.string.sub_tab_message_thread));
                        } else {
                            items.add(1, contactGroup);
                            items.add(2, app.getResources().getString(R.string.sub_tab_message_thread));
                        }
                    } else {
                        items.add(0, contactGroup);
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        RoomManager.getInstance(app).loadRooms(callback);
    }

    /**
     * Decides whether the pin action should mean "pin". It returns true when nothing is selected
     * or when any selected thread is unpinned, and false when there are no threads or every
     * selected thread is already pinned.
     */
    private boolean hasUnpinnedSelection() {
        if (threads == null || threads.isEmpty()) return false;
        ArrayList<ThreadMessage> selected = new ArrayList<>();
        for (ThreadMessage threadMessage : threads) {
            if (threadMessage.isChecked()) selected.add(threadMessage);
        }
        if (selected.isEmpty()) return true;
        for (ThreadMessage item : selected) {
            if (item.getLastTimePinThread() == 0) return true;
        }
        return false;
    }

    /**
     * Collects the checked threads and, if there are any, starts the hide flow. The flag passed on
     * says whether the hide PIN preference holds a non-empty value.
     */
    private void hideSelectedThreads() {
        if (threads == null || threads.isEmpty()) return;
        ArrayList<ThreadMessage> selected = new ArrayList<>();
        for (ThreadMessage threadMessage : threads) {
            if (threadMessage.isChecked()) selected.add(threadMessage);
        }
        if (selected.isEmpty()) return;
        showHideThreadDialog(!TextUtils.isEmpty(app.getPreferences().getString("PREF_PIN_HIDE_THREAD_CHAT", "")), selected);
    }

    /**
     * Leaves and then deletes a room thread, and does nothing if no room matches the thread's
     * server id. The loading dialog opens before the request, and both callbacks close it. On
     * success the room's packet ids are removed before the thread is deleted.
     */
    private void deleteRoomThread(final ThreadMessage threadMessage) {
        RoomInfo roomInfo = app.getGroupBusiness().getThreadByServerId(threadMessage.getServerId());
        if (roomInfo != null) {
            ThreadListManager.ThreadErrorListener listener = new ThreadListManager.ThreadErrorListener() {
                @Override
                public void onLeaveRoomResponse() {
                    homeActivity.hideLoadingDialog();
                    mMessageBusiness.removePacketIdWhenDeleteRoom(threadMessage);
                    mMessageBusiness.deleteThreadMessage(threadMessage);
                }

                @Override
                public void onLeaveError(int errorCode, String error) {
                    homeActivity.hideLoadingDialog();
                    homeActivity.showToastById(R.string.e601_error_but_undefined);
                }
            };
            homeActivity.showLoadingDialog(resources.getString(R.string.loading), "");
            RoomManager.getInstance(app).leaveRoom(roomInfo.getId(), listener);
        }
    }

    /**
     * Starts MarkReadTask on the thread pool. useAllThreads snapshots the whole store list,
     * including hidden threads, into a CopyOnWriteArrayList; otherwise only the threads checked in
     * `threads` are used. The snapshot keeps the background iteration separate from later edits to
     * the source list.
     */
    private void runThreadBatchTask(boolean useAllThreads, boolean pinAction) {
        if (useAllThreads) {
            new MarkReadTask(app, homeActivity, new CopyOnWriteArrayList<>(app.getMessageBusiness().getThreadMessageArrayList()), pinAction).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        CopyOnWriteArrayList<ThreadMessage> markReadThreads = new CopyOnWriteArrayList<>();
        if (threads != null) {
            for (ThreadMessage threadMessage : threads) {
                if (threadMessage.isChecked()) markReadThreads.add(threadMessage);
            }
        }
        new MarkReadTask(app, homeActivity, markReadThreads, pinAction).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Toggles pin on the checked threads within a limit of 3 pinned threads. If any selected
     * thread is unpinned the action pins; otherwise it unpins. The actual change runs in
     * PinThreadTask.
     */
    private void pinSelectedThreads() {
        if (threads == null || threads.isEmpty()) return;
        ArrayList<ThreadMessage> selected = new ArrayList<>();
        for (ThreadMessage threadMessage : threads) {
            if (threadMessage.isChecked()) selected.add(threadMessage);
        }
        // Pin when at least one selected thread is not pinned yet
        boolean shouldPin = true;
        if (!selected.isEmpty()) {
            shouldPin = false;
            for (ThreadMessage item : selected) {
                if (item.getLastTimePinThread() == 0) {
                    shouldPin = true;
                    break;
                }
            }
        }
        if (selected.isEmpty()) return;
        // When unpinning, a selection of more than 3 is refused with the same limit toast.
        if (selected.size() > 3 && !shouldPin) {
            homeActivity.showToastById(R.string.option_pin_max_item);
            return;
        }

        // Counts the threads that are already pinned but not selected, matching them by id, so
        // that the limit check does not count selected pinned threads twice.
        int pinnedCount = 0;
        for (ThreadMessage threadMessage : threads) {
            if (threadMessage.getLastTimePinThread() > 0) {
                boolean selectedThread = false;
                for (int loop = 0; loop < selected.size(); loop++) {
                    if (threadMessage.getId() == selected.get(loop).getId()) {
                        selectedThread = true;
                        break;
                    }
                }
                if (!selectedThread) pinnedCount++;
            }
        }
        // For example, with 2 other pinned threads, selecting 2 unpinned threads gives 2+2=4 > 3
        // and is refused, while selecting 1 gives 3 and is allowed.
        if (selected.size() + pinnedCount > 3 && shouldPin) {
            homeActivity.showToastById(R.string.option_pin_max_item);
            return;
        }
        new PinThreadTask(selected, shouldPin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The footer is visible when isVisible or visibleChatMore is set. moreLayout shows only with
     * visibleChatMore, and moreOptionText shows only when isVisible is set without
     * visibleChatMore. Nothing happens until initAdapter has attached the footer.
     */
    private void updateFooterVisibility(boolean isVisible, boolean visibleChatMore) {
        if (loadMoreAdapter == null) return;
        Logger.info(TAG, "hideOrVisibleFooter - isVisible: " + isVisible + " visibleChatMore: " + visibleChatMore);

        if (isVisible) {
            footerView.setVisibility(View.VISIBLE);
            if (visibleChatMore) {
                moreLayout.setVisibility(View.VISIBLE);
                moreOptionText.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.GONE);
                moreOptionText.setVisibility(View.VISIBLE);
            }
        } else {
            if (visibleChatMore) {
                footerView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                moreOptionText.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                moreOptionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same visibility rules as updateFooterVisibility and is the variant that
     * notifyChangeAdapter calls.
     */
    private void refreshFooterVisibility(boolean isVisible, boolean visibleChatMore) {
        if (loadMoreAdapter == null) return;
        Logger.info(TAG, "hideOrVisibleFooter - isVisible: " + isVisible + " visibleChatMore: " + visibleChatMore);

        if (isVisible) {
            footerView.setVisibility(View.VISIBLE);
            if (visibleChatMore) {
                moreLayout.setVisibility(View.VISIBLE);
                moreOptionText.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.GONE);
                moreOptionText.setVisibility(View.VISIBLE);
            }
        } else {
            if (visibleChatMore) {
                footerView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                moreOptionText.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                moreOptionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a banner view event only while the page is visible and both threads and banners are
     * present. Only the first banner is tracked, and only if it has a title.
     */
    private void trackBannerView() {
        if (!pageVisible) {
            return;
        }

        if (threads == null || threads.isEmpty()) {
            return;
        }

        if (banners == null || banners.isEmpty()) {
            return;
        }

        BannerMocha bannerMocha = banners.get(0);

        if (bannerMocha.getTitle() != null) {
            homeActivity.trackingEvent(resources.getString(R.string.ga_category_banner),
                    bannerMocha.getTitle(),
                    resources.getString(R.string.ga_label_banner_view));
        }
    }

    /**
     * Rebuilds `items` from `threads` and pushes the result to the adapter. It returns early
     * before the views exist. When threads is null, the previous rows are kept. Banners appear
     * only when there are threads.
     */
    private void notifyChangeAdapter() {

        Logger.info(TAG, "notifyChangeAdapter");
        if (loadingProgress == null) {
            return;
        }

        // Showing the list ends the loading state. This runs before updateHeaderNote, which checks
        // the progress view's visibility.
        loadingProgress.setVisibility(View.GONE);
        updateHeaderNote();
        if (threads != null && !threads.isEmpty()) {
            refreshFooterVisibility(true, false);
        } else {
            refreshFooterVisibility(false, false);
        }

        if (threads != null) {
            items.clear();
            items.addAll(threads);

            if (!threads.isEmpty() && banners != null && !banners.isEmpty()) {
                ArrayList<BannerMocha> removeList = new ArrayList<>();
                for (BannerMocha banner : banners) {
                    if (banner.isExpired()) {
                        removeList.add(banner);
                    }
                }
                // Expired banners are removed from the fragment's own `banners` list, so later
                // rebuilds skip them as well.
                banners.removeAll(removeList);
                items.addAll(0, banners);
            }
            // For example, with 2 banners the rows become [b0, group, label, b1, threads...]; with
            // no banners they become [group, label, threads...]; with no threads they become
            // [group].
            if (contactGroup != null) {
                if (!threads.isEmpty()) {
                    if (banners == null || banners.isEmpty()) {
                        items.add(0, contactGroup);
                        items.add(1, app.getResources().getString(R.string.sub_tab_message_thread));
                    } else {
                        items.add(1, contactGroup);
                        items.add(2, app.getResources().getString(R.string.sub_tab_message_thread));

                    }
                } else {
                    items.add(0, contactGroup);
                }
            }
        }

        // The adapter is created lazily here as well, so a rebuild that arrives before
        // onCreateView has created it still has an adapter to fill.
        if (adapter == null) {
            initAdapter();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        if (handler == null) {
            handler = new Handler();
        }

        // Runs after the row count changes, so TabMobileFragment learns whether the list now fits
        // on screen.
        updateScrollEvent();

    }

    /**
     * Banners without a link are ignored. Otherwise the click is tracked, the banner is removed,
     * the remaining list is saved, and the link is opened according to the banner type. Type 4
     * also passes the banner's confirm value as a phone number; any other type only removes the
     * banner.
     */
    private void onBannerClick(BannerMocha bannerMocha) {
        int type = bannerMocha.getType();
        String url = bannerMocha.getLink();
        String phonenumber = bannerMocha.getConfirm();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        homeActivity.trackingEvent(resources.getString(R.string.ga_category_banner),
                bannerMocha.getTitle(),
                resources.getString(R.string.ga_label_banner_click));
        // The banner is removed and the list is rebuilt before the link opens, so the row is
        // already gone when the user returns.
        banners.remove(bannerMocha);
        notifyChangeAdapter();
        configBusiness.saveBanners(banners, "PREF_CONFIG_BANNER_CONTENT_V2");
        if (type == 1) {
            PreferenceHelper.init(app);
            PreferenceHelper.openLink(app, homeActivity, url);
        } else if (type == 2) {
            if (app != null) {
                app.getEventTracker().logClick(url, EventTracker.Source.INBOX, null);
            }
            UrlSchemeHandler.getInstance().openDeepLink(homeActivity, url);
        } else if (type == 3) {
            PackageHelper.openMarket(homeActivity, url);
        } else if (type == 4) {
            DeeplinkHelper.handleDeepLink(app, homeActivity, phonenumber, url, "inbox_banner");
        }
    }

    /**
     * pendingHideThreads is stored first so that onHideThreadChatEvent can act on it after the
     * settings screen reports back. If a PIN already exists, the settings screen opens directly;
     * otherwise a confirm dialog offers to open it with a different fragment code.
     */
    private void showHideThreadDialog(boolean settingPinned, ArrayList<ThreadMessage> threadMessages) {
        pendingHideThreads = threadMessages;
        Intent intent = new Intent(homeActivity, SettingActivity.class);
        if (settingPinned) {
            intent.putExtra("fragment", 22);
            homeActivity.launchActivity(intent, true);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(homeActivity, true);
            // The wording is chosen by how many threads are being hidden: one thread or several.
            if (threadMessages.size() == 1) {
                confirmDialog.setMessage(homeActivity.getString(R.string.msg_popup_hide_thread_chat));
                confirmDialog.setTitle(homeActivity.getString(R.string.hide_thread_chat));
            } else {
                confirmDialog.setMessage(homeActivity.getString(R.string.msg_popup_hide_multi_thread_chat));
                confirmDialog.setTitle(homeActivity.getString(R.string.hide_multi_thread_chat));
            }
            confirmDialog.setPositiveLabel(homeActivity.getString(R.string.set_pin));
            confirmDialog.setNegativeLabel(homeActivity.getString(R.string.cancel));

            confirmDialog.setPositiveListener(new DialogCallback<Object>() {
                @Override
                public void onPositive(Object dialog) {
                    Intent it = new Intent(homeActivity, SettingActivity.class);
                    it.putExtra("fragment", 21);
                    homeActivity.launchActivity(it, true);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The touch, click and scroll code all read positions from the LoadMoreAdapter wrapper. The
     * footer is added after the wrapper is set, so it is always the last row.
     */
    private void initAdapter() {
        adapter = new ThreadAdapter(homeActivity, 5 , this);
        adapter.setShowHeader(true);
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);

        loadMoreAdapter.addFooterView(footerView);
    }

    /**
     * Sets selectedCount directly rather than recounting, since every thread ends up in the same
     * state: the list size or 0.
     */
    private void setAllChecked(boolean checked) {
        if (threads == null || threads.isEmpty()) return;
        for (ThreadMessage threadMessage : threads) {
            threadMessage.setChecked(checked);
        }
        selectedCount = checked ? threads.size() : 0;
    }

    /**
     * Kept so a long press can start drag selection at the pressed position.
     */
    private SelectionTouchListener selectionTouchListener;

    /**
     * Gives the number of rows above the first thread, which works because every non-thread row is
     * placed before the threads. For example, 1 banner, the group and the label with 10 threads
     * gives 13 - 10 = 3.
     */
    private int getThreadOffset() {
        if (items == null || threads == null) return 0;
        return Math.max(0, items.size() - threads.size());
    }

    /**
     * Connects drag selection to thread state. The helper works in adapter positions, while the
     * fragment stores checks on threads, so both directions shift by getThreadOffset.
     */
    private void initSelectionHelper() {
        SelectionHelper.SelectionCallback callback = new SelectionHelper.SelectionCallback() {
            @Override
            public boolean isSelected(int position) {
                // getSelectedPositions rebuilds the set on every call, so each check walks all
                // threads.
                return getSelectedPositions().contains(position);
            }

            @Override
            public void updateSelection(int visibleStart, int visibleEnd, boolean hasSelection, boolean visibleRangeSelected) {
                int bannerSize = getThreadOffset();
                // The drag helper reports adapter positions, so the rows shown above the
                // threads are subtracted. For example, with 2 such rows, visible rows 3..6 become
                // thread indexes 1..4.
                int startIndex = visibleStart - bannerSize;
                int endIndex = visibleEnd - bannerSize;

                selectRange(startIndex, endIndex, hasSelection);
            }

            @Override
            public HashSet<Integer> getSelection() {
                return getSelectedPositions();
            }
        };

        SelectionHelper selectionHelper = new SelectionHelper(callback);
        selectionHelper.setMode(2);
        selectionTouchListener = new SelectionTouchListener();
        selectionTouchListener.setSelectListener(selectionHelper);

        // The listener is attached only if the RecyclerView already exists, which is why initViews
        // calls this right after assigning it.
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(selectionTouchListener);
        }

    }

    /**
     * Needs `adapter`, so it runs from bindClickListeners after initAdapter in onCreateView.
     */
    private void setupListeners() {
        adapter.setClickListener(new ItemClickListener() {

            @Override
            public void onLongClick(View view, int position, Object item) {
                Logger.info(TAG, "onLongClick: " + position);
                // Long click bật edit mode và bắt đầu kéo chọn từ vị trí này
                if (item instanceof ThreadMessage) {
                    // Drag selection starts on every long press on a thread, even one already in
                    // edit mode. Entering edit mode below happens only the first time.
                    if (selectionTouchListener != null) selectionTouchListener.startDragSelection(position);

                    if (!editMode) {
                        ThreadMessage thread = (ThreadMessage) item;
                        // The event carries the thread id, not its list position.
                        int selectedIndex = thread.getId();

                        thread.setChecked(true);
                        editMode = true;
                        adapter.setEditMode(true);

                        TabMobileFragment.ChatTabEvent event = new TabMobileFragment.ChatTabEvent(selectedIndex);
                        event.setEditMode(true);
                        // The event also tells the toolbar whether the list has a single thread,
                        // the current scroll offset, and whether the pin action should pin or
                        // unpin.
                        event.setSingleThread(threads != null && threads.size() == 1);
                        event.setScrollOffset(recyclerView.computeVerticalScrollOffset());
                        event.setCanPin(hasUnpinnedSelection());
                        EventBus.getDefault().post(event);

                        adapter.notifyDataSetChanged();
                        animateRecyclerSlide(true);
                        // Counts checks across all threads, so any threads still checked from
                        // before are included with the pressed one.
                        countChecked();
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position, Object item) {
                Logger.info(TAG, "-------------------------- onClick: " + position);
                if (item instanceof ThreadMessage) {
                    ThreadMessage thread = (ThreadMessage) item;

                    // In edit mode the checkbox view's current selected state decides the toggle,
                    // and the model is set to match. Each toggle posts the count, an all-selected
                    // flag and the pin flag.
                    if (editMode) {
                        ImageView checkbox = view.findViewById(R.id.holder_checkbox);
                        boolean newState = !checkbox.isSelected();
                        checkbox.setSelected(newState);
                        thread.setChecked(newState);

                        if (view != null) view.setSelected(newState);

                        countChecked();

                        boolean allSelected = (threads != null && selectedCount == threads.size());
                        boolean hasUnpinnedSelection = hasUnpinnedSelection();
                        EventBus.getDefault().post(new TabMobileFragment.SelectionEvent(selectedCount, allSelected, hasUnpinnedSelection));
                    } else {
                        // Opening a thread only makes the bottom navigation visible, because
                        // isShow is false.
                        showHomeFooter(false);
                        // Room threads (type 3) open through the URL scheme handler, with the room
                        // name looked up by server id; other threads open the chat screen.
                        if (thread.getThreadType() == 3) {
                            String roomId = thread.getServerId();
                            String threadName = thread.getThreadName();
                            RoomInfo roomInfo = app.getGroupBusiness().getThreadByServerId(roomId);

                            String roomName = roomInfo != null ? roomInfo.getName() : null;
                            UrlSchemeHandler.getInstance().openRoom(app, homeActivity, roomId, threadName, roomName);

                        } else {
                            NavigationHelper.goToChat(homeActivity, thread);
                        }
                    }
                } else if (item instanceof Contact) {
                    Contact model = (Contact) item;
                    // Contacts without an id are ignored. The own number gets a toast. App users,
                    // or same-carrier contacts when the account is a carrier account, open an
                    // existing or new thread; anyone else gets an invite dialog.
                    if (model.getContactId() != null) {
                        String myNumber = mAccountBusiness.getJidNumber();
                        String numberContact = model.getJidNumber();
                        if (myNumber != null && !numberContact.equals(myNumber)) {

                            if (model.isAppUser() || (mAccountBusiness.isCarrierAccount() && model.isSameCarrier())) {
                                ThreadMessage thread = mMessageBusiness.findExistingOrCreateNewThread(model.getJidNumber());
                                showHomeFooter(true);
                                NavigationHelper.goToChat(homeActivity, thread);
                            } else {
                                InviteHelper.getInstance().showInviteDialog(app, homeActivity, model.getName(), model.getJidNumber(), false);
                            }

                        } else {
                            homeActivity.showToast(resources.getString(R.string.msg_not_send_me), Toast.LENGTH_LONG);
                        }
                    }
                } else if (item instanceof BannerMocha) {
                    // Banner clicks are ignored in edit mode so they cannot remove or open a
                    // banner mid-selection.
                    if(editMode){
                        return;
                    }
                    BannerMocha banner = (BannerMocha) item;
                    onBannerClick(banner);
                } else {
                    Logger.info(TAG, "object j do:");
                }
            }

        });

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ThreadListFragmentRecycleView.this.recyclerView.getLayoutManager() != null) {
                    int firstVisibleItem = ((LinearLayoutManager) ThreadListFragmentRecycleView.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // A higher first visible position than before reports false, and anything
                    // else, including no change, reports true. For example, going from 4 to 6
                    // posts false.
                    if (firstVisibleItem > lastFirstVisiblePosition) {
                        Logger.info(TAG, "scroll up!");
                        EventBus.getDefault().post(new TabMobileFragment.ScrollDirectionEvent(false));
                    } else {
                        Logger.info(TAG, "scroll down!");
                        EventBus.getDefault().post(new TabMobileFragment.ScrollDirectionEvent(true));
                    }

                    lastFirstVisiblePosition = firstVisibleItem;
                }
            }
        };
        // The app-wide scroll listener is added before the local one, so it is called first for
        // each scroll.
        recyclerView.addOnScrollListener(app.createScrollListener(null));
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * A cached count of checked threads, updated by countChecked and setAllChecked and read by the
     * footer and header event handlers.
     */
    private int selectedCount = 0;

    /**
     * Recounts from the checked flags on `threads`. Checks on threads no longer in the list are
     * not counted.
     */
    private void countChecked() {
        selectedCount = 0;
        if (threads != null) {
            for (ThreadMessage t : threads) {
                if (t.isChecked()) selectedCount++;
            }
        }
    }


    /**
     * Runs after initViews and initAdapter, since it needs the adapter, the footer views and the
     * notification label.
     */
    private void bindClickListeners() {
        setupListeners();
        moreLayout.setOnClickListener(this);
        disableNotifyText.setOnClickListener(this);
        noThreadRoot.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.info(TAG, "onAttach");
        // The host must be a HomeActivity, or the cast throws. Every business object is cached
        // here, so all later callbacks assume the fragment has been attached.
        homeActivity = (HomeActivity) activity;
        app = (ApplicationController) activity.getApplicationContext();
        mMessageBusiness = app.getMessageBusiness();
        mContactBusiness = app.getContactBusiness2();
        mAccountBusiness = app.getAccountBusiness();
        configBusiness = app.getAvatarBusiness();
        notificationBusiness = AppSettingsManager.getInstance(app);
        resources = homeActivity.getResources();
    }

    /**
     * Tracks a banner view each time the page becomes visible.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, int fragmentPosition) {
        Logger.info(TAG, "onPageStateVisible: " + isVisible);
        pageVisible = isVisible;
        if (isVisible) {
            trackBannerView();
        }
    }

    /**
     * Skips the redraw until onResume has created handler.
     */
    @Override
    public void onDataLoaded(ArrayList<Contact> contacts) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onDataChanged() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Scrolls back to the top with an animation when the tab is hidden.
     */
    @Override
    public void onHidden() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onTextShared(String shareContent) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts a full redraw through handler, which onResume creates.
     */
    @Override
    public void onThreadMessageSelected(ThreadMessage threadMessage, int selectedCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onMediaSelected(MediaModel mediaModel, int selectedCount) {
        Logger.debug(TAG, "onUpdateMediaDetail from sv: " + selectedCount);
    }

    /**
     * Shows the typing indicator. A null thread means a one-to-one chat, found by phone number; a
     * group (type 1) records who is typing; any other type only clears the previous indicator. The
     * timer is restarted inside the posted runnable, so the indicator clears 10 s after the latest
     * notice.
     */
    @Override
    public void onThreadNameChanged(String phoneNumber, ThreadMessage threadMessage) {
        if (typingThread != null) {
            typingThread.setShowTyping(false);
        }
        ThreadMessage realThread = null;
        if (threadMessage == null) {
            realThread = findSoloThread(phoneNumber);
        } else if (threadMessage.getThreadType() == 1) {
            threadMessage.setPhoneNumberTyping(phoneNumber);
            realThread = threadMessage;
        }
        if (realThread != null) {
            typingThread = realThread;
            realThread.setShowTyping(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "phoneNumber: notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                    if (typingTimer != null) {
                        typingTimer.cancel();
                        typingTimer = null;
                    }
                    startTypingCountdown();
                }
            });
        }
    }

    /**
     * Dispatches row and dialog actions by code, and each case casts item to the type that code
     * expects. Room deletion (100 on a type 3 thread) shows a confirmation whose code 186 comes
     * back to deleteRoomThread.
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemViewClicked(View convertView, Object item, int action) {
        Contact contact;
        String myNumber;
        switch (action) {
            case 100: {
                ThreadMessage thread = (ThreadMessage) item;
                if (thread == null) return;

                if (thread.getThreadType() == 3) {
                    showDeleteRoomDialog(thread);
                } else {
                    mMessageBusiness.deleteThreadMessage(thread);
                }
                break;
            }
            case 107:
                String keySearch = (String) item;
                app.getContactBusiness2().searchMessage(homeActivity, keySearch, keySearch);
                break;
            case 118:
                NavigationHelper.goToCreateGroup(homeActivity, -1);
                break;
            case 122:
                NavigationHelper.openListContacts(homeActivity, 6);
                break;
            case 121:
                NavigationHelper.openListContacts(homeActivity, -1);
                break;
            case 1013:
                NavigationHelper.goToCallOut(homeActivity, 25, ((Contact) item).getJidNumber(),
                        null, null, false, true, -1, true);
                break;
            case 128:
                contact = (Contact) item;
                myNumber = mAccountBusiness.getJidNumber();
                if (myNumber != null && myNumber.equals(contact.getJidNumber())) {
                    NavigationHelper.goToMyProfile(homeActivity);
                } else {
                    NavigationHelper.goToContactDetail(homeActivity, contact);
                }
                break;
            case 186:
                deleteRoomThread((ThreadMessage) item);
                break;
            case 190:
                showLeaveGroupDialog((ThreadMessage) item);
                break;
            case 129:
                // Cancels any earlier leave-and-delete task before starting a new one. execute()
                // runs it on AsyncTask's serial executor, while the other tasks use the thread
                // pool.
                if (leaveGroupTask != null) {
                    leaveGroupTask.cancel(true);
                    leaveGroupTask = null;
                }
                leaveGroupTask = new LeaveAndDeleteGroupTask();
                leaveGroupTask.execute((ThreadMessage) item);
                break;
            case 191:
                new LeaveGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (ThreadMessage) item);
                break;
            default:
                break;
        }
    }

    private LeaveAndDeleteGroupTask leaveGroupTask;

    /**
     * Called when app data becomes ready. Listeners are registered first, and then the view work
     * is posted. handler is used directly, so onResume must already have created it.
     */
    @Override
    public void onComplete2() {
        Logger.debug(TAG, "[] onDataReady begin");
        dataReady = true;
        mMessageBusiness.addReengMessageListener(this);
        ListenerManager.getInstance().addContactChangeListener(this);
        contactCount = mContactBusiness.getContactSupportCount();

        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.GONE);
                Logger.info(TAG, "onDataReady update UI contactSupport = " + contactCount);
                if (contactCount >= 0) {
                    numberContactText.setText(String.valueOf(contactCount));
                    updateHeaderNote();
                }
                banners = configBusiness.getBanners();
                reloadThreads();
                trackBannerView();
            }
        });
    }

    /**
     * Stores the new count even when it is negative, but updates the text only for a count of 0 or
     * more.
     */
    @Override
    public void onTabSelected(int count) {
        contactCount = count;
        if (handler != null && count >= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    numberContactText.setText("" + contactCount);
                    updateHeaderNote();
                }
            });
        }
    }

    /**
     * Redraws and refreshes the header once a row has been removed.
     */
    @Override
    public void onPositionRemoved(int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                updateHeaderNote();
            }
        });
    }

    /**
     * A new message in the typing thread, matched by id, stops its indicator and timer at once.
     * The list is re-sorted on the handler, and the unread badge is updated right away.
     */
    @Override
    public void onMessageInThread(ReengMessage message, ThreadMessage threadMessage) {
        if (typingThread != null && typingThread.getId() == threadMessage.getId()) {
            if (typingTimer != null) {
                typingTimer.cancel();
                typingTimer = null;
            }
            typingThread.setShowTyping(false);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadThreads();
            }
        });
        app.updateUnreadBadge();
    }


    @Override
    public void onRetry2() {
        Logger.debug(TAG, "onContactChange");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    reloadThreads();
                }
            });
        }
    }

    /**
     * Shows the error text only when it is non-empty and the save failed.
     */
    @Override
    public void onMessageEditSaved(final int threadId, final ReengMessage message, final boolean success, final String error) {
        if (error != null && error.length() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        homeActivity.showToast(error, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Returns the adapter positions of the checked threads. For example, with offset 3 and threads
     * 0 and 2 checked, the result is {3, 5}.
     */
    public HashSet<Integer> getSelectedPositions() {
        if (threads == null || threads.isEmpty()) {
            return new HashSet<>();
        }

        HashSet<Integer> positions = new HashSet<>();

        // Adapter positions are shifted by the rows shown above the threads
        int bannerOffset = getThreadOffset();

        try {
            for (int i = 0; i < threads.size(); i++) {
                if (threads.get(i).isChecked()) {
                    positions.add(i + bannerOffset);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getThreadSelection exception", e);
        }
        return positions;
    }

    /**
     * Unlike most callbacks this is not posted through handler, so it has to arrive on the main
     * thread. PinThreadTask raises it from onPostExecute through notifyPrefixUpdate.
     */
    @Override
    public void onPrefixUpdated(HashSet<ThreadMessage> hashSet) {
        if (hashSet == null || hashSet.size() == 0) {
            return;
        }
        Logger.info(TAG, "onUpdateListThread: " + hashSet.size());
        threads = getSortedThreads();
        notifyChangeAdapter();
    }

    @Override
    public void onFilterChanged(final int filterType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadThreads();
            }
        });
    }

    @Override
    public void onResume2() {
        homeActivity.hideLoadingDialog();
    }

    /**
     * The bottom navigation is made visible whatever isShow is; isShow only adds the footer when
     * there are threads.
     */
    public void showHomeFooter(boolean isShow) {
        homeActivity.getBottomNavigationView().setVisibility(View.VISIBLE);
        if (isShow) {
            if (threads != null && !threads.isEmpty())
                updateFooterVisibility(true, false);
        }
    }

    /**
     * Leaving edit mode clears every check and resets selectedCount to 0. The adapter update and
     * the slide back run only if the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressEvent(TabMobileFragment.ToolbarEvent event) {
        if (event.isExitEditMode()) {
            editMode = false;
            setAllChecked(false);
            if (adapter != null) {
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                animateRecyclerSlide(false);
            }
        }
    }

    /**
     * The enabled flag defaults to false, so an event created without setting it rolls the prefix
     * change back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePrefixContact(ChangePrefixEvent event) {
        if (event.enabled) {
            app.startReloadContactThread();
        } else {
            app.getContactPrefixManager().rollback();
        }
    }

    /**
     * Tapping the notification label opens the system app-details settings if notifications are
     * off at system level. Otherwise, if only the in-app setting is off, it turns that on,
     * restarts work, refreshes the label and shows a toast. If both are already on, the tap does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlNoThreadRoot) {
            NavigationHelper.goToTab(homeActivity, 39, 39);
        } else if (id == R.id.tvw_disable_notify) {
            // Kiểm tra quyền Notification hệ thống
            if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", homeActivity.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    homeActivity.showToastById(R.string.e601_error_but_undefined);
                }
            } else if (notificationBusiness != null && !notificationBusiness.isNotiEnabled()) {
                // Nếu chưa bật noti trong app, xử lý bật lại
                notificationBusiness.setNotiEnabled(true, -1);
                WorkManagerHelper.startWork();

                // Cập nhật UI lập tức
                if (disableNotifyText != null) {
                    if (NotificationManagerCompat.from(app).areNotificationsEnabled() && notificationBusiness.isNotiEnabled()) {
                        disableNotifyText.setVisibility(View.GONE);
                    } else {
                        disableNotifyText.setVisibility(View.VISIBLE);
                    }
                }
                Toast.makeText(getContext(), getString(R.string.enable_noti_success), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * EventBus and the data and banner listeners live as long as the fragment, not its view;
     * onDestroy removes them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        items = new ArrayList<>();
        ListenerManager.getInstance().addLoadDataListener(this);
        ListenerManager.getInstance().addBannerListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * The steps must run in this order: views, then the adapter, then click listeners, which need
     * the adapter, and then hiding the footer, which needs the wrapper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_thread_list_recycleview, container, false);
        // Read before any rebuild so that getSortedThreads knows whether the "has message"
        // preference is already set.
        hasMessageYet = app.getPreferences().getBoolean("PREF_HAS_MESSAGE_YET", false);
        ListenerManager.getInstance().addPrefixListener(this);

        initViews(rootView, container, inflater);
        initAdapter();
        bindClickListeners();
        updateFooterVisibility(false, false);
        initAnonymousLoginView(inflater, container, rootView);
        return rootView;
    }

    /**
     * Cancels any pending HTTP request tagged LIST_MEDIA_BOX before unregistering from EventBus.
     */
    @Override
    public void onDestroy() {
        ListenerManager.getInstance().removeLoadDataListener(this);
        ListenerManager.getInstance().removeBannerListener(this);
        HttpRequest.cancelRequest("LIST_MEDIA_BOX");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Logger.info(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The prefix listener rebuilds the adapter rows, so it is removed together with the view.
        ListenerManager.getInstance().removePrefixListener(this);
    }

    @Override
    public void onDetach() {
        Logger.info(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * Finishes hiding the threads stored in pendingHideThreads. Action 2 needs a non-empty pending
     * list and a visible fragment; it hides and saves each thread, shows a toast and, after 100
     * ms, leaves edit mode and reloads. Action 0 hides them, and after 50 ms reloads and shows a
     * success dialog. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideThreadChatEvent(HideThreadChatEvent event) {
        if (event == null) return;
        if (event.action == 2) {
            if (pendingHideThreads == null || pendingHideThreads.isEmpty() || !isVisible())
                return;

            StringBuilder threadNames = new StringBuilder();
            for (int i = 0; i < pendingHideThreads.size(); i++) {
                pendingHideThreads.get(i).setHiddenThread(1);
                app.getMessageBusiness().updateThreadMessage(pendingHideThreads.get(i));

                // Builds a comma-separated list of names. For example, three threads named A, B
                // and C give "A, B, C".
                threadNames.append(pendingHideThreads.get(i).getThreadName());
                if (i < pendingHideThreads.size() - 1) {
                    threadNames.append(", ");
                }
            }
            if (pendingHideThreads.size() == 1) {
                homeActivity.showToastMessage(String.format(homeActivity.getString(R.string.hide_thread_success), threadNames.toString()));
            } else {
                homeActivity.showToastMessage(String.format(homeActivity.getString(R.string.hide_multi_thread_success), threadNames.toString()));
            }

            // The delays let the exit-edit-mode event take effect before the reload. The follow-up
            // ChatTabEvent is posted 30 ms after that.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TabMobileFragment.ToolbarEvent(false, true));
                    threads = getSortedThreads();
                    notifyChangeAdapter();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TabMobileFragment.ChatTabEvent chatTabEvent = new TabMobileFragment.ChatTabEvent();
                            chatTabEvent.setHideThreadSuccess(true);
                            EventBus.getDefault().post(chatTabEvent);
                        }
                    }, 30);
                }
            }, 100);
        } else if (event.action == 0) {
            for (int i = 0; i < pendingHideThreads.size(); i++) {
                pendingHideThreads.get(i).setHiddenThread(1);
                app.getMessageBusiness().updateThreadMessage(pendingHideThreads.get(i));
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new TabMobileFragment.ToolbarEvent(false, true));
                    threads = getSortedThreads();
                    notifyChangeAdapter();

                    MessageDialog messageDialog = new MessageDialog(homeActivity, true);
                    messageDialog.setTitle(homeActivity.getString(R.string.setup_successfull));
                    messageDialog.setMessage(homeActivity.getString(R.string.msg_setup_pin_success));
                    messageDialog.setButtonLabel(homeActivity.getString(R.string.permission_understood));
                    // The pinSetupSuccess event goes out only after the user dismisses the dialog.
                    messageDialog.setDismissListener(new DialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            TabMobileFragment.ChatTabEvent chatTabEvent = new TabMobileFragment.ChatTabEvent();
                            chatTabEvent.setPinSetupSuccess(true);
                            EventBus.getDefault().post(chatTabEvent);
                        }
                    });
                    messageDialog.show();
                }
            }, 50);
        }
    }

    /**
     * Leaves a group and deletes it in the background. The title and message strings are read when
     * the task is created, on the main thread.
     */
    private class LeaveAndDeleteGroupTask extends AsyncTask<ThreadMessage, Void, ChatOperationResult> {
        private String title = resources.getString(R.string.title_delete_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;


        @Override
        protected void onPreExecute() {
            homeActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }

        @Override
        protected ChatOperationResult doInBackground(ThreadMessage... params) {
            thread = params[0];
            return app.getMessageBusiness().leaveAndDeleteGroup(thread);
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            homeActivity.hideLoadingDialog();
            int code = result.getCode();
            // Codes 200, 404, 415 and 416 produce no error dialog; any other code is mapped to a
            // message through ContactBusiness.
            if (code != 200 && code != 404 && code != 415 && code != 416) {
                homeActivity.showErrorDialog(resources.getString(ContactBusiness.getErrorMessageId(code)), title);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Leaves a group in the background. On an accepted code it inserts a local leave notice into
     * the thread.
     */
    private class LeaveGroupTask extends AsyncTask<ThreadMessage, Void, ChatOperationResult> {
        private String title = resources.getString(R.string.title_leave_groupchat);
        private String waitingMessage = resources.getString(R.string.msg_waiting);
        private ThreadMessage thread;


        @Override
        protected ChatOperationResult doInBackground(ThreadMessage... params) {
            thread = params[0];
            homeActivity.trackEventById(R.string.ga_category_message_setting, R.string.leave_group, R.string.leave_group);
            return app.getMessageBusiness().leaveGroup(thread);
        }

        @Override
        protected void onPreExecute() {
            homeActivity.showLoadingDialog(title, waitingMessage);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ChatOperationResult result) {
            homeActivity.hideLoadingDialog();
            int code = result.getCode();
            // The accepted codes are the same set as in LeaveAndDeleteGroupTask. The notice uses
            // the current time and the user's own number as sender.
            if (code == 200 || code == 404 || code == 415 || code == 416) {
                String myJid = app.getAccountBusiness().getJidNumber();
                String content = resources.getString(R.string.msg_noti_leave);
                Date now = new Date();
                app.getMessageBusiness().insertNewMessageNotifyGroup(app, thread, "packetId-leave-111", thread.getServerId(), myJid, content, org.jivesoftware.smack.w.MessagePacket.SubType.leave, now.getTime(), null, GroupAction.leave.name());
                app.getMediaBusiness().setNeedReload(false);
            } else {
                homeActivity.showErrorDialog(resources.getString(ContactBusiness.getErrorMessageId(code)), title);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Handles the edit-mode footer actions: 1 deletes, 2 pins or unpins, 3 runs the batch task
     * with pinAction true, and 5 hides. Unknown actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageFooterEvent(TabMobileFragment.FooterEvent event) {
        if (event == null) return;

        switch (event.getAction()) {
            case 1: {
                if (selectedCount == 0) return;
                boolean isAll = threads != null && threads.size() == selectedCount;
                // When every thread is selected and there is more than one, deletion waits for
                // confirmation. A single selected thread that is the whole list goes straight to
                // deleteSelectedThreads.
                if (isAll && threads.size() == 1) {
                } else if (isAll) {
                    ConfirmDialog confirmDeleteDialog = new ConfirmDialog(homeActivity, false);
                    confirmDeleteDialog.setTitle(resources.getString(R.string.delete_all_msg));
                    confirmDeleteDialog.setMessage(resources.getString(R.string.confirm_delete_all_msg));
                    confirmDeleteDialog.setPositiveLabel(resources.getString(R.string.delete));
                    confirmDeleteDialog.setNegativeLabel(resources.getString(R.string.cancel));
                    confirmDeleteDialog.setPositiveListener(new DialogCallback<Object>() {
                        @Override
                        public void onPositive(Object dialog) {
                            deleteSelectedThreads();
                        }
                    });
                    confirmDeleteDialog.show();
                    return;
                }
                deleteSelectedThreads();
                break;
            }
            case 2: {
                pinSelectedThreads();
                break;
            }
            case 3: {
                if (selectedCount == 0) return;
                boolean isAll = threads != null && threads.size() == selectedCount;
                runThreadBatchTask(isAll, true);
                break;
            }
            case 5: {
                hideSelectedThreads();
                break;
            }

        }
    }

    /**
     * Removes the listeners added in onResume and onComplete2. It also stops the typing timer and
     * clears the indicator so a stale indicator is not shown on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        ListenerManager.getInstance().removeResumeListener(this);
        ListenerManager.getInstance().removeProfileListener(this);
        mMessageBusiness.removeReengMessageListener(this);
        mMessageBusiness.removeConfigGroupListener(this);
        ListenerManager.getInstance().removeContactChangeListener(this);
        homeActivity.setThreadListListener(null);
        if (typingTimer != null) {
            typingTimer.cancel();
            typingTimer = null;
        }
        if (typingThread != null) {
            typingThread.setShowTyping(false);
        }
    }

    /**
     * Creates handler if needed before any callback can post. If app data is already ready, this
     * does the same work as onComplete2 plus the startup requests; otherwise it shows progress and
     * waits for onComplete2.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "[] onResume");
        startTime = System.currentTimeMillis();
        if (handler == null) {
            handler = new Handler();
        }
        ListenerManager.getInstance().addResumeListener(this);
        ListenerManager.getInstance().addProfileListener(this);
        homeActivity.setThreadListListener(this);
        if (app.isDataReady()) // neu dataready roi thi su dung luon
        {
            Logger.info(TAG, "[] onResume data ready");
            dataReady = true;
            mMessageBusiness.addReengMessageListener(this);
            mMessageBusiness.addConfigGroupListener(this);
            ListenerManager.getInstance().addContactChangeListener(this);
            loadingProgress.setVisibility(View.GONE);
            if (configBusiness != null) {
                banners = configBusiness.getBanners();
            } else {
                banners = new ArrayList<>();
            }
            reloadThreads();
            contactCount = mContactBusiness.getContactSupportCount();
            if (contactCount >= 0) {
                numberContactText.setText(String.valueOf(contactCount));
                updateHeaderNote();
            }
            trackBannerView();
            requestStartupData();
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
        }

        long getContactSupport = System.currentTimeMillis() - startTime;
        Logger.info(TAG, "[] onResume take " + getContactSupport + " ms");
        startTime = System.currentTimeMillis();
        // The notification label is hidden only when both system notifications and the in-app
        // setting are enabled.
        if (NotificationManagerCompat.from(app).areNotificationsEnabled() && notificationBusiness.isNotiEnabled()) {
            Logger.info(TAG, "enable notify");
            disableNotifyText.setVisibility(View.GONE);
        } else {
            Logger.info(TAG, "disable notify");
            disableNotifyText.setVisibility(View.VISIBLE);
        }

        //refresh data
        if (app.isReloadingData()) {
            homeActivity.showProgressDialog("", R.string.loadding_data);
        }
    }

    /**
     * The app settings manager, set in onAttach and used for the notification label.
     */
    private AppSettingsManager notificationBusiness;

    /**
     * Only an enable event is handled. The label is then recomputed from both the system and
     * in-app states.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNotiEvent(SettingNotificationFragment.NotificationSettingEvent event) {
        if (event.isEnableNotify()) {
            if (notificationBusiness != null) {
                notificationBusiness.setNotiEnabled(true, -1);
                if (disableNotifyText != null) {
                    if (NotificationManagerCompat.from(app).areNotificationsEnabled() && notificationBusiness.isNotiEnabled()) {
                        disableNotifyText.setVisibility(View.GONE);
                    } else {
                        disableNotifyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();
    }

    public static class ChangePrefixEvent {
        boolean enabled;
    }

    /**
     * Carries the action code that onHideThreadChatEvent branches on: 2 or 0. The constructor that
     * takes a thread stores only the action.
     */
    public static class HideThreadChatEvent {
        int action;


        public HideThreadChatEvent(int action) {
            this.action = action;
        }

        public HideThreadChatEvent(int action, ThreadMessage hidden) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }

    }

    /**
     * Action 1 is select-all. If everything is already selected it delegates to
     * homeActivity.onBackPressed(); otherwise it checks every thread and posts a SelectionEvent
     * with the all-selected flag set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabMobileHeaderEvent(TabMobileFragment.HeaderEvent event) {
        if (event == null) return;

        if (event.getAction() == 1) {
            boolean isAll = threads != null && threads.size() == selectedCount;
            if (isAll) {
                if (this.homeActivity != null) {
                    this.homeActivity.onBackPressed();
                }
            } else {
                setAllChecked(!isAll);
                boolean hasUnpinnedSelection = hasUnpinnedSelection();
                EventBus.getDefault().post(new TabMobileFragment.SelectionEvent(selectedCount, !isAll, hasUnpinnedSelection));
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "Chat";
    }

    /**
     * The room load starts once the view exists, because its callback writes to `items` and the
     * adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerThreadCallback();
    }

    /**
     * Runs the batch task over every thread in the store, with pinAction false.
     */
    @Override
    public void onShown() {
        runThreadBatchTask(true, false);
    }


    /**
     * delete thread async task
     */
    private class DeleteThreadsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            homeActivity.showLoadingDialog(resources.getString(R.string.delete),
                    resources.getString(R.string.waiting));
            super.onPreExecute();
        }

        /**
         * Reads the checked flags from `threads` on the background thread and deletes those
         * threads as one list.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<ThreadMessage> deleteThreads = new ArrayList<>();
            if (threads != null) {
                for (ThreadMessage threadMessage : threads) {
                    if (threadMessage.isChecked()) {
                        deleteThreads.add(threadMessage);
                    }
                }
            }
            mMessageBusiness.deleteListThreadMessage(deleteThreads);
            return null;
        }

        /**
         * After deletion it closes the dialog, calls onBackPressed on the activity, and notifies
         * with -1.
         */
        @Override
        protected void onPostExecute(Void result) {
            homeActivity.hideLoadingDialog();
            homeActivity.onBackPressed();
            mMessageBusiness.notifyDeleteThreadMessage(-1);
            super.onPostExecute(result);
        }
    }

    /** Whether threads are being selected (a long press started it; back or an action ends it). */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The selection is read only when the task runs, so it uses whatever checks are set at that
     * time.
     */
    public void deleteSelectedThreads() {
        Logger.debug(TAG, "onAbDeleteClick-->");
        new DeleteThreadsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The banner list passed in is not used; banners are read again from configBusiness, and only
     * once app data is ready.
     */
    @Override
    public void onConfigBannerChanged(ArrayList<BannerMocha> bannerMochas) {
        Logger.debug(TAG, "onConfigBannerChanged: ");
        if (handler == null) {
            handler = new Handler();
        }
        if (app.isDataReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    banners = configBusiness.getBanners();
                    reloadThreads();
                    trackBannerView();
                }
            });
        }
    }

    /**
     * Takes thread indexes, not adapter positions, and works only in edit mode. A range that is
     * reversed or runs past either end is rejected as a whole rather than clamped. For example,
     * with 10 threads, the range 1..10 changes nothing.
     */
    public void selectRange(int startIndex, int endIndex, boolean isSelected) {
        if (threads == null || threads.isEmpty() || !editMode) return;
        if (startIndex > endIndex || startIndex < 0 || endIndex >= threads.size()) return;

        try {
            int bannerCount = getThreadOffset();

            // Both ends are inclusive, so a drag over threads 2..4 sets three threads.
            for (int i = startIndex; i <= endIndex; i++) {
                ThreadMessage msg = threads.get(i);
                if (msg != null) msg.setChecked(isSelected);
            }

            // Adapter positions are thread indexes shifted by the rows above them. For example, with
            // 1 such row and a drag over threads 2..4, rows 3..5 are refreshed: start 3, count 3.
            adapter.notifyItemRangeChanged(bannerCount + startIndex, endIndex - startIndex + 1);
            // After each range change, the count, the all-selected flag and the pin flag are sent
            // to the toolbar.
            if (editMode) {
                countChecked();
                boolean isAll = (threads != null && selectedCount == threads.size());
                boolean hasUnpinned = hasUnpinnedSelection();
                EventBus.getDefault().post(new TabMobileFragment.SelectionEvent(selectedCount, isAll, hasUnpinned));
            }

        } catch (Exception e) {
            Logger.error(TAG, "selectRange exception", e);
        }
    }

    /**
     * Keeps pageVisible in step with the pager and, when the page is shown, tells the tab whether
     * the list fits on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        pageVisible = isVisibleToUser;
        if (isVisibleToUser) updateScrollEvent();
        Logger.info(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * Posts a full redraw through handler.
     */
    @Override
    public void onMessageDetailOpened(ReengMessage message, ChatOperationResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTextSubmitted(String textAdvise, boolean isEnterKey) {

    }

    @Override
    public void onMenuOpened() {

    }

    /**
     * Asks for confirmation before deleting a room. The code 186 passed with the thread is the
     * code onItemViewClicked handles with deleteRoomThread.
     */
    public void showDeleteRoomDialog(ThreadMessage threadMessage) {
        String positive = resources.getString(R.string.ok);
        String negative = resources.getString(R.string.cancel);
        String content = resources.getString(R.string.title_delete_room);
        String message = resources.getString(R.string.msg_delete_room);
        DialogHelper.getInstance().showConfirmDialog(homeActivity, content,
                message, positive, negative, this, threadMessage, 186);
    }

    @Override
    public void onTextRemoved(String textAdvise) {

    }

    @Override
    public void onKeywordSearched(String input) {

    }

    @Override
    public void onStickerSent(String packetId, String stickerItem, int type) {

    }

    @Override
    public void onThreadSelectedForEdit(ThreadMessage message) {

    }

    @Override
    public void onMessageForwardedInThread(ReengMessage message, ThreadMessage threadMessage) {

    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void onTabIndexChanged(int tabIndex) {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Pins or unpins a fixed list of threads in the background. Its field `threads` shadows the
     * fragment's field, so inside this class `threads` means the selection passed in.
     */
    private class PinThreadTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<ThreadMessage> threads;
        private boolean pin;

        public PinThreadTask(ArrayList<ThreadMessage> threads, boolean pin) {
            this.threads = threads;
            this.pin = pin;
        }

        @Override
        protected Void doInBackground(Void... strings) {
            app.getMessageBusiness().pinThreadMessage(threads, pin);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String numberThread = "";

            // Picks the toast wording by count: one-item texts for a single thread, and formatted
            // texts with the count for more than one.
            if (threads.size() == 1) {
                if (pin) {
                    numberThread = resources.getString(R.string.option_pin_1_item);
                } else {
                    numberThread = resources.getString(R.string.option_unpin_1_item);
                }
            } else {
                if (pin) {
                    numberThread = String.format(resources.getString(R.string.option_pin_more_item), threads.size());
                } else {
                    numberThread = String.format(resources.getString(R.string.option_unpin_more_item), threads.size());
                }
            }

            homeActivity.showToastMessage(numberThread);
            // Sends the changed threads to the prefix listeners, which include this fragment's
            // onPrefixUpdated while its view exists, so the list re-sorts with its new pin order.
            // Then it calls onBackPressed on the activity.
            ListenerManager.getInstance().notifyPrefixUpdate(new HashSet<>(threads));
            homeActivity.onBackPressed();
        }
    }

}
