/*
 * Receives the outcome of a CallOutManager request as its CallOutFreeListener, for a contact
 * chosen in ChooseSingleNumberFragment. Success hides the loading dialog, shows the message,
 * passes the contact's phone number to the social business's register-success handler and closes
 * the activity. Failure only hides the dialog and shows the message.
 */
package com.jalrolix.mocha.fragment.contact;

import android.widget.Toast;

import com.jalrolix.mocha.business.CallOutManager;
import com.jalrolix.mocha.database.model.Contact;

class ChooseNumberSaveCallback implements CallOutManager.CallOutFreeListener {

    final Contact packageModel;
    final ChooseSingleNumberFragment fragment;

    ChooseNumberSaveCallback(ChooseSingleNumberFragment fragment, Contact contact) {
        this.fragment = fragment;
        this.packageModel = contact;
    }

    @Override
    public void onSuccess(String msg) {
        fragment.activity.hideLoadingDialog();
        fragment.activity.showToast(msg, Toast.LENGTH_LONG);
        // Runs before finish(), so the handler is given the activity before it starts closing.
        fragment.application.getSocialBusiness().handleRegisterSuccess(fragment.activity, packageModel.getPhoneNumber());
        //goi xong cho tat man hinh
        fragment.activity.finish();
    }

    @Override
    public void onError(String msg) {
        fragment.activity.hideLoadingDialog();
        fragment.activity.showToast(msg, Toast.LENGTH_LONG);
    }

}
