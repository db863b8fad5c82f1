package com.jalrolix.mocha.helper;

import android.os.Build;

/**
 * What the device's Android version supports.
 */
public final class DeviceHelper {
    private DeviceHelper() {
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Drawables must be read through ContextCompat (vector drawables before Lollipop). */
    public static boolean isCompatDrawableRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Direct share targets (ChooserTargetService) exist from Marshmallow. */
    public static boolean isDirectShareSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The system document picker (ACTION_OPEN_DOCUMENT) exists from KitKat. */
    public static boolean isDocumentPickerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** From Nougat, connectivity changes reach only receivers registered at run time. */
    public static boolean isNetworkReceiverRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean shouldRegisterNetworkReceiver() {
        return isNetworkReceiverRequired();
    }

    /** Before Lollipop, file uris handed to other apps need an explicit grant. */
    public static boolean shouldGrantUriPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Replies typed in the notification (RemoteInput) from Nougat. */
    public static boolean supportsRemoteInput() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsDirectReply() {
        return supportsRemoteInput();
    }

    /** SMS PDUs carry their format ("3gpp"/"3gpp2") from Marshmallow. */
    public static boolean supportsPduFormat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
