/*
 * Manages temporary files and turns content URIs into file paths. getTmpDir picks a tmp folder on
 * external storage when it is mounted and write permission is granted, and otherwise one under the
 * app's files directory, creating the folder if needed. getTmpFile and saveBitmapToFile build on
 * it and name files by the current time in milliseconds. cleanTmpFolder empties both possible
 * folders on a background thread, and getRealPathFromUri picks one of three MediaStore queries by
 * API level to read the DATA column.
 */
package com.mq.myvtg.util;

import android.Manifest;
import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chuong trinh bo tro thao tac tren file system (return toan bo moi path la absolute or canonical path)
 */
public final class FileHelper {
    private static final String TAG = FileHelper.class.getSimpleName();
    /**
     * This fixed segment of the external tmp path does not come from the context.
     */
    private static final String PackageName = "com.vtg.app.mynatcom";

    /**
     * The folder sits under the shared external storage root, so writing there needs the
     * permission that getTmpDir checks.
     */
    private static String getTmpDirOnSD() {
        return Environment.getExternalStorageDirectory() + "/data/" + PackageName + "/tmp";
    }

    private static String getTmpDirOfApp(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/tmp";
    }

    /**
     * Lay duong dan toi folder tam, neu co the neu se tao moi
     */
    public static String getTmpDir(Context context) {
        String tmpDir;
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The external folder is used only when both conditions hold; otherwise the app's internal
        // files folder is used, which needs no permission.
        if (Boolean.valueOf(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            tmpDir = getTmpDirOnSD();
        } else {
            tmpDir = getTmpDirOfApp(context);
        }
        File parent = new File(tmpDir);
        // A failed mkdirs is only logged and the path is still returned, so callers may receive a
        // folder that does not exist.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                LogUtil.w(TAG, "mkdirs failed");
            }
        }
        return tmpDir;
    }

    /**
     * Tao file tam
     */
    public static File getTmpFile(Context context, String extension) {
        String tmpDir = getTmpDir(context);
        // Two calls in the same millisecond get the same name; createNewFile then returns false,
        // and the existing file is returned.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        if (extension == null) {
            extension = "tmp";
        }
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = tmpDir + "/" + timeStamp + "." + extension;
        } else {
            path = tmpDir + "/" + timeStamp + "." + extension;

        }

        try {
            File tmpFile = new File(path);
            if (!tmpFile.createNewFile()) {
                LogUtil.w(TAG, "createNewFile failed");
            }
            return tmpFile;
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * ham de tao file image ung voi device ver >= 7.0 (24) (Nhung ver thap hon la Uri.fromFile(file)
     */
    public static File createImageFileV24() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile adds a random part between the prefix and suffix, so names do not clash;
        // it throws IOException if DCIM/Camera does not exist, because the folder is not created
        // here.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        File image;
        image = File.createTempFile(
                imageFileName,
                ".mq",
                storageDir
        );
        return image;
    }

    /**
     * Xoa cac file tam (Neu co the)
     */
    public static void cleanTmpFolder(Context context) {
        // Both paths are worked out on the calling thread and passed to the task as parameters;
        // the external path is null when it cannot be written, and the task then skips it.
        final String tmpDirOfApp = getTmpDirOfApp(context);
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        final String tmpDirOnSD;
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && mExternalStorageAvailable) {
            tmpDirOnSD = getTmpDirOnSD();
        } else {
            tmpDirOnSD = null;
        }

        // Runs on the shared thread pool so file deletion does not block the caller; the task's
        // result is not used.
        new AsyncTask<String, Object, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                try {
                    String tmpDirOfApp = params[0];
                    String tmpDirOnSD = params[1];
                    File tmpDir = new File(tmpDirOfApp);
                    // listFiles returns null for a missing folder, which is then skipped. Only
                    // plain files go; subfolders that are not empty stay.
                    File[] appFiles = tmpDir.listFiles();
                    if (appFiles != null) {
                        for (File f : appFiles) {
                            f.delete();
                        }
                    }
                    if (tmpDirOnSD != null) {
                        tmpDir = new File(tmpDirOnSD);
                        for (File f : tmpDir.listFiles()) {
                            f.delete();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tmpDirOfApp, tmpDirOnSD);
    }

    /**
     * Luu tam Bitmap vao file va tra ve absoluteOrCanonicalPath cua file. Return null neu bi loi
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        String absoluteOrCanonicalPath = null;
        try {
            // PNG is lossless, so compress ignores the quality value of 90.
            File file = getTmpFile(context, "png");
            OutputStream outStream;
            outStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
            absoluteOrCanonicalPath = file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return absoluteOrCanonicalPath;
    }

    /**
     * Below API 11 it queries the resolver directly, below API 19 it goes through a CursorLoader,
     * and otherwise it goes through DocumentsContract, which expects a document URI.
     */
    public static String getRealPathFromUri(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)

            return getRealPathFromURI_BelowAPI11(context, uri);


            // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)

            return getRealPathFromURI_API11to18(context, uri);


            // SDK >= 19 (Android 4.4)
        else
            return getRealPathFromURI_API19(context, uri);


    }

    private static String getRealPathFromURI_API19(Context context, Uri uri) {
        LogUtil.d("getRealPathFromURI_API19 uri path: " + uri.getPath());
        // When no row matches, this resolver returns an empty string, while the other two return
        // null.
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);
        LogUtil.d("getRealPathFromURI_API19 wholeID: " + wholeID);


        // Uses the part after the first colon as the image _ID, so "image:42" gives "42"; an id
        // with no colon throws here.
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};

        String sel = MediaStore.Images.Media._ID + "=?";
        // Only external images are searched, so an id for another media type finds no row.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        if (cursor != null && cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndex(column[0]));
        }
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

    /**
     * @param context activity
     * @param uri     đường dẫn
     * @return Đường dẫn thực của ảnh
     */
    private static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri, proj, null, null, null);
        // loadInBackground runs on the caller's thread here, so the query blocks until it
        // finishes.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * @param context activity
     * @param uri     đường dẫn
     * @return Đường dẫn thực của ảnh
     */
    private static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the given URI itself for its DATA column and reads the first row.
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

        if (cursor != null) {
            int column_index
                    = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }
}
