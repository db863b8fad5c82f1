/*
 * Assigns the frame_container view to PollDetailBottomSheet's layoutContainer field and fails if
 * it is absent. unbind clears the field and target, and a second unbind throws.
 */
package com.jalrolix.mocha.module.chat.poll;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class PollDetailBottomSheet_ViewBinding implements Unbinder {
    private PollDetailBottomSheet target;

    @UiThread
    public PollDetailBottomSheet_ViewBinding(PollDetailBottomSheet target, View source) {
        this.target = target;

        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'layoutContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PollDetailBottomSheet target = this.target;
        // target is cleared on the first unbind, so a repeated call ends here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layoutContainer = null;
    }
}
