// Stand-in for the sticker-editing module (com.android.editor.sticker, found in no served
// artifact): a picture sticker, from a server url or a local file.
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageSticker extends Sticker {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Drawable drawable;
    private Bitmap bitmap;
    private String url;
    private String localPath;

    public ImageSticker(Context context, Drawable drawable, int width, int height) {
        this.drawable = drawable;
        setWidth(width);
        setHeight(height);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void draw(final Canvas canvas) {
        drawPlaced(canvas, new Runnable() {
            @Override
            public void run() {
                Rect box = new Rect(0, 0, getWidth(), getHeight());
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, null, box, paint);
                } else if (drawable != null) {
                    drawable.setBounds(box);
                    drawable.draw(canvas);
                }
            }
        });
    }
}
