/*
 * Checks how group avatars tile member bitmaps into one square, by probing pixel colours in a
 * 100-pixel result.
 */
package com.jalrolix.mocha.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCombinerTest {

    /**
     * A 20 by 20 bitmap filled with one colour, so any pixel reveals which member a tile came
     * from.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void groupAvatarTilesTheMembersWithAGapAndUsesAtMostCount() {
        ArrayList<Bitmap> members = new ArrayList<>(Arrays.asList(solid(Color.RED), solid(Color.BLUE), solid(Color.GREEN)));
        // A group shows as many tiles as count says, even with more bitmaps.
        Bitmap two = ImageCombiner.combineBitmaps(null, 100, members, 2, 0.15f);
        assertEquals(Color.RED, two.getPixel(10, 50));
        assertEquals(Color.BLUE, two.getPixel(90, 50));
        assertEquals(Color.TRANSPARENT, two.getPixel(50, 50));

        // With three tiles, the probes expect red at bottom-left, blue at top-right and green at
        // bottom-right.
        Bitmap three = ImageCombiner.combineBitmaps(null, 100, members, 3, 0.15f);
        assertEquals(Color.RED, three.getPixel(10, 90));
        assertEquals(Color.BLUE, three.getPixel(90, 10));
        assertEquals(Color.GREEN, three.getPixel(90, 90));

        // An empty member list gives null rather than a blank bitmap.
        assertNull(ImageCombiner.combineBitmaps(null, 100, new ArrayList<>(), 3, 0.15f));
    }
}
