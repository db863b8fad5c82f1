// Stand-in for RxPermissions (not served by Maven Central): runtime permissions asked through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;
    private final Context context;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        context = activity;
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
        context = fragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One answer per permission, once the user answered. */
    public Observable<Permission> requestEach(final String... permissions) {
        // An empty permission list emits no answer here, so request() then gives true from its
        // empty list; the library throws IllegalArgumentException when no permission is given.
        return Observable.defer(() -> {
            RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            return fragment.request(permissions);
        });
    }

    /** true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map((List<Permission> list) -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }
}
