/*
 * Supplies Direct Share targets to the system share sheet on Android 6.0 and newer: up to four
 * chat threads, each shown with its name and an avatar, that open HomeActivity with the thread id
 * in the extras. onGetChooserTargets takes a snapshot of all threads, keeps those that hold
 * messages, sorts them with ContactSorter's thread comparator, and passes them to buildTargets.
 * buildTargets decodes the fallback bitmaps and the avatar size once, then makes one target for
 * each thread that isReadyShow accepts. loadAvatar picks each image by thread type.
 */
package com.jalrolix.mocha.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;
import android.text.TextUtils;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.business.AvatarManager;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.ContactSorter;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class MochaChooserTargetService extends ChooserTargetService {
    private static final String TAG = MochaChooserTargetService.class.getSimpleName();

    /**
     * Replaced with a new list on every query that finds threads.
     */
    private ArrayList<ThreadMessage> threads = new ArrayList<>();
    private Bitmap defaultAvatar;
    private Bitmap threadIcon;
    /**
     * Set in buildTargets before any avatar is loaded; getSoloAvatarPath uses it to size avatar
     * URLs.
     */
    private int avatarSize;
    private long startTime;

    private Bitmap loadAvatar(ApplicationController application, ThreadMessage thread) {
        String avatarPath = null;
        String localPath = null;
        int threadType = thread.getThreadType();
        AvatarManager avatarManager = application.getAvatarManager();
        // Type 0 builds a URL from the solo number. Type 1 uses the group avatar URL or, when that
        // is empty, a locally saved file path. Type 2 asks GroupBusiness by server id. Any other
        // type gets neither a URL nor a path.
        if (threadType == 0) {
            String soloNumber = thread.getSoloNumber();
            avatarPath = getSoloAvatarPath(application, avatarManager, soloNumber);
        } else if (threadType == 1) {
            if (TextUtils.isEmpty(thread.getGroupAvatar())) {
                localPath = ImageSaver.getGroupAvatarPath(thread.getId());
            } else {
                avatarPath = avatarManager.getGroupAvatarUrl(thread, thread.getGroupAvatar());
            }
        } else if (threadType == 2) {
            avatarPath = application.getGroupBusiness().getAvatarUrl(thread.getServerId());
        }
        // The avatar is resolved in this order. A solo thread with no URL gets defaultAvatar. A
        // local file that decodes is used as is. For a URL, only a non-null bitmap from
        // getCachedAvatar is used. Every other case, including a solo thread whose URL has no
        // cached image, gets threadIcon.
        if (TextUtils.isEmpty(avatarPath)) {
            if (TextUtils.isEmpty(localPath)) {
                if (threadType == 0) {
                    return defaultAvatar;
                }
            } else {
                try {
                    // decodeFile returns null for a missing or unreadable file, which falls
                    // through to threadIcon.
                    Bitmap localAvatar = BitmapFactory.decodeFile(localPath);
                    if (localAvatar != null)
                        return localAvatar;
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        } else {
            Bitmap avatar = avatarManager.getCachedAvatar(avatarPath, thread.getId()
            );
            if (avatar != null)
                return avatar;
        }
        return threadIcon;
    }

    /**
     * Looks in this order: a saved contact with an avatar, then stranger info, then a stranger
     * phone number. For other_app_stranger, the stored avatar value is used as the path directly;
     * other strangers get a built URL. Returns null when nothing matches.
     */
    private String getSoloAvatarPath(ApplicationController application, AvatarManager avatarManager, String soloNumber) {
        String avatarPath = null;
        Contact contact = application.getContactBusiness().getContact(soloNumber);
        if (contact != null && contact.getAvatar() != null) {
            avatarPath = avatarManager.buildAvatarUrl(contact.getLastChangeAvatar(), soloNumber, avatarSize);
        } else {
            StrangerInfo stranger = application.getContactBusiness().getStrangerInfo(soloNumber);
            if (stranger != null) {
                avatarPath = avatarManager.buildAvatarUrl(stranger.getLastChangeAvatar(), soloNumber, avatarSize);
            } else {
                StrangerPhoneNumber strangerPhoneNumber = application.getStrangerBusiness().getStrangerPhoneNumber(soloNumber);
                if (strangerPhoneNumber != null && strangerPhoneNumber.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                    avatarPath = strangerPhoneNumber.getAvatar();
                } else if (strangerPhoneNumber != null) {
                    avatarPath = avatarManager.buildAvatarUrl(strangerPhoneNumber.getAvatar(), soloNumber, avatarSize);
                }
            }
        }
        return avatarPath;
    }

    private ChooserTarget createChooserTarget(ApplicationController application, ThreadMessage thread) {
        String title = thread.getThreadName();
        Bitmap bitmap = loadAvatar(application, thread);
        Icon icon = Icon.createWithBitmap(bitmap);
        // A random score in [0, 1) gives the targets a different relative rank on each query.
        float rankScore = (new Random()).nextFloat();
        Bundle bundle = new Bundle();
        // The extras mark the launch as coming from the share sheet and carry the thread id for
        // HomeActivity.
        bundle.putBoolean("from_chooser_target", true);
        bundle.putInt("chooser_target_thread_id", thread.getId());
        ComponentName componentName = new ComponentName(getPackageName(), HomeActivity.class.getCanonicalName());
        return new ChooserTarget(title, icon, rankScore, componentName, bundle);
    }

    private List<ChooserTarget> buildTargets(ApplicationController application, ArrayList<ThreadMessage> threads) {
        Resources resources = application.getResources();
        // The size and both fallback bitmaps are decoded once for each query, before the loop, and
        // shared by every target.
        avatarSize = (int) (resources.getDimension(R.dimen.avatar_small_size));
        defaultAvatar = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_avatar_default);
        threadIcon = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_thread_mocha);
        List<ChooserTarget> targetList = new ArrayList<>();
        for (ThreadMessage thread : threads) {
            if (thread.isReadyShow(application.getMessageBusiness())) {
                ChooserTarget chooserTarget = createChooserTarget(application, thread);
                targetList.add(chooserTarget);
            }
            // Checked after every thread, so the loop stops at four targets; threads that
            // isReadyShow rejects do not count toward the limit.
            if (targetList.size() >= 4) {
                break;
            }
        }
        Logger.debug(TAG, "processTargets take: " + (System.currentTimeMillis() - startTime));
        return targetList;
    }

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter matchedFilter) {
        // Returns null, so no targets are offered, when direct share is unsupported or app data is
        // not loaded yet.
        if (!DeviceHelper.isDirectShareSupported()) {
            return null;
        }
        startTime = System.currentTimeMillis();
        ApplicationController app = (ApplicationController) getApplicationContext();
        if (!app.isDataReady()) {
            return null;
        }
        // Iterates over a copy, so changes to the message business's thread list during the query
        // do not affect this pass.
        CopyOnWriteArrayList<ThreadMessage> mAllThreadMessage = new CopyOnWriteArrayList<>(app.getMessageBusiness().getThreadMessageArrayList());
        if (mAllThreadMessage != null && !mAllThreadMessage.isEmpty()) {
            threads = new ArrayList<ThreadMessage>();
            for (ThreadMessage threadMessage : mAllThreadMessage) {
                // Threads with a null or empty message list are left out.
                if (threadMessage.getAllMessages() != null && !threadMessage.getAllMessages().isEmpty()) {
                    threads.add(threadMessage);
                }
            }
            // Sorting happens before buildTargets applies the limit, so the four targets are the
            // first four in comparator order that pass isReadyShow.
            Collections.sort(threads, ContactSorter.getThreadComparator());
            return buildTargets(app, threads);
        }
        return null;
    }
}
