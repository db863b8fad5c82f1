package com.jalrolix.mocha.ui.tokenautocomplete;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * A text field where typing '@' offers suggestions from its adapter; a picked suggestion becomes a
 * token in the text (its label, coloured) that keeps the object behind it. Deleting the label's
 * text drops the token.
 */
public abstract class TokenCompleteView<T> extends AppCompatMultiAutoCompleteTextView {
    private static final char TRIGGER = '@';
    private final TriggerTokenizer tokenizer = new TriggerTokenizer();

    public TokenCompleteView(Context context) {
        this(context, null);
    }

    public TokenCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.autoCompleteTextViewStyle);
    }

    public TokenCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTokenizer(tokenizer);
    }

    /** The text that stands for the object in the field. */
    protected abstract String getLabel(T object);

    /** The object the adapter's picked item stands for. */
    protected abstract T toObject(Object item);

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        T object = toObject(selectedItem);
        return object != null ? tokenText(object) : super.convertSelectionToString(selectedItem);
    }

    private CharSequence tokenText(T object) {
        SpannableStringBuilder token = new SpannableStringBuilder(getLabel(object));
        token.setSpan(new TokenSpan<>(object), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        token.setSpan(new ForegroundColorSpan(Color.rgb(10, 124, 216)), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        token.append(' ');
        return token;
    }

    /** Appends a token for the object at the end of the text. */
    public void addObject(T object) {
        if (object == null) return;
        Editable text = getText();
        if (text == null) return;
        if (text.length() > 0 && text.charAt(text.length() - 1) != ' ') text.append(' ');
        text.append(tokenText(object));
        setSelection(text.length());
    }

    /** Puts a token for the object in place of the word being typed ('@...'), or at the end. */
    public void setSelectedObject(T object) {
        Editable text = getText();
        if (object == null || text == null) return;
        int end = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        int start = tokenizer.findTokenStart(text, end);
        if (start < end && text.charAt(start) == TRIGGER) {
            text.replace(start, end, tokenText(object));
            setSelection(Math.min(text.length(), start + getLabel(object).length() + 1));
        } else {
            addObject(object);
        }
    }

    /** The objects of the tokens still in the text, in order. */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getObjects() {
        ArrayList<T> objects = new ArrayList<>();
        Editable text = getText();
        if (text == null) return objects;
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (TokenSpan span : spans) {
            if (isIntact(text, span)) objects.add((T) span.object);
        }
        return objects;
    }

    /** The text with each token written by replace(object). */
    @SuppressWarnings("unchecked")
    protected String getText(Replacer<T> replacer) {
        Editable text = getText();
        if (text == null) return "";
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        TokenSpan[] spans = out.getSpans(0, out.length(), TokenSpan.class);
        java.util.Arrays.sort(spans, (a, b) -> out.getSpanStart(b) - out.getSpanStart(a));
        for (TokenSpan span : spans) {
            if (isIntact(out, span))
                out.replace(out.getSpanStart(span), out.getSpanEnd(span), replacer.replace((T) span.object));
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private boolean isIntact(Spannable text, TokenSpan span) {
        int start = text.getSpanStart(span), end = text.getSpanEnd(span);
        return start >= 0 && text.subSequence(start, end).toString().equals(getLabel((T) span.object));
    }

    /** Empties the field, tokens included. */
    public void clearText() {
        setText("");
    }

    public void clearInput() {
        clearText();
    }

    protected interface Replacer<T> {
        String replace(T object);
    }

    private static class TokenSpan<T> {
        final T object;

        TokenSpan(T object) {
            this.object = object;
        }
    }

    /** Told how many suggestions the list shows after each filtering. */
    public interface ItemChangeListener {
        void onItemChanged(int numberItem);
    }

    /** A token starts at '@' and ends at a space; the '@' is replaced with the picked token. */
    private static class TriggerTokenizer implements Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0 && text.charAt(i - 1) != TRIGGER) {
                if (Character.isWhitespace(text.charAt(i - 1))) return cursor;
                i--;
            }
            return i > 0 ? i - 1 : cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) i++;
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text;
        }
    }
}
