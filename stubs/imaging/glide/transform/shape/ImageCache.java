// Stand-in for the image library's rounded-corner shape (no served artifact), handed on to Glide's rounded corners.
package imaging.glide.transform.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds an image's corners by the radius, inside a transparent margin. */
public class ImageCache extends BitmapTransformation {
    private final int radius;
    private final int margin;

    public ImageCache(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap rounded = TransformationUtils.roundedCorners(pool, toTransform, radius);
        if (margin == 0) return rounded;
        Bitmap out = pool.get(rounded.getWidth() + 2 * margin, rounded.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        out.eraseColor(0);
        new Canvas(out).drawBitmap(rounded, margin, margin, null);
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("ImageCache" + radius + "_" + margin).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageCache && ((ImageCache) o).radius == radius && ((ImageCache) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return 31 * radius + margin;
    }
}
