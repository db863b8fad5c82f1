package com.jalrolix.mocha.ui;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.chat.TextIndexListener;

/**
 * The text of a chat message. Links and phone numbers in it are tappable and reported to the
 * TextIndexListener with their text and where they start; a long press goes to the row's listener.
 */
public class EmoTextViewListChat extends AppCompatTextView {
    private int textId;

    public EmoTextViewListChat(Context context) {
        this(context, null);
    }

    public EmoTextViewListChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a message's text; id tells which text the view shows. */
    public void setEmoticon(String text, int id, TextIndexListener listener, View.OnLongClickListener longClickListener, Object message) {
        textId = id;
        show(new SpannableString(text == null ? "" : text), true, listener, longClickListener);
    }

    public void setNormalText(String text, TextIndexListener listener, View.OnLongClickListener longClickListener) {
        show(new SpannableString(text == null ? "" : text), true, listener, longClickListener);
    }

    public void setTextHtml(String html, TextIndexListener listener, View.OnLongClickListener longClickListener) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        show(new SpannableString(spanned), false, listener, longClickListener);
    }

    public int getTextId() {
        return textId;
    }

    protected void show(SpannableString text, boolean findLinks, final TextIndexListener listener,
                        View.OnLongClickListener longClickListener) {
        if (findLinks) Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        boolean hasLinks = false;
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            final String value = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) listener.onTextIndexChanged(value, start);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasLinks = true;
        }
        setText(text);
        setMovementMethod(hasLinks ? LinkMovementMethod.getInstance() : null);
        setOnLongClickListener(longClickListener);
    }
}
