/*
 * Forwards a share input dialog's result to SCIShareFragment. A confirmed phone number is
 * submitted with the transaction id of the RestSCIShare kept since construction. A cancel restores
 * the fragment's loaded view.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty;

import com.jalrolix.mocha.module.selfcare.network.restpaser.RestSCIShare;
import com.jalrolix.mocha.ui.dialog.ShareInputDialog;

class SCIShareDialogListener implements ShareInputDialog.OnShareListener {

    final SCIShareFragment fragment;
    final RestSCIShare share;

    SCIShareDialogListener(SCIShareFragment fragment, RestSCIShare share) {
        this.fragment = fragment;
        this.share = share;
    }

    @Override
    public void share(String phoneNumber) {
        // getData() is dereferenced without a check, so the stored share must carry data.
        fragment.submitShare(share.getData().getTransactionId(), phoneNumber);
    }

    @Override
    public void onCancel() {
        // Cancelling leaves the fragment's loading view hidden, as it was while the dialog showed.
        fragment.loadingView.showLoadSuccess();
    }
}
