package com.jalrolix.mocha.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.List;

/**
 * Makes a group avatar: the first count bitmaps (up to four) tiled in a size-by-size square, side
 * by side for two, one tall and two small for three, a 2x2 grid for four. gapRatio is the space
 * between tiles as a fraction of half the side.
 */
public class ImageCombiner {

    private ImageCombiner() {
    }

    /** Draws on background when given (a copy of it), else on a transparent square; null without bitmaps. */
    public static Bitmap combineBitmaps(Bitmap background, int size, List<Bitmap> bitmaps, int count, float gapRatio) {
        if (size <= 0 || bitmaps == null || bitmaps.isEmpty()) return null;
        int n = Math.max(1, Math.min(Math.min(count, 4), bitmaps.size()));
        Bitmap result = background != null
                ? Bitmap.createScaledBitmap(background, size, size, true).copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background == null) canvas.drawColor(Color.TRANSPARENT);
        int gap = Math.round(size / 2f * gapRatio);
        int half = (size - gap) / 2;
        Rect[] tiles;
        switch (n) {
            case 1:
                tiles = new Rect[]{new Rect(0, 0, size, size)};
                break;
            case 2:
                tiles = new Rect[]{new Rect(0, 0, half, size), new Rect(size - half, 0, size, size)};
                break;
            case 3:
                tiles = new Rect[]{new Rect(0, 0, half, size), new Rect(size - half, 0, size, half),
                        new Rect(size - half, size - half, size, size)};
                break;
            default:
                tiles = new Rect[]{new Rect(0, 0, half, half), new Rect(size - half, 0, size, half),
                        new Rect(0, size - half, half, size), new Rect(size - half, size - half, size, size)};
                break;
        }
        for (int i = 0; i < tiles.length; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) continue;
            canvas.drawBitmap(bitmap, centerCrop(bitmap, tiles[i]), tiles[i], null);
        }
        return result;
    }

    /** The middle part of the bitmap with the tile's proportions. */
    private static Rect centerCrop(Bitmap bitmap, Rect tile) {
        float tileRatio = tile.width() / (float) tile.height();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w / (float) h > tileRatio) {
            int cw = Math.round(h * tileRatio);
            return new Rect((w - cw) / 2, 0, (w + cw) / 2, h);
        }
        int ch = Math.round(w / tileRatio);
        return new Rect(0, (h - ch) / 2, w, (h + ch) / 2);
    }
}
