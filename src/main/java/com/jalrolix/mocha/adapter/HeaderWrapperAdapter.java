package com.jalrolix.mocha.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

/** The header/footer adapter under the name (and with the context argument) that the contact picker uses. */
public class HeaderWrapperAdapter extends HeaderFooterAdapter {
    public HeaderWrapperAdapter(RecyclerView.Adapter inner, Context context) {
        super(inner);
    }
}
