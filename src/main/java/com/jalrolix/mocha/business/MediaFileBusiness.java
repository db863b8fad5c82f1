/*
 * Moves the files of chat messages and of account images between the device and the servers, and
 * updates the owning message or album once a transfer ends. Downloads go through one
 * FileDownloader and end in the shared downloadListener, which finds the message through the
 * FileTransferInfo data. Most uploads go through one FileUploader as UploadRequest objects with a
 * listener per call, while chat images are posted with an HttpRequest builder. messageBusiness and
 * userInfo are fetched from the application on demand, and batch uploads of profile and social
 * images keep their in-flight requests in shared lists that each response shrinks until the batch
 * callback fires. Debug logs follow a fixed order: startUploadLog has CrashReporter save a zip,
 * and only its callback calls uploadDebugLog.
 */
package com.jalrolix.mocha.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import app.core.base.data.constant.MessageConstants.MessageDirection;
import app.core.base.data.constant.MessageConstants.MessageType;
import core.sdk.base.network.http.factory.HttpRequestFactory;
import core.framework.base.network.http.request.HttpRequest;
import core.sdk.base.network.http.request.RequestCallback;
import core.sdk.base.network.http.request.RequestType;
import core.app.crash.CrashReporter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AlbumItem;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.setting.EditProfileFragment;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.AppConstants.AppPaths;
import com.jalrolix.mocha.helper.AppConstants.UrlType;
import com.jalrolix.mocha.helper.ErrorCode;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.FileTransferManager;
import com.jalrolix.mocha.helper.LogContentHelper;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.helper.invite.FileLoadingAnimation;
import com.jalrolix.mocha.network.file.FileDownloader;
import com.jalrolix.mocha.network.file.FileListener;
import com.jalrolix.mocha.network.file.FileTransferInfo;
import com.jalrolix.mocha.network.file.FileUploadListener;
import com.jalrolix.mocha.network.file.FileUploader;
import com.jalrolix.mocha.network.file.UploadRequest;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds one downloader and one uploader, both created in the constructor and shared by every
 * transfer started from this object, so cancelling by id or by message works across all of them.
 */
public class MediaFileBusiness {
    /**
     * Returned by getTag so the anonymous listeners log under the same tag as the outer methods.
     */
    private static final String TAG = "m0";
    private ApplicationController application;
    private SharedPreferences preferences;
    /**
     * Null until refreshServices, a listener or markMessageFailed reads it from the application;
     * each path in this class that uses it fetches it first.
     */
    private MessageBusiness messageBusiness;
    private FileDownloader downloadManager;
    private FileUploader uploadManager;
    /**
     * Account data that supplies phone number, token, country, language and the api header; set by
     * refreshServices or by the null checks at the top of the public upload methods.
     */
    private AccountBusiness userInfo;
    /**
     * Server desc values of the profile images accepted in the current batch; its size is the
     * count passed to ProfileImageCallback and the list itself is what uploadProfileAlbum sends.
     */
    private ArrayList<String> profileAlbumLinks;
    /**
     * Whole JSON responses of the social images accepted in the current batch, handed unchanged to
     * SocialImageCallback.
     */
    private ArrayList<String> socialImageResults;
    /**
     * Profile uploads still in flight: a request is added when its resize finishes and removed
     * when its response arrives, and the batch callback fires when this list becomes empty.
     */
    ArrayList<UploadRequest> profileImageRequests;
    /**
     * Social uploads still in flight, kept the same way as profileImageRequests and emptied by
     * handleSocialImageResponse or cancelSocialImageUploads.
     */
    ArrayList<UploadRequest> socialImageRequests;

    /**
     * Creates only the transfer managers and the preference handle; messageBusiness and userInfo
     * stay null here and are fetched later from the application.
     */
    public MediaFileBusiness(ApplicationController application) {
        this.application = application;
        this.downloadManager = new FileDownloader(application);
        this.uploadManager = new FileUploader(application);
        // Private preference file; in this class it only stores the time of the last successful
        // debug-log upload.
        this.preferences = application.getSharedPreferences("com.jalrolix.reeng.app",
                Context.MODE_PRIVATE);
    }

    /**
     * Shared by every download started in downloadMessageFile and downloadImageMessage; it does
     * not keep the message itself but reads it back from the data set on the FileTransferInfo
     * before the download began.
     */
    private final FileListener downloadListener = new FileListener() {

        long startTime;

        @Override
        public void onProgress(FileTransferInfo fileTransferInfo, long sentBytes, long totalBytes, int percentage) {
            Logger.debug(getTag(), "download progress: " + percentage);
            // Progress is only logged and forwarded to FileTransferManager; the message is not
            // saved until the transfer ends.
            FileTransferManager.getInstance().notifyProgress(fileTransferInfo, sentBytes, totalBytes, percentage);
        }

        @Override
        public void onSuccess(FileTransferInfo fileTransferInfo) {
            Object object = fileTransferInfo.getData();
            // Only a ReengMessage payload updates a message; any other payload is logged, yet the
            // completion notice below is still broadcast.
            if (object instanceof ReengMessage) {
                ReengMessage message = (ReengMessage) object;
                messageBusiness = application.getMessageBusiness();
                // The message now points at the downloaded file, so later reads use the local
                // copy.
                message.setFilePath(fileTransferInfo.getFilePath());
                // All four parts must hold to skip the status change: for example a received
                // image, or a sent image still lacking its direct link, goes to the else branch
                // and gets status 4.
                if (message.getDirection() == MessageDirection.send &&
                        (message.getMessageType() == MessageType.image)
                        && !TextUtils.isEmpty(message.getFileId()) && !TextUtils.isEmpty(message.getDirectLinkMedia())) {
                    // an uploaded image that is being sent keeps its current status
                } else {
                    message.setStatus(4);
                }
                // The file is added to the device gallery only when the app setting allows it.
                if (AppSettingsManager.getInstance(application).isShowMedia()) {
                    FileHelper.addToGallery(application, fileTransferInfo.getFilePath());
                }
                if (message.getMessageType() == MessageType.shareVideo) {
                    // Share videos also get a content uri for the downloaded file so they can be
                    // opened through it.
                    message.setVideoContentUri(FileHelper.getVideoContentUri(application, fileTransferInfo.getFilePath()));
                }
                // Saved first, then the thread is refreshed, so the list shows the new file path
                // and status without adding a new message.
                messageBusiness.updateAllFieldsOfMessage(message);
                messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
                long time = System.currentTimeMillis() - startTime;
                // The log entry joins ErrorCode.SUCCESS and the packet id with a pipe, for example
                // code|packetId.
                LogContentHelper.getInstance(application).writeLog("DOWNLOAD_IMAGE_CHAT",
                        String.valueOf(time), String.valueOf(startTime), ErrorCode.SUCCESS.getValue()
                                + "|" + message.getPacketId());
            } else
                Logger.error(getTag(), "download success not message file");
            // Broadcast after the message is saved, for every successful download whether or not
            // its data was a message.
            FileTransferManager.getInstance().notifyDownloadComplete(fileTransferInfo);
        }

        @Override
        public void onFailure(FileTransferInfo fileTransferInfo, int responseCode, String responseMessage) {
            Object object = fileTransferInfo.getData();
            if (object instanceof ReengMessage) {
                ReengMessage message = (ReengMessage) object;
                // Same exemption as onSuccess: a sent image that already has a file id and direct
                // link keeps its status when a later download of it fails.
                if (message.getDirection() == MessageDirection.send &&
                        (message.getMessageType() == MessageType.image) &&
                        !TextUtils.isEmpty(message.getFileId()) && !TextUtils.isEmpty(message.getDirectLinkMedia())) {
                    // an uploaded image that is being sent keeps its current status
                } else {
                    messageBusiness = application.getMessageBusiness();
                    // Other messages get status 2, the same value markMessageFailed sets, and are
                    // saved and refreshed.
                    message.setStatus(2);
                    messageBusiness.updateAllFieldsOfMessage(message);
                    messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
                }
                long time = System.currentTimeMillis() - startTime;
                // The response code takes the place of the success code in the log entry; unlike
                // onSuccess, no FileTransferManager notice is sent on failure.
                LogContentHelper.getInstance(application).writeLog("DOWNLOAD_IMAGE_CHAT",
                        String.valueOf(time), String.valueOf(startTime), responseCode
                                + "|" + message.getPacketId());
            } else
                Logger.error(getTag(), "download fail not message file");
        }
    };

    /**
     * Sends a zip saved by CrashReporter to the debug-log URL; it is reached only from
     * startUploadLog, which makes sure userInfo is set before this reads it.
     */
    private void uploadDebugLog(final String pathFileZip, final boolean showToast) {
        Logger.info(TAG, "uploadLogDebug: " + pathFileZip);
        String url = PreferenceHelper.getInstance(application).getUrl(UrlType.UPLOAD_LOG_DEBUG);
        // Start and progress are ignored; toasts appear only when showToast is true, while the
        // success bookkeeping runs either way.
        FileUploadListener listener = new FileUploadListener() {
            @Override
            public void onUploadStart(UploadRequest request) {

            }

            @Override
            public void onUploadProgress(UploadRequest request, long sentBytes, long totalBytes, int percentage, long speed) {

            }

            @Override
            public void onUploadFailed(UploadRequest request, int responseCode, String responseMessage) {
                if (showToast) {
                    Toast.makeText(application, "upload log failed: " + responseMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUploadComplete(UploadRequest request, String response) {
                Logger.info(getTag(), "onUploadComplete: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing errorCode reads as 0, which is treated as failure; only 200 counts
                    // as success for this endpoint.
                    int errorCode = object.optInt("errorCode", 0);
                    if (errorCode == 200) {
                        if (showToast) {
                            Toast.makeText(application, "upload log success", Toast.LENGTH_SHORT).show();
                        }
                        // On success the upload time is stored, analytics are reset and the
                        // uploaded zip is deleted from the device.
                        preferences.edit().putLong("upload_log_debug_last_time",
                                System.currentTimeMillis()).apply();
                        application.resetAnalytics();
                        FileHelper.deleteFile(application, request.getFilePath());
                    } else {
                        if (showToast) {
                            Toast.makeText(application, "upload log failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(getTag(), "onUploadComplete Exception", e);
                    if (showToast) {
                        Toast.makeText(application, "upload log Exception", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.setFileParamName("uploadfile");
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFilePath(pathFileZip);
            request.setFileName(pathFileZip);
            request.setUploadListener(listener);
            // Errors while building or queuing the request are only logged; no toast is shown for
            // them even with showToast set.
            uploadManager.startUpload(request);
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
    }

    /**
     * Cancels through the shared uploader by the request's upload id; a null request is ignored.
     */
    public void cancelUpload(UploadRequest request) {
        if (request == null)
            return;
        uploadManager.cancelUpload(request.getUploadId());
    }

    /**
     * Hands the message to the uploader's cancelUploadMessage, not to the downloader; a null
     * message is ignored.
     */
    public void cancelMessageDownload(ReengMessage message) {
        if (message == null)
            return;
        uploadManager.cancelUploadMessage(message);
    }

    /** The message was deleted: any transfer of its file stops. */
    public void onMessageDeleted(ReengMessage message) {
        cancelMessageDownload(message);
    }

    /**
     * Starts the download of a message's file and sets status 6 at once, or 2 if the download
     * could not be started; downloadListener finishes the work when the transfer ends.
     */
    public void downloadMessageFile(ReengMessage message) {
        if (message == null)
            return;
        // Needed before the lines below, which read userInfo and messageBusiness.
        refreshServices();
        // The URL carries the encrypted phone number, not the plain one.
        String myNumber = SecurityHelper.encryptPhoneNumber(userInfo.getPhoneNumber());
        String token = userInfo.getToken();
        // messages without a file id are loaded by their song id
        if (TextUtils.isEmpty(message.getFileId()) && message.getSongId() != -1) {
            // The song id becomes the file id and is saved, e.g. song id 42 with an empty file id
            // gives file id "42"; a song id of -1 leaves the file id empty.
            message.setFileId(String.valueOf(message.getSongId()));
            messageBusiness.updateAllFieldsOfMessage(message);
        }
        // Three cases: no direct link fills the configured download format with the encrypted
        // number, token and file id; an image with a direct link uses image domain + link; any
        // other type uses file domain + link.
        String downloadUrl;
        if (TextUtils.isEmpty(message.getDirectLinkMedia())) {
            downloadUrl = String.format(PreferenceHelper.getInstance(application).
                    getFullUrl(UrlType.FILE_DOWNLOAD_URL), myNumber, token, message.getFileId());
        } else if (message.getMessageType() == MessageType.image) {
            downloadUrl = PreferenceHelper.getInstance(application).getImageDomain() + message.getDirectLinkMedia();
        } else
            downloadUrl = PreferenceHelper.getInstance(application).getFileDomain() + message.getDirectLinkMedia();

        // the configured download url carries the token, so only the file id is logged for it
        Logger.debug(TAG, "downloadUrl: " + (TextUtils.isEmpty(message.getDirectLinkMedia())
                ? message.getFileId() : downloadUrl));
        // The target path depends on file type and message type, see getDownloadPath.
        String localPath = getDownloadPath(message);

        try {
            // The message is attached as data so downloadListener can find and update it when the
            // transfer ends.
            FileTransferInfo info = new FileTransferInfo(downloadUrl);
            info.setFilePath(localPath);
            info.setData(message);
            info.setListener(downloadListener);
            downloadManager.startDownload(info);
            // Set only after startDownload returns, so an exception skips it and the catch sets
            // status 2 instead.
            message.setStatus(6);
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
            message.setStatus(2);
        }
        // Saved and refreshed in both the started and the failed case.
        messageBusiness.updateAllFieldsOfMessage(message);
        messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
    }

    /**
     * Acts only on image messages that already have a direct link; any other message, or null, is
     * ignored without a status change.
     */
    public void downloadImageMessage(ReengMessage message) {
        if (message != null &&
                message.getMessageType() == MessageType.image
                && !TextUtils.isEmpty(message.getDirectLinkMedia())) {
            refreshServices();
            // messages without a file id are loaded by their song id
            if (TextUtils.isEmpty(message.getFileId()) && message.getSongId() != -1) {
                message.setFileId(String.valueOf(message.getSongId()));
                messageBusiness.updateAllFieldsOfMessage(message);
            }
            String downloadUrl;
            // Unlike downloadMessageFile, the file domain is used here although the message is an
            // image.
            downloadUrl = PreferenceHelper.getInstance(application).getFileDomain() + message.getDirectLinkMedia();

            Logger.debug(TAG, "downloadUrl: " + downloadUrl);
            String localPath = getDownloadPath(message);

            try {
                FileTransferInfo info = new FileTransferInfo(downloadUrl);
                info.setFilePath(localPath);
                info.setData(message);
                info.setListener(downloadListener);
                downloadManager.startDownload(info);
            } catch (Exception e) {
                Logger.logException(TAG, "Exception", e);
            }
            // No status is set before this save, so the message keeps whatever status it had while
            // the download runs.
            messageBusiness.updateAllFieldsOfMessage(message);
            messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Reads both services from the application again on each call instead of keeping the first
     * values.
     */
    private void refreshServices() {
        this.messageBusiness = application.getMessageBusiness();
        this.userInfo = application.getAccountBusiness();
    }

    /**
     * Cache location for file types without a folder of their own; the name comes from
     * MessageHelper.buildUniqueFileName given the base file name and the file id.
     */
    private String getCachePath(ReengMessage message) {
        return new StringBuilder(AppPaths.CACHE_FOLDER).append("/").append(MessageHelper.
                buildUniqueFileName(getBaseFileName(message.getFileName()), message.getFileId())).toString();
    }

    /**
     * Keeps only the last path part, so "x/y/song.mp3" becomes "song.mp3"; "." and ".." become an
     * empty string and null stays null.
     */
    private static String getBaseFileName(String fileName) {
        if (fileName == null)
            return null;
        String name = new File(fileName).getName();
        if (".".equals(name) || "..".equals(name))
            return "";
        return name;
    }

    /**
     * The folder depends on file type: image, voicemail and sharevideov2 get their own folders
     * under the storage root, and any other type returns the cache path at once.
     */
    private String getDownloadPath(ReengMessage message) {
        String fileType = message.getFileType();
        StringBuilder pathBuilder = new StringBuilder(AppPaths.STORAGE_ROOT);
        if (fileType.equals(org.jivesoftware.smack.w.MessagePacket.FileType.image.toString())) {
            pathBuilder.append("/Mocha Images");
        } else if (fileType.equals(org.jivesoftware.smack.w.MessagePacket.FileType.voicemail.toString())) {
            pathBuilder.append("/.Voicemails");
        } else if (fileType.equals(org.jivesoftware.smack.w.MessagePacket.FileType.sharevideov2.toString())) {
            pathBuilder.append("/Mocha Videos");
        } else return getCachePath(message);
        // The file name depends on message type instead: an image message in a folder above is
        // named after its packet id with a jpg extension, e.g. file type image and packet id p1
        // give STORAGE_ROOT/Mocha Images/ plus ensureJpgExtension of p1.
        if (message.getMessageType() == MessageType.image) {
            pathBuilder.append("/").append(MessageHelper.ensureJpgExtension(message.getPacketId()));
        } else
            pathBuilder.append("/").append(getBaseFileName(message.getFileName()));
        return pathBuilder.toString();
    }

    /**
     * Sends the collected desc values to OnMedia as a profile_album; called once the last profile
     * upload of a batch is accepted, and both results are only logged.
     */
    private void uploadProfileAlbum() {
        // An empty list sends nothing.
        if (!profileAlbumLinks.isEmpty()) {
            WSOnMedia wsOnMedia = new WSOnMedia(application);
            wsOnMedia.uploadAlbumToOnMedia(profileAlbumLinks, "profile_album",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.info(getTag(), "onResponse: " + response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.error(getTag(), "onErrorResponse: " + error.toString());
                        }
                    });
        }
    }

    /**
     * Wraps one value in a list and sends it to OnMedia as a profile_cover; both results are only
     * logged.
     */
    private void uploadProfileCover(String link) {
        ArrayList<String> links = new ArrayList<>();
        links.add(link);
        WSOnMedia wsOnMedia = new WSOnMedia(application);
        wsOnMedia.uploadAlbumToOnMedia(links, "profile_cover",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getTag(), "onResponse: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(getTag(), "onErrorResponse: " + error.toString());
                    }
                });
    }

    /**
     * Default listener used by uploadCoverImageWithDefaultListener; on success it stores the cover
     * in UpdateBusiness and also sends it to OnMedia.
     */
    private final FileUploadListener uploadCoverListener = new FileUploadListener() {
        @Override
        public void onUploadStart(UploadRequest uploadRequest) {

        }

        @Override
        public void onUploadProgress(UploadRequest uploadRequest, long sentBytes, long totalBytes, int percentage, long speed) {

        }

        @Override
        public void onUploadFailed(UploadRequest uploadRequest, int responseCode, String responseMessage) {
            Logger.error(getTag(), "onUploadFailed cover code: " + responseCode + " msg: " + responseMessage);
        }

        @Override
        public void onUploadComplete(UploadRequest uploadRequest, String response) {
            Logger.info(getTag(), "response upload cover: " + response);
            try {
                JSONObject object = new JSONObject(response);
                // errorCode stays -1 when the key is missing, so such a response is ignored like
                // any non-200 answer.
                int errorCode = -1;
                if (object.has("errorCode"))
                    errorCode = object.getInt("errorCode");
                if (errorCode == 200) {
                    String link = "";
                    String desc = "";
                    // Reuses the stored cover item when there is one, so a link or desc missing
                    // from the response keeps its old value.
                    AlbumItem albumItem = application.getUpdateBusiness().getCoverImage();
                    if (albumItem == null) {
                        albumItem = new AlbumItem();
                        albumItem.setImageType(1);
                    }
                    if (object.has("link")) {
                        link = object.getString("link");
                        albumItem.setImageUrl(link);
                    }
                    if (object.has("desc")) {
                        desc = object.getString("desc");
                        albumItem.setDescription(desc);
                    }
                    albumItem.setUploaded(true);
                    albumItem.setImageType(1);
                    albumItem.setFilePath(uploadRequest.getFilePath());
                    albumItem.setTime(new Date().getTime());
                    // The upload is announced by file path before the cover item is stored.
                    FileTransferManager.getInstance().notifyUploadComplete(uploadRequest.getFilePath());
                    application.getUpdateBusiness().updateCoverImage(albumItem);
                    // upload cover to onmedia
                    uploadProfileCover(desc);
                }
            } catch (Exception e) {
                // JSON errors are only logged; nothing is stored and no one is notified.
                Logger.logException(getTag(), "Exception", e);
            }
        }
    };

    /**
     * Starts one upload per path once that image is resized; responses go to
     * handleProfileImageResponse, which calls back when the in-flight list empties, and any
     * failure reports the count so far and cancels the rest.
     */
    public void uploadProfileImages(ArrayList<String> paths,
                                    final ProfileImageCallback callback) {
        // userInfo is read inside the resize callbacks below, so it must be set before the loop.
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        // Each call replaces both shared lists, which the listeners and handleProfileImageResponse
        // read through the fields.
        profileAlbumLinks = new ArrayList<>();
        profileImageRequests = new ArrayList<>();
        final String url = PreferenceHelper.getInstance(application).
                getFullUrl(UrlType.IMAGE_PROFILE_UPLOAD_URL);
        for (int i = 0; i < paths.size(); i++) {
            try {
                final FileUploadListener listener = new FileUploadListener() {
                    @Override
                    public void onUploadStart(UploadRequest uploadRequest) {

                    }

                    @Override
                    public void onUploadProgress(UploadRequest uploadRequest, long sentBytes, long totalBytes, int percentage, long speed) {

                    }

                    @Override
                    public void onUploadFailed(UploadRequest uploadRequest, int responseCode, String responseMessage) {
                        // The error carries how many images were accepted so far, then every
                        // request still listed is cancelled.
                        callback.onError(responseCode, responseMessage, profileAlbumLinks.size());
                        cancelProfileImageUploads();
                    }

                    @Override
                    public void onUploadComplete(UploadRequest uploadRequest, String response) {
                        handleProfileImageResponse(response, uploadRequest, callback);
                    }
                };
                final int index = i;
                // Each image is resized into the thumbnail folder first; its upload starts only in
                // onResized, with the resized file rather than the original.
                MessageHelper.resizeImageWithCallback(paths.get(i), "/.cpthumbs",
                        false, new FileHelper.ResizeCallback() {
                            @Override
                            public void onResized(String resultPath, String ratio) {
                                // The same timestamp goes into the signed string and the timestamp
                                // parameter, so both must stay in step.
                                String ts = String.valueOf(System.currentTimeMillis());
                                String phoneNumber = userInfo.getPhoneNumber();
                                String countryCode = userInfo.getCountryCode();
                                String language = application.getAccountBusiness().getLanguageCode();
                                String token = userInfo.getToken();
                                // security is built from phone number + country code + language + type + token + timestamp
                                String security = phoneNumber + countryCode + language + "image" + token + ts;
                                UploadRequest request = new UploadRequest(url);
                                request.addParam("msisdn", userInfo.getPhoneNumber());
                                request.addParam("type", "image");
                                request.addParam("languageCode", application.getAccountBusiness().getLanguageCode());
                                request.addParam("countryCode", userInfo.getCountryCode());
                                request.addParam("timestamp", ts);
                                request.addParam("ratio", ratio);
                                request.addParam("security", SecurityHelper.createSecurity(application, security, userInfo.getToken()));
                                request.setFileParamName("uploadfile");
                                request.setFilePath(resultPath);
                                request.setFileName(resultPath);
                                request.setUploadListener(listener);
                                // Added to the list before the upload starts, so a response that
                                // arrives quickly already finds it there to remove.
                                profileImageRequests.add(request);
                                uploadManager.startUpload(request);
                            }

                            @Override
                            public void onError() {
                                // A failed resize reports 402 with a count of 0; other images of
                                // the batch are not cancelled.
                                callback.onError(402, "", 0);
                            }
                        });
            } catch (Exception e) {
                // An exception for one path is logged and the loop moves on to the next path.
                Logger.logException(TAG, "Exception", e);
            }
        }

    }

    /**
     * Handles one profile upload response: 200 stores an album item and records its desc, 402
     * reports and cancels the batch, and other codes change nothing.
     */
    private void handleProfileImageResponse(String response, UploadRequest uploadRequest,
                                            ProfileImageCallback callback) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing errorCode reads as 0, which matches neither handled code.
            int errorCode = object.optInt("errorCode");
            if (errorCode == 200) {
                String desc = object.optString("desc");
                String link = object.optString("link");
                AlbumItem item = new AlbumItem();
                item.setFilePath(uploadRequest.getFilePath());
                // Image type 2 marks a profile album image; the cover listener uses type 1.
                item.setImageType(2);
                item.setImageUrl(link);
                item.setUploaded(true);
                item.setDescription(desc);
                item.setTime(new Date().getTime());
                application.getUpdateBusiness().addProfileImage(item);
                // links for onmedia
                profileAlbumLinks.add(desc);
                Logger.debug(TAG, "upload image profile : " + item.getImageType());
                if (item.getImageType() == 2) {
                    // Each accepted image counts as mission 2 in LuckyWheelHelper.
                    LuckyWheelHelper.getInstance(application).
                            doMission(2);
                }
                // Removed before the size check: with two images the first 200 leaves one request
                // listed, the second empties the list and onSuccess(2) follows.
                profileImageRequests.remove(uploadRequest);
                if (profileImageRequests.size() == 0) {
                    if (profileAlbumLinks.size() != 0) {
                        // upload to onmedia
                        uploadProfileAlbum();
                        callback.onSuccess(profileAlbumLinks.size());
                    } else {
                        callback.onError(-1, null, profileAlbumLinks.size());
                    }
                }
            } else if (errorCode == 402) {
                // The server's desc goes to the caller, then all remaining uploads of the batch
                // are cancelled.
                callback.onError(402, object.optString("desc"),
                        profileAlbumLinks.size());
                cancelProfileImageUploads();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
            // A response that is not JSON drops its request from the list without a callback.
            profileImageRequests.remove(uploadRequest);
        }
    }

    /**
     * Cancels each listed request and clears the list so later responses of this batch find
     * nothing to remove; a null or empty list is left as it is.
     */
    private void cancelProfileImageUploads() {
        if (profileImageRequests != null && !profileImageRequests.isEmpty()) {
            for (UploadRequest item : profileImageRequests) {
                item.cancel();
            }
            profileImageRequests.clear();
        }
    }

    /**
     * Same as cancelProfileImageUploads, for the social batch.
     */
    private void cancelSocialImageUploads() {
        if (socialImageRequests != null && !socialImageRequests.isEmpty()) {
            for (UploadRequest item : socialImageRequests) {
                item.cancel();
            }
            socialImageRequests.clear();
        }
    }

    /**
     * uploadNumber is the count of images accepted so far in the batch, taken from
     * profileAlbumLinks.
     */
    public interface ProfileImageCallback {
        public void onError(int errorCode, String errorDesc, int uploadNumber);

        public void onSuccess(int uploadNumber);
    }

    /**
     * linkResponse holds whole JSON responses of accepted images, not only their links.
     */
    public interface SocialImageCallback {
        public void onError(int errorCode, String errorDesc,
                            ArrayList<String> linkResponse);

        public void onSuccess(ArrayList<String> linkResponse);
    }

    /**
     * Asks CrashReporter to save the logs as a zip and uploads it from the save callback; an empty
     * path ends the flow after the optional toast.
     */
    public void startUploadLog(boolean showToast) {
        Logger.info(TAG, "startUploadLog");
        // Set here because uploadDebugLog reads userInfo without a check of its own.
        if (userInfo == null) userInfo = application.getAccountBusiness();
        CrashReporter reporter = CrashReporter.getInstance(application);
        reporter.saveLogFile(new CrashReporter.SaveCallback() {
            @Override
            public void onFileSaved(String pathFileZip) {
                if (showToast) {
                    Toast.makeText(application, "save file to: " + pathFileZip, Toast.LENGTH_SHORT).show();
                }
                Logger.info(getTag(), "onSaveFileSuccess: " + pathFileZip);
                if (!TextUtils.isEmpty(pathFileZip)) {
                    uploadDebugLog(pathFileZip, showToast);
                }
            }
        });
    }

    /**
     * Compresses the message's image and posts it through an HttpRequest builder; on errorCode 0
     * it stores the returned thumb, desc and link and sends the message over XMPP, otherwise it
     * marks the message failed.
     */
    public void uploadImageMessage(final ReengMessage message) {
        // The uploading flag stops a second upload of the same message; it is set only once a
        // compressed file exists and cleared in the success, error and failure callbacks.
        if (message.isUploading()) {
            return;
        }
        // Status 6 is set and shown before compressing, the same value downloadMessageFile sets
        // when a download starts.
        message.setStatus(6);
        application.getMessageBusiness().refreshThreadWithoutNewMessage(message.getThreadId());
        final long startTime = System.currentTimeMillis();
        refreshServices();
        String host = PreferenceHelper.getInstance(application).getImageDomain();
        final String url = PreferenceHelper.getInstance(application).getUploadUrl(UrlType.FILE_UPLOAD_URL);
        final String path = message.getFilePath();
        String fileName;
        // The upload file is named after the packet id with a jpg extension.
        fileName = MessageHelper.ensureJpgExtension(message.getPacketId());
        final File compressFile = MessageHelper.getThumbnailFile(path, fileName,
                application);
        // With no compressed file, nothing is sent: the log records UPLOAD_FILE_NOT_FOUND with a
        // time of 0 and the message is marked failed with its original path.
        if (compressFile != null && compressFile.exists()) {
            String pathCompress = compressFile.getAbsolutePath();
            message.setFilePathCompress(pathCompress);
            message.setUploading(true);
            final HttpRequest.RequestBuilder builder =
                    HttpRequestFactory.newRequestBuilder(application);
            builder.setDomain(host);
            builder.setUrl(url);
            builder.setRequestType(RequestType.FILE);
            // The compressed copy is sent, not the original file.
            builder.addFile("uploadfile", compressFile.getAbsolutePath());
            builder.addParam("msisdn", userInfo.getPhoneNumber());
            builder.addParam("type", message.getMessageType().toString());
            builder.addParam("token", userInfo.getToken());

            builder.setCallback(new RequestCallback() {

                @Override
                public void onProgress(int uploadedBytes, int totalBytes, int percentage) {
                    Logger.debug(getTag(), "percentage: " + percentage);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onSuccess(String response) {
                    Logger.debug(getTag(), "onUploadComplete: " + response + " time success: " +
                            (System.currentTimeMillis() - startTime));
                    message.setUploading(false);
                    try {
                        JSONObject object = new JSONObject(response);
                        String desc = null;
                        String thumbnail = null;
                        String link = null;
                        int errorCode = object.optInt("errorCode", -1);
                        // This endpoint reports success as errorCode 0, and a missing code reads
                        // as -1.
                        if (errorCode == 0) {
                            messageBusiness = application.getMessageBusiness();
                            desc = object.optString("desc", null);
                            thumbnail = object.optString("thumb", null);
                            link = object.optString("link", null);
                            ThreadMessage thread = messageBusiness.getThreadById(message.getThreadId());
                            if (thread == null) return;// thread was deleted
                            message.setImageUrl(thumbnail);
                            message.setFileId(desc);
                            message.setDirectLinkMedia(link);
                            // Voice mails start not playing; every other type is set to playing.
                            if (message.getMessageType() == MessageType.voicemail) {
                                message.setPlaying(false);
                            } else {
                                message.setPlaying(true);
                            }
                            if (message.getMessageType() == MessageType.shareVideo) {
                                // For share video the compressed copy is deleted only when it is a
                                // separate file from the original.
                                if (!compressFile.equals(new File(path))) FileHelper.deleteFile(application, compressFile.getAbsolutePath());
                            } else if (message.getMessageType() == MessageType.image) {
                                // Images keep the raw upload response on the message.
                                message.setDataResponseUpload(response);
                                String thumbPath = message.getFilePath();
                                if (thumbPath.startsWith(AppPaths.STORAGE_ROOT + "/.Cache/image_mocha_")) {
                                    // cached camera image, not added to the image library
                                    FileHelper.deleteFile(application, thumbPath);
                                } else {
                                    messageBusiness.addMessageImageDB(message, thumbPath);
                                }
                                // From here the message points at the compressed copy that was
                                // uploaded, which also covers the cached original deleted above.
                                message.setFilePath(message.getFilePathCompress());
                            }
                            FileLoadingAnimation loadingAnimation = new FileLoadingAnimation(message, application);
                            loadingAnimation.play();
                            long time = System.currentTimeMillis() - startTime;
                            LogContentHelper.getInstance(application).writeUploadLog("UPLOAD_IMAGE_CHAT",
                                    String.valueOf(time), String.valueOf(startTime), ErrorCode.SUCCESS.getValue(), true);
                            // kqiContent is the upload time in ms followed by platform, SDK
                            // version, network type and device model, pipe-joined; an 850 ms
                            // upload starts with 850|ANDROID|.
                            String model = Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.MODEL;
                            String osVer = AppConstants.OS_SDK_VERSION;
                            String typeConnect = String.valueOf(NetworkHelper.getNetworkType(application));
                            String kqiContent = time + "|ANDROID|" + osVer + "|" + typeConnect + "|" + model;
                            message.setKqiContent(kqiContent);
                            // send xmpp
                            messageBusiness.sendXMPPMessage(message, thread);
                            // Saved and refreshed only on success; the failure paths go through
                            // markMessageFailed, which saves and refreshes too.
                            messageBusiness.updateAllFieldsOfMessage(message);
                            messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
                        } else {
                            message.setUploading(false);
                            // The compressed path is passed so markMessageFailed can delete it for
                            // share video when it differs from the message file.
                            markMessageFailed(message, compressFile.getAbsolutePath(), response);
                            long time = System.currentTimeMillis() - startTime;
                            LogContentHelper.getInstance(application).writeUploadLog("UPLOAD_IMAGE_CHAT",
                                    String.valueOf(time), String.valueOf(startTime), String.valueOf(errorCode), true);
                        }
                    } catch (Exception e) {
                        Logger.logException(getTag(), "Exception", e);
                        message.setUploading(false);
                        // A response that is not JSON fails the message the same way, logged with
                        // ERROR_EXCEPTION.
                        markMessageFailed(message, compressFile.getAbsolutePath(), response);
                        long time = System.currentTimeMillis() - startTime;
                        LogContentHelper.getInstance(application).writeUploadLog("UPLOAD_IMAGE_CHAT",
                                String.valueOf(time), String.valueOf(startTime), ErrorCode.ERROR_EXCEPTION.getValue(), true);
                    }

                }

                @Override
                public void onFailure(String error) {
                    message.setUploading(false);
                    // Transport failures are logged with UPLOAD_FILE_FAIL after the message is
                    // marked failed.
                    markMessageFailed(message, compressFile.getAbsolutePath(), error);
                    long time = System.currentTimeMillis() - startTime;
                    LogContentHelper.getInstance(application).writeUploadLog("UPLOAD_IMAGE_CHAT",
                            String.valueOf(time), String.valueOf(startTime), ErrorCode.UPLOAD_FILE_FAIL.getValue(), true);
                    super.onFailure(error);
                }
            });
            // Runs the request; every result arrives in the callback above.
            builder.execute();
        } else {
            LogContentHelper.getInstance(application).writeLog("UPLOAD_IMAGE_CHAT",
                    String.valueOf(0), String.valueOf(startTime), ErrorCode.UPLOAD_FILE_NOT_FOUND.getValue());
            markMessageFailed(message, path, "");
        }
    }

    /** A message whose file could not be sent is marked failed, as after a failed upload. */
    public void markFailed(ReengMessage message) {
        markMessageFailed(message, message.getFilePath(), "");
    }

    /**
     * The message gets status 2 and is saved. Share video also has its file at filePath deleted
     * when that is a compressed copy, not the message's own file that a retry sends again.
     */
    private void markMessageFailed(ReengMessage message, String filePath, String response) {
        messageBusiness = application.getMessageBusiness();
        message.setStatus(2);
        messageBusiness.updateAllFieldsOfMessage(message);
        messageBusiness.refreshThreadWithoutNewMessage(message.getThreadId());
        // File.equals compares path strings, so the same file named by two different path strings
        // counts as a separate copy and is deleted.
        if (message.getMessageType() == MessageType.shareVideo && filePath != null && !new File(filePath).equals(new File(message.getFilePath()))) {
            FileHelper.deleteFile(application, filePath);
        }
    }

    /**
     * Signs phone + token + time, e.g. "123" + "t" + 5 gives "123t5", and returns the started
     * request so the caller can cancel it, or null if building it threw.
     */
    public UploadRequest uploadAvatar(String path, FileUploadListener listener) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        String url = PreferenceHelper.getInstance(application).getUrl(UrlType.AVATAR_UPLOAD);
        long time = TimeHelper.getCurrentTime();
        String phoneNumber = userInfo.getPhoneNumber();
        String token = userInfo.getToken();
        String temp = phoneNumber + token + time;
        String security = SecurityHelper.createSecurity(application, temp, userInfo.getToken());
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.addParam("timestamp", String.valueOf(time));
            request.addParam("security", security);
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFileParamName("uploadfile");
            request.setFilePath(path);
            request.setFileName(path);
            request.setUploadListener(listener);
            uploadManager.startUpload(request);
            return request;
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Uploads the front or the back image of the account's ID card; the callback gets the stored
     * image's link (relative to the image domain) or the server's error.
     */
    public UploadRequest uploadIdCard(String path, boolean front, final EditProfileFragment.UploadCallback callback) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        // Uses getUrl, while uploadIdentityCard reads the same url type through getFullUrl.
        String url = PreferenceHelper.getInstance(application).getUrl(UrlType.AVNO_UPLOAD_IC);
        long time = TimeHelper.getCurrentTime();
        String security = SecurityHelper.createSecurity(application,
                userInfo.getPhoneNumber() + userInfo.getToken() + time, userInfo.getToken());
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.addParam("type", front ? "front" : "back");
            request.addParam("timestamp", String.valueOf(time));
            request.addParam("security", security);
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFileParamName("uploadfile");
            request.setFilePath(path);
            request.setFileName(path);
            request.setUploadListener(new FileUploadListener() {
                @Override
                public void onUploadStart(UploadRequest uploadRequest) {
                }

                @Override
                public void onUploadProgress(UploadRequest uploadRequest, long sentBytes, long totalBytes,
                                             int percentage, long speed) {
                }

                @Override
                public void onUploadFailed(UploadRequest uploadRequest, int responseCode, String responseMessage) {
                    // The server's message is not passed on; the caller always gets the generic
                    // error text.
                    callback.onError(responseCode, application.getString(R.string.e601_error_but_undefined));
                }

                @Override
                public void onUploadComplete(UploadRequest uploadRequest, String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // This endpoint reports success in "code", not "errorCode"; only 200
                        // passes the link on.
                        if (object.optInt("code", -1) == 200) {
                            callback.onSuccess(object.optString("link"));
                        } else {
                            callback.onError(object.optInt("code", -1), object.optString("desc",
                                    application.getString(R.string.e601_error_but_undefined)));
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, "Exception", e);
                        callback.onError(-1, application.getString(R.string.e601_error_but_undefined));
                    }
                }
            });
            uploadManager.startUpload(request);
            return request;
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Same as uploadAvatar, but the group id is inserted between phone number and token in the
     * signed string and sent as groupid.
     */
    public UploadRequest uploadGroupAvatar(String groupId, String path, FileUploadListener listener) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        String url = PreferenceHelper.getInstance(application).getUrl(UrlType.AVATAR_GROUP_UPLOAD);
        long time = TimeHelper.getCurrentTime();
        String phoneNumber = userInfo.getPhoneNumber();
        String token = userInfo.getToken();
        String temp = phoneNumber + groupId + token + time;
        String security = SecurityHelper.createSecurity(application, temp, userInfo.getToken());
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.addParam("groupid", groupId);
            request.addParam("timestamp", String.valueOf(time));
            request.addParam("security", security);
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFileParamName("uploadfile");
            request.setFilePath(path);
            request.setFileName(path);
            request.setUploadListener(listener);
            uploadManager.startUpload(request);
            return request;
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Cover uploads carry no signature: the token is sent as a plain parameter and the caller's
     * listener gets the result.
     */
    public UploadRequest uploadCoverImage(String path, FileUploadListener listener) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        String url = PreferenceHelper.getInstance(application).
                getUrl(UrlType.IMAGE_COVER_UPLOAD_URL);
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.addParam("type", "image");
            request.addParam("token", userInfo.getToken());
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFileParamName("uploadfile");
            request.setFilePath(path);
            request.setFileName(path);
            request.setUploadListener(listener);
            uploadManager.startUpload(request);
            return request;
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Same request as uploadCoverImage, but the result goes to uploadCoverListener, which stores
     * the cover and sends it to OnMedia.
     */
    public UploadRequest uploadCoverImageWithDefaultListener(String path) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        String url = PreferenceHelper.getInstance(application).
                getUrl(UrlType.IMAGE_COVER_UPLOAD_URL);
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.addParam("type", "image");
            request.addParam("token", userInfo.getToken());
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFileParamName("uploadfile");
            request.setFilePath(path);
            request.setFileName(path);
            request.setUploadListener(uploadCoverListener);
            uploadManager.startUpload(request);
            return request;
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return null;
    }

    /**
     * Compresses the image first and uploads the copy; an empty compression result ends at once
     * with the generic error and null.
     */
    public UploadRequest uploadIdentityCard(String path, final boolean identityFront,
                                            final EditProfileFragment.UploadCallback callback) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        String realPath = MessageHelper.compressImageToFile(path, "/.cpthumbs", "", true);
        if (TextUtils.isEmpty(realPath)) {
            if (callback != null) {
                callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
            }
            return null;
        }
        String url = PreferenceHelper.getInstance(application).getFullUrl(UrlType.AVNO_UPLOAD_IC);
        // Front images are type 1 and back images type 2, sent as a parameter and also signed.
        final int type = identityFront ? 1 : 2;
        long time = TimeHelper.getCurrentTime();
        StringBuilder securityBuilder = new StringBuilder();
        // Signed string is phone + type + "Android" + token + time, e.g. a front image puts
        // "1Android" between phone and token.
        securityBuilder.append(userInfo.getPhoneNumber()).append(type).append("Android")
                .append(userInfo.getToken()).append(time);
        final FileUploadListener listener = new FileUploadListener() {
            @Override
            public void onUploadStart(UploadRequest uploadRequest) {

            }

            @Override
            public void onUploadProgress(UploadRequest uploadRequest, long sentBytes, long totalBytes, int percentage, long speed) {

            }

            @Override
            public void onUploadFailed(UploadRequest uploadRequest, int responseCode, String responseMessage) {
                if (callback == null)
                    return;
                callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
            }

            @Override
            public void onUploadComplete(UploadRequest uploadRequest, String response) {
                // The compressed copy is deleted on completion before the callback check, so it
                // goes even when no callback was given.
                FileHelper.deleteFile(application, uploadRequest.getFilePath());
                if (callback == null)
                    return;
                try {
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.optInt("code");
                    // Success needs code 200 and a non-empty link; every other outcome reports -1
                    // with the generic text.
                    if (errorCode == 200) {
                        String link = object.optString("link");
                        if (!TextUtils.isEmpty(link))
                            callback.onSuccess(link);
                        else
                            callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
                    } else {
                        callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
                    }
                } catch (Exception e) {
                    callback.onError(-1, application.getResources().getString(R.string.e601_error_but_undefined));
                }
            }
        };
        try {
            UploadRequest request = new UploadRequest(url);
            request.addParam("msisdn", userInfo.getPhoneNumber());
            request.addParam("type", String.valueOf(type));
            request.addParam("clientType", "Android");
            request.addParam("timestamp", String.valueOf(time));
            String security = SecurityHelper.createSecurity(application, securityBuilder.toString(), userInfo.getToken());
            request.addParam("security", security);
            request.addHeader("mocha-api", userInfo.getMochaApi());
            request.addHeader("uuid", CollectionUtils.getDeviceUuid());
            request.setFileParamName("uploadfile");
            request.setFilePath(realPath);
            request.setFileName(realPath);
            request.setUploadListener(listener);
            uploadManager.startUpload(request);
            return request;
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
        }
        return null;
    }

    /** Uploads the images of a post being shared; same as uploadSocialImages. */
    public void uploadImages(ArrayList<String> paths, final SocialImageCallback callback) {
        uploadSocialImages(paths, callback);
    }

    /**
     * Mirrors uploadProfileImages for social posts: resize, upload with token and api headers,
     * collect whole responses, and call back when the in-flight list empties.
     */
    public void uploadSocialImages(ArrayList<String> paths,
                                   final SocialImageCallback callback) {
        if (userInfo == null)
            userInfo = application.getAccountBusiness();
        // Each call replaces both shared lists that the listeners and handleSocialImageResponse
        // read.
        socialImageResults = new ArrayList<>();
        socialImageRequests = new ArrayList<>();
        final String url = PreferenceHelper.getInstance(application).
                getFullUrl(UrlType.UPLOAD_IMAGE_SOCIAL_ONMEDIA);
        for (int i = 0; i < paths.size(); i++) {
            try {
                final FileUploadListener listener = new FileUploadListener() {
                    @Override
                    public void onUploadStart(UploadRequest uploadRequest) {

                    }

                    @Override
                    public void onUploadProgress(UploadRequest uploadRequest, long sentBytes, long totalBytes, int percentage, long speed) {

                    }

                    @Override
                    public void onUploadFailed(UploadRequest uploadRequest, int responseCode, String responseMessage) {
                        // Reports the responses gathered so far, then cancels every upload still
                        // listed.
                        callback.onError(responseCode, responseMessage, socialImageResults);
                        cancelSocialImageUploads();
                    }

                    @Override
                    public void onUploadComplete(UploadRequest uploadRequest, String response) {
                        handleSocialImageResponse(uploadRequest, response, callback);
                    }
                };
                final int index = i;
                MessageHelper.resizeImageWithCallback(paths.get(i),
                        "/.cpthumbs",
                        false, new FileHelper.ResizeCallback() {
                            @Override
                            public void onResized(String resultPath, String ratio) {
                                UploadRequest request = new UploadRequest(url);
                                request.addParam("msisdn", userInfo.getPhoneNumber());
                                request.addParam("type", "image");
                                request.addParam("token", userInfo.getToken());
                                request.addParam("ratio", ratio);
                                request.addHeader("mocha-api", userInfo.getMochaApi());
                                request.addHeader("uuid", CollectionUtils.getDeviceUuid());
                                request.setFileParamName("uploadfile");
                                request.setFilePath(resultPath);
                                request.setFileName(resultPath);
                                request.setUploadListener(listener);
                                // Listed before the upload starts, so a quick response can remove
                                // it.
                                socialImageRequests.add(request);
                                uploadManager.startUpload(request);
                            }

                            @Override
                            public void onError() {
                                if (callback != null) {
                                    // A failed resize reports 402 with a new empty list, not the
                                    // shared results, and does not cancel other uploads.
                                    callback.onError(402, "", new ArrayList<String>());
                                }
                            }
                        });
            } catch (Exception e) {
                Logger.logException(TAG, "Exception", e);
            }
        }
    }

    /**
     * Handles one social upload response: errorCode 0 stores it, 402 reports and cancels the
     * batch, and other codes change nothing.
     */
    private void handleSocialImageResponse(UploadRequest uploadRequest, String response,
                                           final SocialImageCallback callback) {
        try {
            JSONObject object = new JSONObject(response);
            int errorCode = object.optInt("errorCode");
            // Success here is errorCode 0, while profile uploads use 200; a missing code also
            // reads as 0.
            if (errorCode == 0) {
                socialImageResults.add(response);
                Logger.debug(TAG, "handleUploadImageSocial: " + response);

                // With three images, the third accepted response empties the list and onSuccess
                // gets all three responses.
                socialImageRequests.remove(uploadRequest);
                if (socialImageRequests.size() == 0) {
                    if (socialImageResults.size() != 0) {
                        callback.onSuccess(socialImageResults);
                    } else {
                        callback.onError(-1, null, socialImageResults);
                    }
                }
            } else if (errorCode == 402) {
                // The server's desc goes to the caller with the responses gathered so far, then
                // remaining uploads are cancelled.
                callback.onError(402, object.optString("desc"), socialImageResults);
                cancelSocialImageUploads();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Exception", e);
            // A response that is not JSON drops its request without a callback.
            socialImageRequests.remove(uploadRequest);
        }
    }
}
