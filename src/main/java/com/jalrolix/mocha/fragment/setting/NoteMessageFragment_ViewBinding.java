/*
 * Generated view binding for NoteMessageFragment. The constructor finds the required RecyclerView
 * by id in the root view and assigns it to the fragment; unbind clears that reference before
 * running the base binding's cleanup.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class NoteMessageFragment_ViewBinding extends BaseSettingFragment_ViewBinding {

    private NoteMessageFragment target;

    @UiThread
    public NoteMessageFragment_ViewBinding(NoteMessageFragment target, View rootView) {
        super(target, rootView);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(rootView, R.id.recycler_view_setting, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NoteMessageFragment target = this.target;
        // A second unbind call fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        super.unbind();
    }
}
