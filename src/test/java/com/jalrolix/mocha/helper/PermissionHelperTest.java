/*
 * Checks the permission helper under Robolectric: how a permission's status moves from denied,
 * through a request, to granted, and how request answers are routed to handlers. The second test
 * shows that an answer reaches only the handler whose request code matches, and only once, and
 * that an empty result array never counts as granted.
 */
package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void statusIsDeniedUntilAskedThenRefusedForGoodWithoutRationale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String camera = Manifest.permission.CAMERA;
        assertEquals(PermissionHelper.STATUS_DENIED, PermissionHelper.getPermissionStatus(activity, camera));
        PermissionHelper.requestPermission(activity, camera, 4);
        // After one request that is neither granted nor followed by a rationale, the status reads
        // as never ask again.
        assertEquals(PermissionHelper.STATUS_NEVER_ASK_AGAIN, PermissionHelper.getPermissionStatus(activity, camera));
        // Granting through the application shadow turns the status to granted at once.
        Shadows.shadowOf((Application) activity.getApplicationContext()).grantPermissions(camera);
        assertEquals(PermissionHelper.STATUS_GRANTED, PermissionHelper.getPermissionStatus(activity, camera));
    }

    @Test
    public void answersReachTheHandlerOfTheirRequestOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        PermissionHelper.PermissionHandler handler = new PermissionHelper.PermissionHandler() {
            @Override
            public void onPermissionGranted() {
                told.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                told.add("denied");
            }
        };
        String[] asked = {Manifest.permission.RECORD_AUDIO};
        PermissionHelper.requestPermissions(activity, asked, handler);
        // The helper picks the request code itself; the shadow's last request reveals it.
        int code = Shadows.shadowOf(activity).getLastRequestedPermission().requestCode;
        // An answer with any other code is ignored.
        PermissionHelper.onRequestPermissionsResult(code + 1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(told.isEmpty());
        PermissionHelper.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", told.toString());
        // The handler was dropped after its first answer, so this grant reaches no one.
        PermissionHelper.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("an answer is delivered once", "[denied]", told.toString());
        assertFalse(PermissionHelper.verifyPermissions(new int[0]));
    }
}
