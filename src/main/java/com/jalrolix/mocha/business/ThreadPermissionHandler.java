/*
 * Handles the outcome of a runtime permission request made before a voice or video call from a
 * ThreadMessage. A grant calls CallManager.startVideoCall with the stored activity, message and
 * isVideo flag, and a rationale does nothing. A permanent denial shows a PermissionDialog; if the
 * user accepts it, the inner callback opens the app's system settings page and requests the stored
 * permission list again with request code 101.
 */
package com.jalrolix.mocha.business;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.Permission;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.dialog.PermissionDialog;

import java.util.ArrayList;

class ThreadPermissionHandler implements PermissionHelper.PermissionResultListener {

    final BaseSlidingFragmentActivity activity;
    final ArrayList<String> permissions;
    final ThreadMessage message;
    final boolean isVideo;
    final CallManager callManager;

    ThreadPermissionHandler(CallManager callManager, BaseSlidingFragmentActivity activity, ThreadMessage threadMessage, boolean isVideo, ArrayList<String> permissions) {
        this.callManager = callManager;
        this.activity = activity;
        this.message = threadMessage;
        this.isVideo = isVideo;
        this.permissions = permissions;
    }

    @Override
    public void onRationale(Permission permission) {
        // do not thing
    }

    @Override
    public void onGranted(Permission permission) {
        callManager.startVideoCall(activity, message, isVideo);
    }

    @Override
    public void onNeverAskAgain(Permission permission) {
        // Returns early when a dialog under PermissionDialog.TAG is already visible, so repeated
        // denials do not stack dialogs.
        if (activity.isDialogShowing(PermissionDialog.TAG)) {
            return;
        }
        // The 101 passed here is the same request code used for the follow-up request in the
        // callback.
        PermissionDialog dialog = PermissionDialog.newInstance(101, true, new SettingsRedirectCallback(this));
        dialog.show(activity.getSupportFragmentManager(), PermissionDialog.TAG);
    }

    class SettingsRedirectCallback implements  PermissionDialog.PermissionDialogListener{

        final ThreadPermissionHandler handler;

        SettingsRedirectCallback(ThreadPermissionHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onPermissionResult(boolean action, int requestCode) {
            // A false action leaves everything unchanged.
            if (action) {
                activity.dismissDialogFragment(PermissionDialog.TAG);
                Intent appDetailsIntent = new Intent();
                appDetailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                appDetailsIntent.setData(uri);
                activity.startActivity(appDetailsIntent);
                // The follow-up request is issued right after the settings page is launched, not
                // after the user returns from it.
                PermissionHelper.requestPermissions(activity, permissions, 101);
            }
        }
    }
}
