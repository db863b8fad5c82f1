// Stand-in for the image cropper library's view (com.theartofdev.edmodo cropper, not served on
// Maven Central): an ImageView that loads a picture from a uri and crops the window that its
// shape and aspect ratio give (the largest centred window of that ratio, or the whole picture).
// Written from the callers in ui/guestbook/CropActivity; no dragging of the window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropShape {RECTANGLE, OVAL}

    /** Told when the picture of setImageUriAsync has loaded (error null) or failed. */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** Told when getCroppedImageAsync has a result. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        /** The cropped picture. */
        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSetImageUriCompleteListener loadListener;
    private OnCropImageCompleteListener cropListener;
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX, aspectY;
    private boolean fixedAspectRatio;
    private int minWidth, minHeight;
    private int maxZoom = 4;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        loadListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    /**
     * These sizes only make getCroppedImageAsync end with an error when the centred window is
     * smaller; the library instead keeps the user's crop window from shrinking below them.
     */
    public void setMinCropResultSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    /**
     * Stored but never read, as this view does not zoom; the library caps zooming with it.
     */
    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /**
     * The library also turns the fixed aspect ratio on here; this leaves isFixAspectRatio as it
     * was, though getCroppedImageAsync applies any positive ratio anyway.
     */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    public boolean isFixAspectRatio() {
        return fixedAspectRatio;
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                Exception error = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // Decodes at full size and does not turn the picture by its EXIF orientation,
                    // where the library samples large pictures down and rotates them.
                    loaded = BitmapFactory.decodeStream(in);
                    if (loaded == null) error = new IllegalArgumentException("not a picture: " + uri);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = loaded;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = result;
                        if (result != null) setImageBitmap(result);
                        if (loadListener != null) loadListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                    }
                });
            }
        }).start();
    }

    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                Exception error = null;
                try {
                    if (source == null) throw new IllegalStateException("no picture loaded");
                    int w = source.getWidth(), h = source.getHeight();
                    if (aspectX > 0 && aspectY > 0) {
                        if ((long) w * aspectY > (long) h * aspectX) {
                            w = h * aspectX / aspectY;
                        } else {
                            h = w * aspectY / aspectX;
                        }
                    }
                    if (w < minWidth || h < minHeight) throw new IllegalStateException("crop smaller than " + minWidth + "x" + minHeight);
                    cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(cropped, error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropListener != null) cropListener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }).start();
    }
}
