/*
 * Builds composite avatars for group chats in two ways that share one bitmap cache keyed by thread
 * id and the decoded default bitmaps. getGroupAvatar answers from the cache or returns the default
 * avatar at once, while an AsyncTask builds the collage off the main thread, stores it and calls
 * the listener. enqueue puts an AvatarRequest on a blocking queue served by one worker thread
 * started on the first call. For each request, run rebuilds the member collage when the avatar
 * token changed or the request forces it, saves it as a PNG and posts it to the request's view.
 * SharedPreferences hold a saved avatar path per thread id under the key avatar_group_ plus the
 * id.
 */
package com.jalrolix.mocha.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import c.f.b.log.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusiness2;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.ui.ImageCombiner;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

public class GroupAvatarGenerator implements Runnable {
    public static final String TAG = GroupAvatarGenerator.class.getSimpleName();

    private static GroupAvatarGenerator instance;
    /**
     * Doubles as the lock for the worker's hand-off: takeRequest waits on this object and enqueue
     * notifies it, so both must synchronize on this same instance.
     */
    private final Queue<AvatarRequest> requestQueue;
    /**
     * Filled by getGroupAvatar's task and putBitmap, read by getGroupAvatar and getBitmap, emptied
     * by removeBitmap and clearBitmapCache.
     */
    private LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Decoded once in the constructor; defaultAvatar stands in for any member avatar that is
     * missing or fails to load, and defaultGroupAvatar is used for a group with a single member.
     */
    private Bitmap defaultAvatar, defaultGroupAvatar;
    private ApplicationController application;
    private SharedPreferences preferences;
    private Map<Integer, Drawable> listCacheAvatar = new HashMap<>();
    private Thread worker;  // the worker thread processing the queue
    private boolean stopped;
    private int avatarSize;

    private GroupAvatarGenerator(ApplicationController application) {
        this.worker = null;
        this.application = application;

        requestQueue = new LinkedBlockingQueue<>();
        defaultAvatar = BitmapFactory.decodeResource(application.getResources(),
                R.drawable.ic_avatar_default);
        defaultGroupAvatar = BitmapFactory.decodeResource(application.getResources(),
                R.drawable.ic_group_default);
        preferences = application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        avatarSize = (int) application.getResources().getDimension(R.dimen.avatar_small_size);
        // LruCache counts each entry as one unless sizeOf is overridden, so this limit is 2048
        // bitmaps, not bytes.
        int maxSize = 2048;
        this.bitmapCache = new LruCache<Integer, Bitmap>(maxSize);
    }

    // delete the file that glide cached for this key
    private void deleteCachedFile(String key) {
        // Blocks on the Glide future for the file it resolves for this key, so this must run off
        // the main thread; if the load fails, the exception is printed, file stays null and
        // nothing is deleted.
        FutureTarget<File> target = Glide.with(application).asFile().load(key).submit();
        File file = null;
        try {
            file = target.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private void generateAndSaveAvatar(ArrayList<Bitmap> list, AvatarRequest request, int id) {
        final Bitmap bitmap = ImageCombiner.combineBitmaps(null, request.getSize(), list,
                request.getCount(), 0.15f);
        if (bitmap != null) {
            Logger.debug(TAG, "G-" + id + " gen AndSaveAvatar: success ");
            ImageSaver.init(application);
            String path = ImageSaver.getGroupAvatarFilePath(id);
            ImageSaver.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
            // clear cache
            Logger.debug(TAG, "G-" + id + " gen AndSaveAvatar: clear cache: " + path);
            deleteCachedFile("file://" + path);

            final ImageView imageView = request.getImageView();
            // The tag is compared with the thread id as a string, so a view that has since been
            // bound to another thread keeps its own image.
            if (imageView.getTag() != null && imageView.getTag().equals(String.valueOf(id))) {
                imageView.postInvalidate();
                // This runs on the worker thread, so setImageBitmap is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }

    /**
     * Lazily creates the single instance under the class lock; the application passed on later
     * calls is ignored.
     */
    public static synchronized GroupAvatarGenerator getInstance(ApplicationController application) {
        if (instance == null) {
            instance = new GroupAvatarGenerator(application);
        }
        return instance;
    }

    /**
     * Acts only when the list holds at most one bitmap and then overwrites index 0 with the
     * default avatar. For example, a group whose only collected member is the current user gets
     * the default face. An empty list makes set throw.
     */
    private void fillMissingAvatars(AvatarRequest request, ArrayList<Bitmap> list) {
        if (list.size() <= 1) {
            for (int i = 0; i < 1; i++) {
                list.set(i, defaultAvatar);
            }
        }
    }

    /**
     * Only String sources are loaded, through a blocking Glide request of avatarSize by
     * avatarSize; null, any other type or a failed load returns defaultAvatar.
     */
    private Bitmap loadAvatar(Object avatar) {
        Bitmap result = null;
        if (avatar != null) {
            try {
                if (avatar instanceof String) {
                    result = Glide.with(application).asBitmap()
                            .load((String) avatar).submit(avatarSize, avatarSize).get();
                }
            } catch (Exception e) {
                Logger.error(TAG, "setAvatar", e);
            }
        }
        return (result == null) ? defaultAvatar : result;
    }

    /**
     * Asks the avatar business for a URL only when lastChangeAvatar is non-empty, then loads it
     * with a blocking request at avatarSize. A null number, a null or empty lastChangeAvatar, a
     * null URL or a failed load all give defaultAvatar.
     */
    private Bitmap loadMemberAvatar(String msisdn, String lastChangeAvatar, int size) {
        Bitmap bitmap = null;
        if (msisdn == null || lastChangeAvatar == null) {
            return defaultAvatar;
        }
        String value;
        try {
            if (lastChangeAvatar.length() > 0) {
                value = application.getAvatarBusiness().getAvatarUrl(lastChangeAvatar, msisdn,
                        avatarSize);
                if (value != null) {
                    bitmap = Glide.with(application).asBitmap().load
                            (value).submit(avatarSize, avatarSize).get();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "setAvatar", e);
        }
        return (bitmap == null) ? defaultAvatar : bitmap;
    }

    /**
     * Parks the worker until a request arrives: it polls under the queue's lock and waits while
     * the queue is empty, relying on enqueue's notifyAll to wake it. An interrupt is logged and
     * the loop goes back to waiting.
     */
    private AvatarRequest takeRequest() {
        AvatarRequest request = null;
        synchronized (requestQueue) {
            while ((request = requestQueue.poll()) == null) {
                try {
                    requestQueue.wait();
                } catch (InterruptedException ex) {
                    Logger.error(TAG, "InterruptedException", ex);
                }
            }
        }
        return request;
    }

    /**
     * Seeds the same cache that getGroupAvatar and getBitmap read, keyed by thread id.
     */
    public void putBitmap(int threadId, Bitmap bitmap) {
        bitmapCache.put(threadId, bitmap);
    }

    /**
     * Regenerates nothing and leaves the cache alone; it only calls
     * setForceCalculatorAllMember(true) on each type-1 thread whose getNumberSearchGroup contains
     * the given number.
     */
    public void invalidateGroupAvatar(String memberMsisdn) {
        Logger.info(TAG, "changeInfoAvatarGroup: " + memberMsisdn);
        ArrayList<ThreadMessage> allThreads = application.getMessageBusiness().getThreadMessageArrayList();
        for (ThreadMessage thread : allThreads) {
            if (thread.getThreadType() == 1 && thread.getNumberSearchGroup().contains(memberMsisdn)) {
                thread.setForceCalculatorAllMember(true);
            }
        }
    }

    public void clearBitmapCache() {
        bitmapCache.evictAll();
    }

    /**
     * Acts only on type-1 threads: it deletes the saved PNG and then Glide's file for the plain
     * path key. Because deleteCachedFile blocks, this must be called off the main thread.
     */
    public void deleteGroupAvatarFile(ThreadMessage message) {
        if (message != null && message.getThreadType() == 1) {
            String avatarPath = ImageSaver.getGroupAvatarFilePath(message.getId());
            if (!TextUtils.isEmpty(avatarPath)) {
                File file = new File(avatarPath);
                if (file.exists()) {
                    file.delete();
                }
                deleteCachedFile(avatarPath);
            }
        }
    }

    public void removeBitmap(int id) {
        bitmapCache.remove(id);
    }


    /**
     * On a cache hit the cached bitmap is returned. On a miss, defaultAvatar is returned at once
     * and the built bitmap reaches the listener later, from onPostExecute on the main thread. The
     * AsyncTask is started here, so this must be called on the main thread.
     */
    public synchronized Bitmap getGroupAvatar(ThreadMessage message, final OnAvatarReadyListener listener) {
        Bitmap b = bitmapCache.get(message.getId());
        if (b != null) {
            return b;
        }
        @SuppressLint("StaticFieldLeak") AsyncTask<ThreadMessage, Void, Bitmap> task = new AsyncTask<ThreadMessage, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(ThreadMessage... threadMessages) {
                Bitmap bitmap = null;
                ThreadMessage message = threadMessages[0];
                if (message == null) {
                    return defaultAvatar;
                }
                String groupAvatar = message.getGroupAvatar();
                // neu chua co avatarUrl, load theo memberinfo
                if (TextUtils.isEmpty(groupAvatar)) {
                    ArrayList<Bitmap> avatarList = new ArrayList<>();

                    List<?> memberInfoList = application.getAvatarBusiness().
                            getListMemberGroup(message);
                    // The member list only bounds the index: at most the first three entries of
                    // getListMemberAvatar are loaded, and only as many as the member list has
                    // entries.
                    for (int i = 0; i < memberInfoList.size(); i++) {
                        if (i < 3) {
                            Bitmap b = null;
                            if (message.getListMemberAvatar().size() > i) {
                                b = loadAvatar(message.getListMemberAvatar().get(i));
                            }
                            if (b != null) {
                                avatarList.add(b);
                            }
                        }
                    }
                    int size = (int) application.getResources().getDimension(R.dimen.item_thread_avatar_height);
                    // message thread group co >3 người thì hiển thị 3 avatar
                    int maxSize = message.getListAllMemberIncludeAdmin(application).size();
                    // A group whose full member list, admin included, has a single entry gets the
                    // group placeholder instead of a collage.
                    if (maxSize == 1) return defaultGroupAvatar;
                    else if (maxSize > 3) {
                        maxSize = 3;
                    }
                    Logger.debug(TAG, "before size bitmap: " + avatarList.size() + " size group: " + maxSize);
                    // Pads with defaultAvatar up to the tile count. For example, five members with
                    // two avatars loaded give maxSize 3, so one default is appended and three
                    // tiles are combined.
                    while (avatarList.size() < maxSize) {
                        avatarList.add(defaultAvatar);
                    }
                    Logger.debug(TAG, "after size bitmap: " + avatarList.size() + " size group: " + maxSize);
                    bitmap = ImageCombiner.combineBitmaps(null, size, avatarList, maxSize, 0.15f);
                } else {
                    // A set group avatar goes to the avatar business first; if that yields no
                    // bitmap, the string is loaded directly, which falls back to defaultAvatar.
                    bitmap = application.getAvatarBusiness().getGroupAvatarBitmap(groupAvatar, message.getId());
                    if (bitmap == null) {
                        bitmap = loadAvatar(groupAvatar);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Runs on the main thread and caches under the id of the message passed into
                // getGroupAvatar, the same object given to the task.
                bitmapCache.put(message.getId(), bitmap);
                listener.onAvatarReady(bitmap);
            }
        };
        // THREAD_POOL_EXECUTOR lets several avatar tasks run in parallel instead of queuing behind
        // each other on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        return defaultAvatar;
    }

    /**
     * Cache lookup only: a miss returns null and starts no load.
     */
    public Bitmap getBitmap(int threadId) {
        return bitmapCache.get(threadId);
    }

    /**
     * Orders members so that run, which draws the first four, prefers real faces. Contacts on the
     * app with an avatar, and strangers in state 1 with an avatar, are inserted at the front in
     * the order found; everyone else is appended, and unknown numbers become contacts with only
     * the number set.
     */
    public List<Contact> getMemberInfos(ArrayList<String> memberNumbers) {
        List<Contact> contacts = new ArrayList<>();
        ContactBusiness2 contactBusiness = application.getContactBusiness();
        int maxMember = 3;
        int currentPriorMember = 0;
        for (String number : memberNumbers) {
            // Checked before each number, so the scan ends at the number after the fourth
            // prioritized member; members appended earlier stay in the list.
            if (currentPriorMember > maxMember) {
                break;
            }
            Contact member = contactBusiness.getContactFromNumber(number);
            if (member != null) {
                // contact dung app va co avatar thi dua len truoc
                if (member.isReeng()
                        && !TextUtils.isEmpty(member.getLastChangeAvatar())) {
                    // Inserting at currentPriorMember keeps prioritized members in the order they
                    // were found and ahead of every appended member.
                    contacts.add(currentPriorMember, member);
                    currentPriorMember++;
                } else {
                    contacts.add(member);
                }
            } else {
                StrangerInfo stranger = contactBusiness
                        .getStrangerFromNumber(number);
                if (stranger != null
                        && stranger.getState() == 1
                        && !TextUtils.isEmpty(stranger.getLastChangeAvatar())) {
                    // nguoi la co avatar thi tao contact tu thong tin nguoi la
                    member = contactBusiness.createContactFromStranger(
                            stranger);
                    contacts.add(currentPriorMember, member);
                    currentPriorMember++;
                } else {
                    // khong co thong tin thi tao contact chi co so dien thoai
                    Contact newMember = new Contact();
                    newMember.setJidNumber(number);
                    contacts.add(newMember);
                }
            }
        }
        // With fewer than four members, the current account is appended in state 1 with its own
        // avatar stamp. For example, numbers A (on the app, with avatar) and B (unknown) give [A,
        // B, self].
        if (contacts.size() < 4) {
            AccountInfo userInfo = application.getAccountBusiness().getCurrentAccount();
            Contact member = new Contact();
            member.setJidNumber(userInfo.getJidNumber());
            member.setState(1);
            member.setLastChangeAvatar(userInfo.getLastChangeAvatar());
            contacts.add(member);
        }
        return contacts;
    }

    public int getAvatarSize() {
        return avatarSize;
    }

    /**
     * Returns the path stored by saveGroupAvatarPath, or an empty string when none is stored. If
     * the key holds a non-string value, the ClassCastException is logged, the key is removed and
     * an empty string is returned.
     */
    public String getGroupAvatarPath(int threadId) {
        String key = "avatar_group_" + threadId;
        try {
            return preferences.getString(key, "");
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
        }

        preferences.edit().remove(key).apply();
        return "";
    }

    @Override
    public void run() {
        // Handles one request per pass while stopped is false; an exception from any request is
        // logged and the loop moves on to the next one.
        while (!stopped) {
            try {
                Logger.info(TAG, "run requestGenGroupAvatar");
                final AvatarRequest request = takeRequest();
                ThreadMessage message = request.getMessage();
                String tokenCal = message.genAvatarToken(application);
                int threadId = message.getId();
                Logger.debug(TAG, "G-" + threadId + " Runnable ");
                // The business check is always evaluated first; the request's own flag then forces
                // regeneration even when that check reports no change.
                if (application.getAvatarBusiness().isGroupAvatarTokenChanged(this, tokenCal, message, avatarSize)
                        || request.isTokenChanged()) {
                    Logger.debug(TAG, "G-" + threadId + " token changed ");
                    ArrayList<Bitmap> avatarBitmapList = new ArrayList<>();
                    List<Contact> members = getMemberInfos(message.getPhoneNumbers());
                    // At most four avatars are loaded, and each load blocks this worker thread.
                    // Members not on the app pass a null lastChangeAvatar, so loadMemberAvatar
                    // gives them defaultAvatar.
                    for (int i = 0; i < members.size(); i++) {
                        if (i < 4) {
                            String lastChangeAvatar = null;
                            Contact member = members.get(i);
                            if (member.isReeng()) {
                                lastChangeAvatar = member.getLastChangeAvatar();
                            }
                            avatarBitmapList.add(loadMemberAvatar(member.getJidNumber(),
                                    lastChangeAvatar, threadId));
                        }
                    }
                    // truong hop chua co 1 member nao ngoai ban than
                    fillMissingAvatars(request, avatarBitmapList);
                    generateAndSaveAvatar(avatarBitmapList, request, threadId);
                }
                request.releaseImageView();
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
    }

    /**
     * The queue is thread-safe, so offer needs no lock. The first call starts the worker, which
     * polls before it ever waits and so finds this request; later calls wake it with notifyAll
     * under the queue's lock.
     */
    public void enqueue(AvatarRequest request) {
        Logger.info(TAG, "requestGenGroupAvatar");
        requestQueue.offer(request);
        if (worker == null) {
            stopped = false;
            worker = new Thread(this);
            worker.start();
        } else {
            synchronized (requestQueue) {
                requestQueue.notifyAll();
            }
        }
    }

    /**
     * apply writes in the background; the key built here must match the one getGroupAvatarPath
     * reads.
     */
    public void saveGroupAvatarPath(int threadId, String avatarPath) {
        String key = "avatar_group_" + threadId;
        preferences.edit().putString(key, avatarPath).apply();
    }

    /**
     * Called once per getGroupAvatar cache miss, on the main thread, after the built bitmap has
     * been cached.
     */
    public interface OnAvatarReadyListener {
        void onAvatarReady(Bitmap bitmap);
    }
}
