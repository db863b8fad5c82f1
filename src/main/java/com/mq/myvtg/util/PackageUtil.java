/*
 * Reads the app's version name from the package manager and turns a dotted version string into an
 * integer by dropping the dots, so "1.2.3" becomes 123.
 */
package com.mq.myvtg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    public static String getVersionName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
        }
        return pInfo.versionName;
    }

    public static int parseStringToInt(String versionStr) {
        String versionNum = versionStr.replaceAll("\\.", "");
        // A version containing anything other than digits and dots makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(versionNum);
    }

}
