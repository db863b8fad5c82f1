/*
 * Binds one editable poll option row and reports edits and clears back through PollOptionListener,
 * keyed by the row index given at bind time. Each bind swaps in a fresh TextWatcher for that index
 * and a new close-button listener, so a recycled row reports under its new position.
 */
package com.jalrolix.mocha.module.chat.poll.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.chat.poll.listener.PollOptionListener;
import com.vtg.app.mynatcom.R;

public class PollOptionViewHolder extends RecyclerViewHelper.BaseViewHolder {
    AppCompatEditText optionEdit;
    View closeButton;
    /**
     * Set from the adapter's editable flag; when true, every bind moves focus to this row's field.
     */
    boolean autoFocus = false;


    private PollOptionListener listener;
    private TextWatcher textWatcher;

    public PollOptionViewHolder(View view, PollOptionListener listener, boolean autoFocus) {
        super(view);
        optionEdit = itemView.findViewById(R.id.edt_option);
        closeButton = itemView.findViewById(R.id.iv_close);
        this.autoFocus = autoFocus;
        this.listener = listener;
    }

    @Override
    public void bindData(Object object, final int index) {
        super.bindData(object, index);
        // The hint numbers options from 1: index 0 gives the string with 1, index 2 gives it with
        // 3.
        final String hint = ApplicationController.getInstance().getString(R.string.hint_input_poll_option, index + 1);

        if (autoFocus) {
            optionEdit.requestFocus();
        }

        optionEdit.setHint(hint);

        // Removing the previous watcher first stops a recycled row from also reporting under its
        // old index, and stops watchers piling up on the same field.
        if (textWatcher != null) {
            optionEdit.removeTextChangedListener(textWatcher);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    listener.onOptionTextChanged(index, editable.toString());
                }
            }
        };
        optionEdit.addTextChangedListener(textWatcher);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the current watcher, so the listener gets
                // onOptionTextChanged(index, "") before onOptionRemoved(index).
                optionEdit.setText("");
                optionEdit.setHint(hint);
                if (listener != null) {
                    listener.onOptionRemoved(index);
                }
            }
        });
    }
}
