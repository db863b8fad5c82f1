/*
 * Checks the image browser against a content provider registered under the MediaStore authority.
 * The provider always returns the same two files, written to the cache, newest first. The helper
 * pick opens the browser for a given action, taps pictures by their grid position, presses done
 * and returns the activity, so its result code and "data" list can be read. A single pick returns
 * the one path. A multiple pick with a limit of one refuses the second tap with a toast and
 * returns only the first.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The image browser lists the device's pictures and hands the chosen ones back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ImageBrowserActivityTest {

    @Test
    public void theDevicesPicturesAreListedAndTheChosenOnesReturned() throws Exception {
        ApplicationController app = login("+50937000145");
        File dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        String newest = new File(dir, "beach.jpg").getPath(), older = new File(dir, "cat.jpg").getPath();
        // The files only have to exist at the paths the provider reports; their bytes are never
        // checked.
        for (String path : new String[]{newest, older}) Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registers Pictures under the MediaStore authority, so MediaStore queries in this test
        // get its two rows.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

        // One picture, as the profile photo step asks for it (LoginActivity.openImageBrowser).
        Activity single = pick(app, "action.SIMPLE_PICK", newest);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(Collections.singletonList(newest), shadowOf(single).getResultIntent().getStringArrayListExtra("data"));

        // Several (LoginActivity.onIndexSelected's multiple pick, one picture at most): the second is refused.
        Activity several = pick(app, "action.MULTIPLE_PICK", older, newest);
        // Exactly one toast was shown, the one for the refused second tap.
        assertEquals("the refusal is told", 1, ShadowToast.shownToastCount());
        // Only the first tapped picture, the older one, comes back.
        assertEquals(Arrays.asList(older), shadowOf(several).getResultIntent().getStringArrayListExtra("data"));
    }

    /** The device's picture store: the two pictures, newest first. */
    public static class Pictures extends android.content.ContentProvider {
        /**
         * Ignores the URI, projection, selection and sort order, and always returns the same two
         * rows of path and id. The newest, with id 2, comes first, which gives the grid order that
         * pick relies on.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            pictures.addRow(new Object[]{new File(getContext().getCacheDir(), "DCIM/beach.jpg").getPath(), 2});
            pictures.addRow(new Object[]{new File(getContext().getCacheDir(), "DCIM/cat.jpg").getPath(), 1});
            return pictures;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the browser on the MediaStore's pictures, taps the given ones in turn and then "done". */
    private static Activity pick(ApplicationController app, String action, String... taps) throws Exception {
        // The action extra decides between a single and a multiple pick; done is labelled with the
        // app's "done" string.
        Intent intent = new Intent(app, ImageBrowserActivity.class).putExtra("param_action", action)
                .putExtra("path_root", "/").putExtra("accept_text", app.getString(R.string.action_done))
                .putExtra("show_take_and_gallery", 0).putExtra("crop_size", 0);
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        RecyclerView grid = browser.findViewById(R.id.recyclerview_directory);
        // Waits until the adapter is set and both pictures are bound as rows.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        for (String path : taps) {
            // Position 0 is beach.jpg and 1 is cat.jpg, following the provider's row order; idling
            // after each tap lets its selection, or its refusal toast, finish before the next tap.
            grid.findViewHolderForAdapterPosition(path.endsWith("beach.jpg") ? 0 : 1).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        // Pressing done sets the selection as the activity's result.
        browser.findViewById(R.id.tvDone).performClick();
        return browser;
    }
}
