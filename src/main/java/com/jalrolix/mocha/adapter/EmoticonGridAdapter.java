/*
 * Fills a grid with emoticon images, one cell per name from ContentHelper, and reports a tapped
 * cell's name, path and position to the listener.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.mocha.helper.emoticon.ContentHelper;
import com.jalrolix.mocha.helper.emoticon.EmoticonBitmapLoader;

public class EmoticonGridAdapter extends AdapterListeners {

    public EmoticonGridAdapter(Context context, AdapterListeners.GridItemClickListener listener) {
        super(ContentHelper.getEmoticonNames());
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, convertView, parent);

        // Each bitmap is loaded by its name plus ".png" through the shared loader instance.
        Bitmap bmp = EmoticonBitmapLoader.getInstance(context).loadBitmap(names[position] + ".png");
        imageView.setImageBitmap(bmp);

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is looked up at tap time by the same position, so the name and path
                // arrays must line up index by index.
                String path = ContentHelper.getEmoticonPaths()[position];
                listener.onItemClick(names[position], path, position);
            }
        });
        return view;
    }
}
