/*
 * Wires MemberVoteFragment to its inflated layout. The constructor assigns rcv_member and
 * tv_option to the fragment's fields and fails if any required view is absent. It also connects
 * the ab_back_btn click to onClickBack through a debouncing listener. unbind reverses all of this
 * and throws if called a second time.
 */
package com.jalrolix.mocha.module.chat.poll;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class MemberVoteFragment_ViewBinding implements Unbinder {
    private MemberVoteFragment target;
    /**
     * Kept so unbind can remove the click listener from the back button.
     */
    private View viewAbBackBtn;

    @UiThread
    public MemberVoteFragment_ViewBinding(final MemberVoteFragment target, View source) {
        this.target = target;

        target.rcvMember = Utils.findRequiredViewAsType(source, R.id.rcv_member, "field 'rcvMember'", RecyclerView.class);
        target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ab_back_btn, "method 'onClickBack'");
        viewAbBackBtn = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers onClickBack
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberVoteFragment target = this.target;
        // target is set to null on the first unbind, which makes any later call fail here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rcvMember = null;
        target.tvOption = null;

        viewAbBackBtn.setOnClickListener(null);
        viewAbBackBtn = null;
    }
}
