/*
 * Exercises the app's small dialogs on a plain Robolectric activity, clicking their buttons and
 * checking which callback form receives the result and whether the dialog stays open. The callback
 * tests show that the callback forms reach one another in a ring. The later tests cover the
 * permission fragment's request code, the options list's action tags, and an update sheet that
 * survives activity recreation.
 */
package com.jalrolix.mocha.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.jalrolix.mocha.database.model.MenuItem;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets its own freshly set-up
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void positiveHandsEntryToTheFormTheCallbackNamesAndCloses() {
        List<Object> got = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.show();
        // Texts set after show() still reach the views; an empty one hides its view.
        dialog.setTitle((String) null);
        dialog.setMessage("Leave the group?");
        // The entry is the data handed to onPositive when the positive button is clicked.
        dialog.setEntry("entry-1");
        dialog.setPositiveListener(new DialogCallback<Object>() {
            @Override
            public void onPositive(Object data) {
                got.add(data);
            }
        });
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTitle).getVisibility());
        assertEquals("Leave the group?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());

        dialog.findViewById(R.id.btnPositive).performClick();

        assertEquals(1, got.size());
        assertEquals("entry-1", got.get(0));
        // The positive click also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeFallsBackToOnClickAndButtonListenerKeepsDialogOpen() {
        List<Object> negative = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // Only onClick is overridden; the negative button still reaches it.
        dialog.setNegativeListener(new ClickCallback() {
            @Override
            public void onClick(Object data) {
                negative.add("clicked");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btnNegative).performClick();
        assertEquals(1, negative.size());

        ConfirmDialog own = new ConfirmDialog(activity);
        List<String> calls = new ArrayList<>();
        // With a ButtonListener, the positive button calls onConfirmClick.
        own.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onCancelClick() {
                calls.add("cancel");
            }

            @Override
            public void onConfirmClick() {
                calls.add("confirm");
            }
        });
        own.show();
        own.findViewById(R.id.btnPositive).performClick();
        assertEquals("confirm", calls.get(0));
        // The screen closes a dialog that has a ButtonListener itself.
        assertEquals(true, own.isShowing());
    }

    @Test
    public void callbackRingReachesTheOverrideFromAnyFormAndStopsWithoutOne() {
        List<Object> got = new ArrayList<>();
        DialogCallback<Object> onResult = new DialogCallback<Object>() {
            @Override
            public void onResult(Object data) {
                got.add(data);
            }
        };
        // Only onResult is overridden, yet both onItemSelected and onConfirm must reach it in call
        // order.
        onResult.onItemSelected("a");   // after onResult in the ring: goes round
        onResult.onConfirm("b");        // before it
        assertEquals(2, got.size());
        assertEquals("a", got.get(0));
        assertEquals("b", got.get(1));

        // A callback that overrides no form ends after one round instead of recursing forever.
        new DialogCallback<Object>() {
        }.onPositive("c");
    }

    @Test
    public void permissionDialogReportsTheChoiceWithItsRequestCode() {
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Starts at -1 so a callback that never fires cannot pass as a denial (0).
        int[] result = {-1, -1};
        PermissionDialog dialog = PermissionDialog.newInstance(101, true,
                new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onPermissionResult(boolean isAllow, int requestCode) {
                        result[0] = isAllow ? 1 : 0;
                        result[1] = requestCode;
                    }
                });
        dialog.show(host.getSupportFragmentManager(), PermissionDialog.TAG);
        ShadowLooper.idleMainLooper();
        // The negative button must report isAllow false with the request code 101 passed to
        // newInstance.
        dialog.getView().findViewById(R.id.btnNegative).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, result[0]);
        assertEquals(101, result[1]);
        // After the choice the fragment is removed from the manager.
        assertNull(host.getSupportFragmentManager().findFragmentByTag(PermissionDialog.TAG));
    }

    @Test
    public void optionsDialogReportsThePickedActionTagToTheFormTheListenerNames() {
        MenuItem camera = new MenuItem();
        camera.setTitle("Camera");
        // Camera is tagged 113 and gallery 112; the listener gets the tag, not the row index.
        camera.setActionTag(113);
        MenuItem gallery = new MenuItem();
        gallery.setTitle("Gallery");
        gallery.setActionTag(112);
        int[] picked = {0};
        OptionsDialog dialog = new OptionsDialog(activity, true);
        dialog.setItems(new ArrayList<>(java.util.Arrays.asList(camera, gallery)));
        dialog.setListener(new OptionsDialogListener() {
            @Override
            public void onOptionClick(int actionTag, Object item) {
                picked[0] = actionTag;
            }
        });
        dialog.show();
        android.view.ViewGroup rows = dialog.findViewById(R.id.layout_options);
        // Rows keep the order of the list, so child 1 is Gallery and its click reports 112.
        assertEquals("Gallery", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();

        assertEquals(112, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.jalrolix.mocha.app.ApplicationController.class)
    public void updateSheetComesBackAfterItsActivityIsRecreated() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        BottomSheetUpdate.newInstance(null, "New version", "Faster chats", "", 0)
                .show(controller.get().getSupportFragmentManager(), "update");
        ShadowLooper.idleMainLooper();
        // Recreation destroys and rebuilds the activity; the fragment manager must bring the sheet
        // back under its tag with its view rebuilt.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        BottomSheetUpdate sheet = (BottomSheetUpdate) controller.get().getSupportFragmentManager().findFragmentByTag("update");
        // The title passed to newInstance must survive recreation.
        assertEquals("New version", ((TextView) sheet.getView().findViewById(R.id.tvTitle)).getText().toString());
    }
}
