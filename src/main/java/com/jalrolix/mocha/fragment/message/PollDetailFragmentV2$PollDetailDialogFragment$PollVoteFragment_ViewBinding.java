/*
 * Binds the two views of the per-option voter list fragment and releases them again. The
 * constructor finds the recycler and empty-text views in the given root view by id and stores them
 * on the target. unbind clears those fields and the stored target, so a binding can be released
 * only once.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class PollDetailFragmentV2$PollDetailDialogFragment$PollVoteFragment_ViewBinding implements Unbinder {
  private PollDetailFragmentV2.PollDetailDialogFragment.PollVoteFragment target;

  @UiThread
  public PollDetailFragmentV2$PollDetailDialogFragment$PollVoteFragment_ViewBinding(
      PollDetailFragmentV2.PollDetailDialogFragment.PollVoteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an error naming the field when the id is missing or the view
    // has a different type, so the layout must contain both ids.
    target.recVote = Utils.findRequiredViewAsType(source, R.id.rec_vote, "field 'recVote'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollDetailFragmentV2.PollDetailDialogFragment.PollVoteFragment target = this.target;
    // The target is cleared before the fields, which makes a second unbind call fail at this check
    // instead of touching a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recVote = null;
    target.tvEmpty = null;
  }
}
