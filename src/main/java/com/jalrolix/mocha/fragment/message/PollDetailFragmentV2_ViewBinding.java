/*
 * Builds and tears down the link between a poll detail fragment and its inflated layout. The
 * constructor copies each looked-up view into a field of the target, then finds the three tappable
 * views a second time and gives them listeners that call back into the target. The target
 * reference is the only state saying whether the bindings are live, so unbind may run once per
 * construction. Everything here runs on the main thread.
 */
package com.jalrolix.mocha.fragment.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.ui.ProgressLoading;
import com.vtg.app.mynatcom.R;

/**
 * Butterknife binding for PollDetailFragmentV2: fills its views and wires the retry, close and add
 * taps; unbind clears them.
 */
public class PollDetailFragmentV2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private PollDetailFragmentV2 target;

  /**
   * The retry, close and add views are kept only so unbind can take their listeners off again.
   */
  private View viewRetry;
  private View viewClose;
  private View viewAdd;

  @UiThread
  public PollDetailFragmentV2_ViewBinding(final PollDetailFragmentV2 target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or has another view type; the
    // quoted field name goes into that error message.
    target.etAdd = Utils.findRequiredViewAsType(source, R.id.et_add, "field 'etAdd'", EditText.class);
    target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", NestedScrollView.class);
    target.ivPoll = Utils.findRequiredViewAsType(source, R.id.iv_poll, "field 'ivPoll'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.llAddVote = Utils.findRequiredViewAsType(source, R.id.ll_add_vote, "field 'llAddVote'", LinearLayout.class);
    target.llAnonymous = Utils.findRequiredViewAsType(source, R.id.ll_anonymous, "field 'llAnonymous'", LinearLayout.class);
    target.llExpire = Utils.findRequiredViewAsType(source, R.id.ll_expire, "field 'llExpire'", LinearLayout.class);
    target.tvPollName = Utils.findRequiredViewAsType(source, R.id.tv_poll_name, "field 'tvPollName'", TextView.class);
    target.tvPollStatus = Utils.findRequiredViewAsType(source, R.id.tv_poll_status, "field 'tvPollStatus'", TextView.class);
    target.tvPollOwner = Utils.findRequiredViewAsType(source, R.id.tv_poll_owner, "field 'tvPollOwner'", TextView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressLoading.class);
    target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
    target.emptyRetryButton = Utils.findRequiredViewAsType(source, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
    target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
    target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.recPoll = Utils.findRequiredViewAsType(source, R.id.rec_poll, "field 'recPoll'", RecyclerView.class);

    // A plain lookup is enough here, because the required lookup of the same id above has already
    // proved the view exists.
    viewRetry = source.findViewById(R.id.empty_retry_button);
    // Butterknife's debouncing listener ignores further clicks until its reset has been posted
    // back to the main thread, so a quick double tap reaches the target once.
    viewRetry.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyRetryButtonClicked();
      }
    });
    viewClose = source.findViewById(R.id.iv_close);
    viewClose.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCloseClicked();
      }
    });
    viewAdd = source.findViewById(R.id.tv_add);
    viewAdd.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvAddClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before anything else, so any later
    // unbind throws instead of clearing fields a second time.
    PollDetailFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the destroyed view tree be collected while the
    // fragment instance lives on.
    target.etAdd = null;
    target.frameContent = null;
    target.ivPoll = null;
    target.ivMore = null;
    target.ivClose = null;
    target.llAddVote = null;
    target.llAnonymous = null;
    target.llExpire = null;
    target.tvPollName = null;
    target.tvPollStatus = null;
    target.tvPollOwner = null;
    target.tvExpire = null;
    target.tvAdd = null;
    target.progressLoading = null;
    target.frameEmpty = null;
    target.emptyLayout = null;
    target.emptyProgress = null;
    target.emptyRetryButton = null;
    target.emptyRetryText1 = null;
    target.emptyRetryText2 = null;
    target.emptyText = null;
    target.recPoll = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target.
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
