/*
 * Carries out the three actions of the gift detail dialog on behalf of a QuizHistoryFragment.
 * Redeeming passes the gift's id to the fragment's presenter. Copying puts the voucher code on the
 * clipboard and shows a toast. Showing a QR code opens a dialog built from the voucher code.
 */
package com.jalrolix.mocha.module.datinggame.ui.quizhistory;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import core.framework.base.util.text.StringUtils;

import com.jalrolix.mocha.module.datinggame.models.GiftHistory;
import com.jalrolix.mocha.module.datinggame.ui.dialog.GiftDetailDialog;
import com.jalrolix.mocha.module.datinggame.ui.dialog.QRCodeDialog;
import com.vtg.app.mynatcom.R;

class GiftActionHandler implements GiftDetailDialog.GiftActionListener {

  /**
   * Gives access to the fragment's presenter, context, activity and strings.
   */
  final QuizHistoryFragment fragment;

  GiftActionHandler(QuizHistoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onUseNow(GiftHistory history) {
    // The result comes back through the presenter, which can call the fragment's onGiftRedeemed.
    fragment.presenter.onGiftSelected(history.getId());
  }

  @Override
  public void onCopy(GiftHistory history) {
    ClipboardManager clipboardManager =
        (ClipboardManager)
            fragment.getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    clipboardManager.setText(history.getCodeVoucher());
    Toast.makeText(
            fragment.requireContext(), fragment.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void onShowQrCode(GiftHistory history) {
    // With an empty voucher code a toast is shown instead of the QR dialog.
    if (!StringUtils.isEmpty(history.getCodeVoucher())) {
      QRCodeDialog qrCodeDialog =
          new QRCodeDialog(
              fragment.requireContext(), fragment.requireActivity(), history.getCodeVoucher());
      qrCodeDialog.show();
    } else {
      Toast.makeText(
              fragment.requireContext(), fragment.getString(R.string.qr_not_exit), Toast.LENGTH_SHORT)
          .show();
    }
  }
}
