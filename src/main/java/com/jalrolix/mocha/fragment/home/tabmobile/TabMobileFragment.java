package com.jalrolix.mocha.fragment.home.tabmobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.mocha.fragment.call.CallHistoryFragment;
import com.jalrolix.mocha.fragment.contact.HomeContactsFragment;
import com.jalrolix.mocha.fragment.contact.HomeGroupsFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragmentRecycleView;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen's chat tab: chats, calls, contacts and groups under one tab bar that scrolls
 * away with the lists. A list that fits on screen tells it (ScrollEvent, NestedScrollEvent) to keep
 * the bar in place; while chats are being selected the bar is hidden and a footer acts on them.
 */
public class TabMobileFragment extends Fragment {

    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View selectionFooter;
    private android.widget.Button pinButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_mobile, container, false);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        final int[] titles = {R.string.tab_mobile_chats, R.string.tab_mobile_calls, R.string.tab_mobile_contacts,
                R.string.tab_mobile_groups};
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return CallHistoryFragment.newInstance();
                    case 2:
                        return new HomeContactsFragment();
                    case 3:
                        return new HomeGroupsFragment();
                    default:
                        return new ThreadListFragmentRecycleView();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        selectionFooter = view.findViewById(R.id.selection_footer);
        pinButton = view.findViewById(R.id.selection_pin);
        // the chat list acts on the chosen chats: 1 delete, 2 pin, 3 mark read, 5 hide
        view.findViewById(R.id.selection_delete).setOnClickListener(v -> EventBus.getDefault().post(new FooterEvent(1)));
        pinButton.setOnClickListener(v -> EventBus.getDefault().post(new FooterEvent(2)));
        view.findViewById(R.id.selection_mark_read).setOnClickListener(v -> EventBus.getDefault().post(new FooterEvent(3)));
        view.findViewById(R.id.selection_hide).setOnClickListener(v -> EventBus.getDefault().post(new FooterEvent(5)));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** With a list that fits, the tab bar stays shown and does not scroll. */
    private void setBarScrolls(boolean scrolls) {
        if (tabLayout == null) return;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) tabLayout.getLayoutParams();
        params.setScrollFlags(scrolls ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
        tabLayout.setLayoutParams(params);
        if (!scrolls) appBarLayout.setExpanded(true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollEvent(ScrollEvent event) {
        setBarScrolls(!event.isFits());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNestedScrollEvent(NestedScrollEvent event) {
        setBarScrolls(!event.isFits());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollDirectionEvent(ScrollDirectionEvent event) {
        if (appBarLayout != null) appBarLayout.setExpanded(event.isUp(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChatTabEvent(ChatTabEvent event) {
        if (event.isSelected() && viewPager != null) viewPager.setCurrentItem(0, false);
        if (tabLayout != null) tabLayout.setVisibility(event.isEditMode() ? View.GONE : View.VISIBLE);
        showSelectionFooter(event.isEditMode(), event.isCanPin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionEvent(SelectionEvent event) {
        if (tabLayout != null) tabLayout.setVisibility(event.getSelectedCount() > 0 ? View.GONE : View.VISIBLE);
        showSelectionFooter(event.getSelectedCount() > 0, event.isHasUnpinned());
    }

    /** Leaving the selection mode (back, or an action done) takes the footer away. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolbarEvent(ToolbarEvent event) {
        if (!event.isExitEditMode()) return;
        if (tabLayout != null) tabLayout.setVisibility(View.VISIBLE);
        showSelectionFooter(false, false);
    }

    /** The footer of the chosen chats: pin (unpin when all of them are pinned), mark read, hide, delete. */
    private void showSelectionFooter(boolean show, boolean canPin) {
        if (selectionFooter == null) return;
        selectionFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        pinButton.setText(canPin ? R.string.selection_pin : R.string.selection_unpin);
    }

    /** The chat tab was chosen, or the chat list entered or left selection mode. */
    public static class ChatTabEvent {
        private int index = -1;
        private boolean selected;
        private boolean editMode;
        private boolean singleThread;
        private int scrollOffset;
        private boolean canPin;

        public ChatTabEvent() {
        }

        public ChatTabEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public boolean isSingleThread() {
            return singleThread;
        }

        public void setSingleThread(boolean singleThread) {
            this.singleThread = singleThread;
        }

        public int getScrollOffset() {
            return scrollOffset;
        }

        public void setScrollOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
        }

        public boolean isCanPin() {
            return canPin;
        }

        public void setCanPin(boolean canPin) {
            this.canPin = canPin;
        }

        private boolean hideThreadSuccess;
        private boolean pinSetupSuccess;

        public boolean isHideThreadSuccess() {
            return hideThreadSuccess;
        }

        public void setHideThreadSuccess(boolean hideThreadSuccess) {
            this.hideThreadSuccess = hideThreadSuccess;
        }

        public boolean isPinSetupSuccess() {
            return pinSetupSuccess;
        }

        public void setPinSetupSuccess(boolean pinSetupSuccess) {
            this.pinSetupSuccess = pinSetupSuccess;
        }
    }

    /** The tab's toolbar: shown or not, and whether the chat list leaves its edit (selection) mode. */
    public static class ToolbarEvent {
        private final boolean showToolbar;
        private final boolean exitEditMode;

        public ToolbarEvent(boolean showToolbar, boolean exitEditMode) {
            this.showToolbar = showToolbar;
            this.exitEditMode = exitEditMode;
        }

        public boolean isShowToolbar() {
            return showToolbar;
        }

        public boolean isExitEditMode() {
            return exitEditMode;
        }
    }

    /** An action of the selection footer under the chat list (its number says which). */
    public static class FooterEvent {
        private final int action;

        public FooterEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /** An action of the selection header over the chat list (1: select all). */
    public static class HeaderEvent {
        private final int action;

        public HeaderEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /** The call-out balance, posted when the server reports it. */
    public static class BalanceEvent {
        private String balance;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }

    /** A contacts list fits on screen (true) or scrolls (false). */
    public static class ScrollEvent {
        private final boolean fits;

        public ScrollEvent(boolean fits) {
            this.fits = fits;
        }

        public boolean isFits() {
            return fits;
        }
    }

    /** The chat or call list fits on screen (true) or scrolls (false). */
    public static class NestedScrollEvent {
        private final boolean fits;

        public NestedScrollEvent(boolean fits) {
            this.fits = fits;
        }

        public boolean isFits() {
            return fits;
        }
    }

    /** The chat list is scrolled up (true) or down (false). */
    public static class ScrollDirectionEvent {
        private final boolean up;

        public ScrollDirectionEvent(boolean up) {
            this.up = up;
        }

        public boolean isUp() {
            return up;
        }
    }

    /** How many chats are selected, whether all are, and whether any can still be pinned. */
    public static class SelectionEvent {
        private final int selectedCount;
        private final boolean allSelected;
        private final boolean hasUnpinned;

        public SelectionEvent(int selectedCount, boolean allSelected, boolean hasUnpinned) {
            this.selectedCount = selectedCount;
            this.allSelected = allSelected;
            this.hasUnpinned = hasUnpinned;
        }

        public int getSelectedCount() {
            return selectedCount;
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public boolean isHasUnpinned() {
            return hasUnpinned;
        }
    }
}
