/*
 * Shows sticker groups as pages of a ViewPager with a tab indicator inside a dialog, and passes
 * the picked sticker to the hosting activity. The groups come from newInstance, and each tab's
 * title is read from PreferenceHelper by group id. The adapter uses this dialog as its
 * sticker-click listener, so onStickerSelected sends the sticker to the host's onEmoSticker and
 * closes. onAttach checks that the host implements ListCallbackProvider.
 */
package com.jalrolix.mocha.ui.guestbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.ListCallbackProvider;

import com.jalrolix.mocha.adapter.guestbook.EmoStickerPagerAdapter;
import app.chat.ViewItemListener;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBookSticker;
import com.jalrolix.mocha.database.model.guestbook.GuestBookStickerItem;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.viewpagerindicator.TabIcon;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class DialogSelectEmoSticker extends DialogFragment implements ViewItemListener.OnStickerClickListener {
    private Context context;
    private ListCallbackProvider callback;
    private ViewPager viewPager;
    private EmoPageIndicator emoPageIndicator;
    private EmoStickerPagerAdapter adapter;
    /**
     * Set only by newInstance; when the system re-creates the dialog it is null, and onViewCreated
     * closes the dialog in that case.
     */
    protected ArrayList<GuestBookSticker> emoList;

    private void setupPager() {
        initAdapter();
        initIndicator();
    }

    private void initIndicator() {
    }

    /**
     * Builds one tab per sticker group in list order, using the stored title for both TabIcon
     * arguments; an empty list gives no tabs.
     */
    private ArrayList<TabIcon> buildIndicatorItems(ArrayList<GuestBookSticker> emoList) {
        ArrayList<TabIcon> tabIcons = new ArrayList<>();
        for (GuestBookSticker item : emoList) {
            String title = PreferenceHelper.getInstance(context).getStickerTitle(item.getId());
            tabIcons.add(new TabIcon(title, title));
        }
        return tabIcons;
    }

    private void initAdapter() {
        // The indicator is bound to the pager only after the adapter is set, and both start on the
        // first page. An offscreen limit of one keeps a single page on each side of the current
        // one alive.
        adapter = new EmoStickerPagerAdapter(context, emoList, buildIndicatorItems(emoList), this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        emoPageIndicator.setViewPager(viewPager);
        emoPageIndicator.populate();
        emoPageIndicator.setCurrentItem(0);
        viewPager.setCurrentItem(0);
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    public static DialogSelectEmoSticker newInstance(ArrayList<GuestBookSticker> emoList) {
        DialogSelectEmoSticker fragment = new DialogSelectEmoSticker();
        fragment.emoList = emoList;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStickerSelected(GuestBookStickerItem sticker) {
        callback.onEmoSticker(sticker);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects a host that does not implement ListCallbackProvider with an
        // IllegalStateException at attach time.
        if (!(context instanceof ListCallbackProvider))
            throw new IllegalStateException(context.getClass().getName() + " must implement " + ListCallbackProvider.class.getName());
        callback = (ListCallbackProvider) context;
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_emo_sticker, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared on detach so no reference to the host remains afterwards.
        callback = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                ApplicationController application = (ApplicationController) getContext().getApplicationContext();
                // The window is full width and two thirds of the screen's long side tall: a long
                // side of 2400 gives 1600.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, application.getScreenLongSide() * 2 / 3);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (emoList == null) {
            // Re-created by the system, with no list to show: the picker closes.
            dismissAllowingStateLoss();
            return;
        }
        restoreState(savedInstanceState);
        // Both views are found before setupPager, which uses the pager and the indicator.
        viewPager = view.findViewById(R.id.dialog_emo_pager);
        emoPageIndicator = view.findViewById(R.id.dialog_emo_indicator);
        setupPager();
    }
}
