package com.mq.myvtg.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hands places over to the phone's map app.
 */
public final class MapsUtils {
    private MapsUtils() {
    }

    /**
     * Opens directions to the place in the map app (the browser when there is none).
     */
    public static void goToDirectionMap(Activity activity, LatLng to) {
        if (activity == null || to == null) {
            return;
        }
        Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + to.latitude + "," + to.longitude);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtil.e("MapsUtils", e.getMessage());
        }
    }
}
