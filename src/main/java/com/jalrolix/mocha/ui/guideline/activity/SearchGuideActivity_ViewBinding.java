/*
 * Connects SearchGuideActivity to its layout. It finds the list, search field, header text and
 * delete link under the source view and stores them in the activity's fields. It also wires
 * debounced clicks on the delete link and the back icon to onDeleteClick and onBackClick. unbind
 * clears the four fields and detaches both listeners, and a second call throws.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class SearchGuideActivity_ViewBinding implements Unbinder {
    private SearchGuideActivity target;

    private View viewDelete;

    private View viewBack;

    @UiThread
    public SearchGuideActivity_ViewBinding(final SearchGuideActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'editSearch'", EditText.class);
        target.tvRecent = Utils.findRequiredViewAsType(source, R.id.tvRecent, "field 'tvRecent'", AppCompatTextView.class);
        // One lookup serves both the field and the click binding. castView then checks that it is
        // an AppCompatTextView and reports the field name in the error if it is not.
        view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onDeleteClick'");
        target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", AppCompatTextView.class);
        viewDelete = view;
        // The debouncing wrapper drops rapid repeat clicks, so a double tap on the delete link
        // sends a single delete-all request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchGuideActivity target = this.target;
        // target is cleared before the fields, so any later call to unbind stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.editSearch = null;
        target.tvRecent = null;
        target.tvDelete = null;

        // Both listeners are detached so that neither view keeps a reference to the activity after
        // unbinding.
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
