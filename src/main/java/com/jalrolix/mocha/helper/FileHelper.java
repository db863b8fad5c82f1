package com.jalrolix.mocha.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.jalrolix.mocha.helper.capture.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Locale;

import c.f.b.log.Logger;

/**
 * Files of the app: names and extensions, sizes, copies and deletes, the gallery (media scan,
 * .nomedia), and the uris of files given to and from other apps.
 */
public final class FileHelper {
    private static final String TAG = "FileHelper";
    private static final long ONE_MB = 1024L * 1024L;
    private static final String NO_MEDIA = ".nomedia";

    private FileHelper() {
    }

    /** Called with the resized picture's path and its width:height ratio. */
    public interface ResizeCallback {
        void onResized(String resultPath, String ratio);

        /** The picture could not be resized. */
        default void onError() {
        }

        default void onSuccess(String resultPath, String ratio) {
            onResized(resultPath, ratio);
        }

        default void onFail() {
            onError();
        }
    }

    // ---- names and sizes

    /** "a/b/photo.JPG" -> "jpg"; "" without an extension. */
    public static String getExtension(String path) {
        if (path == null) return "";
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getFileName(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public static int getFileSize(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        return (int) new File(path).length();
    }

    /** 1536 -> "1.5 KB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < ONE_MB) return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        if (bytes < ONE_MB * 1024) return String.format(Locale.US, "%.1f MB", bytes / (double) ONE_MB);
        return String.format(Locale.US, "%.1f GB", bytes / (double) (ONE_MB * 1024));
    }

    public static double toMegabytes(long bytes) {
        return bytes / (double) ONE_MB;
    }

    public static double bytesToMegabytes(long bytes) {
        return toMegabytes(bytes);
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return type == null ? "application/octet-stream" : type;
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    // ---- copies and deletes

    /** The copy, or null when it could not be made. */
    public static File copyFile(String sourcePath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return dest;
        } catch (IOException e) {
            Logger.error(TAG, "copyFile " + sourcePath, e);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }

    /** Deletes a file and takes it out of the gallery. */
    public static boolean deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        boolean deleted = file.exists() && file.delete();
        if (deleted && context != null) scanFile(context, file);
        return deleted;
    }

    public static void deleteFiles(Collection<String> paths) {
        if (paths == null) return;
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) new File(path).delete();
        }
    }

    /** The avatar kept for a number (AvatarManager's file). */
    public static boolean deleteAvatarFile(Context context, String number) {
        return deleteFile(context, AppPaths.STORAGE_ROOT + "/.Profile/avatar" + number + ".jpg");
    }

    public static File getVideoFolder() {
        File folder = new File(AppPaths.STORAGE_ROOT, "Mocha Videos");
        folder.mkdirs();
        return folder;
    }

    // ---- gallery

    public static void scanFile(Context context, File file) {
        scanMediaFile(context, file.getAbsolutePath());
    }

    public static void scanMediaFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void refreshGallery(Context context, String path) {
        scanMediaFile(context, path);
    }

    public static void refreshGallery(Context context, File file) {
        scanFile(context, file);
    }

    public static void addToGallery(Context context, String path) {
        scanMediaFile(context, path);
    }

    /** Copies an edited picture into the app's pictures folder and shows it in the gallery. */
    public static void addImageToGallery(Context activity, Context app, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return;
        File dest = new File(AppPaths.IMAGE_FOLDER, getFileName(imagePath));
        if (!dest.getAbsolutePath().equals(new File(imagePath).getAbsolutePath())) {
            copyFile(imagePath, dest.getAbsolutePath());
        }
        scanFile(app, dest);
    }

    /** The app's pictures show in the gallery (no .nomedia in its folder). */
    public static void showMedia(Context context) {
        new File(AppPaths.STORAGE_ROOT, NO_MEDIA).delete();
        scanMediaFile(context, AppPaths.STORAGE_ROOT);
    }

    /** The app's pictures stay out of the gallery (a .nomedia in its folder). */
    public static void hideMedia(Context context) {
        File root = new File(AppPaths.STORAGE_ROOT);
        root.mkdirs();
        try {
            new File(root, NO_MEDIA).createNewFile();
        } catch (IOException e) {
            Logger.error(TAG, "hideMedia", e);
        }
        scanMediaFile(context, AppPaths.STORAGE_ROOT);
    }

    public static void enableShowMedia(Context context) {
        showMedia(context);
    }

    public static void disableShowMedia(Context context) {
        hideMedia(context);
    }

    // ---- uris

    /** A content uri of the app's file provider, for handing a file to another app. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static Uri getUriFromFile(Context context, File file) {
        return getUriForFile(context, file);
    }

    /** A file on the device of a picked uri; null when the uri names no local file. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) return path;
                }
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "getPathFromUri " + uri + ": " + e);
        }
        return null;
    }

    public static String getVideoPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** A picked document that is not on the device (a cloud provider's): it must be downloaded first. */
    public static boolean isDownloadRequired(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return false;
        String authority = uri.getAuthority();
        return authority != null && !authority.equals(MediaStore.AUTHORITY)
                && !authority.startsWith("com.android.");
    }

    /** The media store's uri of a video file, or null. */
    public static String getVideoContentUri(Context context, String path) {
        String[] projection = {MediaStore.Video.Media._ID};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0))).toString();
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "getVideoContentUri " + path + ": " + e);
        }
        return null;
    }

    /** A recorded or picked video as the picker's item: its file, content uri, length (seconds) and size. */
    public static ImageItem createVideoItem(Context context, String videoPath) {
        String contentUri = getVideoContentUri(context, videoPath);
        ImageItem item = new ImageItem(videoPath, contentUri != null ? contentUri : Uri.fromFile(new File(videoPath)).toString());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) item.setDuration(Math.round(Long.parseLong(ms) / 1000f));
        } catch (RuntimeException e) {
            Logger.warn(TAG, "createVideoItem " + videoPath + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        item.setSize(new File(videoPath).length());
        return item;
    }
}
