package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The one-line search field of the contact pickers; the keyboard shows a search key.
 */
public class ReengSearchView extends AppCompatEditText {
    public ReengSearchView(Context context) {
        this(context, null);
    }

    public ReengSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
