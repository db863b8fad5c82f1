package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.framework.base.feature.model.TabItem;

import com.jalrolix.mocha.adapter.configtab.ConfigTabHomeAdapter;
import com.jalrolix.mocha.helper.ShortcutHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.vtg.app.mynatcom.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings page of the home tabs (page 20): every tab with its switch, its drag handle and its
 * shortcut star. A tab switched or moved is saved at once (HomeTabManager.saveTabs); the home shows
 * the new tabs at its next start.
 */
public class ConfigTabHomeFragment extends BaseSettingFragment {
    private HomeTabManager tabManager;
    private CopyOnWriteArrayList<TabItem> tabs;
    private RecyclerView recyclerView;

    /** What the rows of the tab list report: a drag step, an on/off tap and a shortcut tap. */
    public interface ConfigTabCallback {
        void onTabMoved(int fromPosition, int toPosition);

        /** Returns whether the tab's state was changed (the switch then shows it). */
        boolean onToggleTab(int position);

        void onAddShortcut(TabItem item, int position);
    }

    private final ConfigTabCallback callback = new ConfigTabCallback() {
        @Override
        public void onTabMoved(int fromPosition, int toPosition) {
            tabManager.saveTabs(tabs);
        }

        @Override
        public boolean onToggleTab(int position) {
            if (position == RecyclerView.NO_POSITION || tabs.get(position).getState() == -1) return false;
            TabItem item = tabs.get(position);
            item.setState(item.getState() == 1 ? 0 : 1);
            tabManager.saveTabs(tabs);
            return true;
        }

        @Override
        public void onAddShortcut(TabItem item, int position) {
            ShortcutHelper.addShortcut(application, item);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ConfigTabHomeAdapter.ConfigTabViewHolder) {
                ((ConfigTabHomeAdapter.ConfigTabViewHolder) holder).updateShortcutIcon();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view_setting_v5;
    }

    @Override
    protected void initContent(View rootView) {
        setToolbarTitle(R.string.lbl_setting_tab);
        tabManager = HomeTabManager.getInstance(application);
        tabs = tabManager.getAllTabs();
        recyclerView = rootView.findViewById(R.id.recycler_view_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows move only by their handle (the adapter starts the drag), up or down.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from,
                                  @NonNull RecyclerView.ViewHolder to) {
                return ((ConfigTabHomeAdapter) rv.getAdapter()).onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new ConfigTabHomeAdapter(tabs, application, touchHelper::startDrag, callback));
    }
}
