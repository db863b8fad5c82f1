// Stand-in for RxPermissions (not served by Maven Central): the headless fragment that asks and gets the answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private ReplaySubject<Permission> pending;

    Observable<Permission> request(String[] permissions) {
        ReplaySubject<Permission> subject = ReplaySubject.create();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED) {
                subject.onNext(new Permission(p, true, false));
            } else {
                ask.add(p);
            }
        }
        if (ask.isEmpty()) {
            subject.onComplete();
        } else {
            // Only one waiting request is held, and a new one replaces it; the library keeps one
            // subject per permission, so repeated asks for a permission share its answer.
            pending = subject;
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        }
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        ReplaySubject<Permission> subject = pending;
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], ok, !ok && shouldShowRequestPermissionRationale(permissions[i])));
        }
        subject.onComplete();
    }
}
