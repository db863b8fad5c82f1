package com.jalrolix.mocha.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text whose web links are coloured and open on tap. A text longer than the read-more length is
 * cut there and ends with the read-more label, which tells the OnReadMoreListener.
 */
public class LinkTextView extends AppCompatTextView {

    public interface OnReadMoreListener {
        void onReadMore();
    }

    private int lengthReadMore = Integer.MAX_VALUE;
    private int colorLinkRes;
    private int readMoreRes;
    private OnReadMoreListener onReadMoreListener;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLengthReadMore(int lengthReadMore) {
        this.lengthReadMore = lengthReadMore;
    }

    public void setColorLink(int colorRes) {
        colorLinkRes = colorRes;
    }

    public void setReadMore(int stringRes) {
        readMoreRes = stringRes;
    }

    public void setOnReadMoreListener(OnReadMoreListener listener) {
        onReadMoreListener = listener;
    }

    public void setLinkText(String text, boolean linkify) {
        if (text == null) text = "";
        boolean cut = text.length() > lengthReadMore;
        SpannableStringBuilder builder = new SpannableStringBuilder(cut ? text.substring(0, lengthReadMore) : text);
        if (linkify) {
            Linkify.addLinks(builder, Linkify.WEB_URLS);
            if (colorLinkRes != 0) {
                int color = ContextCompat.getColor(getContext(), colorLinkRes);
                for (Object span : builder.getSpans(0, builder.length(), android.text.style.URLSpan.class)) {
                    builder.setSpan(new ForegroundColorSpan(color), builder.getSpanStart(span),
                            builder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (cut && readMoreRes != 0) {
            builder.append("... ");
            int start = builder.length();
            builder.append(getContext().getString(readMoreRes));
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onReadMoreListener != null) onReadMoreListener.onReadMore();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(colorLinkRes != 0 ? ContextCompat.getColor(getContext(), colorLinkRes) : ds.linkColor);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }
}
