/*
 * An abstract popup base whose subclasses must handle clicks, text changes and item clicks, and
 * must implement dismiss themselves.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;

import com.jalrolix.mocha.ui.listener.ItemClickListener;

public abstract class ChatPopupWindow extends PopupWindow implements View.OnClickListener, TextWatcher, ItemClickListener {

    @Override
    public abstract void dismiss();

}
