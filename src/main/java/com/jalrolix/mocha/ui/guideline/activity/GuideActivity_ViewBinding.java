/*
 * Connects GuideActivity's views to the activity. The constructor looks up the RecyclerView and
 * two clickable views in the given root, stores the RecyclerView in the activity, and routes
 * clicks to onSearchClick and onBackClick through debouncing listeners. unbind undoes all of this
 * and works only once.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;
    private View searchView;
    private View backView;

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View view) {
        this.target = target;
        // A required lookup throws when the id is missing, and the quoted text names the field in
        // that error.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View viewSearch = Utils.findRequiredView(view, R.id.layout_search_view, "method 'onSearchClick'");
        this.searchView = viewSearch;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a double tap starts one search screen.
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSearchClick();
            }
        });
        View viewBack = Utils.findRequiredView(view, R.id.img_back_home, "method 'onBackClick'");
        this.backView = viewBack;
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity guideActivity = this.target;
        if (guideActivity != null) {
            // target is cleared first, so a second call to unbind reaches the exception below.
            this.target = null;
            guideActivity.recyclerView = null;
            this.searchView.setOnClickListener(null);
            this.searchView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
