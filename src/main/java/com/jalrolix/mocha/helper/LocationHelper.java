package com.jalrolix.mocha.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.chat.ViewItemListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

/**
 * The device's location: one fix on request (from the network or GPS provider, whichever is on),
 * kept as the current location until cleared. The listener set last hears of the fix or of the
 * failure (no permission, no provider on).
 */
public class LocationHelper {
    private static LocationHelper instance;

    private final ApplicationController app;
    private final LocationManager locationManager;
    private LocationListener listener;
    private Location currentLocation;
    private android.location.LocationListener updates;

    /**
     * Hears of a location request. The callers name the two events in two ways; each form hands
     * on to the other, so an implementation overrides one of each pair.
     */
    public interface LocationListener {
        default void onLocationReceived(Location location) {
            onResponse(location);
        }

        default void onResponse(Location location) {
        }

        default void onLocationFailed() {
            onFail();
        }

        default void onFail() {
        }
    }

    private LocationHelper(ApplicationController app) {
        this.app = app;
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new LocationHelper(app);
        }
        return instance;
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public boolean hasCurrentLocation() {
        return currentLocation != null;
    }

    public Location getLocation() {
        return currentLocation;
    }

    public void setLocation(Location location) {
        currentLocation = location;
    }

    /** Forgets the current location (keeping the given one instead, if any). */
    public void clearLocationCache(Location replacement) {
        currentLocation = replacement;
    }

    public boolean isLocationEnabled() {
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    public boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS;
    }

    /** Available, or missing in a way the user can fix (install or update). */
    public boolean isGooglePlayServicesSupported() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
        return result == ConnectionResult.SUCCESS || GoogleApiAvailability.getInstance().isUserResolvableError(result);
    }

    /** Tells that Google Play services are needed; OK hands on to the listener (e.g. to the store). */
    public void showGooglePlayServicesDialog(Activity activity, final ViewItemListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.location_need_play_services)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onItemViewClicked(null, null, which);
                })
                .show();
    }

    public void getCurrentLocation(LocationListener listener) {
        requestLocation(listener);
    }

    /** Asks for one fix; the listener hears of it, or of the failure at once. */
    public void requestLocation(LocationListener listener) {
        this.listener = listener;
        boolean permitted = ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        String provider = null;
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (!permitted || provider == null) {
            deliverFailure();
            return;
        }
        stopLocationUpdates();
        updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopLocationUpdates();
                currentLocation = location;
                LocationListener current = LocationHelper.this.listener;
                if (current != null) current.onLocationReceived(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                stopLocationUpdates();
                deliverFailure();
            }
        };
        try {
            locationManager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            updates = null;
            deliverFailure();
        }
    }

    private void deliverFailure() {
        if (listener != null) listener.onLocationFailed();
    }

    public void stopLocationUpdates() {
        if (updates != null && locationManager != null) {
            locationManager.removeUpdates(updates);
        }
        updates = null;
    }
}
