/*
 * Full-screen dialog that offers ten mood suggestions in a two-column grid and returns the chosen
 * one as text. onCreateView binds the views and sets the title and underlined cancel label;
 * onActivityCreated styles the window, builds the suggestion list and adapter, then wires cancel
 * and done. Taps in the grid come back through the adapter callback to selectSuggestion, which
 * keeps at most one item selected and records its position in selectedIndex. Done passes the long
 * text for that position to the listener given to setOnDoneListener, and cancel closes the dialog
 * through dismiss, which also notifies dismissListener.
 */
package com.jalrolix.mocha.ui.dialog;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.ConfideSuggestAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StrangerConfideItem;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.GridSpacingItemDecoration;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.vtg.app.mynatcom.R;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class DialogPostConfide extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.txtTitleToolbar)
    AppCompatTextView tvTitleToolbar;
    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.btnDone)
    RoundTextView btnDone;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Position of the last tapped suggestion; -1 until the first tap.
     */
    private int selectedIndex = -1;
    private ArrayList<StrangerConfideItem> suggestions = new ArrayList<>();
    private ConfideSuggestAdapter adapter;
    private DialogDismissListener dismissListener;
    private DialogCallback<String> positiveListener;
    private ClickCallback<String> negativeListener;

    /**
     * Positions outside the list change nothing but still refresh the grid and the done button;
     * tapping the already selected item records its position and returns before refreshing.
     * Example: tapping 3 while 1 is selected clears every flag, marks item 3, redraws and restyles
     * done.
     */
    private void selectSuggestion(int position) {
        if (suggestions != null && position >= 0 && position < suggestions.size()) {
            StrangerConfideItem strangerConfideItem = suggestions.get(position);
            selectedIndex = position;
            if (strangerConfideItem.isSelected()) {
                return;
            }
            for (StrangerConfideItem item : suggestions) {
                item.setSelected(false);
            }
            strangerConfideItem.setSelected(true);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void setupData() {
        createSuggestions();
        setupRecyclerView();
    }

    /**
     * Maps selectedIndex to the long form of the suggestion, in the order createSuggestions builds
     * the list; -1 or any unmapped index returns the happy text, so done with no selection still
     * reports that text.
     */
    private String getSelectedSuggestionText() {
        switch (selectedIndex) {
            case 0:
                return getString(R.string.stranger_confide_suggest_happy_full);
            case 1:
                return getString(R.string.stranger_confide_suggest_excited_full);
            case 2:
                return getString(R.string.stranger_confide_suggest_wonderful_full);
            case 3:
                return getString(R.string.stranger_confide_suggest_cool_full);
            case 4:
                return getString(R.string.stranger_confide_suggest_crazy_full);
            case 5:
                return getString(R.string.stranger_confide_suggest_sad_full);
            case 6:
                return getString(R.string.stranger_confide_suggest_disappointed_full);
            case 7:
                return getString(R.string.stranger_confide_suggest_angry_full);
            case 8:
                return getString(R.string.stranger_confide_suggest_alone_full);
            case 9:
                return getString(R.string.stranger_confide_suggest_missing_full);
        }
        return getString(R.string.stranger_confide_suggest_happy_full);
    }

    /**
     * Returns the first item flagged selected, or null when none is.
     */
    private StrangerConfideItem getSelectedSuggestion() {
        for (StrangerConfideItem item : suggestions) {
            if (item.isSelected())
                return item;
        }
        return null;
    }

    /**
     * The order here must match the indices in getSelectedSuggestionText, because grid positions
     * are looked up there.
     */
    private void createSuggestions() {
        StrangerConfideItem item0 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_happy));
        StrangerConfideItem item1 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_excited));
        StrangerConfideItem item2 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_wonderful));
        StrangerConfideItem item3 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_cool));
        StrangerConfideItem item4 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_crazy));
        StrangerConfideItem item5 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_sad));
        StrangerConfideItem item6 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_disappointed));
        StrangerConfideItem item7 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_angry));
        StrangerConfideItem item8 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_alone));
        StrangerConfideItem item9 = new StrangerConfideItem(getString(R.string.stranger_confide_suggest_missing));

        // A fresh list replaces the old one on each call, so earlier selection flags are lost.
        suggestions = new ArrayList<>();
        suggestions.add(item0);
        suggestions.add(item1);
        suggestions.add(item2);
        suggestions.add(item3);
        suggestions.add(item4);
        suggestions.add(item5);
        suggestions.add(item6);
        suggestions.add(item7);
        suggestions.add(item8);
        suggestions.add(item9);
    }

    public static DialogPostConfide newInstance() {
        Bundle args = new Bundle();

        DialogPostConfide fragment = new DialogPostConfide();
        fragment.setArguments(args);

        return fragment;
    }

    private void setupRecyclerView() {
        // The first call creates the adapter, a two-column grid and 15dp spacing converted to
        // pixels, and needs a BaseSlidingFragmentActivity host; later calls only hand the new list
        // to the existing adapter.
        if (adapter == null) {
            adapter = new ConfideSuggestAdapter((BaseSlidingFragmentActivity) getActivity(), suggestions, (index) -> {
                selectSuggestion(index);
            });
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dp2px(getContext(), 15.0F), false));
        } else {
            adapter.setData(suggestions);
            adapter.notifyDataSetChanged();
        }
    }

    private void setListeners() {
        tvCancel.setOnClickListener(view -> {
            dismiss();
        });
        btnDone.setOnClickListener(view -> {
            // Reports the text for selectedIndex, then closes; dismissAllowingStateLoss does not
            // pass through the dismiss override here, so dismissListener is not called on this
            // path.
            DialogCallback<String> listener = positiveListener;
            if (listener != null) {
                listener.onCallback(getSelectedSuggestionText());
                dismissAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        });
    }

    private void updateDoneButton() {
        // Sets the enabled state and active colors whatever was selected.
        btnDone.setEnabled(true);
        btnDone.setTextColor(ContextCompat.getColor(getContext(), R.color.v5_text_7));
        btnDone.setBackgroundColorRound(ContextCompat.getColor(getContext(), R.color.v5_main_color));
        btnDone.setBackgroundColorAndPress(
                ContextCompat.getColor(getContext(), R.color.v5_main_color),
                ContextCompat.getColor(getContext(), R.color.v5_main_color_press));
    }


    public DialogPostConfide setOnDoneListener(DialogCallback<String> listener) {
        positiveListener = listener;
        // Returns this so the call can be chained after newInstance.
        return DialogPostConfide.this;
    }

    @Override
    public void dismiss() {
        Logger.log("DialogEditText", "dismiss");
        // The listener runs after the super call has started closing the dialog.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists by this callback; the list and listeners are built here after the
        // views were bound in onCreateView.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogV5Animation;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On Lollipop and later the status bar is colored white with the light status bar flag
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getDialog().getWindow().setStatusBarColor(
                    ContextCompat.getColor(getContext(), com.spotxchange.R.color.white));
        }
        setupData();
        setListeners();
    }

    @Override
    public void onClick(View view) {
        // Handles three button ids; the positive case keeps the dialog open when nothing is
        // selected, and otherwise reports the short text of the selected item rather than the long
        // form used by done.
        switch (view.getId()) {
            case R.id.dialog_button_negative:
                if (negativeListener != null) {
                    negativeListener.onClick(null);
                }
                dismiss();
                break;
            case R.id.dialog_button_positive:
                if (positiveListener != null) {
                    StrangerConfideItem item = getSelectedSuggestion();
                    if (item == null) {
                        break;
                    }
                    positiveListener.onCallback(item.getText());
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.dialog_button_help:
                // The helper is prepared with a context before opening the help url from string
                // resources, then the dialog closes.
                PreferenceHelper.prepare(getContext());
                PreferenceHelper.openUrl(((ApplicationController) getActivity().getApplicationContext()),
                        (BaseSlidingFragmentActivity) getActivity(), getString(R.string.stranger_confide_help_url));
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and a full-screen style; onActivityCreated later forces the window to fill the
        // screen.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullscreenV5);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_post_confide_v5, container, false);
        ButterKnife.bind(this, view);
        tvTitleToolbar.setText(R.string.create_invite_confide);
        // ORs in the underline flag so the existing paint flags are kept.
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCancel.setText(R.string.btn_cancel);

        return view;
    }
}
