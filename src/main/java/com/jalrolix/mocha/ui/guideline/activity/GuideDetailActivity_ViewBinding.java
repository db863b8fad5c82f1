/*
 * Connects GuideDetailActivity to its layout. The constructor finds the list and the title under
 * the given source view and stores them in the activity's fields. It then attaches debounced click
 * listeners to the search and back icons, which call onSearchClick and onBackClick. Both clickable
 * views are kept in fields so that unbind can detach their listeners. unbind nulls the activity's
 * view fields and removes both listeners.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class GuideDetailActivity_ViewBinding implements Unbinder {
    private GuideDetailActivity target;

    private View viewSearch;

    private View viewBack;

    @UiThread
    public GuideDetailActivity_ViewBinding(final GuideDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing under source or the view has the wrong
        // type. The quoted text names the field or method in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.imgSearch, "method 'onSearchClick'");
        viewSearch = view;
        // The debouncing listener drops a repeat click that comes in quick succession, so a double
        // tap calls onSearchClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back_home, "method 'onBackClick'");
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
        GuideDetailActivity target = this.target;
        // Clearing target first makes a second unbind fail here with a clear message, before any
        // view field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvTitle = null;

        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
