package com.mq.myvtg.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Opens the maps app.
 */
public final class MapsUtils {

    /**
     * Directions from here to the place, in the maps app (or the browser).
     */
    public static void goToDirectionMap(Context con, LatLng to) {
        String url = String.format(Locale.US, "https://www.google.com/maps/dir/?api=1&destination=%f,%f", to.latitude, to.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            con.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("MapsUtils", e);
        }
    }
}
