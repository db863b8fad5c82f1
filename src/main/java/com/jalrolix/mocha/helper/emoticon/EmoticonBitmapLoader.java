package com.jalrolix.mocha.helper.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/** Decodes the emoticon pictures from the assets and keeps the decoded ones in memory. */
public final class EmoticonBitmapLoader {
    private static EmoticonBitmapLoader instance;
    private final Context context;
    private final LruCache<String, Bitmap> cache = new LruCache<>(200);

    private EmoticonBitmapLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmoticonBitmapLoader getInstance(Context context) {
        if (instance == null) instance = new EmoticonBitmapLoader(context);
        return instance;
    }

    /** The emoticon file's picture, or null when it is not in the set. */
    public Bitmap loadBitmap(String fileName) {
        Bitmap bitmap = cache.get(fileName);
        if (bitmap != null) return bitmap;
        try (InputStream in = context.getAssets().open(ContentHelper.FOLDER + "/" + fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null) cache.put(fileName, bitmap);
        return bitmap;
    }
}
