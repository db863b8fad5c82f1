/*
 * Runs one chat conversation screen. It works out which thread to show from a new intent, the
 * launching intent, saved state or a phone number, places a ThreadDetailFragment in the main
 * container, and fills two side drawers on demand with a settings fragment and an inbox fragment.
 * It also receives callbacks from those fragments and opens pickers, the camera, contact and
 * location screens under numeric request codes. handleActivityResult sends their results back to
 * the detail fragment or to the ShareListener set through setFilePickerListener. The thread fields
 * and the parked reengMessage and messageList are shared by many callbacks, so each callback sets
 * them before it redisplays a thread; a hidden thread goes through a confirm-PIN screen that
 * returns as 1041 or 1042.
 */
package com.jalrolix.mocha.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import core.framework.base.common.file.FileTypes;
import app.chat.CompleteListener;
import app.chat.ProgressListener;
import app.chat.SearchListener;
import app.chat.ShareListener;
import app.chat.TextListener;
import c.f.b.log.Logger;
import core.framework.base.task.download.DownloadTask;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.business.ContactBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.business.PhotoBusiness;
import com.jalrolix.mocha.database.model.Account;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.database.model.LixiModel;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageListModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.ThreadDetailFragment;
import com.jalrolix.mocha.fragment.message.ThreadDetailInboxFragment;
import com.jalrolix.mocha.helper.ActivityHistoryHelper;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.capture.ImageItem;
import com.jalrolix.mocha.helper.capture.ImageSaver;
import com.jalrolix.mocha.module.chat.poll.PollDetailBottomSheet;
import com.jalrolix.mocha.activity.PollMessageActivity;
import com.jalrolix.mocha.module.chat.setting.ThreadDetailSettingFragmentV5;
import com.jalrolix.mocha.module.chat.setting.ThreadDetailSettingCallback;
import com.jalrolix.mocha.module.newdetails.utils.ToastUtils;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.choosefile.ChooseFileDialog;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ChatActivity extends BaseSlidingFragmentActivity implements ThreadDetailFragment.ThreadActionListener, ThreadDetailInboxFragment.ThreadMessageListener, ThreadDetailSettingCallback, CompleteListener, ProgressListener, DrawerLayout.DrawerListener {
    private static final String TAG = ChatActivity.class.getSimpleName();
    private AccountBusiness accountBusiness;
    /**
     * Receives the compressed path of a cropped group avatar when crop result 1018 arrives. It is
     * set through setMediaListener and must be set before that result comes back.
     */
    private TextListener mediaListener;
    ApplicationController applicationController;
    private ContactBusiness contactBusiness;
    ThreadMessage threadMessage;
    MessageBusiness messageBusiness;
    private ProgressLoading progressLoading;
    /**
     * Notified when the photo or video capture screen cannot be started, and when a permission
     * request other than code 4 is refused. It may be null, and each call site checks for that.
     */
    private CaptureCallback captureCallback;
    /**
     * Path of the last video taken (result 1015) or picked (result 1017). It is reset to null when
     * starting the video camera throws an exception other than ActivityNotFoundException.
     */
    private String videoPath;
    /**
     * Receives most of what the pickers return: URIs, documents, locations, contacts, photos, file
     * lists and videos. Results 1012, 23, 1014, 1016, 1039, the 1022 paths and sendVideo call it
     * directly, so setFilePickerListener must run before those screens are opened.
     */
    private ShareListener filePickerListener;
    private View toolBar;
    /**
     * isBlocked and isBlockedByOperator are computed only by updateThreadStates and reach the
     * detail fragment through notifyFragmentStates.
     */
    private boolean isBlocked;
    private boolean isBlockedByOperator = false;
    /**
     * The fragment currently in fragment_container. Many result handlers and drawer callbacks go
     * through it and skip their work while it is still null.
     */
    private ThreadDetailFragment detailFragment;
    /**
     * Created lazily by onDrawerSlide for the right frame or by the two open-settings methods.
     * Once it is non-null, onDrawerOpened locks the Gravity.LEFT edge and returns early.
     */
    private ThreadDetailSettingFragmentV5 settingFragment;
    private ThreadDetailInboxFragment inboxFragment;
    /**
     * Recreated in each onStart. onStatusChanged, onProgressUpdated and onThreadMessageSelected
     * create it if it is missing, while onComplete2 does nothing while it is null.
     */
    private Handler handler;
    /**
     * Messages passed in under "array_message" by the launching intent. When non-null, the detail
     * fragment is built from them instead of loading the thread by id. Only the launch-extras
     * branch of loadIntentData fills it.
     */
    private MessageListModel messageList;
    /**
     * -1 means no id, and resolveThread then builds the thread from newUserNumber or
     * otherAppNumber. A bundle without "id" yields 0 from getInt, which takes the lookup-by-id
     * path instead.
     */
    int threadId;
    /**
     * In updateThreadStates, 0 selects the getSoloNumber path. openInviteContact passes this field
     * on, and displayMessageDetailFragment does not update it.
     */
    int threadType;
    private SharedPreferences preferences;
    private DrawerLayout drawerLayout;
    private FrameLayout leftFrame;
    /**
     * Number to open a thread with when threadId is -1. resolveThread finds or creates that thread
     * before it looks at otherAppNumber.
     */
    private String newUserNumber = null;
    /**
     * A number from outside, parsed against the account's region in resolveThread and replaced
     * there by its jid form. It is saved to instance state only when non-empty.
     */
    private String otherAppNumber = null;
    /**
     * At most one download runs at a time. sendFileFromIntent cancels the previous one before
     * starting another, and onDestroy cancels it and drops it.
     */
    private DownloadTask downloadTask;
    private boolean backNormal;
    /**
     * Together these three flags gate onDrawerSlide, so its fragment setup runs once per opening
     * rather than on every slide frame. onDrawerOpened and onDrawerClosed reset them.
     */
    private boolean isDrawerSliding = false;
    private boolean isRightDrawerOpen = false;
    private boolean isLeftDrawerOpen = false;
    /**
     * When true, showThreadWithCheck skips the confirm-PIN step. It is set from the not_show_pin
     * extra and after a confirmed PIN (results 1041 and 1042), and it then stays true for later
     * thread changes in this activity.
     */
    private boolean notShowPin = false;
    boolean isDestroyed = false;
    /**
     * Passed into each new ThreadDetailFragment. loadIntentData resets it to 0 first, so a source
     * without the key yields 0.
     */
    private int srcScreenId;
    /**
     * Message to forward into the thread. It is held here while the confirm-PIN screen runs, so
     * result 1042 can show the thread with it.
     */
    private ReengMessage reengMessage;
    public static ReengMessage pendingMessage;

    /**
     * Lets whoever starts a capture learn that it could not be started or that permission was
     * refused.
     */
    public interface CaptureCallback {
        void onCaptureFailed();
    }

    /**
     * Must run first in onCreate, since every later step uses the business objects it fetches from
     * the application.
     */
    private void initServices() {
        applicationController = (ApplicationController) getApplicationContext();
        messageBusiness = applicationController.getMessageBusiness();
        accountBusiness = applicationController.getAccountBusiness();
        contactBusiness = applicationController.getContactBusiness();
    }

    /**
     * Takes the thread parameters from the first non-null source in this order: intentState (from
     * onNewIntent), the launching intent's extras, then savedState. onCreate passes a null
     * intentState, so a recreated activity that was launched with extras reads those extras again
     * rather than the saved bundle. Only the launch-extras branch restores messageList; each other
     * branch clears it.
     */
    private void loadIntentData(Bundle savedState, Bundle intentState) {
        Bundle bundle = getIntent().getExtras();
        Uri uri = getIntent().getData();
        srcScreenId = 0;
        if (!TextUtils.isEmpty("")) {
            newUserNumber = uri.getQueryParameter("to");
            threadType = 0;
        } else if (intentState != null) {
            threadId = intentState.getInt("id");
            threadType = intentState.getInt("THREAD_IS_GROUP");
            newUserNumber = intentState.getString("number_new_user");
            otherAppNumber = intentState.getString("number_from_other_app");
            backNormal = intentState.getBoolean("BUNDLE_BACK_NORMAL");
            notShowPin = intentState.getBoolean("not_show_pin");
            srcScreenId = intentState.getInt("src_screen_id");
            messageList = null;
        } else if (bundle != null) {
            threadId = bundle.getInt("id");
            threadType = bundle.getInt("THREAD_IS_GROUP");
            newUserNumber = bundle.getString("number_new_user");
            otherAppNumber = bundle.getString("number_from_other_app");
            messageList = (MessageListModel) bundle.getSerializable("array_message");
            backNormal = bundle.getBoolean("BUNDLE_BACK_NORMAL");
            notShowPin = bundle.getBoolean("not_show_pin");
            srcScreenId = bundle.getInt("src_screen_id");
        } else if (savedState != null) {
            threadId = savedState.getInt("id");
            threadType = savedState.getInt("THREAD_IS_GROUP");
            newUserNumber = savedState.getString("number_new_user");
            otherAppNumber = savedState.getString("number_from_other_app");
            backNormal = savedState.getBoolean("BUNDLE_BACK_NORMAL");
            notShowPin = savedState.getBoolean("not_show_pin");
            srcScreenId = savedState.getInt("src_screen_id");
            messageList = null;
        }
        // While data is not ready, this shows the progress view and removes whatever sits in the
        // main container and both drawer frames, so no fragment from an earlier state is shown.
        // onComplete2 later calls resolveThread while detailFragment is still null.
        if (!applicationController.isDataReady()) {
            progressLoading.setVisibility(View.VISIBLE);
            progressLoading.setEnabled(true);
            Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            removeFragment(containerFragment);
            Fragment rightMenuFragment = getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_right_frame);
            removeFragment(rightMenuFragment);
            Fragment leftMenuFragment = getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_left_frame);
            removeFragment(leftMenuFragment);
        } else {
            resolveThread();
        }
    }

    /**
     * Shared by results 31 and 32. Missing thread_id or thread_type extras become -1. The thread
     * object comes from the extras, openThread does nothing if it is null, and the Gravity.END
     * drawer is closed either way.
     */
    private void handleBroadcastResult(Intent data) {
        threadId = data.getIntExtra("thread_id", -1);
        threadType = data.getIntExtra("thread_type", -1);
        ThreadMessage threadMessage = (ThreadMessage) data.getSerializableExtra("thread_message");
        this.threadMessage = threadMessage;
        Logger.info(TAG, "getResultCreateBroadcast replace fragment " + threadMessage);
        if (findViewById(R.id.fragment_container) != null) {
            openThread(threadMessage);
        }
        closeRightDrawer();
    }

    /**
     * Shared by results 21 and 22. The thread is looked up by the returned id and marked with
     * setForceCalculatorAllMember(true) before it opens. The reeng_message extra is kept only when
     * it really is a ReengMessage.
     */
    private void handleForwardResult(Intent data) {
        threadId = data.getIntExtra("thread_id", -1);
        threadType = data.getIntExtra("thread_type", -1);
        Serializable data1 = data.getSerializableExtra("reeng_message");
        if (data1 instanceof ReengMessage) {
            reengMessage = (ReengMessage) data1;
        }
        threadMessage = messageBusiness.findThreadByThreadId(threadId);
        threadMessage.setForceCalculatorAllMember(true);
        Logger.info(TAG, "replace fragment " + threadMessage);
        if (findViewById(R.id.fragment_container) != null) {
            openThread(threadMessage);
        }
        closeRightDrawer();
        onThreadReplaced(threadMessage);
    }

    /**
     * When the launching intent supplied messages, the fragment is built from them; otherwise it
     * loads the thread by id. Both paths pass action code 1041 for the confirm-PIN return.
     */
    private void showThreadDetail() {
        if (messageList != null) {
            openThreadWithMessages(threadMessage, messageList);
        } else {
            openThread(threadMessage);
        }
    }

    /**
     * Handles a document returned with code 1022. URIs that FileHelper says must be downloaded are
     * fetched by a DownloadTask behind a loading dialog, and the file is sent from onSearch;
     * onSearchToggled is handled as a failure. Other URIs are resolved to a local path.
     */
    private void sendFileFromIntent(Intent data) {
        if (data != null) {
            if (FileHelper.isDownloadRequired(data.getData())) {
                showLoadingDialog(null, R.string.downloading);
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloadTask = new DownloadTask(applicationController, this, data.getData(),
                        new SearchListener() {
                            @Override
                            public void onSearch(String fileName, String filePath) {
                                hideLoadingDialog();
                                sendFile(filePath, fileName);
                            }

                            @Override
                            public void onSearchToggled(boolean searchMode) {
                                hideLoadingDialog();
                                showToast(R.string.e601_error_but_undefined);
                            }
                        });
                downloadTask.execute();
            } else {
                // The size is checked before the version, so a resolvable file of 150,000,000
                // bytes is refused on every version. On Android 11 (R) and later, an unresolvable
                // path or a missing file still passes the raw URI to onUriSelected with no size
                // check; below R those cases show file-not-found.
                String filePath = FileHelper.getPathFromUri(this, data.getData());
                if (TextUtils.isEmpty(filePath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        filePickerListener.onUriSelected(data.getData());
                        return;
                    }
                    showToast(R.string.e668_file_not_found);
                } else {
                    File file = new File(filePath);
                    if (file.exists()) {
                        long size = file.length();
                        // The limit is exclusive of 100,000,000 bytes: a file of 99,999,999 bytes
                        // passes, and one of exactly 100,000,000 is refused.
                        if (size >= 100000000L) {
                            showToast(R.string.file_exceed_size);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filePickerListener.onUriSelected(data.getData());
                                return;
                            }
                            sendFile(filePath, FileHelper.getFileName(filePath));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            filePickerListener.onUriSelected(data.getData());
                            return;
                        }
                        showToast(R.string.e668_file_not_found);
                    }
                }
            }
        } else {
            showToast(R.string.e601_error_but_undefined);
        }

    }

    /**
     * Sizes the left drawer frame to the screen width minus a 66 dp margin, or minus 100 px when
     * density is not positive. Example: density 3.0 gives a 198 px margin, so a 1080 px wide
     * screen gets an 882 px frame. The width is written into the frame's current LayoutParams
     * object. Runs on create and on each configuration change.
     */
    private void setDrawerWidth() {
        if (isDestroyed) {
            return;
        }
        double densityFactor = this.getResources().getDisplayMetrics().density;
        int pixelValue;
        if (densityFactor > 0) {
            pixelValue = (int) (densityFactor * 66);
        } else {
            pixelValue = 100;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int width = screenWidth - pixelValue;
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) leftFrame.getLayoutParams();
        layoutParams.width = width;
    }

    private void onThreadReplaced(ThreadMessage thread) {
        if (isDestroyed) return;
    }

    /**
     * Needs drawerLayout and leftFrame from initViews. Registering this activity as the listener
     * is what makes onDrawerSlide, onDrawerOpened and onDrawerClosed run.
     */
    private void setupDrawer() {
        setDrawerWidth();
        drawerLayout.addDrawerListener(this);
    }

    /**
     * For threadType 0, isBlocked ends true only when a contact for the solo number exists and
     * isReengUser() returns true. isBlockedByOperator is recomputed only when the operator check
     * is enabled and the operator string is valid; otherwise it keeps its earlier value. Other
     * thread types clear both flags. Example: check enabled, valid operator, contact found but not
     * a Reeng user gives isBlockedByOperator true and isBlocked false.
     */
    private void updateThreadStates() {
        if (threadType == 0) {
            String number = threadMessage.getSoloNumber();
            Contact contact = contactBusiness.getContactFromNumber(number);
            if (accountBusiness.isOperatorCheckEnabled()) {
                String operatorFiend = messageBusiness.getOperatorFriendByJid(number);
                Logger.warn(TAG, "operatorFiend: " + operatorFiend);
                if (PhoneNumberHelper.isValidOperator(operatorFiend)) {
                    isBlockedByOperator = contact != null && !contact.isReengUser();
                }
            }
            isBlocked = contact != null && contact.isReengUser();
        } else {
            isBlockedByOperator = false;
            isBlocked = false;
        }
        notifyFragmentStates();
    }

    /**
     * Where the system document picker is supported, any openable file type is requested, and the
     * result comes back as 1022 to sendFileFromIntent; a launch failure shows an
     * unsupported-device toast. Otherwise the in-app ChooseFileDialog is used, and its choice goes
     * straight to sendFile without a result code.
     */
    private void openFilePicker() {
        if (DeviceHelper.isDocumentPickerSupported()) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Marks a pending result; handleActivityResult clears this flag before anything
                // else.
                setActivityForResult(true);
                startActivityForResult(intent, 1022);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
                showToast(R.string.e667_device_not_support_function);
            }
        } else {
            ChooseFileDialog dialog = new ChooseFileDialog(this);
            dialog.setListener(new ChooseFileDialog.FileSelectedListener() {
                @Override
                public void onFileSelected(Dialog dialog, File file) {
                    dialog.hide();
                    if (file.exists()) {
                        String filePath = file.getAbsolutePath();
                        String fileName = FileHelper.getFileName(filePath);
                        sendFile(filePath, fileName);
                    } else {
                        showToast(R.string.e668_file_not_found);
                    }
                }

                @Override
                public void onFileSelectedWithName(Dialog dialog, File file, String name) {
                }
            });
            // A regular expression with one alternative per document extension, which the dialog
            // uses to decide which files to list.
            dialog.setFileFilter(".*doc|.*docx|.*xls|.*xlsx|.*ppt|.*pptx|.*pdf|.*txt");
            dialog.setShowFiles(true);
            dialog.show();
        }
    }

    /**
     * Does nothing until a detail fragment exists. That is why displayMessageDetailFragment calls
     * updateThreadStates only after it has created the fragment.
     */
    private void notifyFragmentStates() {
        if (isDestroyed) return;
        if (detailFragment != null) {
            detailFragment.onGsmModeChange(isBlockedByOperator, isBlocked);
        }
    }

    /**
     * The output name carries the current time in milliseconds, so a value of 12345 gives
     * avatar_group12345.jpg under ROOT_PATH/.cpthumbs. The path is stored under
     * "avatar_group_crop" before CropImageActivity starts, because result 1018 reads it from
     * preferences, not from the result intent. An oval mask is requested and no bitmap data is
     * returned.
     */
    private void cropAvatarImage(String input) {
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            File avatarOutput = new File(AppConstants.AppPaths.ROOT_PATH + "/.cpthumbs", "/avatar_group" + timeStamp + ".jpg");
            String outPutPath = avatarOutput.toString();

            preferences.edit().putString("avatar_group_crop", outPutPath).apply();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image-path", input);
            intent.putExtra("image-output-path", avatarOutput.getPath());
            intent.putExtra("return-data", false);
            intent.putExtra("MASK_OVAL", true);
            startActivityForResult(intent, 1018);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showErrorDialog(R.string.file_not_found_exception, null);
        }
    }

    /**
     * The camera writes to a file created here and passed as EXTRA_OUTPUT. Its absolute path is
     * saved in preferences under the avatar key for request 1029 and under the chat image key
     * otherwise; results 1029 and 1014 read it back from there. Any failure shows a toast and
     * notifies captureCallback.
     */
    private void openCamera(int requestCode) {
        Intent capture = null;
        try {
            capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = ImageSaver.getInstance(this).createImageFile(getApplicationContext());
            if (requestCode == 1029) {
                preferences.edit().putString("pref_avatar_group_image_path", imageFile.getAbsolutePath()).apply();
            } else {
                preferences.edit().putString("pref_chat_image_path", imageFile.getAbsolutePath()).apply();
            }
            capture.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getUriForFile(applicationController, imageFile));
            setActivityForResult(true);
            setTakePhotoAndCrop(true);
            startActivityForResult(capture, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.permission_activity_notfound);
            if (captureCallback != null)
                captureCallback.onCaptureFailed();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.prepare_photo_fail);
            if (captureCallback != null)
                captureCallback.onCaptureFailed();
        }
    }

    /**
     * Locks closed the drawer at Gravity.LEFT, the same edge that unlockRightDrawer reopens and
     * closeLeftDrawer closes.
     */
    private void lockRightDrawer() {
        if (isDestroyed) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
    }

    /**
     * Asks the capture app for at most 26,214,400 bytes (25 × 1024 × 1024), 15 seconds and quality
     * 1. After launch it shows a toast built from the same byte limit converted by
     * FileHelper.toMegabytes. The result arrives as 1015, where the path is taken from the
     * returned URI.
     */
    private void openVideoCamera(int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            long sizeLimitation = 26214400L;
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimitation);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (short) 15);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            setActivityForResult(true);
            startActivityForResult(intent, requestCode);

            showToastMessage(String.format(getString(R.string.video_size_limit), (int) (FileHelper.toMegabytes(sizeLimitation))), Toast.LENGTH_SHORT);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.permission_activity_notfound);
            if (captureCallback != null)
                captureCallback.onCaptureFailed();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            videoPath = null;
            showToast(R.string.prepare_photo_fail);
            if (captureCallback != null)
                captureCallback.onCaptureFailed();
        }
    }

    /**
     * Locks closed the drawer at Gravity.END, the edge that closeRightDrawer closes.
     */
    private void lockLeftDrawer() {
        if (isDestroyed) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    /**
     * Only extensions accepted by FileTypes.Document reach the listener, which gets the path, the
     * name and the extension as the type; anything else gets a not-supported toast.
     */
    private void sendFile(String filePath, String fileName) {
        String type = FileHelper.getExtension(filePath);
        if (FileTypes.Document.isSupported(type)) {
            filePickerListener.onFileSelected(filePath, fileName, type);
        } else {
            showToast(R.string.e666_not_support_function);
        }
    }

    private void openThreadWithMessages(ThreadMessage threadMessage, MessageListModel messageList) {
        showThreadWithCheck(threadMessage, null, messageList, 1041);
    }

    private void openThread(ThreadMessage threadMessage) {
        showThreadWithCheck(threadMessage, null, null, 1041);
    }

    /**
     * Does nothing while data is not ready or newThread is null. The hidden check reads
     * this.threadMessage, not newThread, so callers assign the field first. When getHiddenThread()
     * is 1 and notShowPin is false, the arguments are parked in fields and the confirm-PIN screen
     * starts with actionCode; result 1041 or 1042 then shows the thread, and a cancelled PIN
     * finishes the activity.
     */
    private void showThreadWithCheck(ThreadMessage newThread, ReengMessage reengMessage, MessageListModel messageList, int actionCode) {
        if (this.isDestroyed) return;
        if (applicationController.isDataReady() && newThread != null) {
            if (this.threadMessage.getHiddenThread() == 1 && !notShowPin) {
                this.messageList = messageList;
                this.reengMessage = reengMessage;
                this.threadMessage = newThread;
                SettingActivity.startConfirmPin(this, newThread, actionCode);
                return;
            }
            displayMessageDetailFragment(newThread, reengMessage, messageList);
        }
    }

    /**
     * Removes the current fragment, then builds a new ThreadDetailFragment from messageList when
     * one is given, otherwise with the optional message to forward, keeps a reference and swaps it
     * in. Only the threadId field is refreshed here; threadType is a local. updateThreadStates
     * must come after the swap so the new fragment receives the blocked flags.
     */
    private void displayMessageDetailFragment(ThreadMessage newThread, ReengMessage reengMessage, MessageListModel messageList) {
        long time = System.currentTimeMillis();
        threadId = newThread.getId();
        int threadType = newThread.getThreadType();

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        removeFragment(currentFragment);

        Fragment newFragment;
        if (messageList != null) {
            newFragment = ThreadDetailFragment.newInstanceWithMessages(threadId, threadType, messageList, srcScreenId);
        } else {
            newFragment = ThreadDetailFragment.newInstance(threadId, threadType, reengMessage, srcScreenId);
        }

        detailFragment = (ThreadDetailFragment) newFragment;
        replaceFragment(newFragment, R.id.fragment_container, false, false);

        updateThreadStates();

        Logger.debug(TAG, "Perform - displayMessageDetailFragment take " +
                (System.currentTimeMillis() - time) + " ms");
    }

    /**
     * This and unlockLeftDrawer reverse lockRightDrawer and lockLeftDrawer, for the Gravity.LEFT
     * and Gravity.END edges respectively.
     */
    private void unlockRightDrawer() {
        if (isDestroyed) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    private void unlockLeftDrawer() {
        if (isDestroyed) return;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
    }

    /**
     * Closes the custom input menu first if it is showing. MessageDetailActivity is launched even
     * when the activity is flagged destroyed.
     */
    @Override
    public void openMessageDetail(int messageThreadId, int messageId, String abStatus) {
        if (!isDestroyed) {
            if (detailFragment != null && detailFragment.isMenuShowing()) {
                detailFragment.resetInputState();
            }
        }
        Intent intent = new Intent(getApplicationContext(), MessageDetailActivity.class);
        intent.putExtra("ab_status", abStatus);
        intent.putExtra("thread_id", messageThreadId);
        intent.putExtra("id", messageId);
        launchActivity(intent, true);
    }

    /**
     * When this activity is the task's root, or ChooseContactActivity sits directly below it, this
     * goes home instead of finishing; otherwise it finishes. Neither call ends this method, so the
     * thread's new messages are still marked old afterwards.
     */
    public void finishOrGoBack() {
        if (ActivityHistoryHelper.getInstance().isRootActivity(getApplication(), ChatActivity.class.getName())) {
            goToHome();
        } else if (ActivityHistoryHelper.getInstance().hasActivityBelow(getApplication(), ChatActivity.class.getName())) {
            if (ActivityHistoryHelper.getInstance().isActivityBelow(getApplication(), ChooseContactActivity.class.getName()))
                goToHome();
            else
                finish();
        } else {
            finish();
        }

        if (threadMessage != null && threadMessage.isHasNewMessage()) {
            messageBusiness.markAllMessageIsOld(threadMessage, threadMessage.getId());
        }
    }

    /**
     * adminNumber is sent as "thread_id". The chosen gift returns as 1040 and is sent through the
     * detail fragment.
     */
    public void openGiftLixi(ArrayList<String> listContact, int adminNumber) {
        Intent intent = new Intent(this, GiftLixiActivity.class);
        intent.putStringArrayListExtra("list_friend_jid", listContact);
        intent.putExtra("thread_id", adminNumber);
        startActivityForResult(intent, 1040);
    }

    /**
     * Clears the pending-result and take-photo flags before anything else. When data was not
     * ready, the worker thread started in onActivityResult posts this to the main thread once it is.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        setActivityForResult(false);
        setTakePhotoAndCrop(false);
        // For non-OK results, 1002 resets the PhotoBusiness index. 1041 and 1042 come back from
        // the confirm-PIN screen, so leaving it without confirming finishes the activity instead
        // of showing the thread. Any other code is ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 1002) {
                PhotoBusiness.getInstance(ChatActivity.this).setCurrentIndex(-1);
            } else if (requestCode == 1041 || requestCode == 1042) {
                finish();
            }
            return;
        }

        switch (requestCode) {
            // Forward result. The target thread comes from the extras, or is found or created from
            // contact_number. The message is flagged as forwarding and shown with code 1042, so if
            // the PIN step interrupts, result 1042 shows the thread with the parked message.
            // Nothing is shown when there is no message.
            case 26: {
                ReengMessage forwardMessage = (ReengMessage) data.getSerializableExtra("reeng_message");
                if (data.hasExtra("thread_message")) {
                    threadMessage = (ThreadMessage) data.getSerializableExtra("thread_message");
                    threadId = threadMessage.getId();
                    threadType = threadMessage.getThreadType();
                } else {
                    String number = data.getStringExtra("contact_number");
                    Logger.info(TAG, "number: " + number);
                    threadMessage = messageBusiness.findExistingOrCreateNewThread(number);
                    threadId = threadMessage.getId();
                    threadType = threadMessage.getThreadType();
                }
                if (findViewById(R.id.fragment_container) != null && forwardMessage != null) {
                    forwardMessage.setForwardingMessage(true);
                    showThreadWithCheck(threadMessage, forwardMessage, null, 1042);
                }
                break;
            }

            // Only the first selected path is used. With apply-all it becomes the saved default
            // and is set on every thread whose type is not 3, stored in one batch update;
            // otherwise only this thread is updated. The apply-all flag is saved either way, and
            // the analytics action depends on the CHANGE_BACKGROUND_IN_CHAT_SCREEN extra.
            case 1010:
                if (data != null) {
                    ArrayList<String> listSelected = data.getStringArrayListExtra("data");
                    boolean applyAllThread = data.getBooleanExtra("CHANGE_BACKGROUND_APPLY_ALL", false);
                    Logger.debug(TAG, "" + applyAllThread);
                    if (listSelected != null && listSelected.size() > 0) {
                        String sourcePath = listSelected.get(0);
                        if (sourcePath != null) {
                            threadMessage.setBackground(sourcePath);
                            if (applyAllThread) {
                                preferences.edit().putString("PREF_DEFAULT_BG_PATH", sourcePath).apply();
                                ArrayList<ThreadMessage> listThreads = new ArrayList<>();
                                for (ThreadMessage thread : messageBusiness.getThreadMessageArrayList()) {
                                    if (thread.getThreadType() != 3) {
                                        thread.setBackground(sourcePath);
                                        listThreads.add(thread);
                                    }
                                }
                                messageBusiness.updateListThreadMessageBackground(listThreads);
                            } else {
                                messageBusiness.updateThreadMessage(threadMessage);
                            }
                            preferences.edit().putBoolean("PREF_APPLY_BACKGROUND_ALL", applyAllThread).apply();
                            if (detailFragment != null)
                                detailFragment.loadImage(sourcePath);
                            String from = data.getStringExtra("CHANGE_BACKGROUND_IN_CHAT_SCREEN");
                            if (from != null && from.equals("CHANGE_BACKGROUND_FROM_SERVER")) {
                                trackGaEvent(R.string.ga_category_chat_screen, getString(R.string.ga_action_change_background_from_server), sourcePath);
                            } else if (from != null && from.equals("CHANGE_BACKGROUND_FROM_DEVICE")) {
                                trackGaEvent(R.string.ga_category_chat_screen, getString(R.string.ga_action_change_background_from_device), sourcePath);
                            } else {
                                trackGaEvent(R.string.ga_category_chat_screen, getString(R.string.ga_action_change_background), sourcePath);
                            }
                        }
                    }
                }
                break;

            // Location chosen in ShareLocationActivity, handed to the listener as address,
            // latitude and longitude strings.
            case 1012: {
                String shareContentLocation = data.getStringExtra("data_location_address");
                String shareLatitude = data.getStringExtra("data_location_latitude");
                String shareLongitude = data.getStringExtra("data_location_longitude");
                Logger.info(TAG, "mThreadId transfer Share Location " + filePickerListener.hashCode());
                filePickerListener.onLinkShared(shareContentLocation, shareLatitude, shareLongitude);
                break;
            }

            case 1022:
                sendFileFromIntent(data);
                break;

            // A single image path is added to the detail fragment, which must already exist here.
            case 1045:
                if (data != null) {
                    String imagePath = data.getStringExtra("image_path");
                    detailFragment.addSingleItem(imagePath);
                }
                break;

            // 31 and 32 share handleBroadcastResult; 32 is the code onInviteFriends uses for
            // thread type 4.
            case 31:
                if (data != null) {
                    handleBroadcastResult(data);
                }
                break;

            case 32:
                if (data != null) {
                    handleBroadcastResult(data);
                }
                break;

            // Same flow as 26, but only when the action_type extra is 26; any other action_type is
            // ignored.
            case 1001:
                if (data != null && data.getExtras().getInt("action_type", -1) == 26) {
                    ReengMessage reengMessageForward = (ReengMessage) data.getSerializableExtra("reeng_message");

                    if (data.hasExtra("thread_message")) {
                        threadMessage = (ThreadMessage) data.getSerializableExtra("thread_message");
                        threadId = threadMessage.getId();
                        threadType = threadMessage.getThreadType();
                    } else {
                        String number = data.getStringExtra("contact_number");
                        Logger.info(TAG, "number: " + number);
                        threadMessage = messageBusiness.findExistingOrCreateNewThread(number);
                        threadId = threadMessage.getId();
                        threadType = threadMessage.getThreadType();
                    }

                    if (findViewById(R.id.fragment_container) != null) {
                        reengMessageForward.setForwardingMessage(true);
                        showThreadWithCheck(threadMessage, reengMessageForward, null, 1042);
                    }
                }
                break;

            // The index is reset on success too, so 1002 leaves it at -1 whatever the result.
            case 1002:
                PhotoBusiness.getInstance(ChatActivity.this).setCurrentIndex(-1);
                break;

            // Avatar photo from the camera. The path saved by openCamera(1029) is cropped next,
            // and the crop returns as 1018. An empty path means no file was recorded.
            case 1029: {
                String imagePath = preferences.getString("pref_avatar_group_image_path", "");
                if (!TextUtils.isEmpty(imagePath)) {
                    cropAvatarImage(imagePath);
                } else {
                    setActivityForResult(false);
                    setTakePhotoAndCrop(false);
                    showToast(R.string.prepare_photo_fail);
                }
                break;
            }

            // Avatar image picked in the browser opened by onLeaveGroup; the first entry is
            // cropped. The two flags are cleared again after the branch, whichever branch ran.
            case 1030:
                if (data != null) {
                    ArrayList<String> listImage = data.getStringArrayListExtra("data");
                    if (listImage != null && listImage.size() > 0) {
                        cropAvatarImage(listImage.get(0));
                    } else {
                        setActivityForResult(false);
                        setTakePhotoAndCrop(false);
                        showErrorDialog(R.string.file_not_found_exception, null);
                    }
                }
                setTakePhotoAndCrop(false);
                setActivityForResult(false);
                break;

            // 21 and 22 share handleForwardResult. They match the codes onInviteFriends uses for
            // type 1 (22) and for types other than 1 and 4 (21).
            case 21:
                if (data != null) {
                    handleForwardResult(data);
                }
                break;

            case 22:
                if (data != null) {
                    handleForwardResult(data);
                }
                break;

            // The contact chosen from openInviteContact is handed over by name and number.
            case 23:
                if (data != null) {
                    String contactName = data.getStringExtra("contact_name");
                    String contactNumber = data.getStringExtra("contact_number");
                    Logger.info(TAG, "mThreadId transferSelectedContact " + filePickerListener.hashCode());
                    filePickerListener.onNameSelected(contactName, contactNumber);
                }
                break;

            // The photo file written by the camera is registered with the media scanner before its
            // path goes to the listener.
            case 1014: {
                String sourcePath = preferences.getString("pref_chat_image_path", "");
                Logger.info(TAG, "ACTION_TAKE_PHOTO OK " + sourcePath);
                if (!TextUtils.isEmpty(sourcePath)) {
                    FileHelper.scanMediaFile(applicationController, sourcePath);
                    filePickerListener.onPathSelected(sourcePath);
                } else {
                    showToast(R.string.prepare_photo_fail);
                }
                break;
            }

            // The video path is taken from the result URI, so this branch relies on the result
            // intent being present.
            case 1015:
                videoPath = FileHelper.getVideoPathFromUri(this, data.getData());
                Logger.info(TAG, "ACTION_TAKE_VIDEO OK " + videoPath);
                if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
                    FileHelper.scanMediaFile(applicationController, videoPath);
                    sendVideo(FileHelper.createVideoItem(applicationController, videoPath));
                } else {
                    showToast(R.string.prepare_photo_fail);
                }
                break;

            // All selected paths are passed on, including an empty list.
            case 1016:
                if (data != null) {
                    ArrayList<String> listSelected = data.getStringArrayListExtra("data");
                    if (listSelected != null) {
                        filePickerListener.onMultipleFilesSelected(listSelected);
                    }
                }
                break;

            // Only the first picked video is sent; its duration and file size are read only for
            // logging.
            case 1017:
                if (data != null) {
                    ArrayList<String> listSelected = data.getStringArrayListExtra("data");
                    if (listSelected != null && !listSelected.isEmpty()) {
                        videoPath = listSelected.get(0);
                        int duration = (int) data.getLongExtra("duration", 0L);
                        Logger.info(TAG, "ACTION_PICK_VIDEO OK " + videoPath + " duration: " + duration);
                        Logger.debug("file size:", "" + (int) new File(videoPath).length());
                        sendVideo(FileHelper.createVideoItem(applicationController, videoPath));
                    } else {
                        showToast(R.string.prepare_photo_fail);
                    }
                }
                break;

            // The output path parked by cropAvatarImage is passed to compressImageToFile and then
            // to mediaListener. The camera file stored under the avatar key is deleted afterwards,
            // even when data is null.
            case 1018:
                if (data != null) {
                    String pathFile = preferences.getString("avatar_group_crop", "");
                    MessageHelper.compressImageToFile(pathFile, "", "", false);
                    mediaListener.onTextChanged(pathFile);
                }
                FileHelper.deleteFile(getApplicationContext(), preferences.getString("pref_avatar_group_image_path", ""));
                break;

            case 1038:
                if (data != null) {
                    MediaModel mediaModel = (MediaModel) data.getSerializableExtra("data");
                    if (mediaModel != null) {
                        if (detailFragment != null) {
                            detailFragment.sendWatchVideo(mediaModel);
                        }
                    }
                }
                break;

            // A null intent here means nothing came back, which is shown as a generic error.
            case 1039:
                if (data != null) {
                    DocumentModel fileModel = (DocumentModel) data.getSerializableExtra("document_data");
                    filePickerListener.onAttachmentSelected(fileModel);
                } else {
                    showToast(R.string.e601_error_but_undefined);
                }
                break;

            case 1040:
                if (data != null) {
                    LixiModel lixiModel = (LixiModel) data.getExtras()
                            .getSerializable("data");
                    if (lixiModel != null) {
                        if (detailFragment != null) {
                            detailFragment.sendMessageWithContent(lixiModel);
                        }
                    }
                }
                break;

            // PIN confirmed. notShowPin is now true, so the repeated check inside showThreadDetail
            // lets the thread through with the parked messageList.
            case 1041:
                notShowPin = true;
                showThreadDetail();
                break;

            // PIN confirmed for a forward. The check is skipped entirely and the thread is shown
            // with the parked reengMessage.
            case 1042:
                notShowPin = true;
                displayMessageDetailFragment(threadMessage, reengMessage, messageList);
                break;

            default:
                break;
        }
    }

    /**
     * Both close methods act only while their drawer is visible; closeLeftDrawer uses Gravity.LEFT
     * and closeRightDrawer uses Gravity.END.
     */
    public void closeLeftDrawer() {
        if (isDestroyed) return;
        if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public void closeRightDrawer() {
        if (isDestroyed) return;
        if (drawerLayout.isDrawerVisible(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    public void setMediaListener(TextListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Asks the detail fragment, if there is one, to apply its secure flag again.
     */
    public void refreshDetail() {
        if (detailFragment != null) {
            detailFragment.updateSecureFlag();
        }
    }

    /**
     * Posted through handler so resolveThread runs on the handler's thread. It acts only while no
     * detail fragment exists, which is the state loadIntentData leaves when data was not ready. It
     * does nothing before onStart has created the handler.
     */
    @Override
    public void onComplete2() {
        if (isDestroyed) return;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (detailFragment == null) {
                    resolveThread();
                }
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; if no
     * app handles it, a toast is shown instead.
     */
    @Override
    public void onContentUpdated(String friendPhone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + friendPhone));
            startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            showToast(R.string.permission_activity_notfound);
        }
    }

    /**
     * Locks or unlocks both edges together. onDrawerClosed uses it to lock both while the custom
     * input menu is open.
     */
    public void setSlideMenuEnabled(boolean isEnabled) {
        if (this.isDestroyed) return;
        if (isEnabled) {
            unlockRightDrawer();
            unlockLeftDrawer();
        } else {
            lockRightDrawer();
            lockLeftDrawer();
        }
    }

    /**
     * The listener must be non-null, since its hashCode is logged before it is stored. Each call
     * replaces the earlier listener.
     */
    public void setFilePickerListener(ShareListener listener) {
        Logger.info(TAG, "mThreadId setFilePickerListener " + listener.hashCode());
        filePickerListener = listener;
    }

    /**
     * The type argument is ignored. The message is shown as a long toast posted through handler,
     * which is created here if none exists yet.
     */
    @Override
    public void onStatusChanged(int type, String message) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Unlocks the Gravity.LEFT edge and locks the Gravity.END edge.
     */
    public void lockDrawers() {
        if (isDestroyed) return;
        unlockRightDrawer();
        lockLeftDrawer();
    }

    public void setCaptureCallback(CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    /**
     * Moves the thread fields to the given thread and reopens it in the container. The field is
     * set before openThread because the hidden check reads it.
     */
    @Override
    public void onThreadUpdated(ThreadMessage thread) {
        threadMessage = thread;
        threadId = thread.getId();
        threadType = threadMessage.getThreadType();
        Logger.info(TAG, "replace fragment " + threadMessage);
        if (findViewById(R.id.fragment_container) != null) {
            openThread(threadMessage);
            onThreadReplaced(threadMessage);
        }
    }

    /**
     * outPath is computed only for the log line. The listener gets the item's path, a MIME type
     * derived from that path, its duration and 0. item.release() is called before the path and
     * duration passed on are read.
     */
    public void sendVideo(ImageItem item) {
        String outPath;
        try {
            outPath = FileHelper.getVideoFolder().getCanonicalPath();
        } catch (IOException e) {
            Logger.error(TAG, "Exception", e);
            outPath = "";
        }
        new File(item.getPath()).length();
        Logger.debug(TAG, "onSendVideo" + item.toString() + " outPath: " + outPath);
        item.getPath().replace(" ", "\\ ");
        item.getDuration();
        item.release();
        filePickerListener.onFileInfoReceived(item.getPath(), FileHelper.getMimeType(item.getPath()), item.getDuration(), 0);
    }

    /**
     * Hides the keyboard and opens the settings fragment over the chat only when the thread is
     * joined; otherwise a not-a-member toast is shown.
     */
    public void openThreadSettings() {
        if (isDestroyed) return;

        hideKeyboard();

        if (threadMessage.isJoined()) {
            ThreadDetailSettingFragmentV5 f = ThreadDetailSettingFragmentV5.newInstance(threadId);
            settingFragment = f;
            openTopFragment(f, R.id.fragment_container, true, true);
        } else {
            ToastUtils.showToast(this, getString(R.string.you_are_no_longer_member));
        }
    }

    /**
     * When the custom menu is showing, hiding the soft keyboard is posted to a later pass of the
     * message loop. Unlike openThreadSettings, membership is required only for thread type 1, and
     * other types open settings.
     */
    public void hideKeyboardAndOpenSettings() {
        if (isDestroyed) return;

        if (detailFragment != null && detailFragment.isMenuShowing()) {
            Logger.info(TAG, "onBackPressed hideCusKeyboard");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    KeyboardHelper.hideSoftKeyboard(ChatActivity.this);
                }
            });
        }

        if (detailFragment != null && detailFragment.isMenuShowing()) {
            Logger.info(TAG, "onBackPressed hideCusKeyboard");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    KeyboardHelper.hideSoftKeyboard(ChatActivity.this);
                }
            });
        }

        if (threadMessage.getThreadType() == 1 && !threadMessage.isJoined()) {
            ToastUtils.showToast(this, getString(R.string.you_are_no_longer_member));
        } else {
            ThreadDetailSettingFragmentV5 ff = ThreadDetailSettingFragmentV5.newInstance(threadId);
            settingFragment = ff;
            openTopFragment(ff, R.id.fragment_container, true, true);
        }
    }

    /**
     * A number with no existing contact is first added as a contact named by the number itself, so
     * the detail screen (type 1, keyed by "number") has a record to show.
     */
    @Override
    public void onMediaPicked(String number) {
        if (contactBusiness.getExistingContact(number) == null) {
            Contact contact = new Contact(number, number);
            contactBusiness.addContact(contact, false);
        }
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number", number);
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    /**
     * Opens the same contact detail type 1, but keyed by "number_id" instead of "number".
     */
    @Override
    public void onFriendAdded(String name) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CONTACT_DETAIL_TYPE", 1);
        bundle.putString("number_id", name);
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    /** A number tapped in the chat (a sender's avatar, a shared contact) that is no saved contact or known stranger. */
    @Override
    public void onNumberSelected(String phoneNumber) {
        onMediaPicked(phoneNumber);
    }

    @Override
    public void onContactSelected(String contactId) {
        onFriendAdded(contactId);
    }

    /**
     * Passes its arguments unchanged to onContactSaved.
     */
    @Override
    public void onStrangerSelected(StrangerPhoneNumber stranger, String phoneNumber, String name) {
        onContactSaved(stranger, phoneNumber, name);
    }

    /**
     * With a stranger record, detail type 3 is filled from that record. Without one, type 4 uses
     * the given name and jid, with "1" as the avatar value.
     */
    @Override
    public void onContactSaved(StrangerPhoneNumber stranger, String jid, String name) {
        Intent intent = new Intent(getApplicationContext(), ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        if (stranger != null) {
            bundle.putInt("CONTACT_DETAIL_TYPE", 3);
            bundle.putString("name", stranger.getName());
            bundle.putString("STRANGER_PHONE_NUMBER", stranger.getPhoneNumber());
            bundle.putString("lc_avatar", stranger.getAvatar());
        } else {
            bundle.putInt("CONTACT_DETAIL_TYPE", 4);
            bundle.putString("name", name);
            bundle.putString("STRANGER_PHONE_NUMBER", jid);
            bundle.putString("lc_avatar", "1");

        }
        intent.putExtras(bundle);
        launchActivity(intent, true);
    }

    /**
     * All three arguments are ignored; a long spam-notice toast is posted through handler.
     */
    @Override
    public void onProgressUpdated(int progress, int progress1, long max) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Resources resources = ChatActivity.this.getResources();
                showToastMessage(resources.getString(R.string.notify_spam), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Camera for the group avatar: in requestCameraPermission, code 1029 selects permission code
     * 14.
     */
    @Override
    public void onHeaderAction() {
        requestCameraPermission(1029);
    }

    /**
     * songId serves as both the actionCode extra and the request code, and tagId is sent as
     * "threadId".
     */
    public void openSearchSong(int songId, int tagId) {
        Intent intent = new Intent(getApplicationContext(), SearchSongActivity.class);
        intent.putExtra("actionCode", songId);
        intent.putExtra("threadId", tagId);
        startActivityForResult(intent, songId);
    }

    /**
     * Browses the bundled bgfull assets with the thread's current background preselected, or the
     * default white asset when it has none. The choice returns as 1010.
     */
    public void openBackgroundPicker() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "assets:bgfull");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("pick_background", true);
        intent.putExtra("path_selected", TextUtils.isEmpty(threadMessage.getBackground()) ? "assets:bgfull/bg_default_white.jpg" : threadMessage.getBackground());
        intent.putExtra("gen_cache_file", true);
        intent.putExtra("thread_id", String.valueOf(threadMessage.getId()));
        setActivityForResult(true);
        startActivityForResult(intent, 1010);
    }

    /**
     * Starts a send with the message/rfc822 type and the description as the only recipient
     * address.
     */
    @Override
    public void onDraftChanged(String description) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{description});
        startActivity(i);
    }

    /**
     * Passes the current thread type and id. The chosen contact comes back as 23.
     */
    public void openInviteContact() {
        Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
        intent.putExtra("action_type", 23);
        intent.putExtra("thread_type", threadType);
        intent.putExtra("thread_id", threadId);
        launchActivityForResult(intent, 23, true);
    }

    /**
     * Below Android 13 (TIRAMISU), a refused storage write permission is requested with code 16,
     * and onRequestPermissionsResult opens the picker once it is granted. From Android 13 on, the
     * picker opens directly.
     */
    public void checkStoragePermissionAndPickFile() {
        if (PermissionHelper.declinedPermission(applicationController, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 16);
        } else {
            openFilePicker();
        }
    }

    @Override
    public void onAddContact(String jid, String name) {
        applicationController.getContactBusiness().addNewContact(this, jid, name);
    }

    /**
     * Input type 1 opens the location chooser; the result returns as 1012.
     */
    public void openShareLocation() {
        Intent intent = new Intent(getApplicationContext(), ShareLocationActivity.class);
        intent.putExtra("data_location_input_type", 1);
        launchActivityForResult(intent, 1012, true);
    }

    /**
     * Thread type 1 uses action and request code 22 with the thread id, type 4 uses 32, and any
     * other type uses 21 with id -1. Results 21 and 22 go to handleForwardResult, and 32 goes to
     * handleBroadcastResult.
     */
    @Override
    public void onInviteFriends(ArrayList<String> list, ThreadMessage threadMessage) {
        Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("list_member", list);
        if (threadMessage.getThreadType() == 1) {
            b.putInt("action_type", 22);
            b.putInt("thread_id", threadMessage.getId());
            intent.putExtras(b);
            launchActivityForResult(intent, 22, true);
        } else if (threadMessage.getThreadType() == 4) {
            b.putInt("action_type", 32);
            b.putInt("thread_id", threadMessage.getId());
            intent.putExtras(b);
            launchActivityForResult(intent, 32, true);
        } else {
            b.putInt("action_type", 21);
            b.putInt("thread_id", -1);
            intent.putExtras(b);
            launchActivityForResult(intent, 21, true);
        }
    }

    /**
     * Request code 1029 uses permission code 14, and every other request code uses 4. On grant,
     * onRequestPermissionsResult maps 14 back to openCamera(1029) and 4 to openCamera(1014). So a
     * call with 1014, or with any code other than 1029, ends in the chat photo camera.
     */
    public void requestCameraPermission(int requestCode) {
        int permissionListener = 4;
        if (requestCode == 1029) {
            permissionListener = 14;
        }
        if (PermissionHelper.declinedPermission(this, Manifest.permission.CAMERA)) {
            ArrayList<String> permissions = new ArrayList<>();
            boolean isShowReasonRequest = false;
            boolean isDeniedPermission = false;

            // Storage is requested only below Android 13, and only when its status is not 1.
            // Status 3 below 13 turns on both the dialog and the settings route.
            final int std = PermissionHelper.getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (std == 3 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                isDeniedPermission = true;
                isShowReasonRequest = true;
            }

            if (std != 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            final int td = PermissionHelper.getPermissionStatus(this, Manifest.permission.CAMERA);
            if (td == 3) {
                isDeniedPermission = true;
                // For the camera, status 3 shows the dialog. The settings route applies only once
                // a first request has been recorded in preferences.
                if (this.preferences != null && !this.preferences.getBoolean("FirstRequest_android.permission.CAMERA", true)) {
                    isShowReasonRequest = true;
                }
            }

            // pm is the same list object as permissions, so adding CAMERA next puts it both into
            // the array and into the pending set saved later.
            final ArrayList<String> pm = permissions;
            permissions.add(Manifest.permission.CAMERA);
            final String[] permissionArray = new String[pm.size()];
            permissions.toArray(permissionArray);
            final boolean showAlertQuestion = isShowReasonRequest;
            final int prm = permissionListener;
            if (isDeniedPermission) {
                // When the dialog is accepted and the settings route applies, the app's settings
                // page opens and the permissions are saved as pending under the same code.
                // Otherwise they are requested directly and the first-request flag is set to
                // false.
                PermissionDialog.newInstance(permissionListener, true, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onPermissionResult(boolean isAllow, int permission) {
                        if (isAllow && showAlertQuestion) {
                            dismissDialogFragment(PermissionDialog.DIALOG_TAG);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            PermissionHelper.savePendingPermissions(ChatActivity.this, pm, prm);
                        } else {
                            PermissionHelper.requestPermissions(ChatActivity.this, permissionArray, prm);
                            if (preferences != null)
                                preferences.edit().putBoolean("FirstRequest_android.permission.CAMERA", false).apply();
                        }
                    }
                }).show(getSupportFragmentManager(), PermissionDialog.DIALOG_TAG);
            } else {
                PermissionHelper.requestPermissions(this, permissionArray, permissionListener);
            }
        } else {
            // When declinedPermission reports false for the camera, storage may still be requested
            // below Android 13 with the same code; otherwise the camera opens at once.
            if (PermissionHelper.declinedPermission(applicationController, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionListener);
            else
                openCamera(requestCode);
        }
    }

    /**
     * Opens ChooseContactActivity with action 33, an empty member list and the thread's server id;
     * the argument is not used.
     */
    @Override
    public void onErrorMessage(String contentFail) {
        Intent intent = new Intent(getApplicationContext(), ChooseContactActivity.class);
        Bundle b = new Bundle();
        b.putInt("action_type", 33);
        b.putStringArrayList("list_member", new ArrayList<String>());
        b.putString("data_room_id", threadMessage.getServerId());
        intent.putExtras(b);
        launchActivityForResult(intent, 33, true);
    }

    /**
     * Switches only when the chosen thread's id differs from the current one. The left drawer
     * closes after 650 ms when a thread was reopened, and after 50 ms otherwise.
     */
    @Override
    public void onThreadMessageSelected(ThreadMessage visitThread) {
        long timeDelay = 50;
        if (visitThread.getId() != this.threadId) {
            this.threadMessage = visitThread;
            threadId = visitThread.getId();
            threadType = this.threadMessage.getThreadType();
            if (findViewById(R.id.fragment_container) != null) {
                openThread(this.threadMessage);
                onThreadReplaced(this.threadMessage);
                timeDelay = 650;
            }
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (isDestroyed) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLeftDrawer();
            }
        }, timeDelay);
    }

    /**
     * Shows a received location with input type 2. The message content is the address, its file
     * path field carries the latitude and its image URL field carries the longitude.
     */
    @Override
    public void onMessageAction(ReengMessage reengMessage) {
        Intent intent = new Intent(getApplicationContext(), ShareLocationActivity.class);
        intent.putExtra("data_location_input_type", 2);
        intent.putExtra("data_location_address", reengMessage.getContent());
        intent.putExtra("data_location_latitude", reengMessage.getFilePath());
        intent.putExtra("data_location_longitude", reengMessage.getImageUrl());
        launchActivityForResult(intent, 1012, true);
    }

    /**
     * Same as openSearchSong, plus the uploadSong flag.
     */
    public void openSongUpload(int actionId, int sender) {
        Intent intent = new Intent(getApplicationContext(), SearchSongActivity.class);
        intent.putExtra("actionCode", actionId);
        intent.putExtra("threadId", sender);
        intent.putExtra("uploadSong", true);
        startActivityForResult(intent, actionId);
    }


    /**
     * Redraws the detail fragment, passing false to setDataAndDraw.
     */
    @Override
    public void onThreadLoaded(ThreadMessage thread) {
        if (isDestroyed) return;
        if (detailFragment != null) {
            detailFragment.setDataAndDraw(false);
        }
    }

    /**
     * Opens the image browser at the file-system root. The chosen image returns as 1030 and is
     * then cropped as an avatar.
     */
    @Override
    public void onLeaveGroup() {
        Intent intent = new Intent(getApplicationContext(), ImageBrowserActivity.class);
        intent.putExtra("param_action", "action.SIMPLE_PICK");
        intent.putExtra("path_root", "/");
        intent.putExtra("accept_text", getResources().getString(R.string.action_done));
        intent.putExtra("show_take_and_gallery", 0);
        intent.putExtra("crop_size", 0);
        startActivityForResult(intent, 1030);
    }

    /**
     * Non-members get a toast and nothing opens. Type 1 opens PollMessageActivity; any other type
     * shows the poll detail sheet for id. In both cases the input menu is reset after 300 ms if it
     * is still showing.
     */
    @Override
    public void onMessageSent(ThreadMessage threadMessage, ReengMessage reengMessage, String id, int type, boolean isFile) {
        if (!threadMessage.isJoined()) {
            showToast(getString(R.string.e416_not_allow_invite), Toast.LENGTH_LONG);
            return;
        }
        if (1 == type) {
            Intent intent = new Intent(getApplicationContext(), PollMessageActivity.class);
            intent.putExtra("thread_id", threadMessage.getId());
            intent.putExtra("data_type", type);
            launchActivity(intent, true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("thread_id", threadMessage.getId());
            bundle.putString("poll_detail_id", id);
            PollDetailBottomSheet bottomSheet = PollDetailBottomSheet.newInstance(bundle);
            bottomSheet.show(getSupportFragmentManager(), "");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (detailFragment.isMenuShowing()) {
                    detailFragment.resetInputState();
                }
            }
        }, 300L);
    }

    /**
     * The three flags stop the setup from repeating during one gesture. The right frame gets a
     * settings fragment the first time and a refresh after that; the left frame gets the inbox
     * fragment once. A failure clears isDrawerSliding so the next slide tries again.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (isDestroyed) {
            return;
        }
        if (isDrawerSliding || isRightDrawerOpen || isLeftDrawerOpen)
            return;
        Logger.info(TAG, "DrawerOpening");
        try {
            if (drawerView.getId() == R.id.activity_slide_menu_right_frame) { // opening menu right
                Fragment fMenu = getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_right_frame);

                if (fMenu == null) {
                    Logger.info(TAG, "replace fragment thread detail setting");
                    settingFragment = ThreadDetailSettingFragmentV5.newInstance(threadId);
                    replaceFragment(settingFragment, R.id.activity_slide_menu_right_frame, true, false);
                } else {
                    settingFragment = (ThreadDetailSettingFragmentV5) fMenu;
                    settingFragment.refreshIfResumed();
                }
            } else if (drawerView.getId() == R.id.activity_slide_menu_left_frame) {
                Fragment fMenu = getSupportFragmentManager().findFragmentById(R.id.activity_slide_menu_left_frame);
                if (fMenu == null) {
                    Logger.info(TAG, "replace fragment thread detail inbox");
                    inboxFragment = ThreadDetailInboxFragment.newInstance();
                    replaceFragment(inboxFragment, R.id.activity_slide_menu_left_frame, true, false);
                }
            }
            isDrawerSliding = true;
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            isDrawerSliding = false;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (isDestroyed) return;
    }

    /**
     * Once a settings fragment exists, this locks the Gravity.LEFT edge and returns before any
     * flag is reset. Otherwise it locks the opened drawer's own edge and closes the detail
     * fragment's input menu.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if (isDestroyed) return;

        if (settingFragment != null) {
            lockRightDrawer();
            return;
        }

        isDrawerSliding = false;
        isLeftDrawerOpen = true;
        isRightDrawerOpen = false;

        Logger.info(TAG, "onDrawerOpened id = " + drawerView.getId());
        if (drawerView.getId() == R.id.activity_slide_menu_right_frame) {
            lockRightDrawer();
        } else if (drawerView.getId() == R.id.activity_slide_menu_left_frame) {
            lockLeftDrawer();
        }

        if (detailFragment != null) {
            detailFragment.resetInputState();
        }
    }

    /**
     * Clears the three flags. While the custom menu is open, both edges stay locked; otherwise
     * only the closed drawer's edge is unlocked.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (isDestroyed) return;

        isDrawerSliding = false;
        isLeftDrawerOpen = false;
        isRightDrawerOpen = false;

        Logger.info(TAG, "onDrawerClosed id = " + drawerView.getId());

        if (detailFragment != null && detailFragment.isMenuShowing()) {
            Logger.info(TAG, "disable both side slide menu because cusKeyboard is opening");
            setSlideMenuEnabled(false);
        } else {
            if (drawerView.getId() == R.id.activity_slide_menu_right_frame) {
                unlockRightDrawer();
            } else if (drawerView.getId() == R.id.activity_slide_menu_left_frame) {
                unlockLeftDrawer();
            }
        }
    }

    /**
     * Preferences are reloaded in case a result arrives while the field is still null. When data
     * is not ready, a worker thread polls every 200 ms until it is and then hands the result to the
     * main thread.
     * The wait has no upper bound.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result means another screen has run, so any PermissionDialog still open is dismissed.
        // onActivityResult is called before onResume, so the lock-room listener removed in onPause
        // or onStop is registered again here.
        Logger.info(TAG, "onActivityResult requestCode = " + requestCode);
        dismissDialogFragment(PermissionDialog.DIALOG_TAG);

        if (preferences == null) {
            preferences = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }

        super.onActivityResult(requestCode, resultCode, data);
        applicationController.getMessageBusiness().addLockRoomListener(this);
        if (!applicationController.isDataReady()) {
            // cho khoi tao du lieu xong
            new Thread() {
                @Override
                public void run() {
                    while (!applicationController.isDataReady()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "InterruptedException", e);
                        }
                    }
                    runOnUiThread(() -> handleActivityResult(requestCode, resultCode, data));
                }
            }.start();
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is handled in this order: with no fragment the activity finishes; an open input menu
     * closes; edit mode is left; a true confirmExitRoom consumes the press; otherwise
     * finishOrGoBack decides.
     */
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        if (this.isDestroyed) {
            super.onBackPressed();
            return;
        }
        if (detailFragment == null) {
            Logger.debug(TAG, "onBackPressed -> MessageDetailFragment == null");
            finish();
        } else if (detailFragment.isMenuShowing()) {
            Logger.info(TAG, "onBackPressed hideCusKeyboard");
            detailFragment.resetInputState();
        } else if (detailFragment.isEditModeEnabled()) {
            detailFragment.toggleEditMode(true);
        } else if (detailFragment.confirmExitRoom()) {
            /*do nothing*/
        } else
            finishOrGoBack();
    }

    /**
     * Recomputes the drawer width for the new screen dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDrawerWidth();
    }

    /**
     * Services come first because the lock-room listener needs them. FLAG_SECURE is set before the
     * content view, which keeps the window out of screenshots and non-secure displays. Preferences
     * load before loadIntentData, and initViews runs before setupDrawer and loadIntentData, which
     * use its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        long time = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        initServices();
        applicationController.getMessageBusiness().addLockRoomListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_chat_detail);
        changeStatusBar(true);
        Logger.debug(TAG, "--------------------------[perform] -  set contentView take " + (System.currentTimeMillis() - time) + " ms");
        time = System.currentTimeMillis();
        preferences = getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);

        initViews();
        setupDrawer();
        Logger.debug(TAG, "--------------------------[perform] -  findComponent take " + (System.currentTimeMillis() - time) + " ms");

        time = System.currentTimeMillis();
        loadIntentData(savedInstanceState, null);
        Logger.debug(TAG, "--------------------------[perform] - getDataAndDisplayFragment take " + (System.currentTimeMillis() - time) + " ms");
        trackScreen(TAG);
    }

    /**
     * The drawer listener is removed before super, and an unfinished download is cancelled and
     * dropped.
     */
    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy ");
        drawerLayout.removeDrawerListener(this);
        super.onDestroy();
        applicationController.getMessageBusiness().removeLockRoomListener();
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        System.gc();
        System.runFinalization();
    }

    /**
     * Must run before setupDrawer and loadIntentData, which use drawerLayout, leftFrame and
     * progressLoading.
     */
    private void initViews() {
        toolBar = findViewById(R.id.tool_bar);
        setToolBar(toolBar);
        progressLoading = (ProgressLoading) findViewById(R.id.progress_loading);
        drawerLayout = findViewById(R.id.drawer_layout);
        leftFrame = findViewById(R.id.activity_slide_menu_left_frame);
    }

    /**
     * Cases in order: threadId -1 with newUserNumber finds or creates that thread. -1 with
     * otherAppNumber parses it against the account's region, formats it as E.164 and converts it
     * to a jid, then opens it only if the number is valid and is either supported or a Reeng
     * user's. A known id is loaded; anything else goes home. The thread is shown only if one was
     * found.
     */
    private void resolveThread() {
        progressLoading.setVisibility(View.GONE);
        progressLoading.setEnabled(false);
        accountBusiness.getCurrentAccount();
        if (threadId == -1 && newUserNumber != null) {
            threadMessage = messageBusiness.findExistingOrCreateNewThread(newUserNumber);
            threadId = threadMessage.getId();
        } else if (threadId == -1 && otherAppNumber != null) {
            Account myaccount = accountBusiness.getCurrentAccount();
            Phonenumber.PhoneNumber number = PhoneNumberHelper.getInstance().getPhoneNumberProtocol(applicationController.getPhoneUtil(), otherAppNumber, myaccount.getRegionCode());
            if (number != null) {
                String numberJid = applicationController.getPhoneUtil().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
                otherAppNumber = PhoneNumberHelper.getInstance().getNumberJidFromNumberE164(numberJid);
                if (!PhoneNumberHelper.getInstance().isValidPhoneNumber(applicationController.getPhoneUtil(), number)) {
                    goToHome();
                } else {
                    if (PhoneNumberHelper.getInstance().isSupportedNumber(otherAppNumber)) {
                        threadMessage = messageBusiness.findExistingOrCreateNewThread(otherAppNumber);
                        threadId = threadMessage.getId();
                    } else {
                        Contact contact = contactBusiness.getContactFromNumber(otherAppNumber);
                        if (contact != null && contact.isReengUser()) {
                            threadMessage = messageBusiness.findExistingOrCreateNewThread(otherAppNumber);
                            threadId = threadMessage.getId();
                        } else {
                            goToHome();
                        }
                    }
                }
            } else {
                goToHome();
            }
        } else if (threadId != -1) {
            threadMessage = messageBusiness.getThreadById(threadId);
        } else {
            goToHome();
        }
        if (threadMessage != null) {
            showThreadDetail();
        }
    }

    /**
     * The new intent's extras are passed as intentState, which outranks every other source and
     * clears messageList.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent");
        loadIntentData(null, intent.getExtras());
    }

    /**
     * The listeners removed here are added back in onResume.
     */
    @Override
    protected void onPause() {
        applicationController.getMessageBusiness().removeLockRoomListener();
        Logger.info(TAG, "onPause");
        ListenerManager.getInstance().removeLoadDataListener(this);
        super.onPause();
    }

    /**
     * On grant: 4 opens the chat photo camera, 14 the avatar camera, 5 the video camera and 16 the
     * file picker; 9, 15, 16 and 17 create app directories, and 15 also refreshes the chat view.
     * On refusal, captureCallback is notified for every code except 4.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult: " + requestCode + " permissions " + permissions + " grantResults " + grantResults);
        if (PermissionHelper.verifyPermissions(grantResults)) {
            if (requestCode == 4) {
                openCamera(1014);
            } else if (requestCode == 14) {
                openCamera(1029);
            } else if (requestCode == 5) {
                openVideoCamera(1015);
            } else if (requestCode == 9) {
                applicationController.createAppDirectories();
            } else if (requestCode == 15) {
                applicationController.createAppDirectories();
                if (detailFragment != null) {
                    detailFragment.refreshChatView();
                }
            } else if (requestCode == 16) {
                applicationController.createAppDirectories();
                openFilePicker();
            } else if (requestCode == 17) {
                applicationController.createAppDirectories();
            }
        } else {
            if (captureCallback != null && requestCode != 4)
                captureCallback.onCaptureFailed();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        applicationController.getMessageBusiness().addLockRoomListener(this);
        if (handler == null)
            handler = new Handler();
        ListenerManager.getInstance().addLoadDataListener(this);
        super.onResume();
    }

    /**
     * not_show_pin and src_screen_id are not saved. When loadIntentData falls back to saved state
     * they read as false and 0, and a hidden thread asks for the PIN again.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putInt("id", threadId);
        outState.putInt("THREAD_IS_GROUP", threadType);
        outState.putString("number_new_user", newUserNumber);
        outState.putBoolean("BUNDLE_BACK_NORMAL", backNormal);
        if (!TextUtils.isEmpty(otherAppNumber)) {
            outState.putString("number_from_other_app", otherAppNumber);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A fresh Handler is created on each start, on the main thread. The lock-room listener added
     * here is removed in onStop.
     */
    @Override
    public void onStart() {
        handler = new Handler();
        applicationController.getMessageBusiness().addLockRoomListener(this);
        super.onStart();
    }

    /**
     * The drawers are closed after super, so both are closed when the activity is next shown.
     */
    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop");
        applicationController.getMessageBusiness().removeLockRoomListener();
        super.onStop();
        closeLeftDrawer();
        closeRightDrawer();
    }

    public View getToolBar() {
        return toolBar;
    }
}
