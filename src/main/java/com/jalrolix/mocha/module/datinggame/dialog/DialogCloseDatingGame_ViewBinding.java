/*
 * Finds the two buttons of DialogCloseDatingGame under a source view and assigns them to the
 * dialog's fields, then clears them on unbind. Each binding can be unbound only once.
 */
package com.jalrolix.mocha.module.datinggame.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class DialogCloseDatingGame_ViewBinding implements Unbinder {
  private DialogCloseDatingGame target;

  @UiThread
  public DialogCloseDatingGame_ViewBinding(DialogCloseDatingGame target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a Button, so the
    // layout must contain both buttons.
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogCloseDatingGame target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnYes = null;
    target.btnNo = null;
  }
}
