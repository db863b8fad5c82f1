/*
 * Fills the fourteen view fields of an OnboardingImageFragment from a root view and sets them back
 * to null on unbind. The constructor fills all fields at once, and unbind clears the same set.
 */
package com.jalrolix.mocha.module.datinggame.ui.onboaringimage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class OnboardingImageFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound; it becomes null after unbind, which marks the bindings as
   * cleared.
   */
  private OnboardingImageFragment target;

  /**
   * Each lookup uses Utils.findRequiredViewAsType and fails if a view with that id is missing from
   * source or has another type. The quoted field name is used in that failure's message.
   */
  @UiThread
  public OnboardingImageFragment_ViewBinding(OnboardingImageFragment target, View source) {
    this.target = target;

    target.imgOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'imgOne'", ImageView.class);
    target.imgTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'imgTwo'", ImageView.class);
    target.imgThree = Utils.findRequiredViewAsType(source, R.id.imgThree, "field 'imgThree'", ImageView.class);
    target.imgFour = Utils.findRequiredViewAsType(source, R.id.imgFour, "field 'imgFour'", ImageView.class);
    target.addImageOne = Utils.findRequiredViewAsType(source, R.id.addImageOne, "field 'addImageOne'", ImageView.class);
    target.addImageTwo = Utils.findRequiredViewAsType(source, R.id.addImageTwo, "field 'addImageTwo'", ImageView.class);
    target.addImageThree = Utils.findRequiredViewAsType(source, R.id.addImageThree, "field 'addImageThree'", ImageView.class);
    target.addImageFour = Utils.findRequiredViewAsType(source, R.id.addImageFour, "field 'addImageFour'", ImageView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.ctOne = Utils.findRequiredViewAsType(source, R.id.ctOne, "field 'ctOne'", ConstraintLayout.class);
    target.ctTwo = Utils.findRequiredViewAsType(source, R.id.ctTwo, "field 'ctTwo'", ConstraintLayout.class);
    target.ctThree = Utils.findRequiredViewAsType(source, R.id.ctThree, "field 'ctThree'", ConstraintLayout.class);
    target.ctFour = Utils.findRequiredViewAsType(source, R.id.ctFour, "field 'ctFour'", ConstraintLayout.class);
  }

  /**
   * Clears the stored target before nulling the views, so a second call throws
   * IllegalStateException. Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    OnboardingImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOne = null;
    target.imgTwo = null;
    target.imgThree = null;
    target.imgFour = null;
    target.addImageOne = null;
    target.addImageTwo = null;
    target.addImageThree = null;
    target.addImageFour = null;
    target.btnNext = null;
    target.imgBack = null;
    target.ctOne = null;
    target.ctTwo = null;
    target.ctThree = null;
    target.ctFour = null;
  }
}
