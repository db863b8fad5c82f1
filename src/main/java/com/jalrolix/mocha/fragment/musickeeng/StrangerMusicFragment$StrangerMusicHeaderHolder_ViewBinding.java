/*
 * Binds a StrangerMusicHeaderHolder to its views. The constructor puts the required cover image
 * into target.ivCover and puts a debounced click listener on the header root that calls
 * target.onViewClicked. unbind undoes this only once: it clears the target's field and the
 * listener, and a second call throws IllegalStateException because target is already null.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

public class StrangerMusicFragment$StrangerMusicHeaderHolder_ViewBinding implements Unbinder {
  private StrangerMusicFragment.StrangerMusicHeaderHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was attached to.
   */
  private View headerView;

  @UiThread
  public StrangerMusicFragment$StrangerMusicHeaderHolder_ViewBinding(final StrangerMusicFragment.StrangerMusicHeaderHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.root_item_stranger_music_header, "method 'onViewClicked'");
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StrangerMusicFragment.StrangerMusicHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;

    headerView.setOnClickListener(null);
    headerView = null;
  }
}
