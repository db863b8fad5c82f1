// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): the image view that shows a rendered page in the preview dialog.
package com.android.editor.sticker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PreviewImageView extends ImageView {
    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
