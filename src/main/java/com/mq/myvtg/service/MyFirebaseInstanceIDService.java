/*
 * Runs when Firebase issues a new instance ID token: it reads the current token and saves it in
 * shared preferences under KEY_DEVICE_TOKEN, where other code can read it.
 */
package com.mq.myvtg.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mq.myvtg.util.LogUtil;
import com.mq.myvtg.util.SharePref;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.e("Refresh token updated");

        // A null token leaves any previously stored value untouched.
        if (refreshedToken != null) {
            SharePref.putString(getApplicationContext(), "KEY_DEVICE_TOKEN", refreshedToken);
        }
    }
}
