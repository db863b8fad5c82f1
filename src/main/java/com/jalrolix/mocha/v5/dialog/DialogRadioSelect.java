/*
 * Fills a RadioGroup at runtime with one button per entry of a string-array resource chosen by
 * type. It checks the entry at the stored index, and a click on any button closes the dialog and
 * reports that button's index to the callback.
 */
package com.jalrolix.mocha.v5.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.vtg.app.mynatcom.R;

/**
 * A titled list of choices, one picked; picking one closes the dialog and reports its index
 * (onIntSelected). Type 3 lists the app-lock delays, type 4 the message text sizes.
 */
public class DialogRadioSelect extends BaseDialogFragment {
    private static final String TYPE = "type";
    private static final String SELECTED = "selected";
    private static final String TITLE = "title";

    public static DialogRadioSelect newInstance(int type, int selectedIndex, int titleRes) {
        DialogRadioSelect dialog = new DialogRadioSelect();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putInt(SELECTED, selectedIndex);
        args.putInt(TITLE, titleRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_radio_select;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A title id of 0 keeps the layout's own title text.
        if (args.getInt(TITLE) != 0) txtTitle.setText(args.getInt(TITLE));
        // Only type 3 picks the lock-time list; any other type, including a missing one read as 0,
        // gets the font-size list.
        int options = args.getInt(TYPE) == 3 ? R.array.radio_select_lock_time : R.array.radio_select_font_size;
        String[] labels = getResources().getStringArray(options);
        RadioGroup group = getView().findViewById(R.id.radio_group);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup tracks its single checked button by view id, so each generated button
            // needs its own id.
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            button.setMinHeight(getResources().getDimensionPixelSize(R.dimen.radio_select_row_height));
            group.addView(button);
            // An out-of-range selected index leaves nothing checked; selected 1 checks the second
            // label.
            if (i == args.getInt(SELECTED)) button.setChecked(true);
            // A per-iteration copy of i, because the lambda can capture only effectively final
            // values.
            final int index = i;
            button.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (callback != null) callback.onIntSelected(index);
            });
        }
    }
}
