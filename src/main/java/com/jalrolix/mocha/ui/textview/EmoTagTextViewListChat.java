/*
 * Shows a chat message through the emoticon view, then sets a copy of the shown text in which each
 * '@' plus number of every tag is bold.
 */
package com.jalrolix.mocha.ui.textview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.ui.EmoTextViewListChat;

import java.util.ArrayList;

import app.chat.TextIndexListener;

/**
 * A chat message's text in which the people tagged in it ('@' and their number) show in bold.
 */
public class EmoTagTextViewListChat extends EmoTextViewListChat {

    public EmoTagTextViewListChat(Context context) {
        this(context, null);
    }

    public EmoTagTextViewListChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonWithTag(Context context, String text, int id, Object message, ArrayList<TagMocha> tags,
                                   TagMocha.OnClickTag onClickTag, TextIndexListener listener,
                                   View.OnLongClickListener longClickListener) {
        setEmoticon(text, id, listener, longClickListener, message);
        // With no tags or a null text, the emoticon text stays as set.
        if (tags == null || tags.isEmpty() || text == null) return;
        SpannableString styled = new SpannableString(getText());
        for (TagMocha tag : tags) {
            // Tags without a number are skipped.
            if (tag.getMsisdn() == null) continue;
            String mark = "@" + tag.getMsisdn();
            // Each search starts after the previous match, so every repeat is found without
            // overlap: in "@5 hi @5" the mark "@5" is found at 0, then, searching from 2, at 6.
            for (int i = text.indexOf(mark); i >= 0; i = text.indexOf(mark, i + mark.length())) {
                styled.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), i, i + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(styled);
    }
}
