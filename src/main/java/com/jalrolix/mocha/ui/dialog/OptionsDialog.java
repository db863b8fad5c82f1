/*
 * Builds one tappable text row per MenuItem inside the dialog_options layout. A tap closes the
 * dialog and, if a listener is set, calls its four item methods in a row with the item's action
 * tag and the item.
 */
package com.jalrolix.mocha.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.MenuItem;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * A list of options, one row per MenuItem; a tap closes the dialog and reports the item's action
 * tag and the item to the listener.
 */
public class OptionsDialog extends Dialog {
    private final LinearLayout optionsLayout;
    private OptionsDialogListener listener;

    public OptionsDialog(Context context, boolean isCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_options);
        setCancelable(isCancelable);
        optionsLayout = findViewById(R.id.layout_options);
    }

    public void setItems(ArrayList<MenuItem> items) {
        // Old rows are removed first, so each call replaces the list; null leaves it empty.
        optionsLayout.removeAllViews();
        if (items == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final MenuItem item : items) {
            // Inflated against the layout without attaching, then added below with full width and
            // wrapped height.
            TextView row = (TextView) inflater.inflate(R.layout.item_option, optionsLayout, false);
            row.setText(item.getTitle());
            row.setOnClickListener(v -> onOptionClicked(item));
            optionsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onOptionClicked(MenuItem item) {
        dismiss();
        if (listener == null) return;
        int tag = item.getActionTag();
        // All four methods run on every tap, in this order; a listener that acts in more than one
        // of them acts more than once.
        listener.onItemClick(tag, item);
        listener.onItemClicked(tag, item);
        listener.onOptionClick(tag, item);
        listener.onOptionSelected(tag, item);
    }

    public void setListener(OptionsDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Same field as setListener; whichever is called last wins.
     */
    public void setOnItemClickListener(OptionsDialogListener listener) {
        this.listener = listener;
    }
}
