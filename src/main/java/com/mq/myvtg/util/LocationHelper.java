/*
 * Location helpers that read the device's last known position to get a country code, build
 * static-map image URLs and open a map app at a coordinate. getStaticMapFromGeolocationString
 * parses a "lat,lng" string and delegates to getStaticMapUrl, which fills in the default 500x300
 * size through its short overload. Each method reports failure by returning null or by logging,
 * except where the platform throws.
 */
package com.mq.myvtg.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

public class LocationHelper {
    public static final String NeedCheckIn = "TH";
    private static final String Thailand = "TH";
    private static final String TAG = "LocationHelper";
    private static final String STATIC_MAP_KEY = "YOUR_STATIC_MAP_API_KEY";
    private static final String STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap";
    private static final int DEFAULT_WIDTH = 500;
    private static final int DEFAULT_HEIGHT = 300;
    /**
     * Returns the ISO country code of the first reverse-geocoded address for the last cached fix,
     * or null when there is no service, no fix, no address or a geocoder I/O error. It never asks
     * for a fresh fix, and a missing location permission makes getLastKnownLocation throw, which
     * is not caught here.
     */
    public static String getCurrentCountryCode(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            LogUtil.e(TAG, "getCurrentCountryCode locationManager null");
            return null;
        }

        // GPS is tried first and the network provider only when GPS has no cached fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (location == null) {
            LogUtil.e(TAG, "getCurrentCountryCode location null");
            return null;
        }

        Geocoder gcd = new Geocoder(context);
        try {
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses!= null && addresses.size()>0) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "getCurrentCountryCode " + LogUtil.getThrowableString(e));
        }
        return null;
    }

    /**
     * Builds a zoom-15 map with one red marker; for 10.5, 105.2 at the defaults it gives
     * ...staticmap?zoom=15&size=500x300&markers=color:red%7C10.5,105.2&key=..., where %7C is the
     * URL-encoded "|" separating the marker style from its position.
     */
    public static String getStaticMapUrl(double lat, double lng, int width, int height) {
        StringBuilder builder = new StringBuilder();
        builder.append(STATIC_MAP_URL).append("?");
        builder.append("zoom=15").append("&");
        builder.append("size=").append(width).append("x").append(height).append("&");
        builder.append("markers=color:red%7C");
        builder.append(lat).append(",").append(lng).append("&");
        builder.append("key=").append(STATIC_MAP_KEY);
        return builder.toString();
    }

    public static String getStaticMapUrl(double lat, double lng) {
        return getStaticMapUrl(lat, lng, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * "10.5,105.2" becomes the default-size map URL; a null string, a missing comma or a
     * non-numeric part returns null because every exception is caught, and any parts after the
     * second are ignored.
     */
    public static String getStaticMapFromGeolocationString(String str) {
        try {
            String[] splitter = str.split(",");
            double lat = Double.valueOf(splitter[0]);
            double lon = Double.valueOf(splitter[1]);
            return getStaticMapUrl(lat, lon);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Targets the maps activity directly first; if it isn't installed, any app that handles geo:
     * URIs is tried, and if none exists the failure is only logged.
     */
    public static void openGoogleMap(Context ctx, double lat, double lon) {
        String uri = "geo:" + lat + "," + lon;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                ctx.startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException e1) {
                LogUtil.e(TAG, "openGoogleMap " + LogUtil.getThrowableString(e1));
            }
        }
    }
}
