/*
 * Binds the five annotated views of a QuizHistoryFragment from its root view and clears them again
 * on unbind. The views inside the ViewStub are not bound here; the fragment looks them up itself
 * after inflating the stub. unbind succeeds only once per binding.
 */
package com.jalrolix.mocha.module.datinggame.ui.quizhistory;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class QuizHistoryFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which marks the binding as cleared.
     */
    private QuizHistoryFragment target;

    @UiThread
    public QuizHistoryFragment_ViewBinding(QuizHistoryFragment target, View source) {
        this.target = target;

        // The field viewStubContent is bound from the viewSubContent id.
        target.viewStubContent = Utils.findRequiredViewAsType(source, R.id.viewSubContent, "field 'viewStubContent'", ViewStub.class);
        // The title id comes from butterknife.R, the library's resource class, not from the app's
        // R.
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.iv_backpress = Utils.findRequiredViewAsType(source, R.id.iv_backpress, "field 'iv_backpress'", ImageView.class);
        target.imgCancelGame = Utils.findRequiredViewAsType(source, R.id.imgCancelGame, "field 'imgCancelGame'", ImageView.class);
        target.ctBackGround = Utils.findRequiredViewAsType(source, R.id.ctBackGround, "field 'ctBackGround'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuizHistoryFragment target = this.target;
        // A repeated unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewStubContent = null;
        target.title = null;
        target.iv_backpress = null;
        target.imgCancelGame = null;
        // After this the fragment holds no references to these views.
        target.ctBackGround = null;
    }
}
