/*
 * Everything runs inside onCreate and no layout is ever set, so the activity only decodes the
 * input path, cuts the square, writes the JPEG and finishes in one pass. The caller learns the
 * outcome only from the result code, and gets its own intent back as the result data.
 */
package com.jalrolix.mocha.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import c.f.b.log.Logger;

import java.io.FileOutputStream;

/**
 * Crops the image at "image-path" to its centred square and writes it as JPEG to
 * "image-output-path"; the result is OK when the file was written.
 */
public class CropImageActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = CropImageActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
        String output = getIntent().getStringExtra("image-output-path");
        // Stays RESULT_CANCELED when the source can't be decoded, the output path is missing,
        // compress returns false or writing throws.
        int result = RESULT_CANCELED;
        if (source != null && output != null) {
            // The offsets centre the square: a 400x300 image gives side 300, x offset (400-300)/2
            // = 50 and y offset 0.
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            // try-with-resources closes the output stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(output)) {
                if (square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    result = RESULT_OK;
                }
            } catch (Exception e) {
                Logger.error(TAG, "crop", e);
            }
        }
        setResult(result, getIntent());
        finish();
    }
}
