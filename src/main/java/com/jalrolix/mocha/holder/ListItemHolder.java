/*
 * Inflates a menu row whose root is a TextView and writes a MenuItem's title into it.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.mocha.database.model.MenuItem;
import com.vtg.app.mynatcom.R;

/**
 * A menu row of a ListView: the item's title.
 */
public class ListItemHolder extends BaseViewHolder {
    private TextView titleView;

    public ListItemHolder(Context context) {
        init(context);
    }

    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        // createView must run before bind, which otherwise finds titleView null.
        View view = inflater.inflate(R.layout.item_option, parent, false);
        // The layout's root view is itself the TextView, so no findViewById is needed.
        titleView = (TextView) view;
        setRootView(view);
    }

    @Override
    public void bind(Object object) {
        titleView.setText(((MenuItem) object).getTitle());
    }
}
