// Stand-in for an image library's one-corner rounding transformation (obfuscated name, no served artifact), handed on to Glide.
package f.a.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds one corner of an image by the radius, inside a margin, leaving the other corners square. */
public class c_2 extends BitmapTransformation {
    /** The corner to round. */
    public enum b_2 {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final int radius;
    private final int margin;
    private final b_2 corner;

    public c_2(int radius, int margin, b_2 corner) {
        this.radius = radius;
        this.margin = margin;
        this.corner = corner;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap out = pool.get(width, height, Bitmap.Config.ARGB_8888);
        out.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        float[] radii = new float[8];
        int index = corner == b_2.TOP_LEFT ? 0 : corner == b_2.TOP_RIGHT ? 2 : corner == b_2.BOTTOM_RIGHT ? 4 : 6;
        radii[index] = r;
        radii[index + 1] = r;
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("f.a.a.a.c_2" + radius + "_" + margin + "_" + corner).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c_2 && ((c_2) o).radius == radius && ((c_2) o).margin == margin && ((c_2) o).corner == corner;
    }

    @Override
    public int hashCode() {
        return ("f.a.a.a.c_2" + radius + "_" + margin + "_" + corner).hashCode();
    }
}
