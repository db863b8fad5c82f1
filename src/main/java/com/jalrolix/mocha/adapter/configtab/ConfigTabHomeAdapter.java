/*
 * Shows the user's home tabs as a RecyclerView list in which each row can be dragged by its
 * handle, switched on or off, and, on Android 8.0 and newer, pinned as a launcher shortcut. The
 * adapter keeps the CopyOnWriteArrayList passed to it as the same object, so swaps and removals
 * made here change the caller's list too. Drag moves come in through the ItemTouchAdapter methods,
 * which swap entries and report each move to the fragment's ConfigTabCallback. Switch toggles and
 * shortcut taps in each row also go to that callback, which decides the outcome. Rows whose state
 * is -1 get a feed holder instead of the tab row.
 */
package com.jalrolix.mocha.adapter.configtab;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import common.framework.base.feature.model.TabItem;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.ConfigTabHomeFragment;
import com.jalrolix.mocha.helper.ShortcutHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.FeedDefaultHolder;
import com.jalrolix.mocha.ui.widget.touch.ItemDragStarter;
import com.jalrolix.mocha.ui.widget.touch.ItemTouchAdapter;
import com.jalrolix.mocha.ui.widget.touch.ItemTouchViewHolder;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.vtg.app.mynatcom.R;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigTabHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements ItemTouchAdapter {

  /**
   * The empty list created here is replaced in the constructor by the caller's list, which is kept
   * as the same object.
   */
  CopyOnWriteArrayList<TabItem> items = new CopyOnWriteArrayList<>();
  /**
   * Receives moves, toggles and shortcut requests. It must be non-null whenever a drag or a switch
   * toggle can happen, because those paths call it without checking; only the shortcut click
   * checks for null.
   */
  ConfigTabHomeFragment.ConfigTabCallback callback;
  private ApplicationController application;
  /**
   * Rows call this when their handle is touched, so dragging starts as soon as a finger lands on
   * the handle.
   */
  private final ItemDragStarter dragStarter;

  public ConfigTabHomeAdapter(CopyOnWriteArrayList<TabItem> listTabs,
      ApplicationController applicationController, ItemDragStarter dragStarter,
      ConfigTabHomeFragment.ConfigTabCallback callback) {
    super();
    this.items = listTabs;
    this.application = applicationController;
    this.dragStarter = dragStarter;
    this.callback = callback;
  }

  @Override
  public void onItemDismiss(int position) {
    // Removes the entry from the shared list before notifying, so the RecyclerView's item count
    // and the list agree when it rebinds.
    items.remove(position);
    notifyItemRemoved(position);
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    // Swapping exchanges only the two given positions. A move between neighbours keeps the order
    // intact, but a move across several rows in one call only exchanges the ends: from 0 to 2
    // swaps rows 0 and 2 while row 1 stays in place.
    Collections.swap(items, fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
    callback.onTabMoved(fromPosition, toPosition);
    // Always accepts the move; the list and the callback have already been updated by this point.
    return true;
  }

  @Override
  public int getItemCount() {
    // A null list is shown as empty instead of failing.
    return items == null ? 0 : items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // items with state -1 are shown with the default feed holder
    int id = items.get(position).getState();
    // Type 0 makes onCreateViewHolder build a FeedDefaultHolder; every other state, including 0
    // and 1, gets type 1, the tab row.
    if (id == -1) {
      return 0;
    }
    return 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    // Both holders made in onCreateViewHolder are cast to BaseHolder here, so both must extend it
    // for bind to be reachable.
    BaseHolder h = (BaseHolder) holder;
    TabItem item = items.get(position);
    h.bind(item);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    if (viewType == 0) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.holder_feed_default, parent, false);
      viewHolder = new FeedDefaultHolder(view, application);
    } else {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.holder_config_tab_home, parent, false);
      viewHolder = new ConfigTabViewHolder(view);
    }
    return viewHolder;
  }

  /**
   * An inner, non-static class, so each row can reach the adapter's dragStarter, callback and
   * application.
   */
  public class ConfigTabViewHolder extends BaseHolder implements ItemTouchViewHolder {

    private TextView titleView;
    private TextView descView;
    private SwitchButton selectedSwitch;
    private AppCompatImageView handlerView;
    private AppCompatImageView addShortcutButton;
    /**
     * The TabItem from the last bind. The listeners read this field when they fire, so they act on
     * the row's current item even after the holder is recycled.
     */
    private TabItem item;

    public ConfigTabViewHolder(View itemView) {
      super(itemView);
      handlerView = (AppCompatImageView) itemView.findViewById(R.id.ivHandler);
      selectedSwitch = (SwitchButton) itemView.findViewById(R.id.ivSelected);
      addShortcutButton = (AppCompatImageView) itemView.findViewById(R.id.btnAddShortCut);
      titleView = (TextView) itemView.findViewById(R.id.tvTitle);
      descView = (TextView) itemView.findViewById(R.id.tvDesc);
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }

    private void onHandlerTouched(MotionEvent event) {
      // Only the first finger-down starts a drag; move and up events on the handle are ignored
      // here.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        dragStarter.startDrag(this);
      }
    }

    private void updateSwitch(TabItem item) {
      // Only state 1 shows the switch as on; any other state shows it as off.
      if (item.getState() == 1) {
        selectedSwitch.setChecked(true);
      } else {
        selectedSwitch.setChecked(false);
      }
    }

    @Override
    public void bind(Object object) {
      item = (TabItem) object;

      // Web tabs carry their own title and description. Every other tab type takes localized text
      // from HomeTabManager, keyed by its type.
      if (item.getTabType() == HomeTabManager.TabType.tab_wap) {
        titleView.setText(item.getTitle());
        descView.setText(item.getDesc());
      } else {
        titleView.setText(
            HomeTabManager.getTabTitle(item.getTabType(), application));
        descView.setText(
            HomeTabManager.getTabDescription(item.getTabType(), application));
      }
      updateSwitch(item);

      // Listeners are set again on every bind because holders are reused for different items.
      handlerView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          onHandlerTouched(event);
          // Returning false leaves the event unconsumed, so the handle's touch can still be
          // handled elsewhere after the drag is started.
          return false;
        }
      });

      selectedSwitch.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Returning true for every event keeps the switch from flipping itself. The toggle is
          // decided only on finger-up by the callback, and the switch is redrawn from the item's
          // state only when the callback returns true.
          if (event.getAction() == MotionEvent.ACTION_UP) {
            // The position is read at release time, so it reflects any drag that happened after
            // this row was bound.
            if (callback.onToggleTab(getAdapterPosition())) {
              updateSwitch(item);
            }
          }
          return true;
        }
      });
      // Shortcut stars are shown only on API 26 and newer; older devices hide the button entirely.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        addShortcutButton.setVisibility(View.VISIBLE);
        addShortcutButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (callback != null) {
              callback.onAddShortcut(item, getAdapterPosition());
            }
          }
        });
        // A filled star marks a tab whose shortcut id is already added; otherwise the plain
        // setting star is shown.
        if (ShortcutHelper.isShortcutAdded(ShortcutHelper.getShortcutId(item.getTabType()),
            application)) {
          addShortcutButton.setImageResource(R.drawable.ic_v5_star_primary);
        } else {
          addShortcutButton.setImageResource(R.drawable.ic_v5_star_setting);
        }
      } else {
        addShortcutButton.setVisibility(View.GONE);
      }
    }

    /**
     * Refreshes only the star, using the same check as bind, so a caller can update it after
     * adding a shortcut without rebinding the row. bind must have run first so that item is set.
     */
    public void updateShortcutIcon(){
      if(ShortcutHelper.isShortcutAdded(ShortcutHelper.getShortcutId(item.getTabType()),
          application)){
        addShortcutButton.setImageResource(R.drawable.ic_v5_star_primary);
      }else{
        addShortcutButton.setImageResource(R.drawable.ic_v5_star_setting);
      }
    }

  }
}
