/*
 * Connects the four views of the approval screen's layout to ApproveMemberGroupFragment's fields
 * by id and clears them again on unbind. Each lookup goes through findRequiredViewAsType, which
 * throws when a view with that id is missing or has another type, naming the field in the message.
 * Only one unbind is allowed; a second call throws IllegalStateException.
 */
package com.jalrolix.mocha.module.chat.invite_qr_group.approval;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class ApproveMemberGroupFragment_ViewBinding implements Unbinder {
    private ApproveMemberGroupFragment target;

    @UiThread
    public ApproveMemberGroupFragment_ViewBinding(ApproveMemberGroupFragment target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApproveMemberGroupFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields, so any repeat call is caught by the check
        // above.
        this.target = null;

        target.ivBack = null;
        target.recyclerView = null;
        target.layoutEmpty = null;
        target.refreshLayout = null;
    }
}
