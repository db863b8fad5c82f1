/*
 * Checks go through ContextCompat.checkSelfPermission, and every check alias leads to
 * hasPermission, which treats a null context as not granted. Each request first marks its
 * permissions as asked in shared preferences. getPermissionStatus combines that flag with
 * shouldShowRequestPermissionRationale to tell a plain denial from a permanent one. Requests made
 * with a PermissionHandler get a code from a rotating range, and the handler waits in a static
 * map. When the activity passes that code to onRequestPermissionsResult, the handler is removed
 * and called once. The pending set saved before opening the settings screen is cleared when its
 * request code comes back.
 */
package com.jalrolix.mocha.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: whether one is granted, asking for them, and the answers, which the
 * activity hands back through onRequestPermissionsResult.
 */
public final class PermissionHelper {
    /** getPermissionStatus: granted; not granted (the app may ask); refused for good (only the settings screen can grant it). */
    public static final int STATUS_GRANTED = 1;
    public static final int STATUS_DENIED = 2;
    public static final int STATUS_NEVER_ASK_AGAIN = 3;
    /**
     * The permission name is appended to this prefix, and the key is stored as true once that
     * permission has been requested.
     */
    private static final String PREF_ASKED = "PREF_PERMISSION_ASKED_";
    /**
     * Handler codes cycle through 0x7000 to 0x70FF, which is 256 values. A handler still waiting
     * after 256 newer requests has its map entry replaced.
     */
    private static final int HANDLER_CODE_BASE = 0x7000;
    /**
     * Handlers waiting for an answer, keyed by request code. Reads and writes happen under the
     * class lock.
     */
    private static final Map<Integer, PermissionHandler> handlers = new HashMap<>();
    private static int nextHandlerCode = HANDLER_CODE_BASE;
    /**
     * -1 means nothing is pending. savePendingPermissions sets it, and it is reset when the same
     * code arrives in onRequestPermissionsResult.
     */
    private static int pendingRequestCode = -1;
    private static ArrayList<String> pendingPermissions = new ArrayList<>();

    private PermissionHelper() {
    }

    /** Told when all the asked permissions were granted, or not. */
    public interface PermissionHandler {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /** Told, per permission, how the user answered. */
    public interface PermissionResultListener {
        void onGranted(Permission permission);

        void onRationale(Permission permission);

        void onNeverAskAgain(Permission permission);
    }

    // ---- checks

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted, so the declined-style checks return true for it.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean allowedPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean declinedPermission(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static boolean needRequest(Context context, String permission) {
        return declinedPermission(context, permission);
    }

    public static boolean isPermissionDenied(Activity activity, String permission) {
        return declinedPermission(activity, permission);
    }

    public static boolean isPermissionDenied(Fragment fragment, String permission) {
        // getContext() is null while the fragment is detached, and that counts as declined.
        return declinedPermission(fragment.getContext(), permission);
    }

    public static boolean hasPermissions(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean isContactPermissionGranted(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    /** Reading pictures and files: READ_MEDIA_IMAGES from Android 13, external storage before. */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkStoragePermission(Context context) {
        return hasStoragePermission(context);
    }

    /** STATUS_GRANTED, STATUS_DENIED, or STATUS_NEVER_ASK_AGAIN once asked and refused with "don't ask again". */
    public static int getPermissionStatus(Activity activity, String permission) {
        if (hasPermission(activity, permission)) return STATUS_GRANTED;
        // Without this flag, two cases with no rationale would look alike: never asked yet,
        // reported as STATUS_DENIED, and refused with don't-ask-again.
        boolean asked = prefs(activity).getBoolean(PREF_ASKED + permission, false);
        // Example: asked once and denied plainly gives rationale true, so STATUS_DENIED. Asked and
        // refused for good gives rationale false, so STATUS_NEVER_ASK_AGAIN.
        if (asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return STATUS_NEVER_ASK_AGAIN;
        }
        return STATUS_DENIED;
    }

    /** Every result granted (and at least one). */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array, which the platform delivers when the request is interrupted, counts as
        // denied.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean isGranted(int[] grantResults) {
        return verifyPermissions(grantResults);
    }

    // ---- asking

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One editor and one apply cover the whole batch.
     */
    private static void markAsked(Context context, Collection<String> permissions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String p : permissions) editor.putBoolean(PREF_ASKED + p, true);
        editor.apply();
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The flags are set before asking, so they stay set even if the user dismisses the dialog.
        markAsked(activity, java.util.Arrays.asList(permissions));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, ArrayList<String> permissions, int requestCode) {
        // Converted to an array and sent through the array overload, so the asked flags are
        // recorded the same way.
        requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        // requireContext throws when the fragment is not attached.
        markAsked(fragment.requireContext(), java.util.Collections.singletonList(permission));
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    /** Asks, and tells handler the answer when the activity hands it to onRequestPermissionsResult. */
    public static synchronized void requestPermissions(Activity activity, String[] permissions, PermissionHandler handler) {
        boolean all = true;
        // &= runs every check even after a false. The result stays true only if each permission is
        // already granted, which includes an empty array.
        for (String p : permissions) all &= hasPermission(activity, p);
        // When nothing needs asking, the handler is called synchronously and no request code is
        // used.
        if (all) {
            handler.onPermissionGranted();
            return;
        }
        // Hands out the current code and advances. Example: after 0x70FF is handed out,
        // nextHandlerCode becomes 0x7100, which exceeds 0x70FF and wraps to 0x7000.
        int code = nextHandlerCode++;
        if (nextHandlerCode > HANDLER_CODE_BASE + 0xff) nextHandlerCode = HANDLER_CODE_BASE;
        // The handler is stored before the request, so a result for this code finds it. A code
        // still mapped from an earlier round is overwritten.
        handlers.put(code, handler);
        requestPermissions(activity, permissions, code);
    }

    /** The activity's answers: completes a request made with a PermissionHandler. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHandler handler;
        synchronized (PermissionHelper.class) {
            // remove makes each handler fire at most once, even if the same code is delivered
            // again.
            handler = handlers.remove(requestCode);
            if (requestCode == pendingRequestCode) {
                pendingRequestCode = -1;
                pendingPermissions = new ArrayList<>();
            }
        }
        // Codes from the int-code overloads, or from elsewhere, stop here after the pending
        // cleanup.
        if (handler == null) return;
        // The handler is called after leaving the lock, so other threads are not blocked while it
        // runs.
        if (verifyPermissions(grantResults)) handler.onPermissionGranted();
        else handler.onPermissionDenied();
    }

    /** Remembers permissions the user went to grant in the settings screen, asked again when back. */
    public static synchronized void savePendingPermissions(Activity activity, ArrayList<String> permissions, int requestCode) {
        // Only one pending set is kept, and a later call replaces it. The list is copied, so later
        // changes to the caller's list do not reach it.
        pendingRequestCode = requestCode;
        pendingPermissions = new ArrayList<>(permissions);
    }

    /** Opens the app's settings screen, where the user can grant what was refused for good. */
    public static void requestPermissionsFromSettings(Activity activity, List<String> permissions, int requestCode) {
        // The pending set is saved first because startActivity returns no result to this class.
        savePendingPermissions(activity, new ArrayList<>(permissions), requestCode);
        // Targets this app's details page through a package: URI built from the activity's package
        // name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
