/*
 * Edit field that turns typed digits into formatted currency text ending with a unit suffix, and
 * keeps the cursor just before that suffix. The text watcher saves the text before each change,
 * strips every non-digit, formats the number through UIHelper.formatCurrency and writes it back.
 * The watcher and onSelectionChanged share lastSelection: a touch sets isTouch, so the next
 * selection change records where the user placed the cursor.
 */
package com.mq.myvtg.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.mq.myvtg.R;
import com.mq.myvtg.util.UIHelper;

public class MoneyEditText extends EdRobotoRegular {
    /**
     * Characters reserved at the end of the text: the currency unit string plus one more, so a
     * three-character unit gives 4.
     */
    private int lengthUnit = 0;

    public MoneyEditText(Context context) {
        super(context);
        addTextChangedListener(textWatcher);
        lengthUnit = getContext().getResources().getString(R.string.currency_unit).length() + 1;
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(textWatcher);
        lengthUnit = getContext().getResources().getString(R.string.currency_unit).length() + 1;
    }

    /**
     * Set by a touch and cleared on the following selection change.
     */
    boolean isTouch = false;

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Both checks together pin the cursor exactly at length minus lengthUnit; with 9
        // characters and lengthUnit 4 it always lands at 5. The nested setSelection call finds the
        // cursor already there and stops.
        if (getText().toString().length() > lengthUnit) {
            if (getSelectionEnd() > getText().toString().length() - lengthUnit) {
                setSelection(getText().toString().length() - lengthUnit);
            }
            if (getSelectionEnd() < getText().toString().length() - lengthUnit) {
                setSelection(getText().toString().length() - lengthUnit);
            }
        }
        // Only a touch-driven selection updates lastSelection, which the watcher then uses as its
        // starting point.
        if (isTouch) {
            isTouch = false;
            lastSelection = getSelectionEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouch = true;
        return super.onTouchEvent(event);
    }

    private int countDot = 0;
    /**
     * Text captured before each edit, used both to detect an already formatted value and to
     * restore text that grows too long.
     */
    private String textBefore = "";

    /**
     * Cursor index the watcher advances and clamps after each reformat.
     */
    private int lastSelection = 0;
    private TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A change that inserts nothing (a deletion) while the field holds more than the
            // suffix clears the whole field. The setText("") re-enters this method with empty text
            // and stops at the length check below.
            if (count < 1 && s.length() > lengthUnit) {
                MoneyEditText.this.setText("");
                MoneyEditText.this.setSelection(0);
                lastSelection = 0;
                Log.e("SELECTION", "" + lastSelection);
                return;
            }
            if (s.toString().length() == 0) return;
            String temp = s.toString().replaceAll("[^0-9]", "");
            String value = "";
            // With no digits left, value stays empty.
            if (temp.length() > 0) {
                value = UIHelper.formatCurrency(getContext(), Long.valueOf(temp));
            }
            // Stops the re-entrant calls caused by setText(value) once the text already equals its
            // formatted form.
            if (textBefore.equals(value)) return;
            // A formatted result longer than 20 characters is not applied; the text before the
            // change is put back.
            if (value.length() > 20) {
                // The listener is detached while restoring so the restore does not re-run this
                // method.
                MoneyEditText.this.removeTextChangedListener(this);
                MoneyEditText.this.setText(textBefore);
                MoneyEditText.this.addTextChangedListener(this);
                return;
            }
            setText(value);
            // One step forward for the typed character, then clamped below.
            lastSelection++;
            // Keep the cursor before the currency unit suffix
            if (lastSelection > MoneyEditText.this.getText().length() - lengthUnit) {
                lastSelection = MoneyEditText.this.getText().length() - lengthUnit;
            }
            // Clamped again to the full length and to zero, which keeps setSelection in range even
            // when the text is shorter than the suffix.
            if (lastSelection > MoneyEditText.this.getText().length()) {
                lastSelection = MoneyEditText.this.getText().length();
            }
            if (lastSelection < 0) {
                lastSelection = 0;
            }
            MoneyEditText.this.setSelection(lastSelection);
            Log.e("SELECTION", "" + lastSelection);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
