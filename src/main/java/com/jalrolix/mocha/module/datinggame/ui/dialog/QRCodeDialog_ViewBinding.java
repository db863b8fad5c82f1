/*
 * Binds the two views QRCodeDialog declares with @BindView. The constructor looks them up by id in
 * the given view and assigns the dialog's package-private fields, and unbind clears them.
 * findRequiredViewAsType fails when a view is missing or of another type, and a second unbind
 * throws IllegalStateException.
 */
package com.jalrolix.mocha.module.datinggame.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class QRCodeDialog_ViewBinding implements Unbinder {
  private QRCodeDialog target;

  @UiThread
  public QRCodeDialog_ViewBinding(QRCodeDialog target, View source) {
    this.target = target;

    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.imQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'imQrCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.imQrCode = null;
  }
}
