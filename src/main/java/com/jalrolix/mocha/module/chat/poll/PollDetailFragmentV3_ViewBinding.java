/*
 * Connects PollDetailFragmentV3's annotated fields and click methods to views found in the
 * inflated layout. The constructor looks up each required view, writes it into the fragment's
 * field, and attaches debouncing click listeners to four views. It keeps its own references to
 * those clickable views so that unbind can detach the listeners after the fragment's fields have
 * been cleared.
 */
package com.jalrolix.mocha.module.chat.poll;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.module.selfcare.widget.LoadingViewSC;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;

public class PollDetailFragmentV3_ViewBinding implements Unbinder {
    private PollDetailFragmentV3 target;

    private View viewTvVote;
    private View viewTvShowAddOption;
    private View viewTvAddOption;
    private View viewIvCloseInput;

    /**
     * Each lookup fails immediately if the layout lacks that id or holds a view of another type.
     * The description string is used in the failure message.
     */
    @UiThread
    public PollDetailFragmentV3_ViewBinding(final PollDetailFragmentV3 target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.rcvPoll = Utils.findRequiredViewAsType(source, R.id.rcv_poll, "field 'rcvPoll'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_vote, "field 'tvVote' and method 'onClickVote'");
        target.tvVote = Utils.castView(view, R.id.tv_vote, "field 'tvVote'", RoundTextView.class);
        viewTvVote = view;
        // DebouncingOnClickListener drops a click that follows another one too quickly, so a
        // double tap does not vote twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVote();
            }
        });
        target.loadingViewSC = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingViewSC'", LoadingViewSC.class);
        target.layoutAddVote = Utils.findRequiredView(source, R.id.layout_input_option, "field 'layoutAddVote'");
        target.edtInputOption = Utils.findRequiredViewAsType(source, R.id.edt_input_option, "field 'edtInputOption'", AppCompatEditText.class);

        // This view is both an injected field and a click target, so it is stored in two places.
        view = Utils.findRequiredView(source, R.id.tv_show_add_option, "field 'viewAddOption' and method 'onClickShowLayoutAdd'");
        target.viewAddOption = view;
        viewTvShowAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShowLayoutAdd();
            }
        });
        // These two views have click handlers but no field in the fragment, so only this binder
        // keeps them.
        view = Utils.findRequiredView(source, R.id.tv_add_option, "method 'onClickAddOption'");
        viewTvAddOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_input, "method 'onClickCloseInput'");
        viewIvCloseInput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCloseInput();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PollDetailFragmentV3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.tvTitle = null;
        target.rcvPoll = null;
        target.tvVote = null;
        target.loadingViewSC = null;
        target.layoutAddVote = null;
        target.edtInputOption = null;
        target.viewAddOption = null;

        viewTvVote.setOnClickListener(null);
        viewTvVote = null;
        viewTvShowAddOption.setOnClickListener(null);
        viewTvShowAddOption = null;
        viewTvAddOption.setOnClickListener(null);
        viewTvAddOption = null;
        viewIvCloseInput.setOnClickListener(null);
        viewIvCloseInput = null;
    }
}
