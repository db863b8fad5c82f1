/*
 * Dialog callback used when the search button is pressed before a location is known. Close does
 * nothing, and the action button retries location access through the activity.
 */
package com.jalrolix.mocha.module.datinggame.ui.activity;

import com.jalrolix.mocha.module.datinggame.dialog.NotFoundMatchDialog;

class LocationPermissionDialogListener implements NotFoundMatchDialog.NotFoundMatchListener {
    final StartSearchingActivity activity;

    LocationPermissionDialogListener(StartSearchingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseClick() {
        // No need to do anything
    }

    @Override
    public void onActionClick() {
        // This takes one of three paths: fetch the location, ask for permission again, or open the
        // app's system settings page.
        activity.checkLocationPermissions();
    }
}
