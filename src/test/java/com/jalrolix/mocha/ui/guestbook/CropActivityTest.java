/*
 * Checks that a picture handed to the crop screen comes back cut to a round window. The test
 * writes a solid red 300 by 200 PNG to the cache folder and opens the screen with an input path
 * and an output path. It selects the circle and confirms, then reads the result intent and the
 * saved file. A circle fits the smaller side of the picture, so both sides of the output are 200,
 * its centre stays red and its corners are transparent.
 */
package com.jalrolix.mocha.ui.guestbook;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen returns the picture cut to its window: the round window cuts a centred circle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void theRoundCropIsReturned() throws Exception {
        MessengerTestSupport.forgetFileProviderFolders();
        ApplicationController app = (ApplicationController) org.robolectric.RuntimeEnvironment.getApplication();
        File in = new File(app.getCacheDir(), "crop_in.png");
        File out = new File(app.getCacheDir(), "crop_out.png");
        // The picture is wider than it is tall, so the round crop is limited by its 200 height.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(in)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent(app, CropActivity.class)
                .putExtra("file_path", in.getPath()).putExtra("file_output_path", out.getPath())).setup().get();
        // The crop action is not clicked until it reports enabled; waitFor keeps the looper
        // running until then.
        waitFor(() -> crop.findViewById(R.id.ab_crop_action_text).isEnabled());

        crop.findViewById(R.id.ab_crop_circle).performClick();
        crop.findViewById(R.id.ab_crop_action_text).performClick();
        // The result is set some time after the click, so the test waits for RESULT_OK before
        // reading it.
        waitFor(() -> shadowOf(crop).getResultCode() == Activity.RESULT_OK);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(out.getPath(), result.getStringExtra("file_output_path"));
        assertEquals(200, result.getIntExtra("file_width", 0));
        assertEquals(200, result.getIntExtra("file_height", 0));
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(100, 100));
        // The corner is about 141 pixels from the centre (100,100), which is outside the circle's
        // radius of 100, so it is left transparent.
        assertEquals(Color.TRANSPARENT, saved.getPixel(0, 0));
        // Setting the result also finishes the screen.
        assertTrue(crop.isFinishing());
    }
}
