/*
 * A plain dialog whose whole content is one padded TextView showing the item's name over its
 * singer.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jalrolix.mocha.module.keeng.model.AllModel;

/** A popup showing a media item's name and singer. */
public class MediaPopupDialog extends Dialog {
    public MediaPopupDialog(Activity activity, AllModel media) {
        super(activity);
        TextView text = new TextView(activity);
        // 16 dp converted to pixels, for example 48 px at density 3.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // A null media item leaves the text empty instead of failing.
        text.setText(media == null ? "" : media.getName() + "\n" + media.getSinger());
        setContentView(text);
    }
}
