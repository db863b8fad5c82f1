/*
 * Binds user, contact, stranger and group avatars into Android image views through Glide, and
 * builds the server URLs those avatars come from. Public setters first work out which avatar
 * applies: a local file, a contact, a stranger's state or a group token. They then either load it
 * with per-colour request options or fall back to one of ten solid-colour bitmaps, with a short
 * name shown in a TextView. The colour drawables, bitmaps and RequestOptions are built once by
 * initDependencies from the constructor, and every other method relies on that having run. Shared
 * state includes a set of numbers whose avatar download failed and a bitmap LRU cache; the helpers
 * at the end pass stranger-thread and chat work to other business objects.
 */
package com.jalrolix.mocha.business;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.RoomInfo;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.AvatarRequest;
import com.jalrolix.mocha.helper.BitmapHelper;
import com.jalrolix.mocha.helper.FeedActionHelper;
import com.jalrolix.mocha.helper.GroupAvatarGenerator;
import com.jalrolix.mocha.helper.HashUtil;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import c.f.b.log.Logger;

/**
 * Holds the ApplicationController and reads accounts, contacts, strangers and preferences through
 * it; one instance keeps the colour placeholders and option sets for its lifetime.
 */
public class AvatarManager {
    private static final String TAG = "n";
    private ApplicationController app;
    private Resources resources;
    private ContactBusiness2 contactBusiness;
    /**
     * Keyed by a solo thread's number or a group thread's server id, as removeCachedAvatar uses
     * it.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * One Glide option set per colour index 0..9, chosen by getColorIndex of a number; built in
     * initRequestOptions.
     */
    private RequestOptions[] colorAvatarOptions = new RequestOptions[10];
    /**
     * Like colour set 3 but with disk caching off; used for number-based avatars requested in
     * setContactAvatar.
     */
    private RequestOptions avatarDataOptions;
    private RequestOptions defaultAvatarOptions;
    private RequestOptions groupAvatarOptions;
    private RequestOptions grayThreadAvatarOptions;
    private RequestOptions threadAvatarOptions;
    private RequestOptions keengAvatarOptions;
    private RequestOptions menuAvatarOptions;
    private RequestOptions strangerMusicOptions;
    private RequestOptions onMediaOptions;

    // COLOR AVATAR
    private String[] avatarColors = new String[]{"#93D0AC", "#FFED46", "#FFCC99", "#82D554", "#F38AA5", "#B98215", "#CB95C3", "#007DB6"
            , "#01B199", "#f68d76"};
    /**
     * Solid-colour drawables and 50x50 bitmaps, where index i is painted with avatarColors[i];
     * filled by initColorPlaceholders and handed out by getAvatarDrawables and getAvatarBitmaps.
     */
    private Drawable[] colorDrawables = new Drawable[10];
    private Bitmap[] colorBitmaps = new Bitmap[10];
    /**
     * Numbers whose avatar request failed in setContactAvatar; later calls for them show the
     * colour bitmap without a network request. Nothing in this class removes entries.
     */
    private HashSet<String> failedNumbers = new HashSet<>();


    /**
     * Runs initDependencies at once, so placeholders and request options exist before any setter
     * is called.
     */
    public AvatarManager(ApplicationController application) {
        app = application;
        initDependencies();
    }

    /**
     * Same as the full overload, with no caller callback to forward load events to.
     */
    private void setAvatar(ImageView imageView,
                           TextView textView,
                           String message,
                           String jid,
                           String avatarUrl,
                           int imageSize,
                           int defaultAvatarType,
                           int colorType) {
        setAvatar(imageView, textView, message, jid, avatarUrl, imageSize, defaultAvatarType, colorType, null);
    }

    /**
     * Despite its name, avatarUrl carries an avatar id, which buildAvatarUrl turns into a server
     * URL. With a jid and a non-empty id, the image loads behind the jid's colour placeholder, and
     * the TextView holding message is hidden on success and shown on failure. Otherwise the colour
     * bitmap for colorType is shown with the text visible.
     */
    private void setAvatar(ImageView imageView,
                           TextView textView,
                           String message,
                           String jid,
                           String avatarUrl,
                           int imageSize,
                           int defaultAvatarType,
                           int colorType,
                           ImageLoader.ViewCallback callback) {
        // Any exception from view, URL or loader calls is logged and swallowed, so callers never
        // see a failure from this method.
        try {
            if (textView != null) {
                // The text is set before loading so it is ready to show if the load fails or the
                // fallback is taken.
                textView.setText(message);
            }
            if (jid != null &&
                    avatarUrl != null && avatarUrl.length() > 0) {

                String url = buildAvatarUrl(avatarUrl, jid, imageSize);
                // The placeholder colour comes from the jid's last digit, not from colorType. For
                // example, a jid ending in 7 loads behind colorAvatarOptions[7], while its
                // fallback with colorType 5 would show colorBitmaps[5].
                RequestOptions options = colorAvatarOptions[getColorIndex(jid)].override(imageSize, imageSize);
                ImageLoader imageLoader = new ImageLoader(imageView, new ImageLoader.ViewCallback() {
                    @Override
                    public void onFailed(GlideException e) {
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }

                    @Override
                    public void onSucceed() {
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                        if (callback != null) {
                            callback.onSucceed();
                        }
                    }

                    @Override
                    public void onLoading() {
                        if (callback != null) {
                            callback.onLoading();
                        }
                    }
                });
                imageLoader.load(url, options);
            } else {
                // Wraps a non-negative colour type into 0..9, e.g. 15 becomes 5.
                colorType = colorType % 10;
                // Clearing first cancels any pending Glide request for this view, so a late result
                // cannot overwrite the colour bitmap.
                Glide.with(app).clear(imageView);
                imageView.setImageBitmap(colorBitmaps[colorType]);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "setAvatar", e);
        }
    }

    /**
     * Fills the two-slot member layout from the first two entries; a missing entry or a null slot
     * falls back to setMemberAvatar's default drawable.
     */
    private void setDoubleAvatars(View parentLayout,
                                  ArrayList<Object> avatarUrls) {
        ImageView imgAvatar1 = (ImageView) parentLayout.findViewById(R.id.ivDouble1);
        ImageView imgAvatar2 = (ImageView) parentLayout.findViewById(R.id.ivDouble2);
        Object avatar1 = null;
        Object avatar2 = null;
        if (avatarUrls == null || avatarUrls.isEmpty()) {
            avatar1 = null;
            avatar2 = null;
        } else if (avatarUrls.size() == 1) {
            avatar1 = avatarUrls.get(0);
            avatar2 = null;
        } else {
            avatar1 = avatarUrls.get(0);
            avatar2 = avatarUrls.get(1);
        }
        setMemberAvatar(avatar1, imgAvatar1);
        setMemberAvatar(avatar2, imgAvatar2);
    }

    /**
     * Three-slot variant: entries after the third are ignored, and with fewer entries the
     * remaining views get the default drawable.
     */
    private void setTripleAvatars(View parentLayout,
                                  ArrayList<Object> avatarUrls) {
        ImageView imgAvatar1 = (ImageView) parentLayout.findViewById(R.id.ivTriple1);
        ImageView imgAvatar2 = (ImageView) parentLayout.findViewById(R.id.ivTriple2);
        ImageView imgAvatar3 = (ImageView) parentLayout.findViewById(R.id.ivTriple3);
        Object avatar1 = null;
        Object avatar2 = null;
        Object avatar3 = null;
        if (avatarUrls == null || avatarUrls.isEmpty()) {
            avatar1 = null;
            avatar2 = null;
            avatar3 = null;
        } else if (avatarUrls.size() == 1) {
            avatar1 = avatarUrls.get(0);
            avatar2 = null;
            avatar3 = null;
        } else if (avatarUrls.size() == 2) {
            avatar1 = avatarUrls.get(0);
            avatar2 = avatarUrls.get(1);
            avatar3 = null;
        } else {
            avatar1 = avatarUrls.get(0);
            avatar2 = avatarUrls.get(1);
            avatar3 = avatarUrls.get(2);
        }
        setMemberAvatar(avatar1, imgAvatar1);
        setMemberAvatar(avatar2, imgAvatar2);
        setMemberAvatar(avatar3, imgAvatar3);
    }

    /**
     * Used for stranger state 4. It shows the default avatar resource and hides the name text;
     * Glide is cleared first so a pending load cannot replace the resource.
     */
    private void setSystemBlockAvatar(ImageView imgHexagon, TextView tvName) {
        Logger.verbose(TAG, "setAvatarSystemBlock");
        Glide.with(app).clear(imgHexagon);
        imgHexagon.setImageResource(R.drawable.ic_avatar_default);
        if (tvName != null) {
            tvName.setVisibility(View.GONE);
        }
    }

    /**
     * State 4 shows the system avatar, and state 1 replaces groupAvatar with the stranger's own
     * avatar id. With an id, threadName serves as both the text and the jid. Without one, only
     * names of at least three characters are handled, showing their last three: "0912345678" shows
     * "678". Shorter or null names leave the views unchanged.
     */
    private void setContactAvatarGroup(ImageView imageView, TextView tvName, StrangerInfo strangerInfo, String threadName,
                                       String groupAvatar, int imageSize) {
        if (strangerInfo != null && strangerInfo.getState() == 4) { // so he thong
            setSystemBlockAvatar(imageView, tvName);
            return;
        }
        // A stranger in state 1 takes priority over the group avatar passed in by the caller.
        if (strangerInfo != null && strangerInfo.getState() == 1) {
            groupAvatar = strangerInfo.getAvatarId();
        }
        if (!TextUtils.isEmpty(groupAvatar)) {
            setAvatar(imageView, tvName, threadName, threadName, groupAvatar, imageSize, 1, 5);
        } else {
            if (threadName != null && threadName.length() >= 3) {
                String name = threadName.substring(threadName.length() - 3);
                setAvatar(imageView, tvName, name, threadName, groupAvatar, imageSize, 1, 5);
            }
        }

    }


    /**
     * Starts two separate loads of the same URL. One is a bitmap load that, on success, hides
     * textName and writes the bitmap to disk through saveAvatarToFile. The other is a Glide load
     * straight into imageView at high priority behind a solid colour placeholder. A failed bitmap
     * load does nothing, so the file and the account stay unchanged.
     */
    private void loadAvatarWithFallback(final String primaryUrl,
                                        final ImageView imageView,
                                        final TextView textName,
                                        final int imageSize,
                                        final String threadName,
                                        final boolean saveToFile) {
        // Tải bitmap ở background để lưu vào file
        final RequestOptions options = menuAvatarOptions.override(imageSize, imageSize);
        new ImageLoader(new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (textName != null) {
                    textName.setVisibility(View.GONE);
                }
                // threadName becomes the file-name suffix; the callers in this class pass the
                // avatar id here.
                saveAvatarToFile(bitmap, threadName, saveToFile);
            }

            @Override
            public void onFailed(String message, GlideException e) {
            }

            @Override
            public void onLoading() {
            }
        }).loadBitmapWithOptions(primaryUrl, options);

        // Load cùng URL vào ImageView
        try {
            RequestOptions avatarOptions = new RequestOptions()
                    .placeholder(R.color.v5_avatar_default)
                    .error(R.color.v5_avatar_default)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(imageSize, imageSize)
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop();

            RequestOptions optionsThread = avatarOptions.clone();
            Glide.with(imageView.getContext()).load(primaryUrl)
                    .apply(optionsThread)
                    .into(imageView);
        } catch (OutOfMemoryError ex) {
            Logger.e(TAG, ex);
        } catch (IllegalArgumentException ex) {
            Logger.e(TAG, ex);
        } catch (Exception ex) {
            Logger.e(TAG, ex);
        }
    }

    // Hàm lưu bitmap vào file
    public void saveAvatarToFile(Bitmap bitmap, String fileName, boolean saveCurrentProfile) {
        // A null bitmap leaves the files and the account untouched.
        if (bitmap == null) return;
        String extFile = AppConstants.Storage.ROOT_DIR;
        // Creates the hidden .Profile folder under the storage root when it does not exist yet.
        File folder = new File(extFile + "/.Profile");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The path is ROOT_DIR + "/.Profile/avatar" + fileName + ".jpg", e.g. fileName "abc" gives
        // ROOT_DIR/.Profile/avatarabc.jpg.
        String fullPath = AppConstants.Storage.ROOT_DIR + "/.Profile" + "/avatar" + fileName + ".jpg";
        // ImageSaver is initialised with the application before each save.
        ImageSaver.init(app);
        ImageSaver.saveBitmap(bitmap, fullPath, Bitmap.CompressFormat.JPEG);
        // Only with saveCurrentProfile is the current account touched. Its avatar path is pointed
        // at the new file, its download flag is cleared, the account is persisted, and listeners
        // get the path. This branch assumes a current account exists.
        if (saveCurrentProfile) {
            AccountInfo accountInfo = app.getAccountBusiness().getCurrentAccount();
            accountInfo.setNeedDownloadAvatar(false);
            accountInfo.setAvatarPath(fullPath);
            app.getAccountBusiness().updateAccount(accountInfo);
            ListenerManager.getInstance().notifyAvatarChanged(fullPath);
        }
    }

    /**
     * A number-based avatar with a formatted display name as text. State 4 shows the system
     * avatar, and state 1 builds a URL from the stranger's avatar id. Anything else, including no
     * stranger record, shows the colour bitmap for the jid's last digit with the name visible.
     * While a URL loads the text is hidden, and the name reappears only if the load fails.
     */
    private void setUnknownNumberAvatarOnMedia(ImageView imageView,
                                               TextView textView,
                                               String jid,
                                               String displayName,
                                               int imageSize) {
        Logger.verbose(TAG, "setUnknownNumberAvatarOnMedia");
        StrangerInfo strangerInfo = contactBusiness.getStrangerInfo(jid);
        if (strangerInfo != null && strangerInfo.getState() == 4) { // so he thong
            setSystemBlockAvatar(imageView, textView);
        } else {
            String name = PhoneNumberHelper.getInstance().formatDisplayName(displayName);
            int localType = getColorIndex(jid);
            String avatarUrl = null;
            if (strangerInfo != null && strangerInfo.getState() == 1) {
                String avatar = strangerInfo.getAvatarId();
                avatarUrl = buildAvatarUrl(avatar, jid, imageSize);
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                if (textView != null)
                    textView.setVisibility(View.GONE);
                RequestOptions options = colorAvatarOptions[localType].override(imageSize, imageSize);
                ImageLoader imageLoader = new ImageLoader(imageView, new ImageLoader.ViewCallback() {
                    @Override
                    public void onFailed(GlideException e) {
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(name);
                        }
                    }

                    @Override
                    public void onSucceed() {
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoading() {
                    }
                });
                imageLoader.load(avatarUrl, options);
            } else {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(name);
                }
                Logger.verbose(TAG, "set vatar bitmap");
                Glide.with(app).clear(imageView);
                imageView.setImageBitmap(colorBitmaps[localType]);
            }
        }

    }

    /**
     * Returns an empty string when the group id or the MUC domain is missing. Otherwise the own
     * number, domain and group id are encoded with SecurityHelper and formatted into the
     * AVATAR_GROUP_DOWNLOAD template from preferences. That template's placeholders must take, in
     * order: width, height, avatar id, own number, domain and group id.
     */
    private String buildGroupAvatarUrl(String groupId, String domainMuc, int size, String avatarId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(domainMuc)) {
            return "";
        }
        String userMocha =
                SecurityHelper.encode(app.getAccountBusiness().getJidNumber());
        groupId = SecurityHelper.encode(groupId);
        domainMuc = SecurityHelper.encode(domainMuc);
        String avatarUrl = String.format(
                PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.AVATAR_GROUP_DOWNLOAD),
                size,
                size,
                avatarId,
                userMocha,
                domainMuc,
                groupId
        );
        return avatarUrl;
    }

    /**
     * Maps a number to a colour index 0..9 from its last character, e.g. "0987654321" gives 1. A
     * non-digit last character uses the default 3 passed to parseIntOrDefault, and a null or empty
     * number also gives 3.
     */
    private int getColorIndex(String jidNumber) {
        if (!TextUtils.isEmpty(jidNumber) && jidNumber.length() >= 1) {
            String message = "" + jidNumber.charAt(jidNumber.length() - 1);
            return TextHelper.parseIntOrDefault(message, 3) % 10;
        }
        return 3;
    }

    private ArrayList<Object> collectMemberAvatars(ThreadMessage threadMessage) {
        ArrayList<Object> list = new ArrayList<>();
        // Iterates over a copy of the member list, so changes to the thread's list during the loop
        // do not affect it.
        CopyOnWriteArrayList<String> listAdmin = new CopyOnWriteArrayList<>(threadMessage.getListAllMemberIncludeAdmin(app));
        for (String jid : listAdmin) {
            // Compared with the current account's number to recognise the own entry.
            if (jid.equals(app.getAccountBusiness().getJidNumber())) {
                AccountInfo account = app.getAccountBusiness().getCurrentAccount();
                String accountPath = account.getAvatarPath();
                list.add(
                        TextUtils.isEmpty(accountPath) ? buildThumbnailUrl(account.getAvatarId(), account.getJidNumber(),
                                GroupAvatarGenerator.getInstance(app).getAvatarSize(),
                                account.getAvatarVerify())
                                : "file://" + accountPath);
            } else {
                Contact contact = app.getContactBusiness().getContact(jid);
                if (contact != null) {
                    String url = contact.getAvatarId();
                    if (!TextUtils.isEmpty(url)) {
                        list.add(app.getAvatarBusiness().buildAvatarUrl(url, contact.getJidNumber(),
                                GroupAvatarGenerator.getInstance(app).getAvatarSize()));
                    }
                } else {
                    StrangerInfo info = app.getContactBusiness().getStrangerInfo(jid);
                    if (info != null) {
                        String url = info.getAvatarId();
                        if (!TextUtils.isEmpty(url)) {
                            list.add(app.getAvatarBusiness().buildAvatarUrl(url, info.getJidNumber(),
                                    GroupAvatarGenerator.getInstance(app).getAvatarSize()));
                        }
                    }
                }
            }
            // Stops once three sources exist, so later members are not looked up.
            if (list.size() >= 3) {
                break;
            }
        }
        // A group of three or more whose members yielded fewer than three avatars is padded with
        // null slots to three, so the triple layout shows default images. For example, five
        // members with one avatar give [url, null, null]. Smaller groups are not padded.
        while (list.size() < 3 && listAdmin.size() >= 3) {
            Logger.verbose(TAG, "chua du 3 member");
            list.add(null);
        }
        // reset lại để lần sau query lấy danh sách member
        threadMessage.setForceCalculatorAllMember(false);
        return list;
    }

    /**
     * Builds the ten colour placeholders. A GradientDrawable with the same colour at both ends
     * gives a solid fill; it is sized 50x50 and also painted onto a 50x50 bitmap for views that
     * take a Bitmap.
     */
    private void initColorPlaceholders() {
        for (int i = 0; i < 10; i++) {
            // Color.parseColor throws IllegalArgumentException on a malformed entry, so every
            // entry must be a valid colour string.
            int color = Color.parseColor(avatarColors[i]);
            int[] colors = {color, color};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setSize(50, 50);
            colorDrawables[i] = drawable;
            Bitmap bitmap = Bitmap.createBitmap(50, 50, BitmapHelper.Defaults.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            colorBitmaps[i] = bitmap;
        }
    }

    /**
     * Placeholders must be built before the request options, because the colour option sets
     * reference colorDrawables.
     */
    private void initAvatars() {
        initColorPlaceholders();
        initRequestOptions();
    }

    /**
     * Creates the shared Glide option sets. Each one skips animation and transformation,
     * center-crops and allows the memory cache; all but avatarDataOptions cache decoded resources
     * on disk.
     */
    private void initRequestOptions() {
        for (int i = 0; i < 10; i++) {
            // Colour set i uses drawable i as both placeholder and error image, so a failed load
            // looks the same as the no-avatar fallback of that colour.
            colorAvatarOptions[i] = new RequestOptions()
                    .placeholder(colorDrawables[i])
                    .error(colorDrawables[i])
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.DEFAULT)
                    .skipMemoryCache(false);
        }
        // Disk caching is off for this set, so number-based avatars from setContactAvatar are
        // fetched again once they leave the memory cache.
        avatarDataOptions = new RequestOptions()
                .placeholder(colorDrawables[3])
                .error(colorDrawables[3])
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        grayThreadAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_thread_mocha_gray)
                .error(R.drawable.ic_thread_mocha_gray)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        threadAvatarOptions = new RequestOptions()
                .placeholder(R.color.gray)
                .error(R.color.gray)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        threadAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_thread_mocha)
                .error(R.drawable.ic_thread_mocha)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        keengAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_keeng)
                .error(R.drawable.ic_keeng)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        // Has an error image of colour 3 but no placeholder. It is used for the own account's menu
        // avatar and for the bitmap that loadAvatarWithFallback saves.
        menuAvatarOptions = new RequestOptions()
                .error(colorDrawables[3])
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        defaultAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        groupAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_avatar_group_default)
                .error(R.drawable.ic_avatar_group_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        groupAvatarOptions = new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        strangerMusicOptions = new RequestOptions()
                .placeholder(R.drawable.ic_stranger_music_wait)
                .error(R.drawable.ic_stranger_music_wait)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        onMediaOptions = new RequestOptions()
                .placeholder(R.color.bg_onmedia_content_item)
                .error(R.color.bg_onmedia_content_item)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
        // groupAvatarOptions keeps this value after initialisation, with the group default
        // drawable as placeholder and error image; setGroupAvatar applies it to URLs.
        groupAvatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_avatar_group_default)
                .error(R.drawable.ic_avatar_group_default)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.DEFAULT)
                .skipMemoryCache(false);
    }


    /**
     * Loads the own avatar at the call-avatar size. A stored local path that exists on disk wins;
     * otherwise a server thumbnail URL is built from the avatar id. Every branch ends in
     * callback.onLoaded, with null for a missing or inactive account, no avatar, or a failed load.
     */
    public void loadMyAvatar(final AvatarCallback callback) {
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        if (account == null || !account.isActive()) {
            callback.onLoaded(null);
            return;
        }

        int imageSize = resources.getDimensionPixelOffset(R.dimen.avatar_call);
        String mocha = account.getJidNumber();
        String avatarUrl = null;

        String thumb = account.getAvatarPath();
        String avatarId = account.getAvatarId();

        // A null own number leaves avatarUrl null, which reports null below.
        if (mocha != null) {
            if (TextUtils.isEmpty(thumb) || !new File(thumb).exists()) {
                // Lấy avatar từ server
                if (avatarId != null && avatarId.length() > 0) {
                    avatarUrl = buildThumbnailUrl(avatarId, mocha, imageSize, account.getAvatarVerify());
                }
            } else {
                // Dùng avatar local
                if (new File("file://" + thumb).exists())
                    avatarUrl = "file://" + thumb;
                else avatarUrl = thumb;
            }
        }

        Logger.info(TAG, "loadMyAvatar: " + avatarUrl);
        if (avatarUrl != null) {
            ImageLoader imageLoader = new ImageLoader(new ImageLoader.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    callback.onLoaded(bitmap);
                }

                @Override
                public void onFailed(String message, GlideException e) {
                    callback.onLoaded(null);
                }

                @Override
                public void onLoading() {
                }
            });
            // Only the size is set; no placeholder is needed because the result goes to the
            // callback, not into a view.
            imageLoader.loadBitmapWithOptions(avatarUrl, new RequestOptions()
                    .override(imageSize, imageSize));
        } else {
            callback.onLoaded(null);
        }
    }

    /**
     * Interface callback for avatar loading
     */
    public interface AvatarCallback {
        /**
         * Receives the decoded avatar, or null when there is none or loading failed.
         */
        void onLoaded(Bitmap bitmap);
    }

    /**
     * An empty URL shows the default resource directly; a URL loads with the default avatar as
     * placeholder and error image.
     */
    public void setUserAvatar(final ImageView userAvatar, String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            userAvatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Glide.with(app)
                    .load(avatarUrl)
                    .apply(defaultAvatarOptions)
                    .into(userAvatar);
        }
    }


    /**
     * Group counterpart of setUserAvatar, with the group default drawable for an empty URL.
     */
    public void setGroupAvatar(final ImageView threadAva, String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            threadAva.setImageResource(R.drawable.ic_avatar_group_default);
        } else {
            Glide.with(app)
                    .load(avatarUrl)
                    .apply(groupAvatarOptions)
                    .into(threadAva);
        }
    }

    public void setMemberAvatar(Object memberAvatar, final ImageView imgAvatar) {
        if (memberAvatar == null || !(memberAvatar instanceof String)) {
            Glide.with(app)
                    .load(R.drawable.ic_avatar_default)
                    .into(imgAvatar);
            return;
        }
        // Options are built per call at high priority, so member tiles are loaded ahead of
        // normal-priority requests.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .dontTransform()
                .centerCrop();
        RequestOptions optionsThread = options.clone();
        Glide.with(app)
                .load((String) memberAvatar).apply(optionsThread)
                .into(imgAvatar);
    }

    /**
     * A given link loads behind the number's colour placeholder, with the name hidden. Without
     * one, the number goes through the stranger lookup in setUnknownNumberAvatarOnMedia, which
     * uses name as the text.
     */
    public void setJidAvatar(ImageView v, TextView tvName, String avatarLink, String jidNumber, String name, int imageSize) {
        Logger.info(TAG, "jidNumber" + jidNumber + " url: " + avatarLink);
        if (!TextUtils.isEmpty(avatarLink)) {
            if (tvName != null) {
                tvName.setVisibility(View.GONE);
            }
            int localType = getColorIndex(jidNumber);
            RequestOptions options = colorAvatarOptions[localType].override(imageSize, imageSize);
            Glide.with(app)
                    .load(avatarLink)
                    .apply(options)
                    .into(v);
        } else {
            setUnknownNumberAvatarOnMedia(v, tvName, jidNumber, name, imageSize);
        }
    }


    /**
     * Loads the URL from getGroupAvatarUrl; url fills that method's userNumber argument.
     */
    public void setGroupAvatarUrl(final ImageView imageView, ThreadMessage threadMessage, String url) {
        Glide.with(app).load(getGroupAvatarUrl(threadMessage, url)).apply(defaultAvatarOptions).into(imageView);
    }


    /**
     * With no group avatar and a member container, the layout depends on the member count, admins
     * included. Two members show the double layout, three or more the triple layout, and fewer
     * show threadAva with the default resource. With a group avatar, the single view loads the
     * server URL instead. viewMember must contain llAvatarDouble and llAvatarTriple.
     */
    public void setThreadAvatar(final ImageView threadAva, View viewMember, ThreadMessage threadMessage) {
        if (TextUtils.isEmpty(threadMessage.getGroupAvatar())) {
            if (viewMember != null) {
                View llAvatarDouble = viewMember.findViewById(R.id.llAvatarDouble);
                View llAvatarTriple = viewMember.findViewById(R.id.llAvatarTriple);
                int size = threadMessage.getListAllMemberIncludeAdmin(app).size();
                if (size == 2) {
                    viewMember.setVisibility(View.VISIBLE);
                    threadAva.setVisibility(View.GONE);
                    llAvatarDouble.setVisibility(View.VISIBLE);
                    llAvatarTriple.setVisibility(View.GONE);
                    // Member sources come from the thread's cached list when one is present; see
                    // getMemberAvatars.
                    ArrayList<Object> urls = getMemberAvatars(threadMessage);
                    setDoubleAvatars(llAvatarDouble, urls);
                } else if (size >= 3) {
                    viewMember.setVisibility(View.VISIBLE);
                    threadAva.setVisibility(View.GONE);
                    llAvatarDouble.setVisibility(View.GONE);
                    llAvatarTriple.setVisibility(View.VISIBLE);
                    ArrayList<Object> urls = getMemberAvatars(threadMessage);
                    setTripleAvatars(llAvatarTriple, urls);
                } else {
                    threadAva.setVisibility(View.VISIBLE);
                    threadAva.setImageResource(R.drawable.ic_avatar_default);
                    viewMember.setVisibility(View.GONE);
                }
            } else if (threadAva != null) {
                threadAva.setVisibility(View.VISIBLE);
                threadAva.setImageResource(R.drawable.ic_avatar_default);
            }
        } else {
            threadAva.setVisibility(View.VISIBLE);
            setGroupAvatarUrl(threadAva, threadMessage, threadMessage.getGroupAvatar());
        }

    }

    /**
     * Without a server group avatar, shows the generated avatar from the per-thread file if it
     * exists. If it does not, it shows the default resource and marks the request's token as
     * changed. Either way the request is queued with GroupAvatarGenerator. A thread with a server
     * group avatar loads that instead and queues nothing.
     */
    public void setThreadAvatarFromFile(final ImageView threadAva, final ThreadMessage threadMessage) {
        if (TextUtils.isEmpty(threadMessage.getGroupAvatar())) {
            final GroupAvatarGenerator avatarGenerator = GroupAvatarGenerator.getInstance(app);

            final int threadId = threadMessage.getId();
            final String path = ImageSaver.getThreadAvatarPath(threadId);
            File file = new File(path);
            final AvatarRequest avatarRequest = new AvatarRequest(threadMessage);

            if (file.exists()) {
                Glide.with(app).load("file://" + path).apply(defaultAvatarOptions).into(threadAva);
            } else {
                Glide.with(app).clear(threadAva);
                threadAva.setImageResource(R.drawable.ic_avatar_default);
                avatarRequest.setTokenChanged(true);
            }

            final int sizeAvatar = (int) app.getResources().getDimension(R.dimen.item_thread_avatar_height);

            // The view is tagged with the thread id before queuing, so it carries the id of the
            // thread it was bound to here.
            threadAva.setTag(String.valueOf(threadId));
            // The tile count is the thread's phone-number count plus one.
            avatarRequest.setCount(threadMessage.getPhoneNumbers().size() + 1);
            avatarRequest.setSize(sizeAvatar);
            avatarRequest.setImageView(threadAva);

            avatarGenerator.enqueue(avatarRequest);


        } else {
            setGroupAvatarUrl(threadAva, threadMessage, threadMessage.getGroupAvatar());
        }
    }

    /**
     * Gray variant for thread avatars; an empty URL shows the gray thread resource instead of
     * loading.
     */
    public void setGrayThreadAvatar(final ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(app).load(url).apply(grayThreadAvatarOptions).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_thread_mocha_gray);
            Glide.with(app).clear(imageView);
        }
    }


    /**
     * A known contact goes through setContactAvatarView. Other numbers get one server request
     * each, using defaultLink or the literal "1" as the avatar id. A failure records the number in
     * failedNumbers, so later calls show the colour bitmap and formatted name without asking
     * again.
     */
    public void setContactAvatar(final ImageView imageView, final TextView textView, final String jid, final String contactName, Contact contact, int imageSize, String defaultLink) {
        if (contact != null) {
            setContactAvatarView(imageView, textView, contact, imageSize);
            return;
        }
        if (failedNumbers != null && failedNumbers.contains(jid)) {
            // Đã từng lỗi, không thử lại nữa
            int localType = getColorIndex(jid);
            Glide.with(app).clear(imageView);
            imageView.setImageBitmap(colorBitmaps[localType]);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(PhoneNumberHelper.getInstance().formatDisplayName(contactName));
            }
            return;
        }
        // The name is hidden up front and reappears only if the load fails.
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        String avatarId = "1";
        if (!TextUtils.isEmpty(defaultLink)) {
            avatarId = defaultLink;
        }
        String url = buildAvatarUrl(avatarId, jid, imageSize);
        RequestOptions options = avatarDataOptions.override(imageSize, imageSize);

        ImageLoader imageLoader = new ImageLoader(imageView, new ImageLoader.ViewCallback() {
            @Override
            public void onFailed(GlideException e) {
                // Hiển thị bù
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(PhoneNumberHelper.getInstance().formatDisplayName(contactName));
                }
                // Đánh dấu đã từng lỗi
                failedNumbers.add(jid);
            }

            @Override
            public void onSucceed() {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoading() {
            }
        });
        imageLoader.load(url, options);
    }

    /**
     * Menu avatar for the own account. A non-null localPath is loaded as a file, and both text
     * views are hidden only on success. Otherwise an avatar id is needed. With no stored path, the
     * thumbnail is downloaded, shown, saved and written to the account. An existing stored path is
     * shown from disk. A stored path that is gone is downloaded and saved as a file without
     * updating the account. With no avatar id the default resource is shown.
     */
    public void setMyHomeMenuAvatar(ImageView imageView, TextView tvDisplayName, TextView tvMessage,
                                    AccountInfo account,
                                    String localPath) {
        if (account == null) {
            if (tvDisplayName != null) {
                tvDisplayName.setVisibility(View.GONE);
            }
            return;
        }

        int imageSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        String avatarUrl;

        if (localPath != null) {
            avatarUrl = localPath;
            RequestOptions options = menuAvatarOptions.override(imageSize, imageSize);

            ImageLoader imageLoader = new ImageLoader(imageView, new ImageLoader.ViewCallback() {
                @Override
                public void onFailed(GlideException e) {
                }

                @Override
                public void onSucceed() {
                    if (tvDisplayName != null) tvDisplayName.setVisibility(View.GONE);
                    if (tvMessage != null) tvMessage.setVisibility(View.GONE);
                }

                @Override
                public void onLoading() {
                }
            });
            imageLoader.load(("file://" + avatarUrl), options);

        } else {
            String mocha = account.getJidNumber();
            String avatarId = account.getAvatarId();

            if (mocha != null && avatarId != null && avatarId.length() > 0) {
                if (tvDisplayName != null) {
                    tvDisplayName.setVisibility(View.GONE);
                }
                if (tvMessage != null) {
                    tvMessage.setVisibility(View.GONE);
                }

                String thumbPath = account.getAvatarPath();
                String urlThumb;
                if (TextUtils.isEmpty(thumbPath)) {
                    avatarUrl = buildThumbnailUrl(avatarId, mocha, imageSize, account.getAvatarVerify());
                    // The avatar id becomes the saved file's name suffix, and true makes the save
                    // update the account.
                    loadAvatarWithFallback(avatarUrl, imageView, tvMessage, imageSize, avatarId, true);
                } else if (new File(thumbPath).exists()) {
                    urlThumb = "file://" + thumbPath;
                    RequestOptions options = menuAvatarOptions.override(imageSize, imageSize);
                    Glide.with(app).load(urlThumb).apply(options).into(imageView);
                } else {
                    avatarUrl = buildThumbnailUrl(avatarId, mocha, imageSize, account.getAvatarVerify());
                    loadAvatarWithFallback(avatarUrl, imageView, tvMessage, imageSize, avatarId, false);
                }

            } else {
                if (tvDisplayName != null) {
                    tvDisplayName.setVisibility(View.GONE);
                }
                if (tvMessage != null) {
                    tvMessage.setVisibility(View.GONE);
                }
                imageView.setImageResource(R.drawable.ic_avatar_default);
                Glide.with(app).clear(imageView);
            }
        }
    }

    /**
     * Plain menu avatar, with no text handling or saving; the account must not be null.
     */
    public void setHomeMenuAvatar(ImageView imgHomeAvatar, AccountInfo account) {
        int imageSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        String mocha = account.getJidNumber();
        String avatarId = account.getAvatarId();
        if (mocha != null && avatarId != null && avatarId.length() > 0) {
            String avatarUrl = buildThumbnailUrl(avatarId, mocha, imageSize, account.getAvatarVerify());
            Logger.verbose(TAG, "----------url avatar: " + avatarUrl);
            Glide.with(app).load(avatarUrl).apply(menuAvatarOptions).into(imgHomeAvatar);
        } else {
            imgHomeAvatar.setImageResource(R.drawable.ic_avatar_default);
            Glide.with(app).clear(imgHomeAvatar);
        }
    }

    /**
     * When the account has an avatar id, both texts are hidden and the thumbnail is downloaded,
     * shown and saved to the account. Without an id the views are left as they are, and a null
     * account hides only tvMyDisplayName.
     */
    public void setHomeMenuAvatarWithName(ImageView imgHomeAvatar, TextView tvMyDisplayName, TextView tvName, AccountInfo
            account) {
        if (account == null) {
            tvMyDisplayName.setVisibility(View.GONE);
            return;
        }
        int imageSize = (int) resources.getDimension(R.dimen.avatar_home_menu_size);
        String mocha = account.getJidNumber();
        String avatarId = account.getAvatarId();
        if (mocha != null && avatarId != null && avatarId.length() > 0) {
            tvMyDisplayName.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            String avatarUrl = buildThumbnailUrl(avatarId, mocha, imageSize, account.getAvatarVerify());
            loadAvatarWithFallback(avatarUrl, imgHomeAvatar, tvName, imageSize, avatarId, true);
        }
    }


    /**
     * Loads a thread image at avatar_small2_size behind the thread placeholder; an empty URL shows
     * the thread resource.
     */
    public void setSmallThreadAvatar(ImageView imgThread, String url) {
        if (!TextUtils.isEmpty(url)) {
            int imageSize = (int) app.getResources().getDimension(R.dimen.avatar_small2_size);
            RequestOptions options = threadAvatarOptions.override(imageSize, imageSize);
            Glide.with(app).load(url).apply(options).into(imgThread);
        } else {
            imgThread.setImageResource(R.drawable.ic_thread_mocha);
            Glide.with(app).clear(imgThread);
        }
    }

    /**
     * The source is the room's avatar when a room is given, or else the group business's avatar
     * for the number. With neither, waitingRequest chooses between the two fallback resources.
     */
    public void setSmallAvatarByNumber(ImageView imgThread, int favorite, String number, RoomInfo room, boolean waitingRequest) {
        String squareInfoAvatar;
        if (room != null) {
            squareInfoAvatar = room.getAvatar();
        } else {
            squareInfoAvatar = app.getGroupBusiness().getAvatarUrl(number);
        }
        if (!TextUtils.isEmpty(squareInfoAvatar)) {
            int imageSize = (int) app.getResources().getDimension(R.dimen.avatar_small2_size);
            RequestOptions options = threadAvatarOptions.override(imageSize, imageSize);
            Glide.with(app).load(squareInfoAvatar).apply(options).into(imgThread);
        } else {
            Glide.with(app).clear(imgThread);
            if (waitingRequest)
                imgThread.setImageResource(R.drawable.ic_ab_mocha);
            else
                imgThread.setImageResource(R.drawable.ic_thread_mocha);
        }
    }


    /**
     * Official thread avatar at avatar_small2_size behind the thread placeholder; an empty URL
     * shows ic_thread_mocha.
     */
    public void setOfficialThreadAvatar(ImageView imgThread, String avatarUrl, int favorite) {
        Logger.info(TAG, "setOfficialThreadAvatar:avatarUrl " + avatarUrl);
        if (!TextUtils.isEmpty(avatarUrl)) {
            int imageSize = (int) app.getResources().getDimension(R.dimen.avatar_small2_size);
            RequestOptions options = threadAvatarOptions.override(imageSize, imageSize);
            Glide.with(app)
                    .load(avatarUrl)
                    .apply(options)
                    .into(imgThread);
        } else {
            imgThread.setImageResource(R.drawable.ic_thread_mocha);
            Glide.with(app).clear(imgThread);
        }
    }

    /**
     * A contact with a colour type goes through setAvatar with its short name as text and that
     * colour type as the fallback colour. Its avatar id is passed only when hasAvatar is true. The
     * colour type must be a decimal string, since parseInt runs outside setAvatar's catch. A
     * contact without a colour type is treated as an unknown number.
     */
    public void setContactAvatarView(ImageView v_avatar, TextView tvName, Contact contact, int imageSize) {
        String myFriendId = null;
        if (contact.hasAvatar()) {
            myFriendId = contact.getAvatarId();
        }
        String contactName = contact.getJidNumber();
        int localType = contact.getAvatarType();
        if (contact.getColorType() != null) {
            int type = Integer.parseInt(contact.getColorType());
            setAvatar(v_avatar, tvName, contact.getShortName(), contactName, myFriendId, imageSize, localType, type);
        } else {
            setUnknownNumberAvatar(v_avatar, tvName, contactName, imageSize);
        }

    }


    /**
     * Loads with ic_keeng as both placeholder and error image.
     */
    public void setKeengAvatar(ImageView imgKeengAvatar, String url) {
        Glide.with(app).load(url).apply(keengAvatarOptions).into(imgKeengAvatar);
    }


    /**
     * An other-app stranger's friend avatar is used as a ready URL. For other strangers, the id
     * comes from a state-1 stranger record, or from the friend avatar when no record exists, and
     * is built into a server URL. Without a StrangerPhoneNumber, defaultAvatar wins over the
     * record. State 4 shows the system avatar even when a URL was found.
     */
    public void setStrangerAvatarView(ImageView v_avatar, TextView tvName, StrangerPhoneNumber stranger, String jid, String displayName, String defaultAvatar, int imageSize) {
        int localType = getColorIndex(jid);
        String avatarUrl = null;
        String name = null;
        StrangerInfo info = contactBusiness.getStrangerInfo(jid);
        if (stranger != null) {
            if (stranger.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                avatarUrl = stranger.getFriendAvatar();
            } else {
                if (info != null && info.getState() == 1) {
                    avatarUrl = info.getAvatarId();
                } else if (info == null) {
                    avatarUrl = stranger.getFriendAvatar();
                }
                // A stranger record in a state other than 1 leaves the id null here, so
                // buildAvatarUrl returns an empty string and the colour fallback is shown.
                avatarUrl = buildAvatarUrl(avatarUrl, jid, imageSize);
            }
            name = stranger.getFriendName();
        } else {
            name = PhoneNumberHelper.getInstance().formatDisplayName(displayName);
            if (!TextUtils.isEmpty(defaultAvatar)) {
                avatarUrl = buildAvatarUrl(defaultAvatar, jid, imageSize);
            } else if (info != null && info.getState() == 1) {
                String avatar = info.getAvatarId();
                avatarUrl = buildAvatarUrl(avatar, jid, imageSize);
            }
        }
        if (info != null && info.getState() == 4) { // so he thong
            setSystemBlockAvatar(v_avatar, tvName);
        } else if (!TextUtils.isEmpty(avatarUrl)) {
            if (tvName != null)
                tvName.setVisibility(View.GONE);
            // Loaded behind the number's colour placeholder, unlike setStrangerAvatar, which
            // applies no options.
            RequestOptions options = colorAvatarOptions[localType].override(imageSize, imageSize);
            Glide.with(app)
                    .load(avatarUrl)
                    .apply(options)
                    .into(v_avatar);
        } else {
            if (tvName != null) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(name);
            }
            Glide.with(app).clear(v_avatar);
            v_avatar.setImageBitmap(colorBitmaps[localType]);
        }
    }

    /**
     * Hàm set avatar cho item stranger sender hoặc số điện thoại lạ
     */
    public void setStrangerAvatar(ImageView v_avatar, TextView tvName, StrangerPhoneNumber stranger, String jid, String displayName, String defaultAvatar, int imageSize) {
        // Resolves the avatar the same way as setStrangerAvatarView; only the final load differs.
        int localType = getColorIndex(jid);
        String avatarUrl = null;
        String name = null;
        StrangerInfo info = contactBusiness.getStrangerInfo(jid);
        if (stranger != null) {
            if (stranger.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                avatarUrl = stranger.getFriendAvatar();
            } else {
                if (info != null && info.getState() == 1) {
                    avatarUrl = info.getAvatarId();
                } else if (info == null) {
                    avatarUrl = stranger.getFriendAvatar();
                }
                avatarUrl = buildAvatarUrl(avatarUrl, jid, imageSize);
            }
            name = stranger.getFriendName();
        } else {
            name = PhoneNumberHelper.getInstance().formatDisplayName(displayName);
            if (!TextUtils.isEmpty(defaultAvatar)) {
                avatarUrl = buildAvatarUrl(defaultAvatar, jid, imageSize);
            } else if (info != null && info.getState() == 1) {
                String avatar = info.getAvatarId();
                avatarUrl = buildAvatarUrl(avatar, jid, imageSize);
            }
        }
        Logger.info(TAG, "setStrangerAvatar: " + avatarUrl);
        if (info != null && info.getState() == 4) { // so he thong
            setSystemBlockAvatar(v_avatar, tvName);
        } else if (!TextUtils.isEmpty(avatarUrl)) {
            if (tvName != null)
                tvName.setVisibility(View.GONE);
            // No options are applied, so no placeholder or size override is set here.
            Glide.with(app).load(avatarUrl).into(v_avatar);
        } else {
            if (tvName != null) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(name);
            }
            Glide.with(app).clear(v_avatar);
            v_avatar.setImageBitmap(colorBitmaps[localType]);
        }
    }

    /**
     * The room image is used unless it is empty or resMode is the cancel drawable, in which case
     * resMode is shown instead.
     */
    public void setMusicAvatar(ImageView imgAvatar, int resMode) {
        String threadImageMusic = app.getMediaBusiness().getRoomImageUrl();
        if (TextUtils.isEmpty(threadImageMusic) || resMode == R.drawable.ic_stranger_music_cancel) {
            Glide.with(app).clear(imgAvatar);
            imgAvatar.setImageResource(resMode);
        } else {
            Glide.with(app).load(threadImageMusic).apply(strangerMusicOptions).into(imgAvatar);
        }
    }

    public void setMediaAvatar(ImageView imgAvatar, String friendAvatarUrl) {
        Glide.with(app).load(friendAvatarUrl).apply(onMediaOptions).into(imgAvatar);
    }

    /**
     * Shows the last three characters as text, e.g. "0912345678" gives "678"; shorter numbers show
     * in full and null does nothing. The fallback colour is fixed at 5, while the placeholder
     * during a load follows the number's last digit.
     */
    public void setContactAvatarByNumber(final ImageView v_avatar, final TextView tvName, StrangerInfo stranger, String jidNumber, int imageSize) {

        if (stranger != null && stranger.getState() == 4) { // so he thong
            setSystemBlockAvatar(v_avatar, tvName);
        } else {
            String avatarUrl = null;
            if (stranger != null && stranger.getState() == 1) {
                avatarUrl = stranger.getAvatarId();
            }
            if (jidNumber != null && jidNumber.length() >= 3) {
                String name = jidNumber.substring(jidNumber.length() - 3);
                setAvatar(v_avatar, tvName, name, jidNumber, avatarUrl, imageSize, 1, 5);
            } else if (jidNumber != null) {
                setAvatar(v_avatar, tvName, jidNumber, jidNumber, avatarUrl, imageSize, 1, 5);
            }

        }
    }

    /**
     * Compares the thread's known avatar token with newAvatarToken; the first time, that known
     * token is seeded from the generator's saved value. Equal tokens return false and change
     * nothing. Otherwise the thread's generated avatar file is deleted, the new token is saved in
     * the generator and on the thread, and true is returned: an old "a1" and a new "b2" delete the
     * file and return true.
     */
    public boolean updateAvatarToken(GroupAvatarGenerator avatarGenerator, String newAvatarToken, ThreadMessage threadMessage, int imageSize) {
        String oldAvatarToken = threadMessage.getOldAvatarToken();
        int threadId = threadMessage.getId();
        if (oldAvatarToken == null) {
            oldAvatarToken = avatarGenerator.getGroupAvatarPath(threadId);
            threadMessage.setOldAvatarToken(oldAvatarToken);
        }

        // A null old token never matches, so a first token always counts as a change.
        if (oldAvatarToken != null && oldAvatarToken.equals(newAvatarToken)) {
            return false;
        } else {
            String pathCurrentAva = ImageSaver.getThreadAvatarPath(threadId);
            File currentAva = new File(pathCurrentAva);
            if (currentAva.exists()) {
                currentAva.delete();
            }
            avatarGenerator.saveGroupAvatarPath(threadId, newAvatarToken);
            threadMessage.setOldAvatarToken(newAvatarToken);
            return true;
        }
    }

    /**
     * Looks up the stranger record for the number and passes it to setContactAvatarByNumber.
     */
    public void setUnknownNumberAvatar(ImageView imageView,
                                       TextView textView,
                                       String jid,
                                       int imageSize) {
        Logger.verbose(TAG, "setUnknownNumberAvatar: " + jid);
        StrangerInfo info = contactBusiness.getStrangerInfo(jid);
        setContactAvatarByNumber(imageView, textView, info, jid, imageSize);
    }

    void downloadThreadAvatar(Contact contact) {
        int size = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
        String displayFb = contact.getAvatarVerify();

        buildThumbnailUrl(contact.getAvatarId(), contact.getJidNumber(), size, displayFb);

    }

    /**
     * Same as setUnknownNumberAvatar, but forwards load events to callback. The callback fires
     * only when a URL load starts; the system-avatar and colour-fallback paths do not call it.
     */
    public void setUnknownNumberAvatarWithCallback(ImageView imageView, TextView textView, String jid, int imageSize, ImageLoader.ViewCallback callback) {
        Logger.verbose(TAG, "setUnknownNumberAvatar: " + jid);
        StrangerInfo stranger = contactBusiness.getStrangerInfo(jid);
        if (stranger != null && stranger.getState() == 4) { // so he thong
            setSystemBlockAvatar(imageView, textView);
        } else {
            String avatarUrl = null;
            if (stranger != null && stranger.getState() == 1) {
                avatarUrl = stranger.getAvatarId();
            }
            if (jid != null && jid.length() >= 3) {
                String name = jid.substring(jid.length() - 3);
                setAvatar(imageView, textView, name, jid, avatarUrl, imageSize, 1, 5, callback);
            } else if (jid != null) {
                setAvatar(imageView, textView, jid, jid, avatarUrl, imageSize, 1, 5, callback);
            }
        }
    }

    /**
     * Evicts by solo number for type 0 and by server id for type 1; other thread types leave the
     * cache unchanged.
     */
    public void removeCachedAvatar(ThreadMessage threadMessage) {
        if (threadMessage.getThreadType() == 0) {
            bitmapCache.remove(threadMessage.getSoloNumber());
        } else if (threadMessage.getThreadType() == 1) {
            bitmapCache.remove(threadMessage.getServerId());
        }
    }

    /**
     * Passes the stranger record for threadName, with souce as the group avatar id, to
     * setContactAvatarGroup.
     */
    public void setUnknownNumberAvatarGroup(ImageView avatar, TextView tvName, String threadName, String souce, int imageSize) {
        Logger.verbose(TAG, "setUnknownNumberAvatarGroup: " + threadName);
        StrangerInfo stranger = contactBusiness.getStrangerInfo(threadName);
        setContactAvatarGroup(avatar, tvName, stranger, threadName, souce, imageSize);
    }

    /**
     * Accepts a Contact, StrangerInfo, StrangerPhoneNumber, phone-number String or null. It
     * reduces each to a name, number, avatar id and colour index before calling setAvatar, and any
     * other type keeps the defaults. An other-app stranger's ready URL is the one case loaded
     * directly, with colour set 4.
     */
    public void setAnyAvatar(Object data, ImageView imgAvatar, TextView tvAvatarName,
                             int imageSize) {

        // URL đầy đủ, load trực tiếp
        String directUrl = null;
        String avatarUrl = null;
        String name = "";
        String phone = "";
        // 5 is the colour when nothing else chooses one. Null data uses 4, so setAvatar gets an
        // empty jid and shows colorBitmaps[4] with empty text.
        int localtype = 5; // mau default

        if (data == null) {
            localtype = 4;
        } else if (data instanceof Contact) {
            Contact contact = (Contact) data;

            if (contact.hasAvatar()) {
                avatarUrl = contact.getAvatarId();
            }
            phone = contact.getJidNumber();

            if (contact.getColorType() != null) {
                localtype = Integer.parseInt(contact.getColorType());
                name = contact.getShortName();
            } else {
                StrangerInfo stranger = contactBusiness.getStrangerInfo(phone);
                if (stranger != null && stranger.getState() == 1) {
                    avatarUrl = stranger.getAvatarId();
                }
                if (phone != null && phone.length() >= 3) {
                    name = phone.substring(phone.length() - 3);
                }
            }
        } else if (data instanceof StrangerInfo) {
            StrangerInfo stranger = (StrangerInfo) data;
            phone = stranger.getJidNumber();

            if (stranger.getState() == 1) {
                avatarUrl = stranger.getAvatarId();
            }

            if (phone != null && phone.length() >= 3) {
                name = phone.substring(phone.length() - 3);
            }
        } else if (data instanceof StrangerPhoneNumber) {
            StrangerPhoneNumber stranger = (StrangerPhoneNumber) data;
            phone = stranger.getPhoneNumber();

            if (stranger.getStrangerType() == StrangerPhoneNumber.StrangerType.other_app_stranger) {
                directUrl = stranger.getFriendAvatar();
            } else {
                StrangerInfo info = contactBusiness.getStrangerInfo(phone);
                if (info != null && info.getState() == 1) {
                    avatarUrl = info.getAvatarId();
                } else if (info == null) {
                    avatarUrl = stranger.getFriendAvatar();
                }
            }

            // A StrangerPhoneNumber takes its colour from the number's last digit rather than from
            // a stored type.
            localtype = getColorIndex(phone);
            name = stranger.getFriendName();
        } else if (data instanceof String) {
            phone = (String) data;

            Contact contact = contactBusiness.getContact(phone);
            if (contact != null) {
                if (contact.hasAvatar()) {
                    avatarUrl = contact.getAvatarId();
                }
                localtype = Integer.parseInt(contact.getColorType());
                name = contact.getShortName();
            } else {
                StrangerInfo stranger = contactBusiness.getStrangerInfo(phone);
                if (stranger != null && stranger.getState() == 1) {
                    avatarUrl = stranger.getAvatarId();
                }
                if (phone.length() >= 3) {
                    name = phone.substring(phone.length() - 3);
                }
            }
        }

        if (!TextUtils.isEmpty(directUrl)) {
            RequestOptions options = colorAvatarOptions[4].override(imageSize, imageSize);
            Glide.with(app)
                    .load(directUrl)
                    .apply(options)
                    .into(imgAvatar);
        } else {
            setAvatar(imgAvatar, tvAvatarName, name, phone, avatarUrl, imageSize,
                    1, localtype);
        }
    }

    /**
     * Opens a preview of a single image. An explicit avatarUrl is used as is. Otherwise the URL is
     * built from avatarId at screen width minus 40 px, e.g. 1080 gives 1040, which selects the
     * original-size endpoint when above avatar_small_size. With neither value nothing opens.
     */
    public void showProfileAvatarDialog(String myNumber, String avatarId, String title, String avatarUrl, String name) {
        String imageUrl;
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageUrl = avatarUrl;
        } else {
            // If the window service is null the metrics stay zero, giving a width of -40 and the
            // small-size endpoint.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
            int width = dm.widthPixels - 40;
            if (!TextUtils.isEmpty(avatarId)) {
                imageUrl = buildAvatarUrl(avatarId, myNumber, width);
            } else {
                imageUrl = null;
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<AlbumItem> lstPublicImages = new ArrayList<>();
            AlbumItem item = new AlbumItem();
            item.setImageUrl(imageUrl);
            // The image id is the avatar id when there is one, or else the URL itself.
            if (!TextUtils.isEmpty(avatarId)) {
                item.setImageId(avatarId);
            } else {
                item.setImageId(avatarUrl);
            }
            item.setName(name);
            lstPublicImages.add(item);
            FeedActionHelper.showImagePreview(app, title, myNumber,
                        lstPublicImages, 0, "profile_avatar", -1, true);
        }

    }

    /**
     * Tải avatar facebook và lưu vào file
     *
     * @param application
     * @param activity
     * @param access_token
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void downloadFacebookAvatar(final ApplicationController application,
                                       final BaseSlidingFragmentActivity activity,
                                       final String access_token) {

        // The token fills the user slot of the picture URL, which asks for 1000x1000, while the
        // local decode below is limited to 800x800.
        final String url = String.format("https://graph.facebook.com/%s/picture?width=1000&height=1000", access_token);

        ImageLoader.BitmapCallback bitmapCallback = new ImageLoader.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap resource) {
                // On success the path is stored under the avatar_facebook preference key, the
                // bitmap is written as JPEG, and the path is handed to the activity according to
                // its type. Failures and null bitmaps are ignored.
                if (resource != null) {
                    // Lưu avatar cho facebook
                    SharedPreferences pref = application.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
                    File file = new File(AppConstants.Storage.ROOT_DIR + "/.Profile");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fullPath = AppConstants.Storage.ROOT_DIR + "/.Profile" + "avatar_facebook" + ".jpg";
                    pref.edit().putString("avatar_facebook", fullPath).apply();

                    ImageSaver.init(application);
                    ImageSaver.saveBitmap(resource, fullPath, Bitmap.CompressFormat.JPEG);
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).setFacebookAvatar(fullPath);
                    } else if (activity instanceof EditProfileFragment) {
                        ((EditProfileFragment) activity).setAvatar(fullPath);
                    }
                    Logger.info(TAG, "downloadAndSaveAvatar onCompleted: " + fullPath);
                }
            }

            @Override
            public void onFailed(String message, GlideException e) {

            }

            @Override
            public void onLoading() {

            }
        };
        ImageLoader imageLoader = new ImageLoader(bitmapCallback);
        RequestOptions options = new RequestOptions().override(800, 800);
        imageLoader.loadBitmapWithOptions(url, options);
    }

    /**
     * Returns the field array itself, so a caller writing into it changes the fallback for every
     * later avatar.
     */
    public Bitmap[] getAvatarBitmaps() {
        return colorBitmaps;
    }

    public Drawable[] getAvatarDrawables() {
        return colorDrawables;
    }

    /**
     * The hash parameter v is the MD5 of the encoded friend number, so for one friend the URL
     * changes only with the avatar id, the size class or the own number.
     */
    public String buildAvatarUrl(String avatarId, String friendJid, int imageSize) {
        String hashFriend = SecurityHelper.encode(friendJid);
        String hashMD5 = HashUtil.Md5Util.hash(hashFriend);
        return buildThumbnailUrl(avatarId, friendJid, imageSize, hashMD5);
    }

    /**
     * Returns an empty string when the avatar id or the number is empty. Sizes above
     * avatar_small_size in pixels use the download-orginal endpoint and others the plain download
     * endpoint. The parameters are v = hash, ac = encoded friend number, t = avatar id and u =
     * encoded own number.
     */
    public String buildThumbnailUrl(String avatarId, String friendJid, int imageSize, String hashMD5) {
        if (TextUtils.isEmpty(avatarId) || TextUtils.isEmpty(friendJid))
            return "";

        String userId = SecurityHelper.encode(friendJid);
        String token = SecurityHelper.encode(app.getAccountBusiness().getJidNumber());
        String linkFormat;
        if (imageSize > app.getResources().getDimensionPixelSize(R.dimen.avatar_small_size)) {
            linkFormat = PreferenceHelper.getInstance(app).getDomain() + "/api/thumbnail/download-orginal?v=%1$s&ac=%2$s&t=%3$s&u=%4$s";
        } else {
            linkFormat = PreferenceHelper.getInstance(app).getDomain() + "/api/thumbnail/download?v=%1$s&ac=%2$s&t=%3$s&u=%4$s";
        }

        return String.format(linkFormat, hashMD5, userId, avatarId, token);
    }

    /**
     * Colour fallback bitmap for a number, picked by getColorIndex.
     */
    public Bitmap getColorBitmap(String jid) {
        int index = getColorIndex(jid);
        return colorBitmaps[index];
    }

    /**
     * Returns GroupAvatarGenerator's bitmap for the given id.
     */
    public Bitmap getCachedAvatar(String tag, int id) {
        return GroupAvatarGenerator.getInstance(app).getBitmap(id);
    }

    /**
     * Looks up the avatar token by the own number concatenated with the group server id.
     * userNumber fills the MUC-domain slot of buildGroupAvatarUrl, so an empty userNumber yields
     * an empty URL.
     */
    public String getGroupAvatarUrl(ThreadMessage threadMessage, String userNumber) {
        int avatarSize = (int) app.getResources().getDimension(R.dimen.item_thread_avatar_height);
        String id = app.getAccountBusiness().getJidNumber() + threadMessage.getServerId();
        String token = threadMessage.getAvatarVerify(id);
        return buildGroupAvatarUrl(threadMessage.getServerId(), userNumber, avatarSize, token);
    }

    /**
     * Returns the thread's cached member sources unless the force flag is set or the cache is null
     * or empty. A recomputed list is stored back on the thread, and collectMemberAvatars clears
     * the force flag.
     */
    public ArrayList<Object> getMemberAvatars(ThreadMessage threadMessage) {
        ArrayList<Object> list;
        if (!threadMessage.isForceCalculatorAllMember() && threadMessage.getListMemberAvatar() != null && !threadMessage.getListMemberAvatar().isEmpty()) {
            list = threadMessage.getListMemberAvatar();
        } else {
            list = collectMemberAvatars(threadMessage);
            threadMessage.setListMemberAvatar(list);
        }
        return list;
    }

    /**
     * Reads the contact business and resources from the application, then builds the cache and all
     * placeholders and option sets; calling it again rebuilds them.
     */
    public void initDependencies() {
        contactBusiness = app.getContactBusiness();
        resources = app.getResources();
        bitmapCache = new LruCache<>(3 * 1024 * 1024);
        initAvatars();
    }

    /**
     * Decodes the URL as a bitmap at imageSize square and hands it to the caller's callback; no
     * placeholder applies.
     */
    public void loadAvatarUrl(String avatarUrl, ImageLoader.BitmapCallback bitmapCallback, int imageSize) {
        ImageLoader imageLoader = new ImageLoader(bitmapCallback);
        RequestOptions options = new RequestOptions().override(imageSize, imageSize);
        imageLoader.loadBitmapWithOptions(avatarUrl, options);
    }

    /**
     * Loads the URL from getGroupAvatarUrl as a bitmap for the caller's callback.
     */
    public void loadGroupAvatarBitmap(ThreadMessage message, String userNumber, ImageLoader.BitmapCallback bitmapCallback) {
        ImageLoader imageLoader = new ImageLoader(bitmapCallback);
        imageLoader.loadBitmap(getGroupAvatarUrl(message, userNumber));
    }

    /** The stranger that a number belongs to, or null (the stranger list is kept by the music business). */
    public StrangerPhoneNumber getStrangerPhoneNumber(String number) {
        return app.getMusicBusiness().findStrangerPhoneNumber(number);
    }

    /** The thread with a stranger met through a source, made when there is none. */
    public ThreadMessage findOrCreateStrangerThread(String number, String name, String source) {
        return app.getMusicBusiness().getStrangerThread(number, name, null, source, false);
    }

    /**
     * Passes the avatar and typing status through to the music business's stranger-thread lookup.
     */
    public ThreadMessage findOrCreateStrangerThreadWithName(String number, String name, String avatar, String source,
                                                           boolean statusTyping) {
        return app.getMusicBusiness().getStrangerThread(number, name, avatar, source, statusTyping);
    }

    /** Opens the chat with a stranger met in the dating game (the thread is made when there is none). */
    public void startChatStranger(String number, String name, String avatar, BaseSlidingFragmentActivity activity) {
        // The fixed source "gamedating" is passed for the thread; a null thread opens nothing.
        ThreadMessage thread = findOrCreateStrangerThreadWithName(number, name, avatar, "gamedating", false);
        if (thread != null) {
            NavigationHelper.openChat(activity, thread);
        }
    }

    /** As startChatStranger, with the match's text (e.g. its gift) sent as the first message. */
    public void startChatStrangerDating(String content, String number, String name, String avatar,
                                        BaseSlidingFragmentActivity activity) {
        ThreadMessage thread = findOrCreateStrangerThreadWithName(number, name, avatar, "gamedating", false);
        if (thread == null) {
            return;
        }
        // The text is sent before the chat opens; empty content sends nothing and the chat still
        // opens.
        if (!TextUtils.isEmpty(content)) {
            app.getMessageBusiness().sendMessageText(activity, thread, content, null, null, false);
        }
        NavigationHelper.openChat(activity, thread);
    }

    /** A contact's avatar (or its initials) in a thread row. */
    public void setThreadContactAvatar(ImageView imageView, TextView textView, Contact contact, int size) {
        // Passes the call on to the avatar business held by the application.
        app.getAvatarBusiness().setThreadContactAvatar(imageView, textView, contact, size);
    }

    /**
     * Same as buildAvatarUrl, with lastChangeAvatar as the avatar id.
     */
    public String getAvatarUrl(String lastChangeAvatar, String number, int size) {
        return buildAvatarUrl(lastChangeAvatar, number, size);
    }

    /** A user's avatar from its URL, or, with no URL, the number's colour and the name's initials. */
    public void setUserAvatar(ImageView imageView, TextView textView, String avatarUrl, String msisdn, String name, int size) {
        if (TextUtils.isEmpty(avatarUrl)) {
            // With no URL, setContactAvatar gets no contact and no default link, so it requests
            // avatar id "1" for msisdn unless that number already failed.
            setContactAvatar(imageView, textView, msisdn, name, null, size, null);
        } else {
            if (textView != null) textView.setVisibility(View.GONE);
            // Calls the two-argument overload, which falls back to the default resource only for
            // an empty URL.
            setUserAvatar(imageView, avatarUrl);
        }
    }
}
