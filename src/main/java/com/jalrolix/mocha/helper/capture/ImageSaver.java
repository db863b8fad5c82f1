package com.jalrolix.mocha.helper.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalrolix.mocha.helper.AppPaths;
import com.jalrolix.mocha.helper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import c.f.b.log.Logger;

/**
 * Pictures the app writes: camera captures, crops, thread and group avatars, and bitmaps saved to
 * files or to the app's pictures folder in the gallery.
 */
public class ImageSaver {
    private static final String TAG = "ImageSaver";
    private static final String AVATAR_FOLDER = AppPaths.STORAGE_ROOT + "/.Avatar";
    private static final String CROP_FOLDER = AppPaths.STORAGE_ROOT + "/.cpthumbs";
    private static ImageSaver instance;

    public static synchronized ImageSaver getInstance(Context context) {
        if (instance == null) instance = new ImageSaver();
        return instance;
    }

    /** Makes sure the app's folders exist before a save. */
    public static void init(Context context) {
        new File(AVATAR_FOLDER).mkdirs();
        new File(AppPaths.IMAGE_FOLDER).mkdirs();
    }

    /** Makes the app's folders. */
    public static void prepareStorage(Context context) {
        init(context);
        new File(CROP_FOLDER).mkdirs();
    }

    /** A new file for the camera to write a picture into. */
    public File createImageFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    public static String getCropImagePath(String threadId) {
        return CROP_FOLDER + "/crop_" + threadId + "_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getThreadAvatarPath(int threadId) {
        return AVATAR_FOLDER + "/thread_" + threadId + ".jpg";
    }

    public static String getGroupAvatarPath(int threadId) {
        return AVATAR_FOLDER + "/group_" + threadId + ".png";
    }

    public static String getGroupAvatarFilePath(int threadId) {
        return getGroupAvatarPath(threadId);
    }

    /** Writes bitmap to path; the file, or null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) return null;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file;
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmap " + path, e);
            return null;
        }
    }

    /** Writes bitmap as fileName into the app's pictures folder and shows it in the gallery. */
    public static File saveBitmap(Context activity, String fileName, Bitmap bitmap, Context app) {
        File file = saveBitmap(bitmap, AppPaths.IMAGE_FOLDER + "/" + fileName, Bitmap.CompressFormat.JPEG);
        if (file != null) FileHelper.scanFile(app != null ? app : activity, file);
        return file;
    }

    public static File saveBitmapToGallery(Context activity, String fileName, Bitmap bitmap, Context app) {
        return saveBitmap(activity, fileName, bitmap, app);
    }

    /** Shows a picture faded while it is not ready (alpha 0..1). */
    public static void setImageAlpha(ImageView view, float alpha) {
        if (view != null) view.setAlpha(alpha);
    }
}
