package com.jalrolix.mocha.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that ends in an ellipsis. setEmoticon shows a text under an id, so a list row
 * that is bound again with the same id keeps what it shows.
 */
public class EllipsisTextView extends AppCompatTextView {
    private int textId;

    public EllipsisTextView(Context context) {
        this(context, null);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setEmoticon(Context context, String text, int id, Object tag) {
        textId = id;
        setTag(tag);
        setText(text);
    }

    public int getTextId() {
        return textId;
    }
}
