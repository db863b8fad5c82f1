/*
 * Handles the reply to a request made from ChooseSingleNumberFragment, reaching the hosting
 * activity through the fragment's activity field. On success it hides the loading dialog, shows
 * the server message, returns RESULT_OK and finishes the activity, then posts an AvnoSuccessEvent
 * and a PackageDetailEvent for the contact's phone number on EventBus. On error it only hides the
 * dialog and shows the message, leaving the screen open.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.widget.Toast;

import app.chat.RequestCallback;

import com.jalrolix.mocha.activity.AVNOActivity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.fragment.avno.PackageAVNODetailFragment;

import org.greenrobot.eventbus.EventBus;

class ChooseNumberAvnoCallback implements RequestCallback {

    /**
     * The contact whose phone number is sent in the PackageDetailEvent after a successful request.
     */
    final Contact packageModel;
    final ChooseSingleNumberFragment fragment;

    ChooseNumberAvnoCallback(ChooseSingleNumberFragment fragment, Contact packageModel) {
        this.fragment = fragment;
        this.packageModel = packageModel;
    }

    @Override
    public void onSuccess(String msg) {
        fragment.activity.hideLoadingDialog();
        fragment.activity.showToast(msg, Toast.LENGTH_LONG);
        // The result has to be set before finish() for the caller to receive RESULT_OK instead of
        // the default result.
        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.finish();

        // finish() only schedules the activity to close, so both events are still posted after it.
        EventBus.getDefault().post(new AVNOActivity.AvnoSuccessEvent());
        EventBus.getDefault().post(new PackageAVNODetailFragment.PackageDetailEvent(packageModel.getPhoneNumber()));
    }

    @Override
    public void onError(int code, String msg) {
        fragment.activity.hideLoadingDialog();
        fragment.activity.showToast(msg, Toast.LENGTH_LONG);
    }

}
