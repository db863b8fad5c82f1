/*
 * An EditText for a numeric passcode of fixed length. The constructor reads the length from
 * pin_itemCount, using 4 when the attribute is unset. It then limits input to that many digits on
 * a single line and masks them as dots spaced apart.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.vtg.app.mynatcom.R;

/**
 * A passcode field of itemCount digits (pin_itemCount, 4 by default), shown as dots.
 */
public class ViewPIN extends AppCompatEditText {
    private final int itemCount;

    public ViewPIN(Context context) {
        this(context, null);
    }

    public ViewPIN(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPIN);
        // Zero or a negative attribute value becomes 1, so the LengthFilter below never gets a
        // limit under one.
        itemCount = Math.max(1, a.getInt(R.styleable.ViewPIN_pin_itemCount, 4));
        a.recycle();
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        setSingleLine(true);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setLetterSpacing(0.5f);
    }

    public int getItemCount() {
        return itemCount;
    }

    /** Empties the field for a new try. */
    public void resetInput() {
        setText("");
    }
}
